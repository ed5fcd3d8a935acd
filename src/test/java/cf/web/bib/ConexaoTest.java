/*
 * Tests Conexao and ConexaoDados against the server process StandIn starts for each test, reached
 * on its SOAP port. Principal is opened only to supply a Context. chamar builds a Conexao for one
 * action and binds it to a fresh TextView. It then runs the main looper until that label changes,
 * which is the only completion signal used here. dados checks that the call succeeded and returned
 * an object before wrapping the result for parsing. The tests cover open orders for an area, the
 * route and separator combos, and the errors for an unknown action and for a server that has
 * stopped.
 */
package cf.web.bib;

import static cf.web.Apoio.aguardar;
import static cf.web.Apoio.mensagem;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cf.web.Apoio;
import cf.web.Apoio.StandIn;
import cf.web.bean.PedVenda;
import cf.web.client.Principal;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 12 and 13: Conexao calls the SOAP service, ConexaoDados reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class ConexaoTest {

    private StandIn servidor;
    /**
     * Kept only as the Context for Conexao and ConexaoDados.
     */
    private Principal tela;

    @Before
    public void preparar() throws Exception {
        // Clears the local database left by earlier tests.
        Apoio.limparBanco();
        servidor = new StandIn();
        // The SOAP port is used here; the update in PrincipalTest uses portaLinha.
        servidor.apontar(servidor.portaSoap);
        tela = Robolectric.buildActivity(Principal.class).setup().get();
    }

    @After
    public void parar() throws InterruptedException {
        servidor.close();
    }

    /** Calls the action as a caller does and waits until Conexao changes the label. */
    private Conexao chamar(String acao, Integer area) throws InterruptedException {
        AtomicBoolean mudou = new AtomicBoolean();
        TextView rotulo = new TextView(tela);
        // Any text change counts as done, whether it reports success or failure.
        rotulo.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                mudou.set(true);
            }
        });
        Conexao conexao = new Conexao();
        conexao.setContext(tela);
        conexao.setAcaoSoap(acao);
        // With area null, no almoxArea_id property is sent at all.
        if (area != null) {
            conexao.adicionarPropriedade("almoxArea_id", area, Integer.class);
        }
        conexao.setLblVinculo(rotulo);
        conexao.execute();
        // aguardar fails after 20 seconds, naming the last dialog shown.
        aguardar(mudou::get);
        return conexao;
    }

    private ConexaoDados dados(Conexao conexao) {
        // The error message is the assertion text, so a failed call reports why.
        assertTrue(conexao.getMensagemErro(), conexao.isProcessoOk());
        // RETORNO_OBJETO is read through the instance.
        assertEquals(conexao.RETORNO_OBJETO, conexao.getTipoRetorno());
        ConexaoDados dados = new ConexaoDados();
        dados.setContext(tela);
        dados.setSoapObject(conexao.getObjetoSoap());
        return dados;
    }

    @Test
    public void pedidosAbertosDaAreaVemComClienteCidadeRotaETransportador() throws Exception {
        PedVenda[] pedidos = dados(chamar("retornaPedidosAbertos", 1)).retornaPedidosAbertos();
        // Area 1 has four orders on the server, but only two come back.
        assertEquals("5002 is IMPRESSO, 5004 in its check", 2, pedidos.length);

        PedVenda porRota = pedidos[0];
        assertEquals(5001, porRota.getPedvenda_Id());
        assertEquals("ABERTO", porRota.getSituacao());
        // An empty value from the service arrives as a single space, not as "".
        assertEquals(" ", porRota.getPosicao01());
        assertEquals(1520.50, porRota.getValorTotal(), 0.001);
        assertEquals(2, porRota.getQuantidadeProdutos());
        assertEquals("2026-12-15", new SimpleDateFormat("yyyy-MM-dd").format(porRota.getData()));
        assertEquals("MERCADO BOM PRECO", porRota.getClifor().getNome());
        assertEquals("SAO PAULO", porRota.getClifor().getCidade().getNome());
        assertEquals(10, porRota.getRota().getRota_Id());
        assertEquals("CENTRO", porRota.getRota().getNome());
        // An order with no carrier still gets a transportador object, with id 0 and a null name.
        assertEquals("no carrier: an empty one", 0, porRota.getTransportador().getClifor_Id());
        assertNull(porRota.getTransportador().getNome());

        PedVenda porTransportadora = pedidos[1];
        assertEquals(5003, porTransportadora.getPedvenda_Id());
        assertEquals(1, porTransportadora.getPrioridade());
        // An order sent by carrier has route id 0 and a filled transportador.
        assertEquals(0, porTransportadora.getRota().getRota_Id());
        assertEquals(200, porTransportadora.getTransportador().getClifor_Id());
        assertEquals("TRANSPORTES RAPIDO", porTransportadora.getTransportador().getNome());
        assertEquals("SAO PAULO", porTransportadora.getTransportador().getCidade().getNome());
    }

    @Test
    public void rotasESeparadoresParaOsCombos() throws Exception {
        // Server routes sit between the "(999999) TODAS AS ROTAS" entry at the top and "(0) SEM
        // ROTA" at the bottom.
        assertEquals(asList("(999999) TODAS AS ROTAS", "(10) CENTRO", "(20) ZONA NORTE", "(30) LITORAL", "(0) SEM ROTA"),
                dados(chamar("listarRotasCombo", null)).listarRotasCombo());
        // Separators are filtered by area: area 2 gives PEDRO, and area 4 gives an empty list, not
        // null.
        assertEquals(asList("(3) PEDRO"), dados(chamar("listarSeparadoresCombo", 2)).listarSeparadoresCombo());
        assertEquals(asList(), dados(chamar("listarSeparadoresCombo", 4)).listarSeparadoresCombo());
    }

    @Test
    public void acaoDesconhecidaOuServidorParadoDeixamOErro() throws Exception {
        Conexao desconhecida = chamar("listarClientes", null);
        assertFalse(desconhecida.isProcessoOk());
        // The server's fault text reaches a dialog.
        assertTrue(mensagem(), mensagem().contains("Acao desconhecida ou sem almoxArea_id: listarClientes"));
        // A failed call leaves no SOAP object.
        assertNull(desconhecida.getObjetoSoap());

        // With the server stopped, the next call cannot connect.
        servidor.close();
        Conexao parado = chamar("listarRotasCombo", null);
        assertFalse(parado.isProcessoOk());
        // The dialog shows the error message trimmed, after a line break.
        assertEquals("\n" + parado.getMensagemErro().trim(), mensagem());
    }
}
