/*
 * Menu screen that loads the saved connection address, print terminals and area from preferences
 * into its fields, and fills the area spinner from the local database `Banco`. `onCreate` runs the
 * database schema step before the first area load, because `carregaDadosArea` reads through the
 * same `bd`. Field values go back to preferences in `onStop` and before starting either the order
 * list or the `AtualizaMemo` update screen. Every child activity is started with request code 0,
 * and `onActivityResult` reloads the areas after each one. `atualizacaoAutomatica` runs on create
 * and on restart, and it starts an update when the address has been changed from its default and
 * the stored update date is before today.
 */
package cf.web.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cf.web.atualiza.AtualizaMemo;
import cf.web.bd.Banco;
import cf.web.bib.BibGeral;
import cf.web.bib.ExcluirBanco;
import cf.web.bib.Mensagem;
import cf.web.bib.MudarFonte;
import cf.web.bib.SpinnerAdapterBasico;
import cf.web.manut.Pedido.PedidoImpLista;

import java.util.ArrayList;
import java.util.Date;

public class Principal extends Activity {

	private TextView lblIpConexao;
	private TextView lblTerminalPedido;
	private TextView lblTerminalEtiqueta;
	private TextView lblAreas;
	private TextView lblVersao;

	private Button btnImprimirPedidos;
	private Button btnAtualizar;

	private EditText txtIpConexao;
	private EditText txtTerminalPedido;
	private EditText txtTerminalEtiqueta;

	private Spinner cmbArea;
	
	private LinearLayout fundoMenu;

	/**
	 * Database helper created in `onCreate` and closed in `onStop`; `carregaDadosArea` and the
	 * error checks read its `isProcessoOk` state.
	 */
	private Banco bd;

	/**
	 * Spinner entries as strings; the numeric area code of an entry is taken out with
	 * `BibGeral.retornaCodigoStringCombo`.
	 */
	private ArrayList<String> listaAreas;

