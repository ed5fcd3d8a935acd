/*
 * Tests the BibGeral helpers that combos, server calls, font sizes and number fields depend on.
 * The helpers covered are: reading the code out of a combo item, splitting the saved server
 * address into host and port, reading the saved font size, formatting and parsing decimals under
 * several locales, and turning the service's empty markers into a space.
 */
package cf.web.bib;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that every combo, every server call and every screen's font rest on. */
@RunWith(RobolectricTestRunner.class)
public class BibGeralTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void codigoDoItemDoComboEOQueEstaEntreParenteses() {
        // The "all routes" entry carries code 999999.
        assertEquals(999999, BibGeral.retornaCodigoStringCombo(BibGeral.rotasTodas));
        // Only the first parenthesized number counts: "(12) SETOR (A)" gives 12.
        assertEquals(12, BibGeral.retornaCodigoStringCombo("(12) SETOR (A)"));
        // No parentheses, a non-numeric code and null all give 0.
        assertEquals(0, BibGeral.retornaCodigoStringCombo("SEM CODIGO"));
        assertEquals(0, BibGeral.retornaCodigoStringCombo("(X) NAO NUMERICO"));
        assertEquals(0, BibGeral.retornaCodigoStringCombo(null));
    }

    @Test
    public void enderecoDoServidorSeparaHostEPorta() {
        assertEquals("127.0.0.1", BibGeral.ipConexaoConfiguracao(app));
        assertEquals(BibGeral.portaConexaoPadrao, BibGeral.portaConexaoConfiguracao(app));
        // Spaces around the host are trimmed, and the text after the colon is the port, 16000.
        BibGeral.prefsSalvar(app, "IPCONEXAO", " servidor.local :16000");
        assertEquals("servidor.local", BibGeral.ipConexaoConfiguracao(app));
        assertEquals(16000, BibGeral.portaConexaoConfiguracao(app));
        BibGeral.prefsSalvar(app, "IPCONEXAO", "servidor.local");
        assertEquals("servidor.local", BibGeral.ipConexaoConfiguracao(app));
        // A host with no colon falls back to port 15420.
        assertEquals(15420, BibGeral.portaConexaoConfiguracao(app));
    }

    @Test
    public void tamanhoDaFonteSoValeQuandoEUmNumeroAcimaDeZero() {
        // Unset gives 0, and so does a non-numeric value such as "grande".
        assertEquals(0, BibGeral.tamanhoFontePx(app), 0);
        BibGeral.prefsSalvar(app, BibGeral.tamanhoFonteDesc, "grande");
        assertEquals(0, BibGeral.tamanhoFontePx(app), 0);
        BibGeral.prefsSalvar(app, BibGeral.tamanhoFonteDesc, "18.5");
        assertEquals(18.5, BibGeral.tamanhoFontePx(app), 0);
    }

    @Test
    public void valoresSeguemASeparacaoDecimalDoTelefone() {
        Locale idioma = Locale.getDefault();
        try {
            // Output is always comma-decimal with four places, "1234,5000", whatever the locale.
            // Input follows the locale's separators: "1,234.5" for en-US and "1.234,5" for the
            // others.
            for (String tag : new String[] {"pt-BR", "en-US", "es-ES", "de-DE"}) {
                Locale.setDefault(Locale.forLanguageTag(tag));
                assertEquals(tag, "1234,5000", BibGeral.converteDoubleStringPtBr(1234.5));
                String digitado = tag.equals("en-US") ? "1,234.5" : "1.234,5";
                assertEquals(tag, 1234.5, BibGeral.converteStringDoubleNull(digitado, 4), 0);
            }
        } finally {
            // The default locale is restored even on failure, so later tests run under the
            // original locale.
            Locale.setDefault(idioma);
        }
    }

    @Test
    public void textoVazioDoServicoViraEspaco() {
        // "anyType{}" and "null" become a single space, null becomes "", and other text passes
        // unchanged.
        assertEquals(" ", BibGeral.verificaStringVazia("anyType{}"));
        assertEquals(" ", BibGeral.verificaStringVazia("null"));
        assertEquals("", BibGeral.verificaStringVazia(null));
        assertEquals("CENTRO", BibGeral.verificaStringVazia("CENTRO"));
    }
}
