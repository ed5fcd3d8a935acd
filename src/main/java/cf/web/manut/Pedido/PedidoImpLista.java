/*
 * Shows the list of orders for the device's storage area, filtered by a route spinner and by a
 * pending-or-separated radio choice. onCreate loads the routes from Banco. Each filter change
 * calls refreshListaPedidos, which starts an AtualizaThread that fetches the order rows. The
 * thread signals that it has finished by changing lblTitulo, whose TextWatcher calls
 * retornoListaPedidos to fill the ListView and restore the saved scroll position. Choosing an
 * order opens a conference screen or a dialog, whose result may open PedidoImpAlteraSituacao;
 * every result ends in a new refresh. Errors from all steps build up in mensagemErro and
 * processoOk until they are shown and cleared.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.atualiza.AtualizaThread;
import cf.web.bd.Banco;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.bib.SpinnerAdapterBasico;
import cf.web.client.R;

import java.util.ArrayList;

/**
 * The scroll position and the chosen route are kept in preferences under PEDIMPLISTA_POSICAO and
 * PEDIMPLISTA_ROTA, so they survive leaving and returning to the screen.
 */
public class PedidoImpLista extends Activity {
	
	//Labels
	private TextView lblTitulo,
					 lblCountPedidos;
	                 
    //Botao
	private Button btnListarPedidos;
	
	//RadioButtons
	private RadioButton rbPosicaoPendente,
						rbPosicaoSeparado;
	
	//Combos
	private Spinner cmbRota;
	
	//ListView
	private ListView listaPedidos;
	
	//Adapters
	private PedidoImpAdapter pedidoAdapter;
	
	//Variaveis
	private boolean processoOk,
					retornoPedidos;
	/**
	 * Error lines joined with newlines by addErro; limpaErro resets it to an empty string.
	 */
	private String mensagemErro;
	private ArrayList<String> rotasLista;

	/**
	 * almoxAreaId is read once in onCreate and is reused as the first query parameter and as an
	 * extra for every child activity.
	 */
	private int almoxAreaId,
				pedidoSelecionado;
	/**
	 * Previous situation and position of the order chosen in the dialog, kept until alterarPedido
	 * forwards them; each list display resets them to "".
	 */
	private String situacaoSelecionada,
			   	   posicaoSelecionada;
	
	//Array
	private String[] linhasPedido;

	//thread
	private AtualizaThread atualizaThread;
	
