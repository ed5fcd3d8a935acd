/*
 * Lets the user build a list of volume counts, one entry per volume type, for a single order in a
 * storage area, and then sends the order's new situation with the total to a remote database.
 * Order and area ids come from the launching Intent; volume types and the area come from the local
 * Banco, and the list is shown through PedidoVolumesAdapter. Every step reports through the shared
 * processoOk flag and the mensagemErro text. Sending runs on an AtualizaThread tied to lblTitulo,
 * and a text change on that label is the signal that sending has ended.
 */
package cf.web.manut.Pedido;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.atualiza.AtualizaThread;
import cf.web.bd.Banco;
import cf.web.bean.AlmoxArea;
import cf.web.bean.AlmoxVolume;
import cf.web.bean.AlmoxVolumesTipo;
import cf.web.bib.BibGeral;
import cf.web.bib.Dialogo;
import cf.web.bib.Mensagem;
import cf.web.bib.SpinnerAdapterBasico;
import cf.web.bib.SpinnerAdapterGrande;
import cf.web.client.R;

import java.util.ArrayList;

public class PedidoVolumes extends Activity{
	private AtualizaThread atualizaThread;
	private PedidoVolumesAdapter pedidoVolumesAdapter;
	private TextView lblTitulo;
	private TextView lblVolumes;
	private TextView lblCountVolumes;
	private TextView lblVolumesTipo;
	private TextView lblInforVolumes;
	private EditText txtVolumes;
	private Button btnFaturamento;
	private Button btnAdicionarVolume;
	private Button btnCancelar;
	private Spinner cmbVolumesTipo;
	private ListView listaVolumes;
	/**
	 * Entries the user has added; the adapter and the AtualizaThread receive this same list
	 * object, so later adds and removes also change what they read.
	 */
	private ArrayList<AlmoxVolume> almoxVolumes;
	private Intent resultIntent;
	private Banco bd;
	/**
	 * Defaults to 0 when the Intent carries no extras.
	 */
	private int pedidoSelecionado;
	private int almoxAreaId;
	private AlmoxArea almoxArea;
	private String situacaoAnt;
	private String posicaoAnt;
	private ArrayList<String> listaVolumesTipo;
	private boolean processoOk;
	private String mensagemErro;
	/**
	 * Upper limit both for one entry and for the sum of all entries; read from preferences at the
	 * end of onCreate.
	 */
	private int qtdMaxVolumes;
	
	public boolean isProcessoOk(){return processoOk;}
	
	//erro
	public  void         setMensagemErro(String mensagemErro){this.mensagemErro = mensagemErro;}
	public String        getMensagemErro() {return mensagemErro;}
	/**
	 * Appends the message on a new line, so one run can report several errors together, and
	 * returns false so callers can return its result directly.
	 */
	private boolean      addErro(String mensagem){
		mensagemErro    = mensagemErro + "\n" + mensagem;
		processoOk         = false;
		return isProcessoOk();
	}
	/**
	 * Must run before addErro is first used, since it sets mensagemErro to an empty string instead
	 * of leaving it null.
	 */
	private boolean      limpaErro(){
		try{
			processoOk     = true;
			setMensagemErro("");
		}catch(Exception e){
			addErro(e.getMessage()); 
		}
		return isProcessoOk();
	}
	/**
	 * Copies the Banco's error into this screen's message when the last database call failed;
	 * returns the combined flag, so a failure from an earlier step also gives false.
	 */
	private boolean      isProcessoBancoOK(){
		if(!bd.isProcessoOk()){
			addErro(bd.getMensagemErro());
		}
		return isProcessoOk();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.pedidovolumes);
			// Starts with a clean error state, so the check after the try reports only failures
			// raised during this setup.
			limpaErro();
			pedidoSelecionado               = 0;
			listaVolumesTipo                = null;
			this.lblTitulo                  = (TextView)findViewById(R.id.pedidoVolumes_lblTitulo);
			
			this.txtVolumes                 = (EditText)findViewById(R.id.pedidoVolumes_txtVolumes);
			
			this.btnFaturamento             = (Button)findViewById(R.id.pedidoVolumes_btnFaturamento);
			this.btnAdicionarVolume         = (Button)findViewById(R.id.pedidoVolumes_btnAdicionarVolume);
			this.btnCancelar                = (Button)findViewById(R.id.pedidoVolumes_btnCancelar);
			this.listaVolumes               = (ListView)findViewById(R.id.pedidoVolumes_listaVolumes);
			                                
