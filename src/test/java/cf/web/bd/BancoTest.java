/*
 * Tests Banco on a fresh local database. Before each test the database file is deleted and the
 * tables are recreated, so no rows carry over between tests. The tests check that text with a
 * single quote is stored whole, and that delivery blocking reads "sim" in any case and is false
 * for an id with no row. They also check that an error from inserting a duplicate id persists
 * until limpaErros.
 */
package cf.web.bd;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cf.web.Apoio;
import cf.web.bean.AlmoxArea;
import cf.web.bean.AlmoxSeparador;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local tables' rules that the lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class BancoTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private Banco bd;

    @Before
    public void criar() {
        // The database is one file for the whole run, so it is deleted before criarPersistencia
        // recreates empty tables.
        Apoio.limparBanco();
        bd = new Banco(app);
        bd.criarPersistencia();
    }

    private void area(int id, String descricao, String bloqueia) {
        AlmoxArea area = new AlmoxArea();
        area.set_id(id);
        area.setDescricao(descricao);
        area.setBloqueiaEntrega(bloqueia);
        bd.insereAlmoxArea(area);
    }

    @Test
    public void textoComAspasGravaInteiro() {
        area(1, "CAIXA D'AGUA", "NAO");
        assertTrue(bd.getMensagemErro(), bd.isProcessoOk());
        assertEquals("CAIXA D'AGUA", bd.retornaArea(1).getDescricao());
        // An id that was never inserted gives null, not an empty AlmoxArea.
        assertNull(bd.retornaArea(2));
    }

    @Test
    public void bloqueioDeEntregaSoComSimEmQualquerCaixa() {
        area(1, "DEPOSITO", "sim");
        area(2, "FERRAGENS", "NAO");
        // Lower-case "sim" still blocks, so the comparison ignores case.
        assertTrue(bd.isBloqueiaMoverParaEntrega(1));
        assertFalse(bd.isBloqueiaMoverParaEntrega(2));
        // Id 3 has no row and reads as not blocked.
        assertFalse("unknown area", bd.isBloqueiaMoverParaEntrega(3));
    }

    @Test
    public void idRepetidoDeixaOErroAteLimpaErros() {
        AlmoxSeparador separador = new AlmoxSeparador();
        separador.set_id(7);
        separador.setNome("JOAO");
        separador.setTipo(1);
        bd.insereAlmoxSeparador(separador);
        // The second insert reuses id 7 and fails, which leaves the error set on bd.
        bd.insereAlmoxSeparador(separador);
        assertFalse(bd.isProcessoOk());
        assertTrue(bd.getMensagemErro().contains("Erro ao inserir AlmoxSeparador."));
        // While the error stands, the listing returns null instead of running.
        assertNull("every call is skipped meanwhile", bd.listarSeparadoresCombo());
        bd.limpaErros();
        // After limpaErros the single row comes back in the combo form "(id) name".
        assertEquals(asList("(7) JOAO"), bd.listarSeparadoresCombo());
    }
}
