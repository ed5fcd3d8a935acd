/*
 * Tests the main menu, Principal, with Robolectric. It checks that the saved settings and local
 * areas are shown and saved again on stop, and that printing orders needs an area. It runs the
 * update against the server process StandIn starts, with success, failure and the automatic run
 * after a day. It also covers the hour-based password for deleting the database, and a saved font
 * size reaching the next screen. Each test starts from a deleted database. inserirArea creates the
 * tables, inserts one area and closes its own Banco.
 */
package cf.web.client;

import static cf.web.Apoio.abrirProxima;
import static cf.web.Apoio.aguardarTexto;
import static cf.web.Apoio.itens;
import static cf.web.Apoio.mensagem;
import static cf.web.Apoio.responder;
import static cf.web.Apoio.texto;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.Apoio;
import cf.web.Apoio.StandIn;
import cf.web.atualiza.AtualizaMemo;
import cf.web.bd.Banco;
import cf.web.bean.AlmoxArea;
import cf.web.bib.BibGeral;
import cf.web.bib.ExcluirBanco;
import cf.web.bib.MudarFonte;
import cf.web.manut.Pedido.PedidoImpLista;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 1 to 4, 10 and 11: the main menu and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void limpar() {
        Apoio.limparBanco();
    }

    /**
     * criarPersistencia runs first so the insert also works on a just-deleted database.
     */
    private void inserirArea(int id, String descricao) {
        Banco bd = new Banco(app);
        bd.criarPersistencia();
        AlmoxArea area = new AlmoxArea();
        area.set_id(id);
        area.setDescricao(descricao);
        area.setBloqueiaEntrega("NAO");
        bd.insereAlmoxArea(area);
        bd.fechaBanco();
    }

    @Test
    public void mostraAsConfiguracoesEAsAreasLocaisESalvaAoParar() {
        BibGeral.prefsSalvar(app, "IPCONEXAO", "127.0.0.1:15999");
        BibGeral.prefsSalvar(app, "TERMINALIMPPED", "3");
        BibGeral.prefsSalvar(app, "ALMOXAREA_ID", "2");
        // Ids are inserted out of order. The combo below lists by description, which here happens
        // to match the ids.
        inserirArea(2, "FERRAGENS");
        inserirArea(1, "DEPOSITO");

        ActivityController<Principal> controle = Robolectric.buildActivity(Principal.class).setup();
        Principal principal = controle.get();
        assertEquals("127.0.0.1:15999", texto(principal, R.id.menu_txtIpConexao));
        assertEquals("3", texto(principal, R.id.menu_txtTerminalPedido));
        // TERMINALIMPETIQ was never saved and shows "0".
        assertEquals("0", texto(principal, R.id.menu_txtTerminalEtiqueta));
        Spinner areas = principal.findViewById(R.id.menu_cmbAreas);
        assertEquals(asList("(1) DEPOSITO", "(2) FERRAGENS"), itens(areas));
        // The saved ALMOXAREA_ID 2 selects FERRAGENS, at position 1.
        assertEquals("the saved area is chosen", 1, areas.getSelectedItemPosition());

        ((EditText) principal.findViewById(R.id.menu_txtTerminalEtiqueta)).setText(" 7 ");
        areas.setSelection(0);
        // Pausing and stopping saves the fields. " 7 " is stored trimmed as "7", and the chosen
        // item "(1) DEPOSITO" is stored as id 1.
        controle.pause().stop();
        assertEquals("7", BibGeral.prefsLer(app, "TERMINALIMPETIQ", ""));
        assertEquals("1", BibGeral.prefsLer(app, "ALMOXAREA_ID", ""));
    }

    @Test
    public void imprimirPedidosPedeAAreaEAbreAListaDaArea() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.menu_btnImprimirPedidos).performClick();
        // With no area in the table, the button shows a message and opens nothing.
        assertEquals("SELECIONE A AREA!!", mensagem());
        assertNull(shadowOf(principal).getNextStartedActivity());

        inserirArea(3, "BALCAO");
        // Returning from another screen reloads the areas, so BALCAO, inserted meanwhile, appears
        // and is the only choice.
        principal.onActivityResult(0, Activity.RESULT_CANCELED, null);
        principal.findViewById(R.id.menu_btnImprimirPedidos).performClick();
        abrirProxima(principal, PedidoImpLista.class);
        // Opening the list stored the chosen area's id, 3.
        assertEquals(3, BibGeral.retornaAlmoxAreaId(app));
    }

    @Test
    public void atualizarTrazAsTabelasDoServidorEMostraOLog() throws Exception {
        try (StandIn servidor = new StandIn()) {
            // The update talks to the line port, not the SOAP one.
            servidor.apontar(servidor.portaLinha);
            Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
            principal.findViewById(R.id.menu_btnAtualizar).performClick();

            AtualizaMemo memo = abrirProxima(principal, AtualizaMemo.class).get();
            TextView log = memo.findViewById(R.id.atualizaMemo_memoLog);
            // "Fim" in the log marks the end of the update's steps.
            aguardarTexto(log, "Fim");
            for (String linha : asList("Separador JOAO", "ROTA LITORAL", "Area BALCAO", "Vol. Tipo SACO", "CONEXAO FIM")) {
                assertTrue(linha, log.getText().toString().contains(linha));
            }
            // The server logs that the app confirmed the transfer.
            assertTrue(servidor.registrou("app: REGISTRO_TRANSFERIDO"));
            // The update stored the maximum volume count the server sent, 20.
            assertEquals("20", BibGeral.prefsLer(app, "QTDMAXVOLUMES", ""));

            memo.onBackPressed();
            // Robolectric does not deliver results by itself, so the cancelled result is handed
            // back. The menu still reloads its areas.
            shadowOf(principal).receiveResult(memo.getIntent(), Activity.RESULT_CANCELED, null);
            // Areas from the server are listed by description, not by id: BALCAO 3 comes before
            // DEPOSITO 1.
            assertEquals(asList("(3) BALCAO", "(1) DEPOSITO", "(4) EXPEDICAO", "(2) FERRAGENS"),
                    itens(principal.findViewById(R.id.menu_cmbAreas)));
        }
    }

    @Test
    public void atualizarComOServidorParadoMostraOErroEMantemAsTabelas() throws Exception {
        inserirArea(1, "DEPOSITO");
        // Starting and closing a server gives a port with nothing listening.
        StandIn parado = new StandIn();
        parado.apontar(parado.portaLinha);
        parado.close();
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        principal.findViewById(R.id.menu_btnAtualizar).performClick();
        AtualizaMemo memo = abrirProxima(principal, AtualizaMemo.class).get();
        aguardarTexto(memo.findViewById(R.id.atualizaMemo_memoLog), "Fim");
        // The first step, the separator list, fails, and the dialog reports it.
        assertTrue(mensagem(), mensagem().startsWith("IMPORTACAO MALSUCEDIDA\n\nErro retornaListaSeparadores."));
        // The failed update leaves the existing local area in place.
        assertEquals(asList("(1) DEPOSITO"), new Banco(app).listarAreasCombo());
    }

    @Test
    public void abrirDepoisDeUmDiaAtualizaSozinhoSeOEnderecoNaoEOPadrao() throws Exception {
        // Yesterday's date is saved as the last update date, so opening the menu is due for an
        // update.
        String ontem = BibGeral.dataParaString(new Date(System.currentTimeMillis() - 86400000L));
        BibGeral.prefsSalvar(app, "DATAATUALIZACAO", ontem);
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        // With no address saved, the default one is in use and no update starts.
        assertNull("the default address is not configured", shadowOf(principal).getNextStartedActivity());

        try (StandIn servidor = new StandIn()) {
            servidor.apontar(servidor.portaLinha);
            // Saved again so the second opening sees yesterday's date, whatever the first opening
            // stored.
            BibGeral.prefsSalvar(app, "DATAATUALIZACAO", ontem);
            principal = Robolectric.buildActivity(Principal.class).setup().get();
            AtualizaMemo memo = abrirProxima(principal, AtualizaMemo.class).get();
            aguardarTexto(memo.findViewById(R.id.atualizaMemo_memoLog), "Area DEPOSITO");
            // After the update, today's date is stored.
            assertEquals(BibGeral.dataParaString(new Date()), BibGeral.prefsLer(app, "DATAATUALIZACAO", ""));
        }
    }

    @Test
    public void excluirBancoPedeASenhaDaHoraEApagaAsTabelas() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        inserirArea(1, "DEPOSITO");
        shadowOf(principal).clickMenuItem(R.id.principal_menu_excluirBanco);
        ExcluirBanco tela = abrirProxima(principal, ExcluirBanco.class).get();
        EditText senha = tela.findViewById(R.id.excluirBanco_txtSenha);

        // A fixed password is rejected, and the area table is left intact.
        senha.setText("CF9999");
        tela.findViewById(R.id.excluirBanco_btnExcluir).performClick();
        assertEquals("Senha inválida.", mensagem());
        assertEquals(1, new Banco(app).listarAreasCombo().size());

        // The password holds the minute: tried again should the minute turn between typing and click.
        for (int tentativa = 0; tentativa < 2 && !"Deseja realmente excluir o banco de dados ?".equals(mensagem()); tentativa++) {
            // The password is lower-case "cf" plus the current hour and minute, for example
            // "cf1405" at 14:05.
            senha.setText("cf" + new SimpleDateFormat("HHmm").format(new Date()));
            tela.findViewById(R.id.excluirBanco_btnExcluir).performClick();
        }
        assertEquals("Deseja realmente excluir o banco de dados ?", mensagem());
        // Confirming runs the deletion.
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Exclusão do banco finalizada com sucesso !!", mensagem());
        // The tables are recreated empty, so the listing gives an empty list, not null.
        assertEquals("the tables are there, empty", 0, new Banco(app).listarAreasCombo().size());
    }

    @Test
    public void tamanhoDaFonteGravadoValeNaProximaTela() {
        Principal principal = Robolectric.buildActivity(Principal.class).setup().get();
        shadowOf(principal).clickMenuItem(R.id.principal_menu_TamanhoFonte);
        MudarFonte fonte = abrirProxima(principal, MudarFonte.class).get();
        EditText tamanho = fonte.findViewById(R.id.mudarFonte_txtTamanhoFonte);
        // With no size saved, the field shows "0".
        assertEquals("0", tamanho.getText().toString());
        tamanho.setText("22");
        fonte.findViewById(R.id.mudarFonte_btnGravar).performClick();
        // Saving the size closes the font screen.
        assertTrue(fonte.isFinishing());

        shadowOf(principal).clickMenuItem(R.id.principal_menu_excluirBanco);
        ExcluirBanco tela = abrirProxima(principal, ExcluirBanco.class).get();
        // The plain-float setTextSize works in sp, so 22 sp is converted by the display metrics
        // and compared with another screen's title.
        float esperado = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, app.getResources().getDisplayMetrics());
        assertEquals(esperado, ((TextView) tela.findViewById(R.id.excluirBanco_lblTitulo)).getTextSize(), 0.01);
    }
}