			this.cmbVolumesTipo             = (Spinner)findViewById(R.id.pedidoVolumes_cmbVolumesTipo);
			                                
			this.lblCountVolumes            = (TextView)findViewById(R.id.pedidoVolumes_lblCountVolumes);
			this.lblVolumesTipo             = (TextView)findViewById(R.id.pedidoVolumes_lblVolumesTipo);
			this.lblVolumes                 = (TextView)findViewById(R.id.pedidoVolumes_lblVolumes);
			this.lblInforVolumes            = (TextView)findViewById(R.id.pedidoVolumes_lblInforVolumes);
			
			almoxVolumes = new ArrayList<AlmoxVolume>();
			
			// - tela grande
			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			// A size of 0 or less means the views keep the sizes from the layout.
			if (nTamanhoFonte > 0){
				this.lblTitulo.setTextSize(nTamanhoFonte);
				this.txtVolumes.setTextSize(nTamanhoFonte);
				this.btnFaturamento.setTextSize(nTamanhoFonte);
				this.btnAdicionarVolume.setTextSize(nTamanhoFonte);
				this.btnCancelar.setTextSize(nTamanhoFonte);
				this.lblCountVolumes.setTextSize(nTamanhoFonte);
				
				this.lblVolumesTipo.setTextSize(nTamanhoFonte);
				this.lblVolumes.setTextSize(nTamanhoFonte);
				this.lblInforVolumes.setTextSize(nTamanhoFonte);
			}
			
			//parametros recebidos
			Bundle parametros       = getIntent().getExtras();
			// Without extras the ids keep their defaults and both previous values stay null, which
			// is what gets sent later.
			if (parametros != null){
				pedidoSelecionado   = parametros.getInt("PEDVENDA_ID");
				almoxAreaId         = parametros.getInt("ALMOXAREA_ID");
				situacaoAnt         = parametros.getString("SITUACAOANT");
				posicaoAnt          = parametros.getString("POSICAOANT");				
			}
			
			// Set before the TextWatcher below is added, so this first text does not trigger the
			// send-return handling.
			this.lblTitulo.setText("Informar volumes do pedido pedido " + pedidoSelecionado + "....");
			
