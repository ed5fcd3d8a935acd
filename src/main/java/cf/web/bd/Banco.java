/*
 * Wraps one SQLite database file on the device as a local cache of warehouse lookup data:
 * separators, routes, areas, volume types and the links between volume types and areas. Each
 * operation opens the shared handle on demand, so callers never need to open it first. Failures
 * are reported through a shared flag and an accumulated message instead of being thrown. Once an
 * error is recorded, most methods skip their work and return failure or null until limpaErros
 * resets the state; fechaBanco and transacaoEnd still run. Reads return combo-box strings of the
 * form "(id) text" or single bean objects built from a row.
 */
package cf.web.bd;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cf.web.bean.AlmoxArea;
import cf.web.bean.AlmoxSeparador;
import cf.web.bean.AlmoxVolumesTipo;
import cf.web.bean.AlmoxVolumesTipoArea;
import cf.web.bean.Rota;
import cf.web.bib.BibGeral;

import java.util.ArrayList;

public class Banco {

    /**
     * Single handle shared by all methods; abrirBanco creates it lazily and reopens it if it has
     * been closed.
     */
    private SQLiteDatabase BD_CF = null;
    /**
     * Error flag checked at the start of nearly every method; it starts true and turns false on
     * the first recorded error.
     */
    private boolean processoOk;
    /**
     * Accumulated error text; each error adds a newline plus its message, so after two errors it
     * holds "\nfirst\nsecond".
     */
    private String mensagemErro;
    private Context context;
    /**
     * File name appended to the directory given by BibGeral to form the full database path.
     */
    private static String Banco_Nome = "CFWebClientBD.db";

    public Banco(Context context) {
        this.context = context;
        this.processoOk = true;
        this.mensagemErro = "";
    }

    public boolean isProcessoOk() {
        return this.processoOk;
    }

    public String getMensagemErro() {
        return this.mensagemErro;
    }

    /**
     * Returns the flag it just cleared, so callers can return its result directly as false; the
     * message is appended rather than replaced, so earlier errors are kept.
     */
    private boolean addErro(String mensagem) {
        this.mensagemErro = this.mensagemErro + "\n" + mensagem;
        this.processoOk = false;
        return isProcessoOk();
    }

    /**
     * Must be called before reusing the object after any failure, because the guards in the other
     * methods otherwise keep skipping work.
     */
    public void limpaErros() {
        this.mensagemErro = "";
        this.processoOk = true;
    }

    // Escapa aspas simples para uso dentro de literais de texto SQL
    private static String sqlTexto(Object valor) {
        // For example D'Agua becomes D''Agua, which SQLite reads back as D'Agua; a null value
        // becomes the text "null" because String.valueOf turns null into "null".
        return String.valueOf(valor).replace("'", "''");
    }