	/**
	 * Error state of this screen: `addErro` appends to `mensagemErro` and sets `processoOk` to
	 * false, and `limpaErros` resets both.
	 */
	private String mensagemErro;
	private boolean processoOk;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.main);

			lblIpConexao = (TextView) findViewById(R.id.menu_lblIpConexao);
			lblTerminalPedido = (TextView) findViewById(R.id.menu_lblTerminalPedido);
			lblTerminalEtiqueta = (TextView) findViewById(R.id.menu_lblTerminalEtiqueta);
			lblAreas = (TextView) findViewById(R.id.menu_lblAreas);
			lblVersao = (TextView) findViewById(R.id.menu_lblVersao);
			
			btnImprimirPedidos = (Button) findViewById(R.id.menu_btnImprimirPedidos);
			btnAtualizar = (Button) findViewById(R.id.menu_btnAtualizar);

			txtIpConexao = (EditText) findViewById(R.id.menu_txtIpConexao);
			txtTerminalPedido = (EditText) findViewById(R.id.menu_txtTerminalPedido);
			txtTerminalEtiqueta = (EditText) findViewById(R.id.menu_txtTerminalEtiqueta);
			
			fundoMenu = (LinearLayout) findViewById(R.id.menu_layoutPrinc);
			fundoMenu.setBackgroundColor(Color.WHITE);			
			
			cmbArea = (Spinner) findViewById(R.id.menu_cmbAreas);
			listaAreas = new ArrayList<String>();

			// A size of zero or less leaves every widget at its layout size; a positive value is
			// applied to each label, button and text field.
			float nTamanhoFonte = BibGeral.tamanhoFontePx(this);
			if (nTamanhoFonte > 0) {
				lblIpConexao.setTextSize(nTamanhoFonte);
				lblTerminalPedido.setTextSize(nTamanhoFonte);
				lblTerminalEtiqueta.setTextSize(nTamanhoFonte);
				lblAreas.setTextSize(nTamanhoFonte);
				lblVersao.setTextSize(nTamanhoFonte);

				btnImprimirPedidos.setTextSize(nTamanhoFonte);
				btnAtualizar.setTextSize(nTamanhoFonte);

				txtIpConexao.setTextSize(nTamanhoFonte);
				txtTerminalPedido.setTextSize(nTamanhoFonte);
				txtTerminalEtiqueta.setTextSize(nTamanhoFonte);
			}

			// Saves all fields first, so the list screen reads the current values, and stores "0"
			// under `PEDIMPLISTA_POSICAO` before opening it.
			btnImprimirPedidos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					BibGeral.prefsSalvar(v.getContext(), "IPCONEXAO",
							txtIpConexao.getText().toString());
					BibGeral.prefsSalvar(v.getContext(), "ALMOXAREA_ID",
							Integer.toString(retornaAreaSelecionado()));
					BibGeral.prefsSalvar(v.getContext(), "TERMINALIMPPED",
							txtTerminalPedido.getText().toString().trim());
					BibGeral.prefsSalvar(v.getContext(), "TERMINALIMPETIQ",
							txtTerminalEtiqueta.getText().toString().trim());
					BibGeral.prefsSalvar(v.getContext(),
							"PEDIMPLISTA_POSICAO", "0");

					// `retornaAreaSelecionado` gives 0 when nothing is selected or the entry has
					// no readable code, so the list opens only for a real area.
					if (retornaAreaSelecionado() != 0) {
						startActivity(new Intent(getApplicationContext(),
								PedidoImpLista.class));
					} else {
						Mensagem.aviso(v.getContext(), "SELECIONE A AREA!!");
					}

				}
			});

			btnAtualizar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					atualizarTabelas();
				}
			});

			txtIpConexao.setText(BibGeral.prefsLer(this, "IPCONEXAO",
					"127.0.0.1:15420"));
			txtTerminalPedido.setText(BibGeral.prefsLer(this, "TERMINALIMPPED",
					"0"));
			txtTerminalEtiqueta
					.setText(BibGeral.prefsLer(this, "TERMINALIMPETIQ", "0"));

			// Schema creation runs inside a transaction on a new `Banco`; any failure is reported
			// afterwards through `bd.isProcessoOk()`, which also gates the area load.
			bd = new Banco(getApplicationContext());
			bd.transacaoStart();
			bd.criarPersistencia();
			bd.transacaoCommit();
			bd.transacaoEnd();
			this.carregaDadosArea();

			if (!bd.isProcessoOk()) {
				Mensagem.erro(this, "Erro BD : " + bd.getMensagemErro());
			}

		} catch (Exception e) {
			Mensagem.erro(this, "Erro ao criar principal.\n " + e.getMessage());
		}

		/*
		 * Verifica se existe atualização automática
		 */
		atualizacaoAutomatica();

	}

	/**
	 * Each child started for result (update, delete database, font) returns here, so the area
	 * spinner is rebuilt from `bd` after every one.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.carregaDadosArea();
	}

	/**
	 * Persists the visible fields so they reappear on the next create, then closes `bd`.
	 */
	@Override
	public void onStop() {
		BibGeral.prefsSalvar(this, "IPCONEXAO", txtIpConexao.getText()
				.toString());
		BibGeral.prefsSalvar(this, "ALMOXAREA_ID",
				Integer.toString(retornaAreaSelecionado()));
		BibGeral.prefsSalvar(this, "TERMINALIMPPED", txtTerminalPedido
				.getText().toString().trim());
		BibGeral.prefsSalvar(this, "TERMINALIMPETIQ", txtTerminalEtiqueta
				.getText().toString().trim());
		bd.fechaBanco();
		super.onStop();
	}

	/**
	 * Repeats the daily update check each time the screen comes back to the foreground.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		atualizacaoAutomatica();
		fundoMenu.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Saves the fields first because the update screen reads its settings from preferences; the
	 * extras mark with 1 or 0 which tables to refresh, and request code 0 makes `onActivityResult`
	 * reload the areas afterwards.
	 */
	public void atualizarTabelas() {
		try {

			BibGeral.prefsSalvar(this, "IPCONEXAO", txtIpConexao.getText()
					.toString());
			BibGeral.prefsSalvar(this, "TERMINALIMPPED", txtTerminalPedido
					.getText().toString().trim());
			BibGeral.prefsSalvar(this, "TERMINALIMPETIQ", txtTerminalEtiqueta
					.getText().toString().trim());
			BibGeral.prefsSalvar(this, "ALMOXAREA_ID",
					Integer.toString(retornaAreaSelecionado()));
			BibGeral.prefsSalvar(this, "PEDIMPLISTA_POSICAO", "0");

			Intent intent = new Intent(this, AtualizaMemo.class);

			intent.putExtra("SEPARADOR", 1);
			intent.putExtra("ROTAS", 1);
			intent.putExtra("AREA", 1);

			intent.putExtra("LISTAPEDIDOS", 0);
			intent.putExtra("ATUALIZASITUACAO", 0);
			intent.putExtra("VOLUMESTIPOS", 1);

			startActivityForResult(intent, 0);
		} catch (Exception e) {
			Mensagem.erro(this, "Erro Atualizar tabelas .\n " + e.getMessage());
		}
	}

	/**
	 * Example: if the saved date is yesterday and the address is not the default,
	 * `dataAtualizacao.before(dataHoje)` is true and tables are refreshed. With no saved date,
	 * today is used, so no update runs. `dataHoje` goes through the same string round trip as the
	 * saved date, so both are compared at that string's precision.
	 */
	public void atualizacaoAutomatica() {
		try {

			String ipConexao = BibGeral.prefsLer(this, "IPCONEXAO",
					"127.0.0.1:15420");

			String dataString = BibGeral.prefsLer(this, "DATAATUALIZACAO", "");

			if ((dataString.trim().length()) <= 0) {
				dataString = BibGeral.dataParaString(new Date());
			}

			Date dataAtualizacao = BibGeral.stringParaData(dataString);

			Date dataHoje = BibGeral.stringParaData(BibGeral
					.dataParaString(new Date()));

			if ((ipConexao.length() > 0)
					&& (ipConexao.equals("127.0.0.1:15420") == false)
					&& (dataAtualizacao.before(dataHoje)))
			{
				this.atualizarTabelas();
			}
		} catch (Exception e) {
			Mensagem.erro(this, "Erro atualizacaoAutomatica() .\n "
					+ e.getMessage());
		}

		// Outside the try, so today's date is stored even when the check failed; a later call on
		// the same day then finds a date that is not before today.
		BibGeral.prefsSalvar(this, "DATAATUALIZACAO",
				BibGeral.dataParaString(new Date()));

	}

	/**
	 * The list is replaced and the adapter set only while `bd` reports success; a saved area above
	 * 0 is selected by code, otherwise the first entry.
	 */
	private void carregaDadosArea() {

		try {

			if (bd.isProcessoOk())
				listaAreas = bd.listarAreasCombo();

			if (bd.isProcessoOk()) {
				SpinnerAdapterBasico areaAdapter = new SpinnerAdapterBasico(
						this, listaAreas);
				cmbArea.setAdapter(areaAdapter);
				int areaSalva = BibGeral.prefsLer(this, "ALMOXAREA_ID", 0);
				if (areaSalva > 0)
					setaAreaCombo(areaSalva);
				else
					setaAreaCombo(0);
			}

		} catch (Exception e) {
			addErro("Erro ao carregar separador.\n " + e.getMessage());
		}
	}

	/**
	 * Any code of 0 or less, or one not found in the list, selects position 0; an exception also
	 * falls back to position 0 and is recorded.
	 */
	private void setaAreaCombo(int codigo) {

		try {
			int posicao = -1;
			if (codigo > 0)
				posicao = retornaPosicaoAreaCodigo(codigo);

			if (posicao < 0)
				posicao = 0;

			cmbArea.setSelection(posicao);
		} catch (Exception e) {
			cmbArea.setSelection(0);
			addErro("Erro setaSeparadorCombo().\n " + e.getMessage());
		}

	}

	/**
	 * Linear search that stops at the first entry whose code matches; it returns -1 when there is
	 * no match or when reading the list fails.
	 */
	private int retornaPosicaoAreaCodigo(int codigo) {
		int posicao = -1;

		try {
			for (int linha = 0; (linha < listaAreas.size() && (posicao < 0)); linha++) {
				int nArea = BibGeral.retornaCodigoStringCombo(listaAreas
						.get(linha));
				if (nArea == codigo) {
					posicao = linha;
				}
			}
		} catch (Exception e) {
			posicao = -1;
		}

		return (posicao);
	}

	/**
	 * Returns 0 when there is no selection or the selected string cannot be turned into a code.
	 */
	private int retornaAreaSelecionado() {
		int nArea = 0;
		try {
			if (cmbArea.getSelectedItemPosition() >= 0)
				nArea = BibGeral.retornaCodigoStringCombo((String) cmbArea
						.getItemAtPosition(cmbArea.getSelectedItemPosition()));
		} catch (Exception e) {
			nArea = 0;
		}

		return (nArea);
	}

	/**
	 * Rotinas de manutenção de mensagem de erro
	 */

	public boolean isProcessoOk() {
		return this.processoOk;
	}

	public String getMensagemErro() {
		return this.mensagemErro;
	}

	/**
	 * Always returns false, since `processoOk` has just been cleared.
	 */
	private boolean addErro(String mensagem) {
		this.mensagemErro += "\n" + mensagem;
		this.processoOk = false;

		return (isProcessoOk());
	}

	public void limpaErros() {
		this.mensagemErro = "";
		this.processoOk = true;
	}

	/**
	 * Copies the database error into this screen's message, then reports the combined state.
	 */
	private boolean isProcessoBancoOK() {
		if (!bd.isProcessoOk()) {
			this.addErro(bd.getMensagemErro());
		}

		return (isProcessoOk());
	}

	/**
	 * Menu Principal
	 */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.principal_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }    		

    /**
     * Both items start their screen with request code 0, so the areas reload on return; the method
     * returns false only when starting one throws.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menu) {
    	boolean lProcessoOk = true;
    	try {
    		
            if (menu.getItemId() == R.id.principal_menu_excluirBanco) {
            		Intent intent = new Intent(this, ExcluirBanco.class);
            		startActivityForResult(intent, 0);   
            } else
	            	if (menu.getItemId() == R.id.principal_menu_TamanhoFonte) {
	            		Intent intent = new Intent(this, MudarFonte.class);
	            		startActivityForResult(intent, 0);            			
	                } 
    	} catch (Exception e) {
    		Mensagem.erro(this, e.getMessage());
    		lProcessoOk = false;
    	}

        return(lProcessoOk);
    }


}
