/*
 * Shows the products of one order for checking. It receives the order id, area and previous
 * situation/position as extras, then starts an `AtualizaThread` that fetches product rows for that
 * order and area. When the thread finishes it changes `lblTitulo`'s text, and the text watcher on
 * that label calls `retornoListaProdutos`. That method splits each semicolon row into a
 * `PedidoProduto`, fills the list adapter, and fills the header labels from the first row. The
 * volumes button forwards the same extras to `PedidoVolumes`, and when any child returns this
 * screen finishes as well.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cf.web.atualiza.AtualizaThread;
import cf.web.bean.PedidoProduto;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.client.R;

public class PedidoConferencia extends Activity {

   /**
    * Field positions in each product row, 0 to 22, so a full row has 23 fields.
    */
   public static final int nPedvenda_id = 0;
   public static final int nPrioridade = 1;
   public static final int nData = 2;
   public static final int nHora = 3;
   public static final int nCliCodigo = 4;
   public static final int nCliNome = 5;
   public static final int nRotaCodigo = 6;
   public static final int nRotaNome = 7;
   public static final int nTranspCodigo = 8;
   public static final int nTranspNome = 9;
   public static final int nVendedor = 10;
   public static final int nPedVendaItemId = 11;
   public static final int nProdId = 12;
   public static final int nCodFab = 13;
   public static final int nProdNome = 14;
   public static final int nUnidade = 15;
   public static final int nLocal = 16;
   public static final int nProdGrupoId = 17;
   public static final int nProdGrupoNome = 18;
   public static final int nProdSubGrupoId = 19;
   public static final int nProdSubGrupoNome = 20;
   public static final int nQuantidade = 21;
   public static final int nObservacao = 22;   

	/**
	 * Error state: `limpaErro` resets it, `addErro` appends a line and marks failure, and
	 * `retornoListaProdutos` shows the message and then clears it.
	 */
	private boolean processoOk;
	private String mensagemErro;

	/**
	 * Rebuilt from scratch on each non-empty return of product rows and handed to the adapter.
	 */
	private PedidoProduto[] pedidoProdutos;

	private TextView lblTitulo;
	private TextView lblPedvenda_id;
	private TextView lblCliente;
	private TextView lblVendedor;
	private TextView lblTransportador;
	private TextView lblRota;
	private TextView lblObservacao;

	private Button btnVolumes;

	private ListView listaProdutos;
	private PedidoConferenciaAdapter pedidoConferenciaAdapter;
	
	/**
	 * Holds the fetch from `refreshListaProdutos` until `retornoListaProdutos` reads its rows,
	 * then is cancelled and set to null; so a read needs a refresh before it.
	 */
	private AtualizaThread atualizaThread;

	/**
	 * Order id from the extras, 0 when none were passed; used in the title, in the fetch
	 * parameters and in the extras passed to `PedidoVolumes`.
	 */
	private int pedidoSelecionado;
	private int almoxAreaId;
	/**
	 * Received as extras and passed on to `PedidoVolumes` unchanged; without extras they remain
	 * null.
	 */
	private String posicaoAnt;
	private String situacaoAnt;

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
	 * Always returns false, since `processoOk` has just been cleared.
	 */
	private boolean addErro(String mensagem) {
		mensagemErro += "\n" + mensagem;
		processoOk = false;

		return (isProcessoOk());
	}

	private boolean limpaErro() {
		try {
			processoOk = true;
			setMensagemErro("");
		} catch (Exception e) {
			this.addErro(e.getMessage());
		}

		return (this.isProcessoOk());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.pedidoconferencia);

			this.limpaErro();

			pedidoSelecionado = 0;

			lblTitulo = (TextView) findViewById(R.id.pedidoConferencia_lblTitulo);
			btnVolumes = (Button) findViewById(R.id.pedidoConferencia_btnVolumes);
			
			listaProdutos = (ListView) findViewById(R.id.pedidoConferencia_listaProdutos);
			
			lblPedvenda_id = (TextView) findViewById(R.id.pedidoConferencia_lblPedvenda_id);
			lblCliente = (TextView) findViewById(R.id.pedidoConferencia_lblCliente);
			lblVendedor = (TextView) findViewById(R.id.pedidoConferencia_lblVendedor);
			lblTransportador = (TextView) findViewById(R.id.pedidoConferencia_lblTransportador);
			lblRota = (TextView) findViewById(R.id.pedidoConferencia_lblRota);
			lblObservacao = (TextView) findViewById(R.id.pedidoConferencia_lblObservacao);

			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			if (nTamanhoFonte > 0) {
				lblTitulo.setTextSize(nTamanhoFonte);
				btnVolumes.setTextSize(nTamanhoFonte);

				lblPedvenda_id.setTextSize(nTamanhoFonte);
				lblCliente.setTextSize(nTamanhoFonte);
				lblVendedor.setTextSize(nTamanhoFonte);
				lblTransportador.setTextSize(nTamanhoFonte);
				lblRota.setTextSize(nTamanhoFonte);			
				lblObservacao.setTextSize(nTamanhoFonte);					
			}

			/*
			 * Carrega passagem de parametros
			 */
			Bundle parametros = this.getIntent().getExtras();
			if (parametros != null) {
				pedidoSelecionado = parametros.getInt("PEDVENDA_ID");
				almoxAreaId = parametros.getInt("ALMOXAREA_ID");
				situacaoAnt = parametros.getString("SITUACAOANT");
				posicaoAnt = parametros.getString("POSICAOANT");
			}

			// Set before the text watcher is added, so this first title does not trigger a read of
			// the rows.
			lblTitulo.setText("Confer\u00eancia do pedido " + pedidoSelecionado + "....");

			btnVolumes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					carregarInterfaceVolumes();
				}
			});

			// A thread de atualizacao altera o titulo ao terminar; isso dispara a leitura do retorno
			lblTitulo.addTextChangedListener(new TextWatcher() {
				// Fires on any change of the title text, so any other `setText` on `lblTitulo`
				// would also start a parse of the thread's rows.
				public void afterTextChanged(Editable s) {
					retornoListaProdutos();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});			

			// Started only after the watcher is registered, so the title change made when the
			// thread finishes is caught.
			refreshListaProdutos();
			listaProdutos.setId(0);

		} catch (Exception e) {
			this.addErro(e.getMessage());
		}

		if (!isProcessoOk())
			Mensagem.erro(this, this.getMensagemErro());

	}

	/**
	 * Starts `PedidoVolumes` with request code 0 and the received extras, plus `ALMOXSEPARACAB_ID`
	 * 0 and `POSICAOSEPARADO` 1; an error is shown at once and returned as false.
	 */
	public boolean carregarInterfaceVolumes() {
		try {
			limpaErro();
			processoOk = true;

			if (this.isProcessoOk()) {
				Intent intent = new Intent(this, PedidoVolumes.class);
				intent.putExtra("PEDVENDA_ID", pedidoSelecionado);
				intent.putExtra("ALMOXAREA_ID", almoxAreaId);
				intent.putExtra("SITUACAOANT", situacaoAnt);
				intent.putExtra("POSICAOANT", posicaoAnt);
				intent.putExtra("ALMOXSEPARACAB_ID", 0);
				intent.putExtra("POSICAOSEPARADO", 1);
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			this.addErro("Erro carregarInterfaceVolumes().\n " + e.getMessage());
		}

		if (!isProcessoOk())
			Mensagem.erro(this, this.getMensagemErro());

		return (this.isProcessoOk());

	}

	/**
	 * Builds the parameter line as order and area, each followed by ';', for example order 123 and
	 * area 4 give "123;4;". Only the product-list flag is set on the thread. The returned value
	 * covers only the setup, because the rows are read later.
	 */
	public boolean refreshListaProdutos() {

		try {
			
	   		String cLinhaParametros =  String.valueOf(pedidoSelecionado) + ";" +
	   		                           String.valueOf(almoxAreaId) + ";";

			atualizaThread = new AtualizaThread();
			atualizaThread.setAtuSeparadores(false);
			atualizaThread.setAtuRotas(false);
			atualizaThread.setAtuArea(false);
			atualizaThread.setAtuListaPedidos(false);
			atualizaThread.setAtuAtualizaSituacao(false);
			atualizaThread.setAtuListaProdutos(true);
			atualizaThread.setAtuVolumesTipos(false);
			atualizaThread.setLblVinculo(lblTitulo);	
			atualizaThread.setcLinhaParametros(cLinhaParametros);
			atualizaThread.setContext(this);
			atualizaThread.execute("");			
			
		} catch (Exception e) {
			this.addErro("Erro refreshListaProdutos().\n " + e.getMessage());
		}

		return (this.isProcessoOk());
	}
	
	public boolean retornoListaProdutos() {

		try {
			
			// An empty array clears the list and resets every header label to its bare caption.
			String[] linhasProduto = atualizaThread.getLinhasRetorno();
			
			if (linhasProduto.length == 0) {
				listaProdutos.setAdapter(null);		
				lblPedvenda_id.setText("Pedido: ");
				lblCliente.setText("Cliente: ");
				lblVendedor.setText("Vendedor: ");
				lblTransportador.setText("Transp.: ");
				lblRota.setText("Rota: ");	
				lblObservacao.setText("OBS: ");								
			} else {
			
				/*
				 * Verifica retorno lista de produtos do serviço
				 */
				if (this.isProcessoOk()) {
		
					int linhas = linhasProduto.length;		
					pedidoProdutos = new PedidoProduto[linhas];
							
					for (int linha = 0; linha < linhas; linha++) {
						
						// The limit -1 keeps trailing empty fields, so a row whose last fields are
						// empty still has its 23 entries.
						String[] aProduto = linhasProduto[linha].split(";", -1);
						
						PedidoProduto pedidoProduto = new PedidoProduto();
						
						pedidoProduto.setPedvenda_id(Integer.parseInt(aProduto[nPedvenda_id]));
						pedidoProduto.setPrioridade(Integer.parseInt(aProduto[nPrioridade]));
						pedidoProduto.setData(aProduto[nData]);
						pedidoProduto.setHora(aProduto[nHora]);
						pedidoProduto.setCliCodigo(Integer.parseInt(aProduto[nCliCodigo]));
						pedidoProduto.setCliNome(aProduto[nCliNome]);
						pedidoProduto.setRotaCodigo(Integer.parseInt(aProduto[nRotaCodigo]));
						pedidoProduto.setRotaNome(aProduto[nRotaNome]);
						pedidoProduto.setTranspCodigo(Integer.parseInt(aProduto[nTranspCodigo]));
						pedidoProduto.setTranspNome(aProduto[nTranspNome]);
						pedidoProduto.setVendedor(aProduto[nVendedor]);
						pedidoProduto.setPedVendaItemId(Integer.parseInt(aProduto[nPedVendaItemId]));
						pedidoProduto.setProdId(Integer.parseInt(aProduto[nProdId]));
						pedidoProduto.setCodFab(aProduto[nCodFab]);
						pedidoProduto.setProdNome(aProduto[nProdNome]);
						pedidoProduto.setUnidade(aProduto[nUnidade]);
						pedidoProduto.setLocal(aProduto[nLocal]);
						pedidoProduto.setProdGrupoId(Integer.parseInt(aProduto[nProdGrupoId]));
						pedidoProduto.setProdGrupoNome(aProduto[nProdGrupoNome]);
						pedidoProduto.setProdSubGrupoId(Integer.parseInt(aProduto[nProdSubGrupoId]));
						pedidoProduto.setProdSubGrupoNome(aProduto[nProdSubGrupoNome]);
						pedidoProduto.setQuantidade(Double.parseDouble(aProduto[nQuantidade]));
						pedidoProduto.setObservacao(aProduto[nObservacao]);
						// Each product starts with `checado` 0.
						pedidoProduto.setChecado(0);

						pedidoProdutos[linha] = pedidoProduto;
					}		
		
					/*
					 * Carrega o adapter do ListView
					 */
					pedidoConferenciaAdapter = new PedidoConferenciaAdapter(this, pedidoProdutos);
					listaProdutos.setAdapter(pedidoConferenciaAdapter);
									
					// `posicao` starts at 0, so a non-empty list shows its first row.
					int posicao = 0; 
					if (pedidoConferenciaAdapter.getCount () > 0) {
						if (posicao >= pedidoConferenciaAdapter.getCount())
							posicao = pedidoConferenciaAdapter.getCount()  - 1;
						listaProdutos.setSelection(posicao);					
					}	
																
					// The header comes from the first row only.
					String[] aProduto = linhasProduto[0].split(";", -1);
					lblPedvenda_id.setText("Pedido: " + aProduto[nPedvenda_id]);		
					lblCliente.setText("Cliente: " + aProduto[nCliNome] + " (" + aProduto[nCliCodigo] + ")");
					lblVendedor.setText("Vendedor: " + aProduto[nVendedor]);					
					lblTransportador.setText("Transp.: " + aProduto[nTranspNome]);
					
					// The literal text "null" from the service counts as missing: the route shows
					// "SEM ROTA" and the note stays empty.
					if (aProduto[nRotaNome].equals("null")) {
						lblRota.setText("Rota: SEM ROTA");
					} else {	
						lblRota.setText("Rota: " + aProduto[nRotaNome]);
					}	
					
					if (aProduto[nObservacao].equals("null")) {
						lblObservacao.setText("OBS: ");
					} else {	
						lblObservacao.setText("OBS: " + aProduto[nObservacao]);						
					}						
				}
				
			}

			// Releases the thread after its rows are consumed; this step is skipped when parsing
			// throws.
			atualizaThread.cancel(true);
			atualizaThread = null;
			
		} catch (Exception e) {
			this.addErro("Erro retornoListaProdutos().\n " + e.getMessage());
		}
		
		// The error is shown once and then cleared, so the next return starts without the old
		// message.
		if (!isProcessoOk()) {
			Mensagem.erro(this, this.getMensagemErro());
			this.limpaErro();
		}
		

		return (this.isProcessoOk());
	}	

	/**
	 * Any child returning with any result closes a child started with code 0 if it is still open,
	 * then finishes this screen too, sending the user back to the caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		finishActivity(0);
		finish();
	}
	

}
