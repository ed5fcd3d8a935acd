/*
 * Drives the order screens under Robolectric against a StandIn server built for each test,
 * checking both what the screens show and, through servidor.registrou, what the app sent. Each
 * test opens an area's PedidoImpLista from Principal through abrirLista. From there it goes down
 * to PedidoImpDialog, PedidoConferencia or PedidoVolumes, then hands each finished screen's result
 * back up by hand to the screen that started it. Steps that start background work are followed by
 * aguardarTarefas, so the asserts read finished loads and changes. The helpers depend on that
 * order.
 */
package cf.web.manut.Pedido;

import static cf.web.Apoio.abrirProxima;
import static cf.web.Apoio.aguardarTarefas;
import static cf.web.Apoio.devolverResultado;
import static cf.web.Apoio.itens;
import static cf.web.Apoio.mensagem;
import static cf.web.Apoio.responder;
import static cf.web.Apoio.texto;
import static cf.web.Apoio.tocarLinha;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.Apoio;
import cf.web.Apoio.StandIn;
import cf.web.atualiza.AtualizaMemo;
import cf.web.client.Principal;
import cf.web.client.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Jobs 5 to 9: the order list, its dialog, the change of situation, the check and the volumes. */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

    /**
     * Created in preparar and closed in parar for each test; its registrou calls are how the tests
     * check the lines the app sent.
     */
    private StandIn servidor;
    /**
     * The main screen, already through Atualizar when a test starts; every order list here is
     * opened from it.
     */
    private Principal principal;

    /** A fresh stand-in, and the local tables filled from it through Principal's Atualizar. */
    @Before
    public void preparar() throws Exception {
        // The database is emptied and the task setting applied before the server and Principal
        // exist, so the first Atualizar already runs under both.
        Apoio.limparBanco();
        Apoio.tarefasUmaDeCadaVez();
        servidor = new StandIn();
        // Comes before Principal is built and clicked below, so the Atualizar load that follows
        // uses this instance's port.
        servidor.apontar(servidor.portaLinha);
        principal = Robolectric.buildActivity(Principal.class).setup().get();
        // Atualizar opens AtualizaMemo, and the wait lets its load fill the local tables before
        // any test opens a list.
        principal.findViewById(R.id.menu_btnAtualizar).performClick();
        AtualizaMemo memo = abrirProxima(principal, AtualizaMemo.class).get();
        aguardarTarefas();
        // Robolectric does not return results between activities by itself, so AtualizaMemo's
        // canceled result is handed to Principal here.
        shadowOf(principal).receiveResult(memo.getIntent(), Activity.RESULT_CANCELED, null);
    }

    @After
    public void parar() throws InterruptedException {
        // Runs after every test, passed or failed, since @After runs either way.
        servidor.close();
    }

    /** Chooses the area on the main screen, with the printer terminals, and opens its order list. */
    private PedidoImpLista abrirLista(String area) throws InterruptedException {
        // The area name must equal a spinner item, such as "(1) DEPOSITO"; a name that is not
        // there gives indexOf -1.
        Spinner areas = principal.findViewById(R.id.menu_cmbAreas);
        areas.setSelection(itens(areas).indexOf(area));
        ((EditText) principal.findViewById(R.id.menu_txtTerminalPedido)).setText("4");
        ((EditText) principal.findViewById(R.id.menu_txtTerminalEtiqueta)).setText("5");
        // The terminal fields are filled before the button. The separation print is expected on 4
        // and the faturamento print on 5, so the logged terminal number shows which field the app
        // sent.
        principal.findViewById(R.id.menu_btnImprimirPedidos).performClick();
        // The wait lets the list's first load finish before the screen is returned.
        PedidoImpLista lista = abrirProxima(principal, PedidoImpLista.class).get();
        aguardarTarefas();
        return lista;
    }

    private static ListView lista(Activity tela, int id) {
        return tela.findViewById(id);
    }

    /** The product list: the order screens set its id to 0, so it is found by its type. */
    private static ListView produtos(Activity tela) {
        return primeiraLista(tela.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order: the first ListView met is returned, a ListView's own
     * children are never searched, and null comes back when the tree has none.
     */
    private static ListView primeiraLista(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // The instanceof test in the condition makes a plain View loop zero times, so the cast is
        // reached only for a ViewGroup.
        for (int n = 0; view instanceof ViewGroup && n < ((ViewGroup) view).getChildCount(); n++) {
            ListView lista = primeiraLista(((ViewGroup) view).getChildAt(n));
            if (lista != null) {
                return lista;
            }
        }
        return null;
    }

    /** The rows' "Pedido: n" labels, once the list is loaded. */
    private static List<String> pedidos(PedidoImpLista tela) throws InterruptedException {
        // Waits first, so a load started by the last click, a spinner or radio change, has put its
        // rows in the adapter.
        aguardarTarefas();
        ListView lista = lista(tela, R.id.pedidoImpLista_listaPedidos);
        List<String> pedidos = new ArrayList<>();
        // A null adapter counts as no rows, like an empty one, so a view with nothing listed gives
        // an empty list, as faturamento's last check needs.
        for (int n = 0; lista.getAdapter() != null && n < lista.getAdapter().getCount(); n++) {
            // trim drops the spaces around the label, so rows compare as "Pedido: 5001".
            pedidos.add(texto(linha(lista, n), R.id.pedidoImpLista_lblCodigo).trim());
        }
        return pedidos;
    }

    private static View linha(ListView lista, int posicao) {
        // Passing null as convertView asks for a freshly built row, not a recycled one. The
        // conferencia test uses this to see that a check mark lives in the adapter's data and not
        // only in one view.
        return lista.getAdapter().getView(posicao, null, lista);
    }

    /** Taps that order of the list and opens the screen it starts, with its products loaded. */
    private <T extends Activity> T abrirPedido(PedidoImpLista tela, int posicao, Class<T> classe) throws InterruptedException {
        // The screen the tapped row starts is taken from tela, and the wait lets its products load
        // before the caller reads them.
        tocarLinha(lista(tela, R.id.pedidoImpLista_listaPedidos), posicao);
        T pedido = abrirProxima(tela, classe).get();
        aguardarTarefas();
        return pedido;
    }

    /** Hands the dialog's choice to the list, runs the change it starts and hands that back. */
    private PedidoImpAlteraSituacao alterar(PedidoImpLista tela, PedidoImpDialog dialogo) throws InterruptedException {
        // The dialog must have closed itself after its button click; its result is then handed to
        // the list by hand.
        assertTrue(dialogo.isFinishing());
        devolverResultado(tela, dialogo);
        // The list answers the dialog's choice by starting PedidoImpAlteraSituacao, whose server
        // call runs in the wait that follows.
        PedidoImpAlteraSituacao altera = abrirProxima(tela, PedidoImpAlteraSituacao.class).get();
        aguardarTarefas();
        // It closes whatever the server answered: the tests then read 101 from its result code
        // after an accepted change and 102 after a refused one.
        assertTrue(altera.isFinishing());
        devolverResultado(tela, altera);
        // Lets any work that result starts on the list finish before the caller checks it.
        aguardarTarefas();
        return altera;
    }

    @Test
    public void listaOsPedidosDaAreaPorRotaEPosicao() throws Exception {
        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        // Default view of area 1: orders 5001 to 5003, each label read from a freshly built row.
        assertEquals(asList("Pedido: 5001", "Pedido: 5002", "Pedido: 5003"), pedidos(tela));
        // The label keeps "pedidos" for any number, as "1 pedidos listados" in the next test
        // shows.
        assertEquals("3 pedidos listados", texto(tela, R.id.pedidoImpLista_lblCountPedidos));
        ListView lista = lista(tela, R.id.pedidoImpLista_listaPedidos);
        View primeira = linha(lista, 0);
        assertEquals("MERCADO BOM PRECO", texto(primeira, R.id.pedidoImpLista_lblCliente));
        assertEquals("CENTRO", texto(primeira, R.id.pedidoImpLista_lblRota));
        // The date shows as day/month/two-digit year and the time without seconds.
        assertEquals("15/12/26", texto(primeira, R.id.pedidoImpLista_lblData));
        assertEquals("08:30", texto(primeira, R.id.pedidoImpLista_lblHora));
        assertEquals("2 produto(s)", texto(primeira, R.id.pedidoImpLista_lblQuantidadeProdutos));
        // Rows 1 and 2 are the route-0 orders of the filter below, yet their route column shows
        // other text; these asserts pin what the list shows there.
        assertEquals("BALCÃO", texto(linha(lista, 1), R.id.pedidoImpLista_lblRota));
        assertEquals("TRANSPORTADORA TRANSPORTES RAPIDO", texto(linha(lista, 2), R.id.pedidoImpLista_lblRota));

        Spinner rotas = tela.findViewById(R.id.pedidoImpLista_cmbRota);
        // The routes between the two fixed entries come by name, not by id: 10 CENTRO, 30 LITORAL,
        // 20 ZONA NORTE. "(999999) TODAS AS ROTAS" leads and "(0) SEM ROTA" closes.
        assertEquals(asList("(999999) TODAS AS ROTAS", "(10) CENTRO", "(30) LITORAL", "(20) ZONA NORTE", "(0) SEM ROTA"), itens(rotas));
        // Position 4 is "(0) SEM ROTA", which leaves 5002 and 5003; position 1, "(10) CENTRO",
        // leaves only 5001.
        rotas.setSelection(4);
        assertEquals(asList("Pedido: 5002", "Pedido: 5003"), pedidos(tela));
        rotas.setSelection(1);
        assertEquals(asList("Pedido: 5001"), pedidos(tela));

        // Back to all routes before switching the position radio, so the one order shown, 5004, is
        // filtered by position alone.
        rotas.setSelection(0);
        tela.findViewById(R.id.pedidoImpLista_rbPosicaoSeparado).performClick();
        assertEquals(asList("Pedido: 5004"), pedidos(tela));

        PedidoImpLista balcao = abrirLista("(3) BALCAO");
        // Area 3 is opened from Principal while area 1's list still exists; its separated-position
        // radio is hidden.
        assertEquals("the area blocks delivery", View.GONE, balcao.findViewById(R.id.pedidoImpLista_rbPosicaoSeparado).getVisibility());
    }

    @Test
    public void umaCargaPedidaAntesDoFimDaOutraMostraSoAUltima() throws Exception {
        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        pedidos(tela);
        // From here AsyncTasks are queued in fila instead of run, so both loads below start before
        // either finishes.
        List<Runnable> fila = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fila::add);
        // Two loads in a row: the Listar button at the default position, then the separated radio.
        tela.findViewById(R.id.pedidoImpLista_btnListarPedidos).performClick();
        tela.findViewById(R.id.pedidoImpLista_rbPosicaoSeparado).performClick();
        // The queued tasks are run through in order, with a wait after each so its result reaches
        // the screen before the next one runs.
        for (Runnable tarefa : fila) {
            Apoio.executarAteOFim(tarefa);
            aguardarTarefas();
        }
        // The overlapped loads may raise no message.
        assertEquals(null, mensagem());
        // Only the last request's rows show, and the count label agrees with them.
        assertEquals(asList("Pedido: 5004"), pedidos(tela));
        assertEquals("1 pedidos listados", texto(tela, R.id.pedidoImpLista_lblCountPedidos));
    }

    @Test
    public void separacaoComSeparadorLevaOPedidoParaSeparadoEImprime() throws Exception {
        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        pedidos(tela);
        // Row 0 is 5001, opened as PedidoImpDialog with its two area-1 products.
        PedidoImpDialog dialogo = abrirPedido(tela, 0, PedidoImpDialog.class);
        assertEquals("Cliente: MERCADO BOM PRECO (100)", texto(dialogo, R.id.pedidoImpDialog_lblCliente));
        assertEquals("OBS: ENTREGAR PELA MANHA", texto(dialogo, R.id.pedidoImpDialog_lblObservacao));
        ListView produtos = produtos(dialogo);
        assertEquals("PAR-10 - PARAFUSO 10MM", texto(linha(produtos, 0), R.id.pedidoImpDialogLinha_lblProduto));
        assertEquals(2, produtos.getAdapter().getCount());
        Spinner separadores = dialogo.findViewById(R.id.pedidoImpDialog_cmbSeparador);
        // The separators of area 1, in id order.
        assertEquals(asList("(1) JOAO", "(2) MARIA"), itens(separadores));
        // Devolver shows for 5001 before any change.
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.pedidoImpDialog_btnDevolver).getVisibility());

        // Position 1 is "(2) MARIA", so the server must log separador=2.
        separadores.setSelection(1);
        dialogo.findViewById(R.id.pedidoImpDialog_btnSeparacao).performClick();
        // 101 is the result code the test expects from PedidoImpAlteraSituacao after an accepted
        // change.
        assertEquals(101, shadowOf(alterar(tela, dialogo)).getResultCode());
        assertTrue(servidor.registrou("ALTERADO pedido 5001: CONFERENCI/COMSEPARADOR separador=2"));
        // Separation prints the order on terminal 4, the order terminal set in abrirLista.
        assertTrue(servidor.registrou("IMPRIMINDO pedido 5001 no terminal 4"));

        // 5001 leaves the default view and joins 5004 in the separated one, so the list follows
        // the server after the change.
        assertEquals(asList("Pedido: 5002", "Pedido: 5003"), pedidos(tela));
        tela.findViewById(R.id.pedidoImpLista_rbPosicaoSeparado).performClick();
        assertEquals(asList("Pedido: 5001", "Pedido: 5004"), pedidos(tela));
    }

    @Test
    public void separacaoSemSeparadorERecusadaEDevolverVoltaParaAberto() throws Exception {
        PedidoImpLista expedicao = abrirLista("(4) EXPEDICAO");
        pedidos(expedicao);
        PedidoImpDialog semSeparador = abrirPedido(expedicao, 0, PedidoImpDialog.class);
        // In area 4, Separacao with no separator chosen is refused with a message, and the dialog
        // stays open.
        semSeparador.findViewById(R.id.pedidoImpDialog_btnSeparacao).performClick();
        assertEquals("\nSelecione um separador!!", mensagem());
        assertFalse(semSeparador.isFinishing());

        PedidoImpLista ferragens = abrirLista("(2) FERRAGENS");
        // 5001 is listed in area 2 as well; row 1 is 5006.
        assertEquals(asList("Pedido: 5001", "Pedido: 5006"), pedidos(ferragens));
        PedidoImpDialog comCabecalho = abrirPedido(ferragens, 1, PedidoImpDialog.class);
        assertEquals("a separation header hides Devolver", View.GONE, comCabecalho.findViewById(R.id.pedidoImpDialog_btnDevolver).getVisibility());

        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        pedidos(tela);
        // Row 1 of area 1 is 5002. Devolver sends it back to ABERTO with an empty position and
        // separator 0.
        PedidoImpDialog impresso = abrirPedido(tela, 1, PedidoImpDialog.class);
        impresso.findViewById(R.id.pedidoImpDialog_btnDevolver).performClick();
        assertEquals(101, shadowOf(alterar(tela, impresso)).getResultCode());
        assertTrue(servidor.registrou("ALTERADO pedido 5002: ABERTO/ separador=0"));
    }

    @Test
    public void alteracaoDeUmaListaDesatualizadaMostraOErro() throws Exception {
        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        pedidos(tela);
        // Both dialogs open on 5001 before any change, so both hold its old situation.
        PedidoImpDialog primeiro = abrirPedido(tela, 0, PedidoImpDialog.class);
        PedidoImpDialog segundo = abrirPedido(tela, 0, PedidoImpDialog.class);
        // The first dialog, with its default separator "(1) JOAO", is accepted.
        primeiro.findViewById(R.id.pedidoImpDialog_btnSeparacao).performClick();
        assertEquals(101, shadowOf(alterar(tela, primeiro)).getResultCode());

        // The second now sends a stale situation. The server refuses it, the result code is 102,
        // and the screen shows the message with the order number.
        segundo.findViewById(R.id.pedidoImpDialog_btnSeparacao).performClick();
        assertEquals(102, shadowOf(alterar(tela, segundo)).getResultCode());
        assertTrue(servidor.registrou("ERRO_SITUACAO_ALTERADA"));
        assertEquals("\nNao foi possivel alterar a situacao do pedido 5001", mensagem());
        // The accepted change was logged with separator 1, the first dialog's default.
        assertTrue(servidor.registrou("ALTERADO pedido 5001: CONFERENCI/COMSEPARADOR separador=1"));
    }

    /** Opens the check of area 1's separated order, 5004. */
    private PedidoConferencia abrirConferencia(PedidoImpLista tela) throws InterruptedException {
        // Switches to the separated position, where area 1's only row is 5004, and opens that row,
        // which starts PedidoConferencia rather than the dialog.
        tela.findViewById(R.id.pedidoImpLista_rbPosicaoSeparado).performClick();
        pedidos(tela);
        return abrirPedido(tela, 0, PedidoConferencia.class);
    }

    /**
     * One Adicionar click with that type position and count; AdapterView.INVALID_POSITION leaves
     * no type chosen, which reaches the type check.
     */
    private static void adicionar(PedidoVolumes tela, int tipo, String volumes) {
        ((Spinner) tela.findViewById(R.id.pedidoVolumes_cmbVolumesTipo)).setSelection(tipo);
        ((EditText) tela.findViewById(R.id.pedidoVolumes_txtVolumes)).setText(volumes);
        tela.findViewById(R.id.pedidoVolumes_btnAdicionarVolume).performClick();
    }

    @Test
    public void conferenciaMarcaProdutosEVolumesVerificamCadaEntrada() throws Exception {
        PedidoConferencia conferencia = abrirConferencia(abrirLista("(1) DEPOSITO"));
        assertEquals("Cliente: MERCADO BOM PRECO (100)", texto(conferencia, R.id.pedidoConferencia_lblCliente));
        assertEquals("a blank observation, the rows' last field", "OBS: ", texto(conferencia, R.id.pedidoConferencia_lblObservacao));
        ListView produtos = produtos(conferencia);
        assertEquals(2, produtos.getAdapter().getCount());
        View produto = linha(produtos, 1);
        // A tap on the row toggles its check box: on, still on in a freshly built row, then off
        // again.
        produto.performClick();
        assertTrue(((CheckBox) produto.findViewById(R.id.pedidoConferencialinha_checkBox)).isChecked());
        assertTrue("a recycled row keeps the mark", ((CheckBox) linha(produtos, 1).findViewById(R.id.pedidoConferencialinha_checkBox)).isChecked());
        produto.performClick();
        assertFalse(((CheckBox) produto.findViewById(R.id.pedidoConferencialinha_checkBox)).isChecked());

        // Volumes opens from the check screen; each limit check below runs on one Adicionar click.
        conferencia.findViewById(R.id.pedidoConferencia_btnVolumes).performClick();
        PedidoVolumes volumes = abrirProxima(conferencia, PedidoVolumes.class).get();
        TextView total = volumes.findViewById(R.id.pedidoVolumes_lblCountVolumes);
        assertEquals(asList("(1) CAIXA", "(2) SACO"), itens(volumes.findViewById(R.id.pedidoVolumes_cmbVolumesTipo)));
        // An empty count, 25 (not under 20) and no type are each refused with their own message
        // and add nothing.
        adicionar(volumes, 0, "");
        assertEquals("\nInforme os volumes", mensagem());
        adicionar(volumes, 0, "25");
        assertEquals("\nInforme menos de 20 volumes", mensagem());
        adicionar(volumes, AdapterView.INVALID_POSITION, "2");
        assertEquals("\nSelecione um tipo valido!!", mensagem());
        // 3 CAIXA is taken; a second CAIXA entry is refused, because a type may be entered only
        // once.
        adicionar(volumes, 0, "3");
        assertEquals("3 volumes informados", total.getText().toString());
        adicionar(volumes, 0, "2");
        assertEquals("\nJa foram informados volumes de CAIXA", mensagem());
        // 18 SACO would make 3 + 18 = 21, above the maximum of 20, so it is refused; 2 SACO brings
        // the total to 5.
        adicionar(volumes, 1, "18");
        assertEquals("\nQuantidade maxima de volumes: 20", mensagem());
        adicionar(volumes, 1, "2");
        assertEquals("5 volumes informados", total.getText().toString());

        ListView lista = lista(volumes, R.id.pedidoVolumes_listaVolumes);
        assertEquals("SACO", texto(linha(lista, 1), R.id.pedidoVolumesLinha_lblTipoVolume));
        // Tapping the SACO row asks whether to delete it: No keeps the total at 5, and Yes drops
        // its 2 and leaves 3.
        tocarLinha(lista, 1);
        assertEquals("Deseja excluir os volumes de SACO ?", mensagem());
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("5 volumes informados", total.getText().toString());
        tocarLinha(lista, 1);
        responder(AlertDialog.BUTTON_POSITIVE);
        assertEquals("3 volumes informados", total.getText().toString());
    }

    @Test
    public void faturamentoEnviaOsVolumesEOPedidoSaiDasListas() throws Exception {
        PedidoImpLista tela = abrirLista("(1) DEPOSITO");
        PedidoConferencia conferencia = abrirConferencia(tela);
        conferencia.findViewById(R.id.pedidoConferencia_btnVolumes).performClick();
        PedidoVolumes volumes = abrirProxima(conferencia, PedidoVolumes.class).get();

        // Faturamento with no volumes asks first; answering No keeps the screen open.
        volumes.findViewById(R.id.pedidoVolumes_btnFaturamento).performClick();
        assertEquals("Enviar pedido sem informar volumes ?", mensagem());
        responder(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(volumes.isFinishing());

        // Position 1 is "(2) SACO", so the server must log tipo 2 x 4 for area 1.
        adicionar(volumes, 1, "4");
        volumes.findViewById(R.id.pedidoVolumes_btnFaturamento).performClick();
        // After the wait the screen has closed, and the server has logged the change to
        // ENTREGA/SEPARADO and the print on terminal 5, the label terminal.
        aguardarTarefas();
        assertTrue(volumes.isFinishing());
        assertTrue(servidor.registrou("ALTERADO pedido 5004: ENTREGA/SEPARADO separador=0 separaCab=9001 volumes=[tipo 2 x 4 (area 1)]"));
        assertTrue(servidor.registrou("IMPRIMINDO pedido 5004 no terminal 5"));

        // Results go back by hand: the volumes screen's to the check screen, which then finishes,
        // and the check screen's to the list.
        devolverResultado(conferencia, volumes);
        assertTrue(conferencia.isFinishing());
        devolverResultado(tela, conferencia);
        // The list is still on the separated position that abrirConferencia chose; 5004 was its
        // only row there and is gone.
        assertEquals(asList(), pedidos(tela));
        // Nor does 5004 appear at the pending position.
        tela.findViewById(R.id.pedidoImpLista_rbPosicaoPendente).performClick();
        assertFalse(pedidos(tela).contains("Pedido: 5004"));
    }
}
