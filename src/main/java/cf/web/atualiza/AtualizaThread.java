/*
 * Pulls warehouse reference data and order lists from a server over plain TCP sockets and sends
 * order volume updates back, all as one background task. onPreExecute sleeps segundosWait seconds,
 * shows a progress dialog and creates the Banco. doInBackground then opens the database and runs
 * each enabled step in a fixed order: separators, routes, areas, volume types, orders, products,
 * then status change. Each step opens its own socket, sends a command line, and reads lines until
 * FIM_DE_REGISTRO. The import steps replace local tables inside a transaction; the order and
 * product steps keep the raw lines in linhasRetorno. Errors accumulate through addErro and clear
 * the shared processoOk flag, so every later step is skipped.
 */
package cf.web.atualiza;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.TextView;

import cf.web.bd.Banco;
import cf.web.bean.AlmoxArea;
import cf.web.bean.AlmoxSeparador;
import cf.web.bean.AlmoxVolume;
import cf.web.bean.AlmoxVolumesTipo;
import cf.web.bean.AlmoxVolumesTipoArea;
import cf.web.bean.Rota;
import cf.web.bib.BibGeral;
import cf.web.bib.Mensagem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Callers configure it through setters before execute(). context is used in onPreExecute to build
 * the dialog and Banco, and lblVinculo is used in onPostExecute without a null check, so both must
 * be set.
 */
public class AtualizaThread extends AsyncTask<String, String, String> {

	private Banco bd;
	private EditText memoLog;
	private Context context;
	/**
	 * Single success flag shared by all steps. Once addErro clears it, every later isProcessoOk
	 * guard fails and the remaining steps do nothing.
	 */
	private boolean processoOk;
	/**
	 * Newline-separated error text built by addErro and shown to the user in onPostExecute.
	 */
	private String mensagemErro;
	private ProgressDialog dialog;
	/**
	 * One field reused by each step in turn. A step assigns it, closes it and sets it back to
	 * null, which lets cancelar close whichever connection is currently open.
	 */
	private Socket socket;
	private boolean atuSeparadores;	// AtualizaSeparadores
	private boolean atuRotas;		// AtualizaRotas
	private boolean atuArea;		// AtualizaArea
	private boolean atuVolumesTipos;// AtualizaVolumesTipos
	private boolean atuListaPedidos;// AtualizaListaPedidos
	private boolean atuListaProdutos;// AtualizaListaProdutos
	private boolean atuAtualizaSituacao; 
	private int tipoItens;
	/**
	 * Rows uploaded by alteraSituacaoPedido. Null or empty means no records are sent, only the end
	 * marker and a zero length.
	 */
	private ArrayList<AlmoxVolume> almoxVolumes;
	/**
	 * Delay in seconds before the dialog appears, multiplied by 1000 for Thread.sleep.
	 */
	private int segundosWait;
	/**
	 * Sent as a second line after the command for the order, product and status-change requests.
	 */
	private String cLinhaParametros;
	private TextView lblVinculo;
	/**
	 * Filled by retornaPedidosRotaPosicao and retornaListaProdutos. Both replace it, so when both
	 * run, the product lines overwrite the order lines.
	 */
	private String[] linhasRetorno;
	
	
	public EditText getMemoLog() {
		return memoLog;
	}

	public void setMemoLog(EditText memoLog) {
		this.memoLog = memoLog;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) { 
		this.context = context;
	}

