/*
 * Shows one order's product lines and lets the user either send the order to checking with a
 * chosen separator or return it to open, handing the choice back to the caller as result extras.
 * onCreate reads the order and area from the launching intent, fills the separator spinner from
 * the local database, and starts an AtualizaThread set up only for the product list, giving it the
 * title label as its linked label. A text-change listener on that title calls
 * retornoListaProdutos, which parses the ';'-separated lines into PedidoProduto objects, fills the
 * list and header labels, then cancels and drops the task. Both buttons call
 * retornoAlteraSituacaoPedidos, which validates, sets the result and finishes. Errors build up in
 * processoOk and mensagemErro and are shown with Mensagem.erro.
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
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.atualiza.AtualizaThread;
import cf.web.bd.Banco;
import cf.web.bean.PedidoProduto;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;
import cf.web.bib.SpinnerAdapterBasico;
import cf.web.bib.SpinnerAdapterGrande;
import cf.web.client.R;

import java.util.ArrayList;

/**
 * Screen for one order: lists its products, and on success returns result_pedidoImpDialog_OK
 * with the chosen new situation and position in the result extras.
 */
public class PedidoImpDialog extends Activity {

  /**
   * Field positions inside each ';'-separated product line read by retornoListaProdutos. A line
   * must have at least 23 fields (indexes 0 to 22), and the order here must match the line format,
   * or parsing fails for the whole list.
   */
  public static final int nPedvenda_id     = 0;

  public static final int nPrioridade      = 1;
  public static final int nData            = 2;
  public static final int nHora            = 3;

  public static final int nCliCodigo       = 4;
  public static final int nCliNome         = 5;

  public static final int nRotaCodigo      = 6;
  public static final int nRotaNome        = 7;

  public static final int nTranspCodigo    = 8;
  public static final int nTranspNome      = 9;

  public static final int nVendedor        = 10;

  public static final int nPedVendaItemId  = 11;
  public static final int nProdId          = 12;

  public static final int nCodFab          = 13;
  public static final int nProdNome        = 14;

  public static final int nUnidade         = 15;
  public static final int nLocal           = 16;

  public static final int nProdGrupoId     = 17;
  public static final int nProdGrupoNome   = 18;

  public static final int nProdSubGrupoId  = 19;
  public static final int nProdSubGrupoNome= 20;

  public static final int nQuantidade      = 21;

  public static final int nObservacao      = 22;

	/**
	 * Error state shared by every method: limpaErro resets it, addErro appends a message and
	 * clears the flag, and each step checks isProcessoOk before going on.
	 */
	private boolean      processoOk;					// Processo ok ?
	private String       mensagemErro;

	/**
	 * Set from the intent extras; it stays 0 when there are no extras, and the title then reads
	 * "pedido 0".
	 */
	private int          pedidoSelecionado;

  /**
   * Previous situation and position, passed back unchanged in the result so the caller can tell
   * what changed.
   */
  private String       situacaoAnt;
  private String       posicaoAnt;

  /**
   * A positive almoxSeparaCab_id hides the return button; almoxAreaId is the second field of the
   * task's parameter line.
   */
  private int          almoxSeparaCab_id;
  private int          almoxAreaId;

  private Intent       resultIntent;

  private Banco        bd;

	private TextView     lblTitulo;
  private TextView     lblPedvenda_id;
  private TextView     lblCliente;
  private TextView     lblVendedor;
  private TextView     lblTransportador;
  private TextView     lblRota;
  private TextView     lblObservacao;
  private TextView     lblSeparador;

	private Button       btnSeparacao;
	private Button       btnDevolver;

	private ListView     listaProdutos;

	private Spinner      cmbSeparador;

	private ArrayList<String>   listaSeparadores;

	private AtualizaThread atualizaThread;

	/**
	 * The same array is handed to PedidoImpDialogAdapter, so row taps change the checked flag on
	 * these objects.
	 */
	private PedidoProduto[] pedidoProdutos;

	private PedidoImpDialogAdapter pedidoImpDialogAdapter;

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
   * Each message goes on a new line after the earlier ones; after limpaErro the text starts with a
   * line break. Always returns false.
   */
  private boolean addErro(String mensagem){
    mensagemErro = mensagemErro + "\n" +mensagem;
    processoOk = false;
    return (isProcessoOk());
  }

