/*
 * Shows a progress message, builds a semicolon-separated parameter line for an order's status and
 * position change, and runs an AtualizaThread with only the status-update flag set. The title
 * label is handed to the thread, and any change to its text fires a TextWatcher that calls
 * retornoAlteraSituacaoPedidos. That method reads the thread's outcome, sets the result and closes
 * the activity. The activity's own errors are collected in processoOk and mensagemErro, which
 * limpaErro resets at startup, and they are shown with Mensagem.erro.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import cf.web.atualiza.AtualizaThread;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

/**
 * Sends one status change for an order through AtualizaThread and closes with
 * result_AlteraSituacaoPedidos_OK on success or result_AlteraSituacaoPedidos_ERRO on failure. In
 * both cases the order id goes in result_AlteraSituacaoPedidos_Variavel.
 */
public class PedidoImpAlteraSituacao extends Activity{
	private AtualizaThread atualizaThread;
	private TextView lblTitulo;
	private TextView lblInformacao;
	private TextView lblSeparador;
	private int pedidoSelecionado;
	private String situacaoAnt;
	private String posicaoAnt;
	private String situacaoNova;
	private String posicaoNova;
	/**
	 * Only the exact text "SIM" selects the order printer terminal.
	 */
	private String imprimir;
	private int volumes;
	private int almoxSeparador_id;
	private int almoxAreaId;
	/**
	 * Stays 0 unless the order is printed or there are labels to print.
	 */
	private int terminalImpressao;
	
	private Intent resultIntent;
	
	//tratamento de erros
	private boolean processoOk;
	private String mensagemErro;
	
	public boolean isProcessoOk() {
		return processoOk;
	}
	
	public void setMensagemErro(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}
	
	/**
	 * Appends the message on a new line and marks failure, so the call always returns false.
	 */
	private boolean addErro(String mensagem) {
		mensagemErro = mensagemErro + "\n" + mensagem;
		processoOk = false;
		
		return isProcessoOk();
	}
		