	public boolean isProcessoOk() {
		return processoOk;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

	public boolean isAtuSeparadores() {
		return atuSeparadores;
	}

	public void setAtuSeparadores(boolean atuSeparadores) {
		this.atuSeparadores = atuSeparadores;
	}

	public boolean isAtuRotas() {
		return atuRotas;
	}

	public void setAtuRotas(boolean atuRotas) {
		this.atuRotas = atuRotas;
	}

	public boolean isAtuArea() {
		return atuArea;
	}

	public void setAtuArea(boolean atuArea) {
		this.atuArea = atuArea;
	}

	public boolean isAtuVolumesTipos() {
		return atuVolumesTipos;
	}

	public void setAtuVolumesTipos(boolean atuVolumesTipos) {
		this.atuVolumesTipos = atuVolumesTipos;
	}

	public boolean isAtuListaPedidos() {
		return atuListaPedidos;
	}

	public void setAtuListaPedidos(boolean atuListaPedidos) {
		this.atuListaPedidos = atuListaPedidos;
	}

	public boolean isAtuListaProdutos() {
		return atuListaProdutos;
	}

	public void setAtuListaProdutos(boolean atuListaProdutos) {
		this.atuListaProdutos = atuListaProdutos;
	}

	public boolean isAtuAtualizaSituacao() {
		return atuAtualizaSituacao;
	}

	public void setAtuAtualizaSituacao(boolean atuAtualizaSituacao) {
		this.atuAtualizaSituacao = atuAtualizaSituacao;
	}

	public String getcLinhaParametros() {
		return cLinhaParametros;
	}

	public void setcLinhaParametros(String cLinhaParametros) {
		this.cLinhaParametros = cLinhaParametros;
	}

	public TextView getLblVinculo() {
		return lblVinculo;
	}

	public void setLblVinculo(TextView lblVinculo) {
		this.lblVinculo = lblVinculo;
	}

	public String[] getLinhasRetorno() {
		// Stays null when the server answers SEM_PEDIDOS or SEM_PRODUTOS. An empty array is
		// returned instead, so callers can iterate without a null check.
		if (linhasRetorno == null) {
			linhasRetorno = new String[0];
		}
		return linhasRetorno;
	}

	public ArrayList<AlmoxVolume> getAlmoxVolumes() {
		return almoxVolumes;
	}

	public void setAlmoxVolumes(ArrayList<AlmoxVolume> almoxVolumes) {
		this.almoxVolumes = almoxVolumes;
	}

	/**
	 * The message is stored with a leading "\n", so the accumulated text starts with a line break.
	 * Always returns false, because processoOk has just been cleared.
	 */
	private boolean addErro(String mensagem) {
		mensagemErro += "\n" + mensagem;
		processoOk = false;
		return isProcessoOk();
	}

	/**
	 * Copies the Banco's failure into this task's state. It returns the task flag, not the
	 * Banco's, so it also yields false after any earlier non-database error.
	 */
	private boolean isProcessoBancoOK() {
		if (!bd.isProcessoOk()) {
			addErro(bd.getMensagemErro());
		}
		return isProcessoOk();
	}

	/**
	 * Runs on the UI thread, through onProgressUpdate and onPostExecute. For example, "CONEXAO
	 * INICIO" logged at 14:03:07 becomes "14:03:07 - CONEXAO INICIO". A line break is added only
	 * when the memo already has text.
	 */
	private boolean logar(String cLinha) {
		try {
			if (memoLog != null) {
				if (cLinha.length() > 0) {
					if (!memoLog.equals(null)) {
						SimpleDateFormat dfm = new SimpleDateFormat("HH:mm:ss");
						String linhaFmt = dfm.format(new Date())
								+ " - " + cLinha;
						if (memoLog.getText().length() > 0) {
							memoLog.setText(memoLog.getText() + "\n"
									+ linhaFmt);
						} else {
							memoLog.setText(memoLog.getText() + linhaFmt);
						}
						// The memo always holds at least the 11-character timestamp prefix here,
						// so the cursor index is never negative.
						memoLog.setSelection(memoLog.getText().toString()
								.length() - 2);
					}
				}
			}
			// The dialog shows the raw line without the timestamp, and it does so even when no
			// memo is attached.
			if (dialog != null && dialog.isShowing()) {
				dialog.setMessage(cLinha);
			}
		} catch (Exception e) {
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}

	/**
	 * Closing the socket from another thread makes the step's blocked readLine throw. That step's
	 * catch then records an error and the remaining steps are skipped. With no open socket, the
	 * close call throws and is recorded through addErro.
	 */
	public boolean cancelar() {
		try {
			this.finalize();
			socket.close();
			socket = null;			
		} catch (Throwable e) {
			addErro(e.getMessage());
		}
		return isProcessoOk();
	}
	
	/**
	 * Closes a failed step's socket, and with it its streams, so the error path leaves none open.
	 */
	private void fechaSocket() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
		}
		socket = null;
	}