    /**
     * Does nothing when an error is already pending or the handle is already open; the return
     * value reflects the overall state, not whether a new handle was opened.
     */
    public boolean abrirBanco() {
        try {
            if (isProcessoOk()) {
                if ((this.BD_CF == null) || (!this.BD_CF.isOpen())) {
                    // openOrCreateDatabase creates the file when it does not exist yet.
                    this.BD_CF = this.context.openOrCreateDatabase(BibGeral.pathPadrao(BibGeral.pathBanco) + Banco_Nome, SQLiteDatabase.OPEN_READWRITE, null);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar banco.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * The return value also reflects errors recorded before this call, not only a failure to
     * close.
     */
    public boolean fechaBanco() {
        try {
            // Closes even after an earlier error, so the handle is not left open.
            if ((this.BD_CF != null) && (this.BD_CF.isOpen())) {
                this.BD_CF.close();
            }
        } catch (Exception e) {
            addErro("Erro ao fechar banco.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Used with transacaoCommit and transacaoEnd in that order: start, do the work, mark success
     * if everything succeeded, then always end.
     */
    public boolean transacaoStart() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.beginTransaction();
                }
            }
        } catch (Exception e) {
            addErro("Erro ao iniciar transacao.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Only marks the transaction successful; the writes are applied when transacaoEnd calls
     * endTransaction. If an error was recorded earlier, this step is skipped, so the later end
     * rolls the work back.
     */
    public boolean transacaoCommit() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (this.BD_CF.inTransaction())) {
                    this.BD_CF.setTransactionSuccessful();
                }
            }
        } catch (Exception e) {
            addErro("Erro transacaoCommit.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Runs regardless of the error flag so a failed sequence still closes its transaction; if no
     * handle exists yet, the null dereference is caught and recorded as an error.
     */
    public boolean transacaoEnd() {
        try {
            if (this.BD_CF.inTransaction()) {
                this.BD_CF.endTransaction();
            }
        } catch (Exception e) {
            addErro("Erro ao transacaoEnd.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Executes whatever DDL string it is given, such as the BancoConsts constants; the failing SQL
     * is included in the error message.
     */
    public boolean criarTabela(String cSql) {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar tabela.\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    /**
     * Order matters: the tables are created before the columns added by updates are checked.
     */
    public boolean criarPersistencia() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                criarTabelasBanco();
                criarNovasColunasAtualizacao();
            }
        } catch (Exception e) {
            addErro("Erro ao criar persistencia.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * A null or empty name is ignored and the current state is returned. The statement has no IF
     * EXISTS, so dropping an absent table raises an error that is recorded.
     */
    public boolean destroiTabela(String tabela) {
        try {
            if (isProcessoOk()) {
                if ((tabela != null) && (tabela.length() > 0)) {
                    abrirBanco();
                    if (isProcessoOk()) {
                        this.BD_CF.execSQL("drop table " + tabela + ";");
                    }
                }
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Each creation runs only while no error is pending, so the first failure stops the remaining
     * tables.
     */
    public boolean criarTabelasBanco() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
            }
            if (isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_ALMOXSEPARADOR);
            }
            if (isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_ROTAS);
            }
            if (isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_ALMOXAREA);
            }
            if (isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_ALMOXVOLUMESTIPO);
            }
            if (isProcessoOk()) {
                criarTabela(BancoConsts.TABELA_ALMOXVOLUMESTIPOAREA);
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Uses the same guard chain as creation: a failed drop, for example of a table that does not
     * exist yet, leaves the tables after it in place.
     */
    public boolean destroiTabelasBanco() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
            }
            if (isProcessoOk()) {
                destroiTabela("ROTAS");
            }
            if (isProcessoOk()) {
                destroiTabela("ALMOXSEPARADOR");
            }
            if (isProcessoOk()) {
                destroiTabela("ALMOXVOLUMESTIPOAREA");
            }
            if (isProcessoOk()) {
                destroiTabela("ALMOXAREA");
            }
            if (isProcessoOk()) {
                destroiTabela("ALMOXVOLUMESTIPO");
            }
        } catch (Exception e) {
            addErro("Erro ao destruir tabelas.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Returns false when the table is absent, when the lookup fails and when an error was already
     * pending; check isProcessoOk to tell these cases apart.
     */
    public boolean existeTabela(String tabela) {
        boolean retornoOk = false;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    // sqlite_master also lists indexes under their table's name, so DISTINCT keeps
                    // one row per table name.
                    String cSql = "SELECT DISTINCT tbl_name AS TABELA FROM sqlite_master WHERE tbl_name = '" + tabela + "'";
                    Cursor cursorTab = this.BD_CF.rawQuery(cSql, null);
                    // Only the row count is needed, and the cursor is closed right after reading
                    // it.
                    retornoOk = cursorTab.getCount() > 0;
                    cursorTab.close();
                }
            }
        } catch (Exception e) {
            retornoOk = false;
            addErro("Erro existeTabela.\n " + e.getMessage());
        }
        return retornoOk;
    }

    /**
     * Compares names case-sensitively against the table's column list and stops at the first
     * match.
     */
    public boolean existeColunaTabela(String cTabela, String cColuna) {
        boolean lRet = false;
        try {
            if ((isProcessoOk()) && (cTabela != null) && (cTabela.length() > 0)) {
                abrirBanco();
                if (isProcessoOk()) {
                    // table_info returns one row per column, with the column name at index 1.
                    Cursor cursor = this.BD_CF.rawQuery("PRAGMA table_info(" + cTabela + ")", null);
                    // For an unknown table the result is empty, so reading the first row throws;
                    // this is caught, recorded as an error, and false is returned.
                    cursor.moveToFirst();
                    do {
                        String cColunaAtual = cursor.getString(1);
                        if (cColunaAtual.equals(cColuna)) {
                            lRet = true;
                        }
                    } while ((!lRet) && (cursor.moveToNext()));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            addErro("Erro ao verificar nova coluna. \n " + e.getMessage());
        }
        return lRet;
    }

    /**
     * cNull is appended as written after the type, for example "NULL" or "NOT NULL"; the column is
     * added only when existeColunaTabela reports it missing.
     */
    public boolean criarColuna(String cTabela, String cColuna, String cTipo, String cNull) {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (!existeColunaTabela(cTabela, cColuna))) {
                    this.BD_CF.execSQL("ALTER TABLE " + cTabela + " ADD COLUMN " + cColuna + " " + cTipo + " " + cNull);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao criar nova coluna " + cColuna + " " + cTipo + " na tabela " + cTabela + " .\n " + e.getMessage() + "\n");
        }
        return isProcessoOk();
    }

    public boolean criarNovasColunasAtualizacao() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
            }
        } catch (Exception e) {
            addErro("Erro ao criar novas colunas.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * A null bean is skipped without recording an error, so the method still returns true. The _id
     * is supplied explicitly, so inserting an existing id violates the primary key and is recorded
     * as an error along with the SQL.
     */
    public boolean insereAlmoxSeparador(AlmoxSeparador almoxSeparador) {
        String cSql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (almoxSeparador != null)) {

                    // Text values go through sqlTexto inside quotes, while numeric getters are
                    // concatenated bare.
                    cSql = "INSERT INTO ALMOXSEPARADOR"
                            + " (_id, NOME, BLOQUEIACODBARRAS, TIPO ) VALUES "
                            + "(" + almoxSeparador.get_id() + ", '" + sqlTexto(almoxSeparador.getNome()) + "', '" + sqlTexto(almoxSeparador.getBloqueiaCodBarras()) + "', " + almoxSeparador.getTipo() + " )";
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao inserir AlmoxSeparador.\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    /**
     * Follows the same pattern as insereAlmoxSeparador: a null rota is ignored and the route id is
     * supplied explicitly.
     */
    public boolean insereRota(Rota rota) {
        String cSql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (rota != null)) {

                    cSql = "INSERT INTO ROTAS"
                            + " (_id, NOME) VALUES "
                            + "(" + rota.getRota_Id() + ", '" + sqlTexto(rota.getNome()) + "' )";
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao inserir Rota.\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    public boolean insereAlmoxArea(AlmoxArea almoxArea) {
        String cSql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (almoxArea != null)) {

                    // PDABLOQUEARENTREGA is stored as whatever text the bean holds;
                    // isBloqueiaMoverParaEntrega later treats only "SIM", in any case, as
                    // blocking.
                    cSql = "INSERT INTO ALMOXAREA"
                            + " (_id, PDABLOQUEARENTREGA, DESCRICAO ) VALUES "
                            + "(" + almoxArea.get_id() + ", '" + sqlTexto(almoxArea.getBloqueiaEntrega()) + "', '" + sqlTexto(almoxArea.getDescricao()) + "' )";
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao inserir AlmoxArea.\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    public boolean insereAlmoxVolumesTipo(AlmoxVolumesTipo almoxVolumesTipo) {
        String cSql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (almoxVolumesTipo != null)) {

                    // ALUMINIO is written unquoted as the bean's numeric value.
                    cSql = "INSERT INTO ALMOXVOLUMESTIPO"
                            + " (_id, DESCRICAO, ALUMINIO) VALUES "
                            + "(" + almoxVolumesTipo.get_id() + ", '" + sqlTexto(almoxVolumesTipo.getDescricao()) + "', " + almoxVolumesTipo.getAluminio() + " )";
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro ao inserir AlmoxVolumesTipo.\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    public boolean insereAlmoxVolumesTipoArea(AlmoxVolumesTipoArea almoxVolumesTipoArea) {
        String cSql = "";
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if ((isProcessoOk()) && (almoxVolumesTipoArea != null)) {

                    // The link row holds only the two ids; listarVolumesTipoCombo joins on them
                    // later to filter volume types by area.
                    cSql = "INSERT INTO ALMOXVOLUMESTIPOAREA  (_id, ALMOXVOLUMESTIPO_ID, ALMOXAREA_ID) "
                            + " VALUES "
                            + "(" + almoxVolumesTipoArea.get_id() + ", " + almoxVolumesTipoArea.getAlmoxVolumesTipo_id() + ", " + almoxVolumesTipoArea.getAlmoxArea_id() + " )";
                    this.BD_CF.execSQL(cSql);
                }
            }
        } catch (Exception e) {
            addErro("Erro insereAlmoxVolumesTipoArea .\n " + e.getMessage() + "\n" + cSql);
        }
        return isProcessoOk();
    }

    /**
     * Removes every row but keeps the table and its definition, unlike destroiTabela.
     */
    public boolean excluiAlmoxSeparadores() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL("delete from ALMOXSEPARADOR");
                }
            }
        } catch (Exception e) {
            addErro("Erro ao excluir todos os dados ALMOXSEPARADOR.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    public boolean excluiRotas() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL("delete from ROTAS");
                }
            }
        } catch (Exception e) {
            addErro("Erro ao excluir todos os dados ROTAS.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    public boolean excluiAlmoxArea() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL("delete from ALMOXAREA");
                }
            }
        } catch (Exception e) {
            addErro("Erro ao excluir todos os dados ALMOXAREA.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    public boolean excluiAlmoxVolumesTipo() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL("delete from ALMOXVOLUMESTIPO");
                }
            }
        } catch (Exception e) {
            addErro("Erro ao excluir todos os dados ALMOXVOLUMESTIPO.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    public boolean excluiAlmoxVolumesTipoArea() {
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    this.BD_CF.execSQL("delete from ALMOXVOLUMESTIPOAREA");
                }
            }
        } catch (Exception e) {
            addErro("Erro ao excluir todos os dados ALMOXVOLUMESTIPOAREA.\n " + e.getMessage());
        }
        return isProcessoOk();
    }