	private boolean limpaErro() {
		try {
			processoOk = true;
			setMensagemErro("");
		} catch (Exception e) {
			addErro(e.getMessage());
		}
		
		return isProcessoOk();
	}
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		try {
			
			setContentView(R.layout.pedidoimpalterasituacao);
			// Must run before any addErro call; otherwise mensagemErro is null and the text would
			// begin with "null".
			limpaErro();
			pedidoSelecionado = 0;
						
			//obter ponteiros para os objetos
			lblTitulo      = (TextView) findViewById(R.id.pedidoImpAltSituacao_lblTitulo);
			lblInformacao  = (TextView) findViewById(R.id.pedidoImpAltSituacao_lblInformacao);
			lblSeparador   = (TextView) findViewById(R.id.pedidoImpAltSituacao_lblSeparador);
			
			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			if (nTamanhoFonte > 0) {
				lblTitulo.setTextSize(nTamanhoFonte);
				lblInformacao.setTextSize(nTamanhoFonte);
				lblSeparador.setTextSize(nTamanhoFonte);
			}
			
			//pegar o id da area se tiver
			almoxAreaId = BibGeral.retornaAlmoxAreaId(this);  

			//obter dados passados
			Bundle parametros = getIntent().getExtras();
			// Without extras the order id stays 0 and the strings stay null, which concatenation
			// writes as "null" in the parameter line.
			if (parametros != null) {
				pedidoSelecionado  = parametros.getInt("PEDVENDA_ID");	
				situacaoAnt        = parametros.getString("SITUACAOANT");	
				posicaoAnt         = parametros.getString("POSICAOANT");	
				situacaoNova       = parametros.getString("SITUACAONOVA");	
				posicaoNova        = parametros.getString("POSICAONOVA");	
				imprimir           = parametros.getString("IMPRIMIR");	
				volumes            = parametros.getInt("VOLUMES");	
				almoxSeparador_id  = parametros.getInt("SEPARADOR");	
				
				lblInformacao.setText("Alterando situação do pedido " + pedidoSelecionado + "....");
				
				terminalImpressao = 0;
				// "SIM" reads TERMINALIMPPED whatever the volume count; "NAO" with 3 volumes reads
				// TERMINALIMPETIQ; "NAO" with 0 volumes sends 0.
				if (imprimir.equals("SIM")) {					
					terminalImpressao = BibGeral.prefsLer(this, "TERMINALIMPPED", 0);
				} else {
					if (volumes > 0) {
						terminalImpressao = BibGeral.prefsLer(this, "TERMINALIMPETIQ", 0);
					}
				}
			}
			
			//objeto para retornar
	        resultIntent = new Intent();
			
			// The watcher is registered before the thread starts, so a title change made by the
			// thread is not missed.
			lblTitulo.addTextChangedListener(new TextWatcher() {
	    		
	    		public void onTextChanged(CharSequence s, int start, int before, int count) {
	    		}

	    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    		}

	    		public void afterTextChanged(Editable s) {
	    			retornoAlteraSituacaoPedidos();
	    		}
	    	});
			
			
			// Returns once the thread has been started; the result is set later, from the watcher.
			alteraSituacaoPedidos();
			
		} catch (Exception e) {
			addErro(e.getMessage());
		}
        
        if (!isProcessoOk()) {
        	Mensagem.erro(this, getMensagemErro());
        }
	}
	
	public boolean alteraSituacaoPedidos() {
        try {
			// There are ten fields in this fixed order; for example area 2, order 150, old status
			// A at position 1, new status B at position 2, print SIM, 0 volumes, terminal 5 and
			// separator 7 give "2;150;A;1;B;2;SIM;0;5;7".
			String cLinhaParametros = almoxAreaId + ";"      + 
					 				  pedidoSelecionado + ";" + 
					 				  situacaoAnt + ";"       + 
					 				  posicaoAnt + ";"        + 
					 				  situacaoNova + ";"      + 
					 				  posicaoNova + ";"       + 
					 				  imprimir + ";"          + 
					 				  volumes + ";"           +
					 				  terminalImpressao + ";" +
					 				  almoxSeparador_id;
				
			atualizaThread = new AtualizaThread();	
			atualizaThread.setAtuSeparadores(false);
			atualizaThread.setAtuRotas(false);
			atualizaThread.setAtuArea(false);
			atualizaThread.setAtuListaPedidos(false);
			atualizaThread.setAtuAtualizaSituacao(true);	
			atualizaThread.setAtuVolumesTipos(false);		
			atualizaThread.setLblVinculo(lblTitulo);
			atualizaThread.setcLinhaParametros(cLinhaParametros);
			atualizaThread.setContext(this);
			atualizaThread.execute("");							
			
		} catch (Exception e) {
			addErro("Erro alteraSituacaoPedidos().\n " + e.getMessage());
		}
        
        return isProcessoOk();
    }
	
	public boolean retornoAlteraSituacaoPedidos() {
		try {
			// The order id is returned whether the update succeeded or failed.
			resultIntent.putExtra(BibGeral.result_AlteraSituacaoPedidos_Variavel, pedidoSelecionado);
			
			// A thread that was never created counts as a failure.
			if (atualizaThread != null && atualizaThread.isProcessoOk()) { //retorno ok			
				setResult(BibGeral.result_AlteraSituacaoPedidos_OK, resultIntent);
			} else { //falha na alteracao
				setResult(BibGeral.result_AlteraSituacaoPedidos_ERRO, resultIntent);
			}
		} catch (Exception e) {
			addErro("Erro retornoAlteraSituacaoPedidos().\n " + e.getMessage());
		}
		
		// processoOk only reflects this activity's own exceptions; a failed update with no local
		// exception still closes, with the ERRO result.
		if (isProcessoOk()) {
			// finishActivity(0) closes any activity this one started with request code 0, and
			// finish then delivers the result that was set.
			finishActivity(0);
			finish();
		} else {
        	// After an exception the activity stays open and shows the collected messages.
        	Mensagem.erro(this, getMensagemErro());
        }
		
		return isProcessoOk();
	}
}