			//botao Faturamento
			this.btnFaturamento.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					alteraSituacaoPedidoDialog();
				}
			});
			// - adicionar volume
			this.btnAdicionarVolume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					adicionarVolume();
				}
			});
			
			// - cancelar alteracao
			this.btnCancelar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					finishActivity(0);
					finish();
				}
			});
			
			// - apos enviar a atualizacao para o banco remoto
			this.lblTitulo.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count){ 
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){
					
				}
				@Override
				public void afterTextChanged(Editable s){
					retornoAlteraSituacaoPedido();				
				}
			});
			this.resultIntent               = new Intent();
			// Loads the area and the volume types, then draws the still empty list and the "0
			// volumes informados" count.
			carregaDadosBanco();
			refreshLista();
			
			// The stored preference is text, so a value that is not a number makes parseInt throw,
			// and the catch below reports it.
			qtdMaxVolumes                   = Integer.parseInt(BibGeral.prefsLer(this, "QTDMAXVOLUMES", "500"));
		}catch(Exception e){
			addErro(e.getMessage());
		}
		if(!isProcessoOk()){
			Mensagem.erro(this, getMensagemErro());
		}
		// - se 0 volumes cadastrados
		if ((listaVolumesTipo == null) || (listaVolumesTipo.size() == 0)){
			Dialogo dialogo;
			// The area description is added only when a loaded area matches the requested id.
			if ((almoxArea == null) || (almoxArea.get_id() != this.almoxAreaId)){
				dialogo = new Dialogo(this, "Nenhum tipo de volume cadastrado.\nContate o administrador de sistemas.", "Erro!!");
			}else{
				dialogo = new Dialogo(this, "Nenhum tipo de volume cadastrado.\nContate o administrador de sistemas.\nArea " + almoxArea.getDescricao(), "Erro!!");
			}
			dialogo.builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					finishActivity(0);
					finish();
				}
			});
			dialogo.show();			
		}
	}
	
	/**
	 * Sums the counts of every entry, so two entries of 3 and 5 give 8; any exception during the
	 * sum gives 0.
	 */
	private int getVolumes(){
		int volumes = 0;
		try{
			for (AlmoxVolume almoxVolume : almoxVolumes){
				volumes += almoxVolume.getVolume();
			}
		}catch(Exception e){
			volumes = 0;
		}
		return volumes;
	}
	
	
	/**
	 * Each step runs only if everything before it succeeded, so a failed area lookup also leaves
	 * the type list null.
	 */
	private void carregaDadosBanco(){
		try{
    		limpaErro();
    		bd                                                              = new Banco(this.getApplicationContext());
			if (isProcessoOk() && isProcessoBancoOK()){
				almoxArea                                                   = bd.retornaArea(this.almoxAreaId);
			}
			if (isProcessoOk() && isProcessoBancoOK()){				
				this.listaVolumesTipo                                       = bd.listarVolumesTipoCombo();
			}
        	if (isProcessoOk() && isProcessoBancoOK()){
        		// SpinnerAdapterBasico is used when a font size is set and SpinnerAdapterGrande
        		// when it is not.
        		if (BibGeral.tamanhoFontePx(this) > 0){
        			SpinnerAdapterBasico volumesTipoAdapter                 = new SpinnerAdapterBasico(this, this.listaVolumesTipo);
        			cmbVolumesTipo.setAdapter(volumesTipoAdapter);
        		}else{
        			SpinnerAdapterGrande volumesTipoAdapter                 = new SpinnerAdapterGrande(this, this.listaVolumesTipo);
        			cmbVolumesTipo.setAdapter(volumesTipoAdapter);
        		}
        		cmbVolumesTipo.setSelection(0);
        	}			
		}catch(Exception e){
			processoOk                                                      = false;
    		addErro("Erro carregaDadosBanco.\n " + e.getMessage());
    	}
	}
	/**
	 * Returns the numeric code taken from the selected combo text, or 0 when nothing is selected
	 * (position -1) or reading the code fails.
	 */
	private int retornaVolumeTipoSelecionado(){
		int nVolumeTipo                                                     = 0;
		try{
			if (cmbVolumesTipo.getSelectedItemPosition() >= 0){
				nVolumeTipo                                                 = BibGeral.retornaCodigoStringCombo((String)cmbVolumesTipo.getItemAtPosition(cmbVolumesTipo.getSelectedItemPosition()));
			}
		}catch(Exception e){
			nVolumeTipo    = 0;
			Mensagem.erro(this, "Erro retornaVolumeTipoSelecionado().\n " + e.getMessage());
		}
		return nVolumeTipo;
	}
	@Override
	public void onStop(){
		// - fecha banco
		try{
			// Any failure while closing is ignored, so super.onStop is always reached.
			bd.fechaBanco();
		}catch(Exception e){}
		super.onStop();
	}
	
	
	// - atualiza lista de volumes
	private boolean refreshLista(){
		// Builds a new adapter over the same list on every call and then updates the total count;
		// does nothing while the error flag is set.
		try{
			if(isProcessoOk()){
				listaVolumes.setAdapter(null);
				pedidoVolumesAdapter = new PedidoVolumesAdapter(this, almoxVolumes);
				listaVolumes.setAdapter(pedidoVolumesAdapter);
				
				lblCountVolumes.setText(getVolumes() + " volumes informados");
			}
		}catch(Exception e){
			addErro("Erro refreshLista().\n " + e.getMessage());
		}
		return isProcessoOk();
	}
	// volumes por tipo
	private boolean adicionarVolume(){
		int volumesInformados = 0;
		try{
			// Empty or non-numeric input leaves the quantity at 0, which the positive-quantity
			// check then rejects.
			if (txtVolumes.getText().toString().trim().length() > 0){
				volumesInformados = Integer.valueOf(txtVolumes.getText().toString());
			}
		}catch(Exception e){}
		try{
			
			limpaErro();
			// - tipo selecionado
			if (isProcessoOk()){
				int volumeTipoId = retornaVolumeTipoSelecionado();
				if (isProcessoOk() && volumeTipoId <= 0){
					this.processoOk = false;
					addErro("Selecione um tipo valido!!");	
				}
				// - ja foi cadastrado este tipo
				if (isProcessoOk()){
					// Each type may appear only once; the loop stops at the first match because
					// the failed flag ends the condition.
					for(int linha = 0; ((linha < almoxVolumes.size()) && (isProcessoOk())); linha++){
						if (almoxVolumes.get(linha) != null){
							if (almoxVolumes.get(linha).getAlmoxVolumesTipo() != null){
								if (almoxVolumes.get(linha).getAlmoxVolumesTipo().get_id() == volumeTipoId){
									this.processoOk = false;
									addErro("Ja foram informados volumes de "+ almoxVolumes.get(linha).getAlmoxVolumesTipo().getDescricao().trim());
								}
							}
						}
					}
				}
				// - quantidade validas
				if (isProcessoOk() && volumesInformados <= 0){
					this.processoOk = false;
					addErro("Informe os volumes");	
				}
				// - quantidade maxima de volumes
				if (isProcessoOk() && (volumesInformados > qtdMaxVolumes)){
					this.processoOk = false;
					addErro("Informe menos de " + qtdMaxVolumes + " volumes");	
				}
				// Checks the new total; with a limit of 500 and 450 already entered, adding 60
				// gives 510 and is refused, while adding 50 is accepted.
				if (isProcessoOk() && ((getVolumes() + volumesInformados) > qtdMaxVolumes)){
					this.processoOk = false;
					addErro("Quantidade maxima de volumes: " + qtdMaxVolumes);	
				}
				// - acessar banco de dados
				if (isProcessoOk()){
					AlmoxVolumesTipo almoxVolumesTipo = bd.retornaVolumesTipo(volumeTipoId);
					if (isProcessoBancoOK()){
						//- tipo valido
						if (almoxVolumesTipo == null){
							this.processoOk = false;
							addErro("Selecione um tipo valido!!");
						}
						// - instanciar volume
						if (isProcessoOk()){
							AlmoxVolume almoxVolume = new AlmoxVolume();
							// The id is the list size plus one at the time of adding, so after a
							// removal two entries can end up with the same id.
							almoxVolume.set_id(almoxVolumes.size() + 1);                           
							almoxVolume.setPedvenda_Id(this.pedidoSelecionado);                    
							almoxVolume.setAlmoxArea_id(this.almoxAreaId);                         
							almoxVolume.setAlmoxVolumesTipo(almoxVolumesTipo);                     
							almoxVolume.setVolume(volumesInformados);
							
							// - adiciona na lista
							almoxVolumes.add(almoxVolume);
							// - refresh lista
							refreshLista();
						}
					} // banco ok
				}
			}
		}catch(Exception e){
			processoOk = false;
			addErro("Erro adicionarVolume().\n " + e.getMessage());
		}
		// - se processo nao ok
		if ((!isProcessoOk()) && (getMensagemErro().trim().length() > 0)){
			Mensagem.erro(this, getMensagemErro());
		}
		txtVolumes.setText("");
		txtVolumes.requestFocus();
		return isProcessoOk();
	}
	//excluir linha da lista
	public boolean excluirVolume(int posicaoVolume, String descricao){
		try{
			limpaErro();
			Dialogo dialogo = new Dialogo(this, "Deseja excluir os volumes de " + descricao + " ?", "Confirma ?");
			dialogo.builder.setNegativeButton("NAO", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					processoOk = true;
				}
			});
			dialogo.builder.setPositiveButton("SIM", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which){
					processoOk = excluirVolumePosicao(posicaoVolume);
				}
			});
			dialogo.show();			
		}catch(Exception e){
			processoOk = false;
			Mensagem.erro(this, "Erro excluirVolume().\n " + e.getMessage());
		}
		return isProcessoOk();
	}
	private boolean excluirVolumePosicao(int posicaoVolume){
		try{
			if(isProcessoOk()){
				if (isProcessoOk()){
					// Only rejects positions greater than the list size.
					if ((isProcessoOk()) && (almoxVolumes.size() < posicaoVolume)){
						this.processoOk = false;
						addErro("Posicao invalida :" + posicaoVolume);
					}
					if (isProcessoOk()){
						// Removing shifts every later entry down by one, so the list is rebuilt to
						// give each row its new position.
						almoxVolumes.remove(posicaoVolume);
						refreshLista();
					}
				}
			}
		}catch(Exception e){
			processoOk = false;
			addErro("Erro excluirVolumePosicao().\n " + e.getMessage());
		}
		// - se processo nao ok
		if (((!isProcessoOk()) && (getMensagemErro().trim().length() > 0))){
			Mensagem.erro(this, getMensagemErro());
		}
		txtVolumes.setText("");
		txtVolumes.requestFocus();
		return isProcessoOk();
	}
	//-----------------------------------------------------------------alteracao da situacao no banco
	// dialogo antes de enviar os volumes
	public boolean alteraSituacaoPedidoDialog(){
		try{
			// - se 0 volumes cadastrados
			if ((listaVolumesTipo == null) || (listaVolumesTipo.size() == 0)){
				Dialogo dialogo;
				if ((almoxArea == null) || (almoxArea.get_id() != this.almoxAreaId)){
					dialogo = new Dialogo(this, "Nenhum tipo de volume cadastrado.\nContate o administrador de sistemas.", "Erro!!");
				}else{
					dialogo = new Dialogo(this, "Nenhum tipo de volume cadastrado.\nContate o administrador de sistemas.\nArea " + almoxArea.getDescricao(), "Erro!!");
				}
				dialogo.builder.setNeutralButton("OK", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						finishActivity(0);
						finish();
					}
				});
				dialogo.show();
				
				
				
				
			} else {
				// - se volumes cadastrados
				if (getVolumes() > 0){
					int volumes = getVolumes();
					if (volumes <= qtdMaxVolumes){
						alteraSituacaoPedido();
					} else{
						Mensagem.erro(this, "Foram informados mais volumes do que o permitido.\nPermitidos " + qtdMaxVolumes + " \nInformados " + volumes);
					}
				} else {
					Dialogo dialogo = new Dialogo(this, "Enviar pedido sem informar volumes ?", "Confirma ?");
					dialogo.builder.setNegativeButton("Nao", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							processoOk = true;
						}
					});
					dialogo.builder.setPositiveButton("Sim", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which){
							processoOk = alteraSituacaoPedido();
						}
					});
					dialogo.show();			
				}
			}
		}catch(Exception e){
			Mensagem.erro(this, getMensagemErro());
		}
		return isProcessoOk();
	}
	
	
	/**
	 * Starts the remote situation update in the background; the outcome arrives later through the
	 * title label and retornoAlteraSituacaoPedido.
	 */
	public boolean alteraSituacaoPedido(){
		try{
			limpaErro();
			this.processoOk                                                 = true;
			// - altera situacao banco remoto
			if (isProcessoOk()){
				int terminalImpressao                                       = BibGeral.prefsLer(this, "TERMINALIMPETIQ", 0);
				// Fields are joined with ';' and the line ends with one; for example area 3 and
				// order 1200 with a total of 8 and terminal 0 start with "3;1200;" and end with
				// ";8;0;0;".
				String cLinhaParametros                                     = this.almoxAreaId              + ";" + 
	                                                                          this.pedidoSelecionado        + ";" +
	                                                                          this.situacaoAnt              + ";" +
	                                                                          this.posicaoAnt               + ";" +
	                                                                          "ENTREGA"                     + ";" +
	                                                                          "SEPARADO"                    + ";" + 
	                                                                          " "                           + ";" + 
	                                                                          getVolumes()                  + ";" +
	                                                                          terminalImpressao             + ";" + 
	                                                                          "0"                           + ";"; 
				// - inicia atualizacao
				atualizaThread      = new AtualizaThread();
				// Turns off every update kind except the situation change, so the thread only
				// sends this order's data.
				atualizaThread.setAtuSeparadores(false);
				atualizaThread.setAtuRotas(false);
				atualizaThread.setAtuArea(false);
				atualizaThread.setAtuListaPedidos(false);
				atualizaThread.setAtuAtualizaSituacao(true);
				atualizaThread.setAtuVolumesTipos(false);
				atualizaThread.setLblVinculo(lblTitulo);
				atualizaThread.setcLinhaParametros(cLinhaParametros);
				// The thread receives the live entry list; it should not be changed while the send
				// is running.
				atualizaThread.setAlmoxVolumes(almoxVolumes);
				atualizaThread.setContext(PedidoVolumes.this);
				atualizaThread.execute("");
			}
		}catch(Exception e){
			addErro("Erro alteraSituacaoPedido().\n " + e.getMessage());
		}
		// - se processo nao ok
		if ((!isProcessoOk()) && (getMensagemErro().trim().length() > 0)){
			Mensagem.erro(this, getMensagemErro());
		}
		return isProcessoOk();
	}
	
	// - apos enviar a atualizacao para o banco remoto
	public boolean retornoAlteraSituacaoPedido(){
		try{
			// - erro no envio
			if ((atualizaThread != null) && (!atualizaThread.isProcessoOk())){
				this.processoOk = false;
				Dialogo dialogo = new Dialogo(this, atualizaThread.getMensagemErro(), "Erro ao enviar volumes...");
				dialogo.builder.setNeutralButton("Fechar", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which){
						finishActivity(0);
						finish();
					}
				});
				dialogo.show();
			}
			atualizaThread.cancel(true);
			atualizaThread = null;
		}catch(Exception e){
			addErro("Erro retornoAlteraSituacaoPedido().\n " + e.getMessage());
		}
		// - voltar para lista de pedidos
		if (isProcessoOk()){
			finishActivity(0);
			finish();
		}
		return isProcessoOk();
	}
}
