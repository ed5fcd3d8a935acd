package cf.web.bib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BibGeral {
 
	public static final int result_pedidoImpDialog_OK = 201;
	public static final int result_pedidoImpDialog_ERRO = 202;
	
	public static final String result_pedidoImpDialog_imprimir = "PEDIDOIMPDIALOG_IMPRIMIR";
	public static final String result_pedidoImpDialog_volumes = "PEDIDOIMPDIALOG_VOLUMES";
	public static final String result_pedidoImpDialog_pedido =  "PEDIDOIMPDIALOG_PEDIDO";
	public static final String result_pedidoImpDialog_posicaoAnt = "PEDIDOIMPDIALOG_POSANT";
	public static final String result_pedidoImpDialog_posicaoNova = "PEDIDOIMPDIALOG_POSNOVA";
	public static final String result_pedidoImpDialog_situacaoAnt = "PEDIDOIMPDIALOG_SITANT";
	public static final String result_pedidoImpDialog_situacaoNova = "PEDIDOIMPDIALOG_SITNOVA";
	public static final String result_pedidoImpDialog_separador = "PEDIDOIMPDIALOG_SEPARADOR";
	
	public static final int result_AlteraSituacaoPedidos_OK = 101;
	public static final int result_AlteraSituacaoPedidos_ERRO = 102;
	
	public static final String result_AlteraSituacaoPedidos_Variavel = "ALTERASITUACAOPEDIDO_RETORNO";
	
	
	public static final double ZeroAbsoluto = -15385;
	
	/**
	 * The number in parentheses is what retornaCodigoStringCombo reads back: 999999 here and 0 for
	 * rotasNenhuma.
	 */
	public static final String rotasTodas = "(999999) TODAS AS ROTAS";
	public static final String rotasNenhuma = "(0) SEM ROTA";
	
	public final static String pathBanco = "PATHBANCO";
	public final static String pathArquivos = "PATHARQUIVOS";
	
	public final static int portaConexaoPadrao = 15420;
	
	public final static String tamanhoFonteDesc = "CF_TAMANHO_FONTE_APLICATIVO";
	
	public static final String quebraLinha = "_.._";
	
	// Configuracoes
	public final static String arquivoPrefs = "cfwebclientprefs";
	
	public final static String mascaraDecimal4 = "###,###,###,##0.0000";
	public final static String mascaraDecimal2 = "###,###,###,##0.00";
	
	
	
	
	public static String SimNao(boolean lValor) {
		String cRet = null;
		
		try {
			
			cRet = lValor?"SIM":"NAO";
			
		} catch (Exception e) { }
		
		return cRet;
	}
	
	/**
	 * Any tipoPath other than pathBanco, compared ignoring case, gets the "arquivos" folder. The
	 * path ends in a separator. A null tipoPath or any error returns "".
	 */
	public static String pathPadrao(String tipoPath) {
		String path;
		
		try {
			
			File diretorio = Environment.getDataDirectory();
	  	    path = diretorio.getAbsolutePath() + File.separator + "data" + File.separator + "cf.web.client" + File.separator;
	  	  
	  	    if (tipoPath.equalsIgnoreCase(BibGeral.pathBanco))
	  	    	path = path + "databases" + File.separator;
	  	    else
	  	    	path = path + "arquivos" + File.separator;
	  	    
	  	    // Se o diretorio ainda nao existe, o cria...
	  	    File diretorioCompleto = new File(path);
	  	    // The mkdirs result is not checked, so the returned folder may still not exist.
	  	    if (!diretorioCompleto.exists())
	  	    	diretorioCompleto.mkdirs();
	  	    
		} catch (Exception e) {
			path = "";
		}
		
		return path;
	}
	
	
	/**
	 * Reads the number between the first "(" and the first ")", so "(12) CENTRO" gives 12. Missing
	 * brackets, reversed order or a non-number all give 0, the same as "(0) SEM ROTA".
	 */
	public static int retornaCodigoStringCombo(String linha) {
		// Verifica o codigo contido em uma string de um combo box...
		int nInicio;
		int nFim;
		int codigo = 0;
		
		try {
			
			if (linha != null) {
				if (linha.length() > 0) {
					
					nInicio = linha.indexOf("(");
					nFim    = linha.indexOf(")");
					
					if ((nInicio >= 0) && (nFim >= 0)) 
						codigo = Integer.parseInt(linha.substring(nInicio + 1, nFim));
					
				}
			}
			
		} catch (Exception e) { }
		
		return codigo;
	}
	
	
	/**
	 * Repeats texto tamanho times, so ("ab", 3) gives "ababab". Null or empty texto repeats a
	 * space, and a tamanho of 0 or less gives "".
	 */
	public static String replicate(String texto, int tamanho) {
		String retorno = "";
		String textoConv;
		int cont = 0;
		
		try {
			
			if ((texto == null) || (texto.length() <= 0))
				textoConv = " ";
			else
				textoConv = texto;
			
			while (cont < tamanho) {
				
				retorno = retorno + textoConv;
				cont += 1;
			}
			
		} catch (Exception e) { retorno = ""; }
		
		return retorno;
	}
    
	/**
	 * Left-pads with zeros to tamanho, or keeps only the first tamanho characters: ("42", 5) gives
	 * "00042" and ("12345", 3) gives "123". Null text or a negative tamanho gives "".
	 */
	public static String strZero(String codigo, int tamanho) {
		String retorno = "";
		
		try {
			
			if (codigo != null) {
				
				if (codigo.length() > tamanho)
					retorno = codigo.substring(0, tamanho);
				else
					retorno = replicate("0", tamanho - codigo.length()) + codigo;
				
			}
			
		} catch (Exception e) { }
		
		return retorno;
	}
	
	
	
	public static String strZero(int codigo, int tamanho) {
		return strZero(String.valueOf(codigo), tamanho);
	}
	
	
	/**
	 * The separator rule follows the phone's decimal separator. With ',' decimals (pt, es, de...),
	 * a comma after the first character marks decimals and dots are grouping, so "1.234,56" gives 1234.56. Without a
	 * comma, a dot is read as the decimal point. Otherwise commas are dropped as grouping, so
	 * "1,234.56" gives 1234.56. Null, empty or unparseable text gives 0.
	 */
	public static double converteStringDoubleNull(String texto, int decimais) {
		double retorno = 0;
		Locale localTelefone;
		
		try {
			
			if ((texto != null) && (texto.length() > 0)) {
				
				localTelefone = Locale.getDefault();
		        
				if (DecimalFormatSymbols.getInstance(localTelefone).getDecimalSeparator() == ',') {
					// Virgula decimal do Telefone (Portugues, Espanhol...)... trato como se fosse preciso converter...
					if (texto.indexOf(",") > 0) {
						if (texto.indexOf(".") > 0)
							texto = texto.replace(".", "");
						texto = texto.replaceAll(",", ".");
						
					} 
					retorno = Double.parseDouble(texto);
				} else {
					// Idioma Ingles do telefone... nao preciso converter...
					if (texto.indexOf(",") > 0)
						texto = texto.replaceAll(",", "");
					
					retorno = Double.parseDouble(texto);
				}
					
			}
			
		} catch (Exception e) { }
		
		return retorno;
	}
	
	
	/**
	 * Both bounds are inclusive.
	 */
	public static boolean entreInt(int valor, int valorInicial, int valorFinal) {
		boolean retorno = ((valor >= valorInicial) && (valor <= valorFinal));

		return retorno;
	}	
	
	/**
	 * Always yields four decimals, a comma separator and no grouping, so 1234.5 gives "1234,5000"
	 * on either branch. The branch follows the phone's decimal separator: the ',' branch relies on
	 * DecimalFormat grouping with '.', as in pt, es or de. The other branch assumes ',' grouping
	 * and '.' decimals. Any exception returns "".
	 */
	public static String converteDoubleStringPtBr(double valor) {
		String retorno = "";
		DecimalFormat dfQuatro;
		Locale localTelefone;
		
		try {
		
			dfQuatro = new DecimalFormat(mascaraDecimal4);
			retorno = dfQuatro.format(valor);
			
			localTelefone = Locale.getDefault();
			
			if (DecimalFormatSymbols.getInstance(localTelefone).getDecimalSeparator() == ',') {
				// Virgula decimal do Telefone (Portugues, Espanhol...)... trato como se fosse preciso converter...
				if (retorno.indexOf(".") > 0)
					retorno = retorno.replace(".", "");
			} else {
				// Idioma Ingles do telefone... nao preciso converter...
				if (retorno.indexOf(",") > 0)
					retorno = retorno.replaceAll(",", "");
				if (retorno.indexOf(".") > 0)
					retorno = retorno.replace(".", ",");
			}
			
		} catch (Exception e) {
			retorno = "";
		}
		
		return retorno;
	}
	
	
	/**
	 * Formats as dd/MM/yyyy, and a null date returns "".
	 */
	public static String dataParaString(Date data) {
		String retorno = "";
		
		try {
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy"); // Trabalhando no padrao portugues: "dd/MM/yyyy"
			retorno = dateFormat.format(data);
			
		} catch (Exception e) { }
		
		return retorno;
		
	}
	
	/**
	 * Expects dd/MM/yyyy. Null, blank or unparseable text returns null. SimpleDateFormat is
	 * lenient by default, so an out-of-range day rolls forward instead of failing.
	 */
	public static Date stringParaData(String dataString) {
		Date retorno = null;
		
		try {
			
			if (dataString != null) {
				
				if (dataString.trim().length() > 0) {
					// Data vinda na forma dd/mm/aaaa
					DateFormat formatter;
					
					formatter = new SimpleDateFormat("dd/MM/yyyy");
					retorno = formatter.parse(dataString);   
				}
			}
			
		} catch (Exception e) { }
		
		return retorno;
	}
	
	
	/**
	 * Rearranges dd/mm/aaaa into mm-dd-aaaa by position only, without checking separators. Text
	 * shorter than 10 characters throws in substring and leaves the default.
	 */
	public static String formataStringData(String dataString) {
		// Formata a data recebida em dd/mm/aaaa no formato mes-dia-ano
		String retorno = "01-01-2000"; // Retorno padrao
		
		try {
			
			if ((dataString != null) && (dataString.trim().length() > 0)) {
				
				// Estao vindo no padrao dd/mm/aaaa
				retorno = dataString.substring(3, 5) + "-" + dataString.substring(0, 2) + "-" + dataString.substring(6, 10);
								
			} else
				retorno = "01-01-2000";  // Data padrao...
			
		} catch (Exception e) { }
		
		return retorno;
	}
    
	
	public static String retiraCaracter(String textoRetirar, String textoCompleto) {
		return retiraCaracter(textoRetirar, textoCompleto, false);
	}	
	
	/**
	 * replaceAll reads textoRetirar as a regular expression. lEspecial prefixes a backslash so a
	 * single metacharacter such as "." is removed literally; without it, "." removes every
	 * character. A null argument returns "".
	 */
	public static String retiraCaracter(String textoRetirar, String textoCompleto, boolean lEspecial) {
		String retorno = textoCompleto;
		
		try {
			
			if (textoCompleto.indexOf(textoRetirar) >= 0)
				retorno = textoCompleto.replaceAll(lEspecial ? "\\" + textoRetirar : textoRetirar, "");
			
		} catch (Exception e) { retorno = ""; }
		
		return retorno;
	}	
	
	
	
	/**
	 * The result of commit is not checked, so true only means no exception was thrown.
	 */
	public static boolean prefsSalvar(Context context, String prefNome, String prefValor) {
		boolean retorno = true;
		
		try {
		
			SharedPreferences settings = context.getSharedPreferences(arquivoPrefs, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
		
			editor.putString(prefNome, prefValor);
			editor.commit();
			
		} catch (Exception e) { 
		
			// Nao salvou os dados...
			retorno = false;
		}
		
		return retorno;
	}
	
	
	/**
	 * On an exception this returns "", not valorDefault.
	 */
	public static String prefsLer(Context context, String prefNome, String valorDefault) {
		String retorno = "";
		
		try {
		
			SharedPreferences settings = context.getSharedPreferences(arquivoPrefs, Context.MODE_PRIVATE);
			
			retorno = settings.getString(prefNome, valorDefault);
						
		} catch (Exception e) { 
		}
			
		return retorno;
	}
	
	/**
	 * A stored value that is not an integer falls back to valorDefault.
	 */
	public static int prefsLer(Context context, String prefNome, int valorDefault) {
	 
		try {
		
			String preferencia = prefsLer(context, prefNome, Integer.toString(valorDefault));
			return Integer.parseInt(preferencia);
			
		} catch (Exception e) {
			return valorDefault;
		}			
	}	
	
	
	/**
	 * Falls back to area 1 when ALMOXAREA_ID is unset or not a number.
	 */
	public static int retornaAlmoxAreaId(Context context) {
		int retorno = 1;
		
		try {
		
			retorno = prefsLer(context, "ALMOXAREA_ID", 1);
					
		} catch (Exception e) {	}
		
		return retorno;		
	}
	
	
	
	/**
	 * Maps the texts "anyType{}" and "null" to a single space and passes other text through. A
	 * null argument returns "".
	 */
	public static String verificaStringVazia(String valor) {
		String retorno = "";
		
		try {
		
			if (valor.equals("anyType{}"))
			    retorno = " ";
			else if (valor.equals("null")) 
				retorno = " ";
			else
				retorno = valor;
					
		} catch (Exception e) { }
		
		return retorno;
	}	
	
	
	
	/**
	 * IPCONEXAO holds "host:port", and this returns the text before the first ':', trimmed. With
	 * no ':' the whole value is returned.
	 */
	public static String ipConexaoConfiguracao(Context context) {
		String retorno = "";
		int nIndex;
		
		try {
		
			String cIpConexao = BibGeral.prefsLer(context, "IPCONEXAO", "127.0.0.1:15420");
			
			if (cIpConexao.length() > 0) {
				// Verifica os dados do IP
				nIndex = cIpConexao.indexOf(":");
				
				if (nIndex >= 0) 
					retorno = cIpConexao.substring(0, nIndex);
				else
					retorno = cIpConexao;
			}
					
		} catch (Exception e) {	}
		
		return retorno.trim();
	}

	
	/**
	 * Returns the number after the first ':' in IPCONEXAO. With no ':' or a non-number it stays
	 * portaConexaoPadrao.
	 */
	public static int portaConexaoConfiguracao(Context context) {
		int retorno = portaConexaoPadrao;
		int nIndex;
	
		try {
		
			String cIpConexao = BibGeral.prefsLer(context, "IPCONEXAO", "127.0.0.1:15420");
			
			nIndex = cIpConexao.indexOf(":");
			
			if ((cIpConexao.length() > 0) & (nIndex >= 0)) 
		    	retorno = Integer.valueOf(cIpConexao.substring(nIndex + 1, cIpConexao.length()));

		} catch (Exception e) {	}
		
		return retorno;
	}
	

	
	
	/**
	 * Unset, "0" or unparseable values all return 0.
	 */
	public static float tamanhoFontePx(Context context) {
		float retorno = 0;
		
		try {
			String cTamanho = BibGeral.prefsLer(context, tamanhoFonteDesc, "0");
			
			if ((cTamanho.length() > 0) && (Float.valueOf(cTamanho) != 0))
				retorno = Float.valueOf(cTamanho);
			
		} catch (Exception e) { }
		
		return retorno;
	}

	
	/**
	 * Returns the stored text unparsed, or "0" when unset.
	 */
	public static String tamanhoFonteStr(Context context) {
		String retorno = "0";
		
		try {
			 retorno = BibGeral.prefsLer(context, tamanhoFonteDesc, "0");
		} catch (Exception e) { }
		
		return retorno;
	}	
	
	
	

 }