  /**
   * Called at the start of each operation so earlier errors don't block it.
   */
  private boolean limpaErro(){
    try {
      processoOk = true;
      setMensagemErro("");
    } catch (Exception erro){
      addErro(erro.getMessage());
    }
    return (isProcessoOk());
  }

  /**
   * Copies the database's error into this screen's error state, so one isProcessoOk check covers
   * both.
   */
  private boolean isProcessoBancoOK(){
    if (!bd.isProcessoOk()){
      addErro(bd.getMensagemErro());
    }
    return (isProcessoOk());
  }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.pedidoimpdialog);
      limpaErro();

      pedidoSelecionado  = 0;

			lblTitulo          =  (TextView)  findViewById(R.id.pedidoImpDialog_lblTitulo);

      btnSeparacao       =  (Button)    findViewById(R.id.pedidoImpDialog_btnSeparacao);
			btnDevolver        =  (Button)    findViewById(R.id.pedidoImpDialog_btnDevolver);

			lblSeparador       =  (TextView)  findViewById(R.id.pedidoImpDialog_lblSeparador);
			cmbSeparador       =  (Spinner)   findViewById(R.id.pedidoImpDialog_cmbSeparador);

			listaProdutos      =  (ListView)  findViewById(R.id.pedidoImpDialog_listaProdutos);

			lblPedvenda_id     =  (TextView)  findViewById(R.id.pedidoImpDialog_lblPedvenda_id);
			lblCliente         =  (TextView)  findViewById(R.id.pedidoImpDialog_lblCliente);
			lblVendedor        =  (TextView)  findViewById(R.id.pedidoImpDialog_lblVendedor);
			lblTransportador   =  (TextView)  findViewById(R.id.pedidoImpDialog_lblTransportador);
			lblRota            =  (TextView)  findViewById(R.id.pedidoImpDialog_lblRota);
      lblObservacao      =  (TextView)  findViewById(R.id.pedidoImpDialog_lblObservacao);

			listaSeparadores   = new ArrayList<String>();

			// Custom font size is applied only when positive; otherwise the layout's sizes stay.
			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			if (nTamanhoFonte>0) {
				lblTitulo.setTextSize(nTamanhoFonte);
				btnSeparacao.setTextSize(nTamanhoFonte);
				btnDevolver.setTextSize(nTamanhoFonte);
				lblPedvenda_id.setTextSize(nTamanhoFonte);
				lblCliente.setTextSize(nTamanhoFonte);
				lblVendedor.setTextSize(nTamanhoFonte);
				lblTransportador.setTextSize(nTamanhoFonte);
				lblRota.setTextSize(nTamanhoFonte);
        lblObservacao.setTextSize(nTamanhoFonte);
				lblSeparador.setTextSize(nTamanhoFonte);
			}

			// Without extras, ids stay 0 and situacaoAnt and posicaoAnt stay null.
			Bundle parametros = getIntent().getExtras();
			if(parametros != null) {
				pedidoSelecionado = parametros.getInt("PEDVENDA_ID");
				situacaoAnt       = parametros.getString("SITUACAOANT");
        posicaoAnt        = parametros.getString("POSICAOANT");

        almoxSeparaCab_id = parametros.getInt("ALMOXSEPARACAB_ID");
        almoxAreaId       = parametros.getInt("ALMOXAREA_ID");
      }

		  lblTitulo.setText("O que deseja fazer com o pedido " + pedidoSelecionado + "....");

      // An order that already has a separation header can only be sent to checking, not returned.
      if (almoxSeparaCab_id>0){
        btnDevolver.setVisibility(View.GONE);
      }

			btnSeparacao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sending to checking: print flag "SIM", new situation "CONFERENCI", position
					// "COMSEPARADOR", and a separator is required.
					retornoAlteraSituacaoPedidos("SIM", "CONFERENCI","COMSEPARADOR", true );
				}
			});

			btnDevolver.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returning: no print flag, situation "ABERTO", empty position, no separator
					// check.
					retornoAlteraSituacaoPedidos("", "ABERTO","", false );
				}
			});
			// Registered after the title text is set, so that first setText doesn't fire it; later
			// changes to the title, the label linked to the update task, load the product list.
			lblTitulo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					retornoListaProdutos();
				}
			});

			// Created before any button can be pressed, since both buttons write their extras into
			// it.
			resultIntent       = new Intent();

			// The database and spinner are loaded before the task starts, and a failure here still
			// lets the task start.
			carregaDadosBanco();
			refreshListaProdutos();
			listaProdutos.setId(0);

		} catch (Exception erro){
      addErro(erro.getMessage());
    }
    if (!isProcessoOk()){
		  Mensagem.erro(this,getMensagemErro());
    }
	}
	@Override
	public void onStop(){
		try{
			// Any failure while closing is ignored so super.onStop always runs.
			bd.fechaBanco();
		}catch (Exception error){ }
		super.onStop();
	}

	/*
  Verifica se existe separador preenchido.
  Seta a situação nova.
  Seta se imprime ou não.
  Após setar tudo finaliza a atividade.
  */
	public boolean retornoAlteraSituacaoPedidos(String imprimir,String situacaoNova,String posicaoNova,boolean informaSeparador){
		try{
      limpaErro();

      // Starts from a clean state so validarSeparador runs its check.
      processoOk = true;

			// The return value is ignored; the outcome is read through isProcessoOk.
			validarSeparador(informaSeparador);

			if (isProcessoOk() ){
				resultIntent.putExtra(BibGeral.result_pedidoImpDialog_pedido  , pedidoSelecionado);
				resultIntent.putExtra(BibGeral.result_pedidoImpDialog_situacaoAnt  , situacaoAnt);
        resultIntent.putExtra(BibGeral.result_pedidoImpDialog_posicaoAnt  , posicaoAnt);

				resultIntent.putExtra(BibGeral.result_pedidoImpDialog_situacaoNova , situacaoNova);
        resultIntent.putExtra(BibGeral.result_pedidoImpDialog_posicaoNova , posicaoNova);

        resultIntent.putExtra(BibGeral.result_pedidoImpDialog_imprimir, imprimir);
				// Volume count is always sent as 0 from this screen.
				resultIntent.putExtra(BibGeral.result_pedidoImpDialog_volumes , 0);

      	// With the separator required, validation already made sure the selected code is positive;
      	// otherwise 0 is sent.
      	if (informaSeparador) {
          resultIntent.putExtra(BibGeral.result_pedidoImpDialog_separador, retornaSeparadorSelecionado());
        }
        else {
          resultIntent.putExtra(BibGeral.result_pedidoImpDialog_separador, 0);
        }
        // The result is set only when validation passed. The caller sees
        // result_pedidoImpDialog_OK only for a confirmed choice.
        setResult(BibGeral.result_pedidoImpDialog_OK,resultIntent);
			}
		} catch (Exception error) {
			addErro("Erro retornoAlteraSituacaoPedidos().\n "+error.getMessage());
		}

		if (isProcessoOk()){
			// On success the screen closes; on failure it stays open with no result set and shows
			// the collected messages.
			finishActivity(0);
			finish();
		} else {
			Mensagem.erro(this,getMensagemErro());
		}
		return (isProcessoOk());
	}




	private void carregaDadosBanco(){
		try {
      limpaErro();
			// The application context is used, so the connection is not tied to this activity.
			bd = new Banco(getApplicationContext());

      // The separator list is loaded only if opening the database reported no error.
      if (isProcessoOk() && isProcessoBancoOK()){
        listaSeparadores = bd.listarSeparadoresCombo();
      }

			if (isProcessoOk() && isProcessoBancoOK()){
				// The basic adapter is used when a custom font size is set, the large one
				// otherwise.
				if (BibGeral.tamanhoFontePx(PedidoImpDialog.this)>0){
					SpinnerAdapterBasico separadorAdapter = new SpinnerAdapterBasico(this, listaSeparadores);
					cmbSeparador.setAdapter(separadorAdapter);
				} else {
					SpinnerAdapterGrande separadorAdapter = new SpinnerAdapterGrande(this, listaSeparadores);
					cmbSeparador.setAdapter(separadorAdapter);
				}
				// Starts on the first entry; if that entry yields a code of 0, sending to checking
				// fails until another is chosen.
				cmbSeparador.setSelection(0);
			}
		} catch (Exception error){
      addErro("Erro carregaDadosBanco().\n "+error.getMessage());
		}
	}

	public int retornaSeparadorSelecionado(){
		int nSeparador = 0;
		try {
			// Spinner returns -1 when nothing is selected, so the result stays 0.
			if (cmbSeparador.getSelectedItemPosition() >= 0) {
				// The selected combo text is turned into a numeric code by
				// BibGeral.retornaCodigoStringCombo.
				nSeparador = BibGeral.retornaCodigoStringCombo((String) cmbSeparador.getItemAtPosition(cmbSeparador.getSelectedItemPosition()));
			}
		} catch (Exception error){
			nSeparador = 0;
			// On any failure 0 is returned after showing the error, so validarSeparador then
			// reports that no separator was chosen.
			Mensagem.erro(this,"Erro retornaSeparadorSelecionado().\n "+error.getMessage());
		}
		return (nSeparador);
	}

	public boolean validarSeparador(boolean validarSeparador){
		try {
			// Checks only when a separator is required and no earlier error exists; a code of 0 or
			// less fails.
			if (validarSeparador && processoOk) {
				processoOk = (retornaSeparadorSelecionado() > 0);
				if (!isProcessoOk()) {
					addErro("Selecione um separador!!");
				}
			}
		} catch (Exception erro){
			processoOk = false;
			addErro("Erro validarSeparador().\n "+erro.getMessage());
		}
		return(processoOk);
	}

  public boolean refreshListaProdutos() {
    try {
      // Order id and area, each followed by ';'; for order 123 and area 4 this gives "123;4;".
      String cLinhaParametros = pedidoSelecionado + ";"+almoxAreaId+";";

      atualizaThread = new AtualizaThread();

      // Only the product list update is turned on, so the task fetches no separators, routes,
      // areas, orders, situation updates or volume types.
      atualizaThread.setAtuSeparadores(false);
      atualizaThread.setAtuRotas(false);
      atualizaThread.setAtuArea(false);
      atualizaThread.setAtuListaPedidos(false);
      atualizaThread.setAtuAtualizaSituacao(false);
      atualizaThread.setAtuListaProdutos(true);
      atualizaThread.setAtuVolumesTipos(false);

      // The title label is linked to the task; the listener on it turns a text change into a call
      // to retornoListaProdutos.
      atualizaThread.setLblVinculo(lblTitulo);
      atualizaThread.setcLinhaParametros(cLinhaParametros);
      atualizaThread.setContext(this);
      atualizaThread.execute("");

    } catch (Exception erro) {
      addErro("Erro refreshListaProdutos().\n "+erro.getMessage());
    }
    return (isProcessoOk());
  }

	public boolean retornoListaProdutos(){
		try {
			String[] linhasProduto = atualizaThread.getLinhasRetorno();
			// No lines clears the list and leaves the header labels with their prefixes only.
			if (linhasProduto.length==0){
				listaProdutos.setAdapter(null);
				lblPedvenda_id.setText("Pedido: ");
				lblCliente.setText("Cliente: ");
				lblVendedor.setText("Vendedor: ");
				lblTransportador.setText("Transp.: ");
				lblRota.setText("Rota: ");
        lblObservacao.setText("OBS: ");
			} else {
				// Lines are parsed only when no error is pending; otherwise the list is left as it
				// was.
				if (isProcessoOk()) {
					String[] linhaProduto;

					int nQtdeProduto = linhasProduto.length;
					pedidoProdutos = new PedidoProduto[nQtdeProduto];
					for (int x = 0; x < nQtdeProduto; x++) {
						// The limit -1 keeps trailing empty strings, so a line whose last fields
						// are empty still has all its entries. Any missing or non-numeric field
						// aborts the whole list through the catch below.
						linhaProduto = linhasProduto[x].split(";", -1);

						PedidoProduto pedidoProduto = new PedidoProduto();
						pedidoProduto.setPedvenda_id(Integer.parseInt(linhaProduto[nPedvenda_id]));

						pedidoProduto.setPrioridade(Integer.parseInt(linhaProduto[nPrioridade]));
						pedidoProduto.setData(linhaProduto[nData]);
						pedidoProduto.setHora(linhaProduto[nHora]);

						pedidoProduto.setCliCodigo(Integer.parseInt(linhaProduto[nCliCodigo]));
						pedidoProduto.setCliNome(linhaProduto[nCliNome]);

						pedidoProduto.setRotaCodigo(Integer.parseInt(linhaProduto[nRotaCodigo]));
						pedidoProduto.setRotaNome(linhaProduto[nRotaNome]);

						pedidoProduto.setTranspCodigo(Integer.parseInt(linhaProduto[nTranspCodigo]));
						pedidoProduto.setTranspNome(linhaProduto[nTranspNome]);

						pedidoProduto.setVendedor(linhaProduto[nVendedor]);

						pedidoProduto.setPedVendaItemId(Integer.parseInt(linhaProduto[nPedVendaItemId]));

						pedidoProduto.setProdId(Integer.parseInt(linhaProduto[nProdId]));
						pedidoProduto.setCodFab(linhaProduto[nCodFab]);
						pedidoProduto.setProdNome(linhaProduto[nProdNome]);
						pedidoProduto.setUnidade(linhaProduto[nUnidade]);
						pedidoProduto.setLocal(linhaProduto[nLocal]);

						pedidoProduto.setProdGrupoId(Integer.parseInt(linhaProduto[nProdGrupoId]));
						pedidoProduto.setProdGrupoNome(linhaProduto[nProdGrupoNome]);

						pedidoProduto.setProdSubGrupoId(Integer.parseInt(linhaProduto[nProdSubGrupoId]));
						pedidoProduto.setProdSubGrupoNome(linhaProduto[nProdSubGrupoNome]);

						pedidoProduto.setQuantidade(Double.parseDouble(linhaProduto[nQuantidade]));

            pedidoProduto.setObservacao(linhaProduto[nObservacao]);

						// Every product starts unchecked on each reload.
						pedidoProduto.setChecado(0);
						pedidoProdutos[x] = pedidoProduto;
					}
					pedidoImpDialogAdapter = new PedidoImpDialogAdapter(this, pedidoProdutos);
					listaProdutos.setAdapter(pedidoImpDialogAdapter);

					// Always selects the first row, clamped to the last index, when the list has
					// any rows.
					int posicao=0;
					if (pedidoImpDialogAdapter.getCount() > 0) {
						if (posicao>= pedidoImpDialogAdapter.getCount()){
							posicao = pedidoImpDialogAdapter.getCount()-1;
						}
						listaProdutos.setSelection(posicao);
					}

          // Header labels use the first line only, split the same way as the product rows.
          String[] aProduto	  = linhasProduto[0].split(";", -1);

					lblPedvenda_id.setText("Pedido: " + aProduto[nPedvenda_id] );
					lblCliente.setText("Cliente: " + aProduto[nCliNome] + " (" + aProduto[nCliCodigo] + ")");
					lblVendedor.setText("Vendedor: " + aProduto[nVendedor]);
					lblTransportador.setText("Transp.: " + aProduto[nTranspNome]);
					// The text "null" in the route or note field is shown as "SEM ROTA" or an
					// empty note.
					if (aProduto[nRotaNome].equals("null")) {
						lblRota.setText("Rota: SEM ROTA");
					} else {
						lblRota.setText("Rota: " + aProduto[nRotaNome]);
					}
          if (aProduto[nObservacao].equals("null")){
            lblObservacao.setText("OBS: ");
          }else {
            lblObservacao.setText("OBS: "+aProduto[nObservacao]);
          }
				}
			}
			// The task is cancelled and dropped once its lines are read.
			atualizaThread.cancel(true);
			atualizaThread = null;
		} catch (Exception error){
			addErro("Erro retornoListaProdutos().\n "+error.getMessage());
		}
    // Errors are shown once here and then reset so the next operation starts clean.
    if (!isProcessoOk()){
      Mensagem.erro(this,getMensagemErro());
      limpaErro();
    }
		return(isProcessoOk());
	}

}