	//Banco
	private Banco bd;

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		try {
	        setContentView(R.layout.pedidoimplista);
	        
	        processoOk = true;
			retornoPedidos = false;
			pedidoSelecionado = -1;
			situacaoSelecionada = "";
			posicaoSelecionada = "";
			almoxAreaId = BibGeral.retornaAlmoxAreaId(PedidoImpLista.this);
	        
	        lblTitulo = (TextView) findViewById(R.id.pedidoImpLista_lblTitulo);
	        lblCountPedidos = (TextView) findViewById(R.id.pedidoImpLista_lblCountPedidos);
	        btnListarPedidos = (Button) findViewById(R.id.pedidoImpLista_btnListarPedidos);
	        rbPosicaoPendente = (RadioButton) findViewById(R.id.pedidoImpLista_rbPosicaoPendente);
	        rbPosicaoSeparado = (RadioButton) findViewById(R.id.pedidoImpLista_rbPosicaoSeparado);
	        cmbRota = (Spinner) findViewById(R.id.pedidoImpLista_cmbRota);
	        listaPedidos = (ListView) findViewById(R.id.pedidoImpLista_listaPedidos);

			//Fonte
			float nTamanhoFonte = BibGeral.tamanhoFontePx(PedidoImpLista.this);
			// The preferred size is applied only when it is positive; otherwise the layout's
			// default sizes stay.
			if (nTamanhoFonte > 0) {
				lblTitulo.setTextSize(nTamanhoFonte);
				lblCountPedidos.setTextSize(nTamanhoFonte);
				btnListarPedidos.setTextSize(nTamanhoFonte);
				rbPosicaoPendente.setTextSize(nTamanhoFonte);
				rbPosicaoSeparado.setTextSize(nTamanhoFonte);
			}
			
			// A thread de atualizacao altera o titulo ao terminar; entao exibe a lista
			lblTitulo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				
				@Override
				public void afterTextChanged(Editable s) {
					// This runs on any change to the title text, and the load thread changes the
					// title when it finishes, so this is how its results reach the screen.
					retornoListaPedidos();
				}
			});
			
			//Listeners
			btnListarPedidos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					refreshListaPedidos();
				}
			});
			
			rbPosicaoPendente.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Saving "0" makes the next display start at the top, because a new filter
					// gives a different list.
					BibGeral.prefsSalvar(v.getContext(), "PEDIMPLISTA_POSICAO", "0");
					refreshListaPedidos();
				}
			});
			
			rbPosicaoSeparado.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Same reset as for the pending choice, since switching filters changes the
					// rows.
					BibGeral.prefsSalvar(v.getContext(), "PEDIMPLISTA_POSICAO", "0");
					refreshListaPedidos();
				}
			});
			
			cmbRota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					// The selected row's view may be null here, so the activity gives the context.
					BibGeral.prefsSalvar(PedidoImpLista.this, "PEDIMPLISTA_POSICAO", "0");
					// Each route change starts a new load with the new route code.
					refreshListaPedidos();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
			carregaDadosBanco();
		
		} catch (Exception e) {
			// Any setup failure is only recorded in the error state here; it is not shown at this
			// point.
			addErro(e.getMessage());
		}

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the first visible row and the current route before the system saves the instance
        // state.
        salvarParametros(PedidoImpLista.this);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onRestart() {
    	salvarParametros(PedidoImpLista.this);
    	super.onRestart();
    }
    
    /**
     * Separated mode opens PedidoConferencia, and any other mode opens PedidoImpDialog, with the
     * same extras in both cases. Both use request code 0, so onActivityResult tells the outcomes
     * apart only by result code.
     */
    public void setPedidoSelecionado (int pedido, String situacao, String posicao, int almoxSeparaCab_id){
		
		Intent it = null;
		if(rbPosicaoSeparado.isChecked()){
			it = new Intent(PedidoImpLista.this, PedidoConferencia.class);
			it.putExtra("PEDVENDA_ID", pedido);
			it.putExtra("ALMOXAREA_ID", almoxAreaId);
			it.putExtra("SITUACAOANT", situacao);
			it.putExtra("POSICAOANT", posicao);
			it.putExtra("ALMOXSEPARACAB_ID", almoxSeparaCab_id);
		}else{
			it = new Intent(PedidoImpLista.this, PedidoImpDialog.class);
			it.putExtra("PEDVENDA_ID", pedido);
			it.putExtra("ALMOXAREA_ID", almoxAreaId);
			it.putExtra("SITUACAOANT", situacao);
			it.putExtra("POSICAOANT", posicao);
			it.putExtra("ALMOXSEPARACAB_ID", almoxSeparaCab_id);
		}
		
		startActivityForResult(it, 0);
		
	}
    
    /**
     * Sets processoOk back to true, so it returns true unless setting the message throws.
     */
    private boolean limpaErro(){
		try {
			processoOk = true;
			setMensagemErro("");			
		} catch (Exception e) {
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}
	
	public boolean isProcessoOk(){
		return this.processoOk;
	}
	
	public void setMensagemErro(String mensagem){
		this.mensagemErro = mensagem;
	}
	
	public String getMensagemErro(){
		return this.mensagemErro;
	}
	
	/**
	 * For example, a message "" plus "x" becomes "\nx". The flag is always set to false, so this
	 * always returns false.
	 */
	private boolean addErro(String mensagem){
		mensagemErro = mensagemErro + "\n" + mensagem;
		processoOk = false;
		return isProcessoOk();
	}
	
	/**
	 * Copies the database's error into this activity's error state. It returns the combined flag,
	 * so an earlier local error also gives false.
	 */
	private boolean isProcessoBancoOK(){
		if(!bd.isProcessoOk())
			addErro(bd.getMensagemErro());
		return isProcessoOk();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	try {
			limpaErro();
			
			// The two ERRO codes are failures. result_pedidoImpDialog_OK means an order was chosen,
			// which starts PedidoImpAlteraSituacao, and its result comes back here too. Any other
			// code only refreshes the list.
			if(resultCode == BibGeral.result_AlteraSituacaoPedidos_ERRO){ //Erro ao alterar a situacao
				// If the extra is missing, the order number falls back to 0.
				pedidoSelecionado = data.getIntExtra(BibGeral.result_AlteraSituacaoPedidos_Variavel, 0);
				addErro("Nao foi possivel alterar a situacao do pedido " + pedidoSelecionado);
			
			}else if(resultCode == BibGeral.result_pedidoImpDialog_ERRO){//Erro ao alterar na Dialog
				addErro("Erro ao alterar pedido - DIALOG");
				
			}else if(resultCode == BibGeral.result_pedidoImpDialog_OK){//OK - Selecionou pedido
				pedidoSelecionado = data.getIntExtra(BibGeral.result_pedidoImpDialog_pedido, 0);
				situacaoSelecionada = data.getStringExtra(BibGeral.result_pedidoImpDialog_situacaoAnt);
				posicaoSelecionada = data.getStringExtra(BibGeral.result_pedidoImpDialog_posicaoAnt);
				alterarPedido(data.getStringExtra(BibGeral.result_pedidoImpDialog_imprimir),
						      data.getStringExtra(BibGeral.result_pedidoImpDialog_situacaoNova),
						      data.getStringExtra(BibGeral.result_pedidoImpDialog_posicaoNova),
						      data.getIntExtra(BibGeral.result_pedidoImpDialog_volumes, 0),
						      data.getIntExtra(BibGeral.result_pedidoImpDialog_separador, 0));
			}
    	} catch (Exception e) {
    		addErro("Erro ao alterar a situacao do pedido.\n " + e.getMessage());
		}
    	// The error is shown once and then cleared, so the refresh below starts with a clean
    	// state.
    	if(!isProcessoOk()){
			Mensagem.erro(PedidoImpLista.this, getMensagemErro());
			limpaErro();
		}

    	//Refresh Lista Pedidos
    	refreshListaPedidos();
	}
    
    //Query - Atualiza Lista de Pedidos
    public boolean refreshListaPedidos(){
    	try {
    		linhasPedido = null;
    		
    		//Parametros a serem enviados para o banco
    		int rota = retornaRotaSelecionada();
    		
    		// For example, area 3, route 5 and the separated mode give "3;5;SEPARACAO;", while the
    		// pending mode gives "3;5; ;".
    		String cLinhaParametros = "";
    		cLinhaParametros += almoxAreaId + ";";
    		cLinhaParametros += rota + ";";
    		
    		if(rbPosicaoSeparado.isChecked())
    			cLinhaParametros += "SEPARACAO;";
    		else
    			cLinhaParametros += " ;";
    		
    		// A new thread is created for each refresh, with only the order list enabled. It
    		// reports completion by changing lblTitulo, which calls retornoListaPedidos. A load
    		// still running is cancelled first, so only the newest one reports.
    		if (atualizaThread != null)
    			atualizaThread.cancel(true);
    		atualizaThread = new AtualizaThread();
    		atualizaThread.setAtuSeparadores(false);
    		atualizaThread.setAtuRotas(false);
    		atualizaThread.setAtuArea(false);
    		atualizaThread.setAtuListaPedidos(true);
    		atualizaThread.setAtuAtualizaSituacao(false);
    		atualizaThread.setAtuVolumesTipos(false);
    		atualizaThread.setLblVinculo(lblTitulo);
    		atualizaThread.setcLinhaParametros(cLinhaParametros);
    		atualizaThread.setContext(PedidoImpLista.this);
    		atualizaThread.execute("");
        	
		}catch (Exception e) {
			addErro("Erro refreshListaPedidos().\n " + e.getMessage());
		}
	    return isProcessoOk();
	}
	
	//Query - Exibe Lista de Pedidos
	public boolean retornoListaPedidos(){
		try {
			// Reads the rows left by the finished thread. An empty result clears the list even
			// when an earlier error is still set.
			linhasPedido = atualizaThread.getLinhasRetorno();
			
			if(linhasPedido.length == 0){
				listaPedidos.setAdapter(null);
				lblCountPedidos.setText("0 pedidos listados");
			}else if(isProcessoOk() ){				
				pedidoAdapter = new PedidoImpAdapter(PedidoImpLista.this, linhasPedido);
				listaPedidos.setAdapter(pedidoAdapter);
				
		        //Posicao do ListView
		        int posicao = Integer.parseInt(BibGeral.prefsLer(PedidoImpLista.this, "PEDIMPLISTA_POSICAO", "0"));
		        if (pedidoAdapter.getCount() > 0) {
					if (posicao >= pedidoAdapter.getCount())
						posicao = pedidoAdapter.getCount() -1;
					listaPedidos.setSelection(posicao);
				}
		        
		        lblCountPedidos.setText(linhasPedido.length + " pedidos listados");
			}
			
			// Any earlier choice is dropped after each display, so later results cannot reuse old
			// order data.
			pedidoSelecionado = -1;
			situacaoSelecionada = "";
			posicaoSelecionada = "";
			
			//Fim da Thread
			atualizaThread.cancel(true);
			atualizaThread = null;
		}catch (Exception e) {
			addErro("Erro retornoListaPedidos().\n " + e.getMessage());
		}
	    if(!isProcessoOk()){
			Mensagem.erro(PedidoImpLista.this, getMensagemErro());
			limpaErro();
			}
		return isProcessoOk();
	}
    
    private void carregaDadosBanco(){
		try {
            limpaErro();
            
            // The database helper gets the application context rather than the activity.
            bd = new Banco(getApplicationContext());
            
            // Each following step is guarded by the same checks, so the first database error skips
            // the rest of the loading.
            if(isProcessoOk() && isProcessoBancoOK())
            	rotasLista = bd.listarRotasCombo();
            
            //Carrega o radio button posicao SEPARADO
            rbPosicaoSeparado.setVisibility(View.VISIBLE);
            // The separated option starts out visible. It is hidden only when
            // bd.isBloqueiaMoverParaEntrega returns true for this area.
            if(isProcessoOk() && isProcessoBancoOK())
            	if(bd.isBloqueiaMoverParaEntrega(almoxAreaId))
            		rbPosicaoSeparado.setVisibility(View.GONE);
            	else
            		rbPosicaoSeparado.setVisibility(View.VISIBLE);
            
            //Carrega Combo Rotas
            if(isProcessoOk() && isProcessoBancoOK()){
	            SpinnerAdapterBasico rotaAdapter = new SpinnerAdapterBasico(PedidoImpLista.this, rotasLista);
				cmbRota.setAdapter(rotaAdapter);
		
				//Posiciona na ROTA anteriormente escolhida
				cmbRota.setSelection(rotasLista.indexOf(BibGeral.prefsLer(PedidoImpLista.this, "PEDIMPLISTA_ROTA", BibGeral.rotasTodas)));
            }
		} catch (Exception e) {
			addErro("Erro ao carregar dados.\n " + e.getMessage());
		}
	}
	
	/**
	 * Turns the selected combo text into a numeric code through BibGeral. It returns 0 when
	 * nothing is selected or when the conversion throws, and in the second case it also shows the
	 * error.
	 */
	public int retornaRotaSelecionada() {
		int nRota = 0;
		try {
			if(cmbRota.getSelectedItemPosition() >= 0)
				nRota = BibGeral.retornaCodigoStringCombo((String) cmbRota.getItemAtPosition(cmbRota.getSelectedItemPosition()));
		} catch (Exception e) {
			nRota = 0;
			Mensagem.erro(PedidoImpLista.this, "Erro retornaRotaSelecionada().\n " + e.getMessage());
		}
		return nRota;
	}
	
	private void salvarParametros(Context context) {
		// The first visible row is stored as text and read back in retornoListaPedidos.
		BibGeral.prefsSalvar(context, "PEDIMPLISTA_POSICAO", String.valueOf(listaPedidos.getFirstVisiblePosition()));
		
		// Stores the route text itself rather than its index, because carregaDadosBanco finds it
		// again with indexOf.
		BibGeral.prefsSalvar(context, "PEDIMPLISTA_ROTA", (String) cmbRota.getItemAtPosition(cmbRota.getSelectedItemPosition()));
	}
	
	/**
	 * Combines the previous state kept from the dialog with the new values it returned. The result
	 * comes back to onActivityResult with request code 0, where an ERRO code is reported and every
	 * outcome refreshes the list.
	 */
	private void alterarPedido(String imprimir, String situacaoNova, String posicaoNova, int volumes, int separador ){
		Intent it = new Intent(PedidoImpLista.this, PedidoImpAlteraSituacao.class);
		it.putExtra("PEDVENDA_ID", pedidoSelecionado);
		it.putExtra("SITUACAOANT", situacaoSelecionada);
		it.putExtra("POSICAOANT", posicaoSelecionada);
		it.putExtra("SITUACAONOVA", situacaoNova);
		it.putExtra("POSICAONOVA", posicaoNova);
		it.putExtra("IMPRIMIR", imprimir);
		it.putExtra("VOLUMES", volumes);
		it.putExtra("SEPARADOR", separador);
		startActivityForResult(it, 0);
	}

}
