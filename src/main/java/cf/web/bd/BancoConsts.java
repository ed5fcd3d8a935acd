/*
 * Holds the DDL that Banco.criarTabelasBanco runs, one string per cached table, each a CREATE
 * TABLE IF NOT EXISTS followed by a unique index on _id.
 */
package cf.web.bd;

public class BancoConsts {

    /**
     * NOME is the text shown in the separator combo, and TIPO is matched against the current area
     * id in listarSeparadoresCombo.
     */
    public static String TABELA_ALMOXSEPARADOR
            = "CREATE TABLE IF NOT EXISTS ALMOXSEPARADOR ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "NOME TEXT NULL, "
            + "TIPO INTEGER NULL, "
            + "BLOQUEIACODBARRAS TEXT NULL); "
            + "CREATE UNIQUE INDEX PK_ALMOXSEPARADOR ON ALMOXSEPARADOR (_id DESC);";

    public static String TABELA_ROTAS
            = "CREATE TABLE IF NOT EXISTS ROTAS("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "NOME TEXT NULL ); "
            + "CREATE UNIQUE INDEX PK_ROTAS ON ROTAS (_id DESC);";

    /**
     * Unlike the other tables, ALMOXAREA has no AUTOINCREMENT; its ids come from the values
     * insereAlmoxArea supplies.
     */
    public static String TABELA_ALMOXAREA
            = "CREATE TABLE IF NOT EXISTS ALMOXAREA ("
            + "_id INTEGER PRIMARY KEY NOT NULL,"
            + "DESCRICAO TEXT NULL,"
            + "PDABLOQUEARENTREGA TEXT NULL);"
            + "CREATE UNIQUE INDEX PK_ALMOXAREA ON ALMOXAREA (_id);";

    public static String TABELA_ALMOXVOLUMESTIPO
            = "CREATE TABLE IF NOT EXISTS ALMOXVOLUMESTIPO ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "DESCRICAO TEXT NULL, "
            + "ALUMINIO INTEGER NULL ); "
            + "CREATE UNIQUE INDEX PK_ALMOXVOLUMESTIPO ON ALMOXVOLUMESTIPO (_id DESC);";

    /**
     * ALMOXVOLUMESTIPO_id differs in case from the ALMOXVOLUMESTIPO_ID used in Banco's statements,
     * which SQLite accepts because identifiers are case-insensitive.
     */
    public static String TABELA_ALMOXVOLUMESTIPOAREA
            = "CREATE TABLE IF NOT EXISTS ALMOXVOLUMESTIPOAREA ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "ALMOXVOLUMESTIPO_id INTEGER NULL,"
            + "ALMOXAREA_ID INTEGER NULL ); "
            + "CREATE UNIQUE INDEX PK_ALMOXVOLUMESTIPOAREA ON ALMOXVOLUMESTIPOAREA (_id DESC);";

}