	/**
	 * Every step starts disabled, so only those enabled through the setters run.
	 */
	public AtualizaThread() {
		atuSeparadores = false;
		atuRotas = false;
		atuArea = false;
		atuVolumesTipos = false;
		atuListaPedidos = false;
		atuListaProdutos = false;
		atuAtualizaSituacao = false;
		almoxVolumes = null;
		segundosWait = 0;
		cLinhaParametros = "";
		lblVinculo = null;
		linhasRetorno = null;
	}
	
	
	@Override
	protected void onPreExecute() {
		try {
			// onPreExecute runs on the UI thread, so this sleep blocks the interface for its
			// duration.
			Thread.sleep(segundosWait * 1000);
		} catch (Exception e) {
			mensagemErro += e.getMessage();
		}
		dialog = ProgressDialog.show(context, "","", true, true );
		float nTamanhoFonte = BibGeral.tamanhoFontePx(context);
		// A non-positive size leaves the dialog's default text size in place.
		if (nTamanhoFonte>0) {
			TextView txtMensagem = ( TextView ) dialog.findViewById( android.R.id.message );
			txtMensagem.setTextSize( nTamanhoFonte );
		}
		dialog.setCanceledOnTouchOutside(false);
		bd = new Banco(context);
		// A Banco that failed to initialise leaves processoOk false, so doInBackground skips every
		// step.
		processoOk = bd.isProcessoOk();
		// Reset after the sleep, so addErro concatenates onto an empty string.
		mensagemErro = "";

	}