    /**
     * Lists only separators whose TIPO equals the area id BibGeral returns for this context,
     * sorted by name, each as "(id) name", for example "(7) Norte". Returns an empty list when
     * none match, and null on error or when an error was already pending.
     */
    public ArrayList<String> listarSeparadoresCombo() {
        ArrayList<String> separadores = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    separadores = new ArrayList<>();

                    String cSql = "SELECT ALMOXSEPARADOR._id, ALMOXSEPARADOR.NOME AS nome"
                            + " FROM ALMOXSEPARADOR"
                            + " WHERE (ALMOXSEPARADOR.TIPO = " + BibGeral.retornaAlmoxAreaId(this.context) + " )"
                            + " ORDER BY ALMOXSEPARADOR.NOME";
                    Cursor cursorSeparador = this.BD_CF.rawQuery(cSql, null);

                    while (cursorSeparador.moveToNext()) {
                        // getColumnIndex looks up the alias nome from the select, so renaming the
                        // alias must be matched here.
                        separadores.add("(" + cursorSeparador.getString(cursorSeparador.getColumnIndex("_id")) + ") " + cursorSeparador.getString(cursorSeparador.getColumnIndex("nome")));
                    }
                    cursorSeparador.close();
                }
            }
        } catch (Exception e) {
            separadores = null;
            addErro("Erro ao listarSeparadoresCombo.\n " + e.getMessage());
        }
        return separadores;
    }

    /**
     * The result always begins with BibGeral.rotasTodas and ends with BibGeral.rotasNenhuma, so
     * with no routes stored it still holds two entries; the routes sit between them, sorted by
     * name.
     */
    public ArrayList<String> listarRotasCombo() {
        ArrayList<String> rotas = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    String colunas[] = new String[2];
                    colunas[0] = "ROTAS._id";
                    colunas[1] = "ROTAS.NOME AS nome";

                    rotas = new ArrayList<>();

                    // "(0=0)" is a where clause that matches every row.
                    Cursor cursorRotas = this.BD_CF.query("ROTAS", colunas, "(0=0)", null, null, null, "ROTAS.NOME", null);

                    rotas.add(BibGeral.rotasTodas);
                    while (cursorRotas.moveToNext()) {
                        rotas.add("(" + cursorRotas.getString(cursorRotas.getColumnIndex("_id")) + ") " + cursorRotas.getString(cursorRotas.getColumnIndex("nome")));
                    }
                    rotas.add(BibGeral.rotasNenhuma);
                    cursorRotas.close();
                }
            }
        } catch (Exception e) {
            rotas = null;
            addErro("Erro ao listarRotasCombo.\n " + e.getMessage());
        }
        return rotas;
    }

    /**
     * Ids of zero or below return false without a query. Any exception is swallowed without
     * touching the error state, so a failure here reads as "not blocked".
     */
    public boolean isBloqueiaMoverParaEntrega(int almoxAreaId) {
        boolean lRet = false;
        if (almoxAreaId > 0) {
            try {
                if (isProcessoOk()) {
                    abrirBanco();
                    if (isProcessoOk()) {

                        // COALESCE turns a null flag into 'NAO', so only a stored "SIM" (in any
                        // case) yields true; an id with no matching area also yields false.
                        String cSql = "SELECT COALESCE(A.PDABLOQUEARENTREGA,'NAO') AS PDABLOQUEARENTREGA \n"
                                + "FROM ALMOXAREA A \n"
                                + "WHERE (A._id = " + almoxAreaId + ")";

                        Cursor cursor = this.BD_CF.rawQuery(cSql, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            lRet = cursor.getString(cursor.getColumnIndex("PDABLOQUEARENTREGA")).equalsIgnoreCase("SIM");
                        }
                        cursor.close();
                    }
                }
            } catch (Exception e) {
            }
        }
        return lRet;
    }

    /**
     * Lists every area ordered by description as "(id) description", with the same null and
     * empty-list rules as listarSeparadoresCombo.
     */
    public ArrayList<String> listarAreasCombo() {
        ArrayList<String> areas = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    areas = new ArrayList<>();

                    String cSql = "SELECT a._id, a.DESCRICAO \n"
                            + "FROM ALMOXAREA A \n"
                            + "ORDER BY a.DESCRICAO";

                    Cursor cursorArea = this.BD_CF.rawQuery(cSql, null);
                    while (cursorArea.moveToNext()) {
                        areas.add("(" + cursorArea.getString(cursorArea.getColumnIndex("_id")) + ") " + cursorArea.getString(cursorArea.getColumnIndex("DESCRICAO")));
                    }
                    cursorArea.close();
                }
            }
        } catch (Exception e) {
            areas = null;
            addErro("Erro ao listarAreasCombo.\n " + e.getMessage());
        }
        return areas;
    }

    public ArrayList<String> listarVolumesTipoCombo() {
        ArrayList<String> almoxVolumesTipos = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {
                    almoxVolumesTipos = new ArrayList<>();

                    // The inner join keeps only volume types linked to the current area through
                    // ALMOXVOLUMESTIPOAREA; a type linked twice to that area appears twice, since
                    // there is no DISTINCT.
                    String cSql = "SELECT a._id, a.DESCRICAO \n"
                            + "FROM ALMOXVOLUMESTIPO A \n"
                            + "INNER JOIN ALMOXVOLUMESTIPOAREA TA \n"
                            + "ON (A._id = TA.ALMOXVOLUMESTIPO_ID) \n"
                            + "WHERE (TA.ALMOXAREA_ID = " + BibGeral.retornaAlmoxAreaId(this.context) + " ) ORDER BY a.DESCRICAO";

                    Cursor cursor = this.BD_CF.rawQuery(cSql, null);
                    while (cursor.moveToNext()) {
                        almoxVolumesTipos.add("(" + cursor.getString(cursor.getColumnIndex("_id")) + ") " + cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            almoxVolumesTipos = null;
            addErro("Erro ao listarVolumesTipoCombo.\n " + e.getMessage());
        }
        return almoxVolumesTipos;
    }

    /**
     * Returns the first matching row as a bean, or null when the id is absent, an error is pending
     * or the query fails; isProcessoOk stays true only in the absent-id case.
     */
    public AlmoxVolumesTipo retornaVolumesTipo(int tipoVolumeID) {
        AlmoxVolumesTipo almoxVolumesTipo = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String cSql = "SELECT A._id, A.DESCRICAO, A.ALUMINIO \n"
                            + "FROM ALMOXVOLUMESTIPO A \n"
                            + "WHERE (A._id = " + tipoVolumeID + " ) ";

                    Cursor cursor = this.BD_CF.rawQuery(cSql, null);
                    // On a fresh cursor moveToNext moves to the first row, and it returns false
                    // for an empty result, which leaves the bean null.
                    if (cursor.moveToNext()) {
                        almoxVolumesTipo = new AlmoxVolumesTipo();
                        almoxVolumesTipo.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                        almoxVolumesTipo.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                        almoxVolumesTipo.setAluminio(cursor.getInt(cursor.getColumnIndex("ALUMINIO")));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            almoxVolumesTipo = null;
            addErro("Erro retornaVolumesTipo.\n " + e.getMessage());
        }
        return almoxVolumesTipo;
    }

    /**
     * Follows the same lookup rules as retornaVolumesTipo. PDABLOQUEARENTREGA is copied raw, so it
     * can be null here, unlike the COALESCE in isBloqueiaMoverParaEntrega.
     */
    public AlmoxArea retornaArea(int almoxAreaId) {
        AlmoxArea almoxArea = null;
        try {
            if (isProcessoOk()) {
                abrirBanco();
                if (isProcessoOk()) {

                    String cSql = "SELECT A._id, A.DESCRICAO, A.PDABLOQUEARENTREGA \n"
                            + "FROM ALMOXAREA A \n"
                            + "WHERE (A._id = " + almoxAreaId + " ) ";

                    Cursor cursor = this.BD_CF.rawQuery(cSql, null);
                    if (cursor.moveToNext()) {
                        almoxArea = new AlmoxArea();
                        almoxArea.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                        almoxArea.setDescricao(cursor.getString(cursor.getColumnIndex("DESCRICAO")));
                        almoxArea.setBloqueiaEntrega(cursor.getString(cursor.getColumnIndex("PDABLOQUEARENTREGA")));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            almoxArea = null;
            addErro("Erro retornaArea.\n " + e.getMessage());
        }
        return almoxArea;
    }
}
