/*
 * Sets up the update screen and starts the work that fills its log. The layout is loaded and the
 * two views are found. The saved font size is applied, and an AtualizaThread is configured from
 * the launching intent. A missing extra reads as 0, so that step stays off. Any exception during
 * setup shows an error dialog instead, and the activity stays open.
 */
package cf.web.atualiza;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

/**
 * Update screen: runs one AtualizaThread over the steps whose int extra is 1 (SEPARADOR, ROTAS,
 * AREA, LISTAPEDIDOS, ATUALIZASITUACAO, VOLUMESTIPOS) and shows its log. Back returns to the
 * caller, which reloads what the update changed.
 */
public class AtualizaMemo extends Activity {

	private TextView lblTitulo;
	private EditText memoLog;
	private AtualizaThread atualizaThread;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.atualizamemo);

			lblTitulo = (TextView) findViewById(R.id.atualizaMemo_lblTitulo);
			memoLog = (EditText) findViewById(R.id.atualizaMemo_memoLog);

			// tamanhoFontePx returns 0 both when nothing is saved and when the saved text is not a
			// number, such as "grande". In that case the layout's own sizes are kept.
			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			if (nTamanhoFonte > 0) {
				lblTitulo.setTextSize(nTamanhoFonte);
				memoLog.setTextSize(nTamanhoFonte);
			}

			atualizaThread = new AtualizaThread();
			atualizaThread.setAtuSeparadores(getIntent().getIntExtra("SEPARADOR", 0) == 1);
			atualizaThread.setAtuRotas(getIntent().getIntExtra("ROTAS", 0) == 1);
			atualizaThread.setAtuArea(getIntent().getIntExtra("AREA", 0) == 1);
			atualizaThread.setAtuListaPedidos(getIntent().getIntExtra("LISTAPEDIDOS", 0) == 1);
			atualizaThread.setAtuAtualizaSituacao(getIntent().getIntExtra("ATUALIZASITUACAO", 0) == 1);
			atualizaThread.setAtuVolumesTipos(getIntent().getIntExtra("VOLUMESTIPOS", 0) == 1);
			// The log field, the title label and this activity are all set before execute, so the
			// work started there can reach them.
			atualizaThread.setMemoLog(memoLog);
			atualizaThread.setLblVinculo(lblTitulo);
			atualizaThread.setContext(this);
			atualizaThread.execute("");

		} catch (Exception e) {
			// Failures in the layout or in the thread setup land here and become a dialog, with
			// the exception's message after a line break.
			Mensagem.erro(this, "Erro ao carregar tela de atualização.\n " + e.getMessage());
		}
	}

}