	@Override
	protected void onPostExecute(String result) {
		// Accumulated errors are logged before the result line "Fim", then shown in an error box
		// after the dialog is closed.
		if (!isProcessoOk()) {
			if (getMensagemErro().length() > 0) {
				logar(getMensagemErro());
			}
		}
		logar(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (!isProcessoOk()) {
			if (getMensagemErro().length() > 0) {
				Mensagem.erro(context, getMensagemErro());
			}
		}
		// Assigns the label its own current text once the task ends.
		lblVinculo.setText(lblVinculo.getText());
	}

	@Override
	protected void onCancelled() {
		// A cancelled thread never reaches onPostExecute, so its dialog is closed here.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	protected void onProgressUpdate(String... aLinhas) {
		// Each publishProgress call from the background thread arrives here on the UI thread, and
		// every line it carries is logged.
		for (String cLinha : aLinhas) {
			logar(cLinha);
		}
	}

	@Override
	protected String doInBackground(String... linhas) {
		try {
			// tipoItens is read before the database is opened.
			tipoItens = BibGeral.retornaAlmoxAreaId(context);
			bd.abrirBanco();
			// The steps run in this fixed order. Each one checks processoOk itself, so a failure
			// stops all later ones while the end markers below are still published.
			if (isProcessoBancoOK()) {
				publishProgress("CONEXAO INICIO");
				if (isAtuSeparadores()) {
					retornaListaSeparadores();
				}
				if (isAtuRotas()) {
					retornaListaRotas();
				}
				if (isAtuArea()) {
					retornaListaArea();
				}
				if (isAtuVolumesTipos()) {
					retornaListaVolumesTipos();
				}
				if (isAtuListaPedidos()) {
					retornaPedidosRotaPosicao();
				}
				if (isAtuListaProdutos()) {
					retornaListaProdutos();
				}
				if (isAtuAtualizaSituacao()) {
					alteraSituacaoPedido();
				}
				publishProgress("CONEXAO FIM");
				publishProgress("---------------------");
				bd.fechaBanco();
				// Picks up any error from closing the database.
				isProcessoBancoOK();
			}
		} catch (Exception e) {
			addErro(e.getMessage());
		}
		if (!isProcessoOk()) {
			// The heading is added once, in front of every collected message.
			mensagemErro = "IMPORTACAO MALSUCEDIDA\n" + mensagemErro;
		}
		// The returned text is only logged by onPostExecute; success is read from processoOk.
		return "Fim";
	}

	/**
	 * Request: the command, then a fixed second line. The reply's first line is consumed by the
	 * LISTA_VAZIA check and is not kept. The lines after it, up to FIM_DE_REGISTRO, are joined
	 * without separators and then split on BibGeral.quebraLinha into records. Finally the server
	 * is told REGISTRO_TRANSFERIDO or ERRO, depending on the import.
	 */
	private boolean retornaListaSeparadores() {
		String resposta;
		String[] linhas;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("LISTASEPARADORES" + "\n" + "999" + "\n");
				out.flush();
				// Recebendo a lista separadores
				if (in.readLine().equalsIgnoreCase("LISTA_VAZIA")) {
					publishProgress("Erro ao trazer lista de separadores!!");
				} else {
					resposta = "";
					// The loop ends only on the marker. A connection closed earlier ends it
					// through the same exception path.
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhas = buffer.toString().split(BibGeral.quebraLinha);
					if (importaLinhasAlmoxSeparadores(linhas)) {
						out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
						out.flush();
					} else {
						out.writeBytes("ERRO" + "\n");
						out.flush();
					}

				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaListaSeparadores.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}

	/**
	 * Inside one transaction it deletes all separators, then inserts one row per record. A single
	 * object is reused for every insert. Empty lines and lines with a blank first field are
	 * skipped.
	 */
	private boolean importaLinhasAlmoxSeparadores(String[] linhas) {
		try {
			if (isProcessoOk()) {
				AlmoxSeparador almoxSeparador;
				bd.transacaoStart();
				if (isProcessoBancoOK()) {
					bd.excluiAlmoxSeparadores();
					if (isProcessoBancoOK()) {
						almoxSeparador = new AlmoxSeparador();
						for (String linha : linhas) {
							if (linha.length() > 0) {
								String[] campos = linha.split(";");
								// Fields are id;nome;tipo;[bloqueia]. For example, "7;SEP A;1"
								// gives id 7, name "SEP A", type 1, and the default "NAO", because
								// a fourth field is missing. Fewer than three fields, or a
								// non-numeric id or type, throws into the catch.
								if (campos[0].trim().length() > 0) {
									publishProgress("Separador "
											+ campos[1].trim());
									almoxSeparador.set_id(Integer
											.parseInt(campos[0].trim()));
									almoxSeparador
											.setNome(campos[1].trim());
									almoxSeparador
											.setTipo(Integer.parseInt(campos[2]
													.trim()));
									if (campos.length>=4) {
										almoxSeparador.setBloqueiaCodBarras(campos[3].trim());
									} else {
										almoxSeparador.setBloqueiaCodBarras("NAO");
									}
									bd.insereAlmoxSeparador(almoxSeparador);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			addErro("Erro ao importar lista de separadores");
			addErro("POR FAVOR CONTATE O SUPORTE!!!");
			addErro(e.getMessage());
		} finally {
			// Commits only when neither the Banco nor the import failed. A parse error caught
			// above therefore skips transacaoCommit, while transacaoEnd still always runs.
			if (isProcessoBancoOK()) {
				bd.transacaoCommit();
			}
			bd.transacaoEnd();
			isProcessoBancoOK();
		}
		return isProcessoOk();
	}

	/**
	 * Same exchange as the separator step, but the command has no second line.
	 */
	private boolean retornaListaRotas() {
		String resposta;
		String[] linhas;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("LISTAROTAS" + "\n");
				out.flush();
				// Recebendo a lista de rotas
				if (in.readLine().equalsIgnoreCase("LISTA_VAZIA")) {
					publishProgress("Erro ao trazer lista de separadores!!");
				} else {
					resposta = "";
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhas = buffer.toString().split(BibGeral.quebraLinha);
					if (importaLinhasRotas(linhas)) {
						out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
						out.flush();
					} else {
						out.writeBytes("ERRO" + "\n");
						out.flush();
					}

				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaListaRotas.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}

	/**
	 * Deletes all routes, then inserts one per record in the same transaction. For example,
	 * "12;NORTE" gives route id 12 named "NORTE", and a record without a second field throws into
	 * the catch.
	 */
	private boolean importaLinhasRotas(String[] linhas) {
		try {
			if (isProcessoOk()) {
				Rota rota;
				bd.transacaoStart();
				if (isProcessoBancoOK()) {
					bd.excluiRotas();
					if (isProcessoBancoOK()) {
						rota = new Rota();
						for (String linha : linhas) {
							if (linha.length() > 0) {
								String[] campos = linha.split(";");
								if (campos[0].trim().length() > 0) {
									publishProgress("ROTA "
											+ campos[1].trim());
									rota.setRota_Id(Integer
											.parseInt(campos[0].trim()));
									rota.setNome(campos[1].trim());
									bd.insereRota(rota);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			addErro("Erro ao importar lista de ROTAS");
			addErro("POR FAVOR CONTATE O SUPORTE!!!");
			addErro(e.getMessage());
		} finally {
			// Commit is skipped after any failure; transacaoEnd always runs.
			if (isProcessoBancoOK()) {
				bd.transacaoCommit();
			}
			bd.transacaoEnd();
			isProcessoBancoOK();
		}
		return isProcessoOk();
	}

	/**
	 * Sends cLinhaParametros with the command. SEM_PEDIDOS leaves linhasRetorno unchanged. Any
	 * other reply is stored unparsed, with no database work, and is always acknowledged with
	 * REGISTRO_TRANSFERIDO.
	 */
	private boolean retornaPedidosRotaPosicao() {
		String resposta;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("PEDIDOSROTAPOSICAO" + "\n" + cLinhaParametros + "\n");
				out.flush();
				// Recebendo a lista de pedidos
				if (in.readLine().equalsIgnoreCase("SEM_PEDIDOS")) {
					
				} else {
					resposta = "";
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhasRetorno = buffer.toString().split(BibGeral.quebraLinha);
					out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
					out.flush();
				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaPedidosRotaPosicao.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}
	
	/**
	 * Upload exchange: the command and cLinhaParametros, then the record text, then
	 * FIM_DE_ARQUIVO, then the record length. Success requires the reply
	 * ARQUIVO_TRANSFERIDO_COM_SUCESSO; any other reply is recorded as an error.
	 */
	private boolean alteraSituacaoPedido() {
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				publishProgress("Alterando a situacao do pedido");
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("ALTERASITUACAOPEDIDO" + "\n" + cLinhaParametros + "\n");
				out.flush();
				// Enviando as volumes
				String cLinha = "";
				int nTotalBytes = 0;
				if (almoxVolumes != null) {
					if (almoxVolumes.size()>0) {
						// Each record is pedido;area;tipo;volume; followed by
						// BibGeral.quebraLinha. Each volume must carry a non-null
						// AlmoxVolumesTipo.
						for (AlmoxVolume almoxVolume : almoxVolumes) {
							cLinha += almoxVolume.getPedvenda_Id() + ";";
							cLinha += almoxVolume.getAlmoxArea_id() + ";";
							cLinha += almoxVolume.getAlmoxVolumesTipo().get_id() + ";";
							cLinha += almoxVolume.getVolume() + ";";
							cLinha += BibGeral.quebraLinha;
						}
						// Counted before the trailing "\n". For example, two records "10;3;5;1;"
						// give 18 plus twice the length of quebraLinha. writeBytes sends one byte
						// per char, so this char count equals the bytes sent.
						nTotalBytes = cLinha.length();
						cLinha += "\n";
						out.writeBytes(cLinha);
						out.flush();
					}
				}
				out.writeBytes("FIM_DE_ARQUIVO\n");
				out.flush();
				// With no volumes, this sends "0" right after the end marker.
				out.writeBytes(nTotalBytes + "\n");
				out.flush();
				if (in.readLine().equalsIgnoreCase("ARQUIVO_TRANSFERIDO_COM_SUCESSO")) {
					publishProgress("Pedido alterado com sucesso.");
					Thread.sleep(1000);
				} else {
					addErro("ERRO ao alterar pedido." );
				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro enviaSeparacoes().");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}	
	
	/**
	 * Same exchange as the separator step, using the area command with no second line.
	 */
	private boolean retornaListaArea() {
		String resposta;
		String[] linhas;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("LISTAALMOXAREAS" + "\n");
				out.flush();
				// Recebendo a lista de areas
				if (in.readLine().equalsIgnoreCase("LISTA_VAZIA")) {
					publishProgress("Erro ao trazer lista de Areas de almox!!");
				} else {
					resposta = "";
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhas = buffer.toString().split(BibGeral.quebraLinha);
					if (importaLinhasAlmoxArea(linhas)) {
						out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
						out.flush();
					} else {
						out.writeBytes("ERRO" + "\n");
						out.flush();
					}
				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaListaArea.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}

	/**
	 * Deletes all areas, then inserts one per record. For example, "4;EXPEDICAO" gives id 4,
	 * description "EXPEDICAO", and bloqueia "NAO", because the third field is missing.
	 */
	private boolean importaLinhasAlmoxArea(String[] linhas) {
		try {
			if (isProcessoOk()) {
				AlmoxArea almoxArea;
				bd.transacaoStart();
				if (isProcessoBancoOK()) {
					bd.excluiAlmoxArea();
					if (isProcessoBancoOK()) {
						almoxArea = new AlmoxArea();
						for (String linha : linhas) {
							if (linha.length() > 0) {
								String[] campos = linha.split(";");
								if (campos[0].trim().length() > 0) {
									publishProgress("Area "+ campos[1].trim());
									almoxArea.set_id(Integer.parseInt(campos[0].trim()));
									almoxArea.setDescricao(campos[1].trim());
									if (campos.length>=3) {
										almoxArea.setBloqueiaEntrega(campos[2].trim());
									} else {
										almoxArea.setBloqueiaEntrega("NAO");
									}
									bd.insereAlmoxArea(almoxArea);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			addErro("Erro ao importar lista de Areas");
			addErro("POR FAVOR CONTATE O SUPORTE!!!");
			addErro(e.getMessage());
		} finally {
			// Commit is skipped after any failure; transacaoEnd always runs.
			if (isProcessoBancoOK()) {
				bd.transacaoCommit();
			}
			bd.transacaoEnd();
			isProcessoBancoOK();
		}
		return isProcessoOk();
	}	

	/**
	 * Sends cLinhaParametros with the command. SEM_PRODUTOS leaves linhasRetorno unchanged;
	 * otherwise the raw lines replace it. It runs after the order step in doInBackground, so only
	 * the product lines remain when both run.
	 */
	private boolean retornaListaProdutos() {
		String resposta;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("LISTAPRODUTOSPEDIDOAREA" + "\n" + cLinhaParametros + "\n");
				out.flush();
				// Recebendo a lista de produtos
				if (in.readLine().equalsIgnoreCase("SEM_PRODUTOS")) {
					
				} else {
					resposta = "";
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhasRetorno = buffer.toString().split(BibGeral.quebraLinha);
					out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
					out.flush();
				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaListaProdutos.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}
	
	/**
	 * Same exchange as the separator step, using the volume-type command.
	 */
	private boolean retornaListaVolumesTipos() {
		String resposta;
		String[] linhas;
		StringBuilder buffer;
		DataInputStream in;
		DataOutputStream out;
		try {
			if (isProcessoOk()) {
				buffer = new StringBuilder();
				socket = new Socket(BibGeral.ipConexaoConfiguracao(context),
						BibGeral.portaConexaoConfiguracao(context));
				in = new DataInputStream(socket.getInputStream());
				out = new DataOutputStream(socket.getOutputStream());
				out.writeBytes("LISTAVOLUMESTIPOS" + "\n");
				out.flush();
				// Recebendo a lista de tipo de volumes
				if (in.readLine().equalsIgnoreCase("LISTA_VAZIA")) {
					publishProgress("Erro ao trazer lista de Tipos de volumes!!");
				} else {
					resposta = "";
					while (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
						resposta = in.readLine();
						if (!resposta.equalsIgnoreCase("FIM_DE_REGISTRO")) {
							buffer.append(resposta);
						}
					}
					linhas = buffer.toString().split(BibGeral.quebraLinha);
					if (importaLinhasVolumesTipos(linhas)) {
						out.writeBytes("REGISTRO_TRANSFERIDO" + "\n");
						out.flush();
					} else {
						out.writeBytes("ERRO" + "\n");
						out.flush();
					}
				}
				in.close();
				out.close();
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			addErro("Erro retornaListaVolumesTipos.");
			addErro(e.getMessage());
			fechaSocket();
		}
		return isProcessoOk();
	}

	/**
	 * Records are tagged by their first field, and any other tag is ignored. For example,
	 * "T;5;CAIXA;1" gives type 5, "CAIXA", aluminio 1; "TA;9;5;3" gives link 9 between type 5 and
	 * area 3; "MAX;20" saves "20" as QTDMAXVOLUMES.
	 */
	private boolean importaLinhasVolumesTipos(String[] linhas) {
		try {
			if (isProcessoOk()) {
				bd.transacaoStart();
				if (isProcessoBancoOK()) {
					AlmoxVolumesTipo almoxVolumesTipo;
					AlmoxVolumesTipoArea almoxVolumesTipoArea;
					// The link rows are cleared before the types they reference, and both deletes
					// are checked by the single isProcessoBancoOK that follows.
					bd.excluiAlmoxVolumesTipoArea();
					bd.excluiAlmoxVolumesTipo();
					if (isProcessoBancoOK()) {
						almoxVolumesTipo = new AlmoxVolumesTipo();
						almoxVolumesTipoArea = new AlmoxVolumesTipoArea();
						for (String linha : linhas) {
							if (linha.length() > 0) {
								String[] campos = linha.split(";");
								if (campos[0].trim().length() > 0) {
									if (campos[0].trim().equals("T")) {
										// T;id;descricao;aluminio;
										publishProgress("Vol. Tipo " + campos[2].trim());
										almoxVolumesTipo.set_id(Integer.parseInt(campos[1].trim()));
										almoxVolumesTipo.setDescricao(campos[2].trim());
										almoxVolumesTipo.setAluminio(Integer.parseInt(campos[3].trim()));
										bd.insereAlmoxVolumesTipo(almoxVolumesTipo);
									} else if (campos[0].trim().equals("TA")) {
										// TA;id;almoxvolumestipo_id;almoxarea_id;
										publishProgress("Vol. Tipo Area " + campos[1].trim());
										almoxVolumesTipoArea.set_id(Integer.parseInt(campos[1].trim()));
										almoxVolumesTipoArea.setAlmoxVolumesTipo_id(Integer.parseInt(campos[2].trim()));
										almoxVolumesTipoArea.setAlmoxArea_id(Integer.parseInt(campos[3].trim()));
										bd.insereAlmoxVolumesTipoArea(almoxVolumesTipoArea);
									} else if (campos[0].trim().equals("MAX")) {
										// Saved at once through BibGeral.prefsSalvar, not through
										// bd, so it does not wait for the commit.
										BibGeral.prefsSalvar(context, "QTDMAXVOLUMES", campos[1].trim());
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			addErro("Erro ao importar lista de tipos de volumes");
			addErro("POR FAVOR CONTATE O SUPORTE!!!");
			addErro(e.getMessage());
		} finally {
			// Commit is skipped after any failure; transacaoEnd always runs.
			if (isProcessoBancoOK()) {
				bd.transacaoCommit();
			}
			bd.transacaoEnd();
			isProcessoBancoOK();
		}
		return isProcessoOk();
	}	
	
}
