/*
 * Runs one SOAP 1.1 call on a background thread with ksoap2 and keeps the reply for the caller to
 * read afterwards. Before execute the caller sets the action name, context and label, may add
 * parameters with adicionarPropriedade, and may ask for a progress dialog. doInBackground builds
 * the request from the parameter list, posts it to the address stored in the preferences, and
 * stores the reply as either a SoapObject or a SoapPrimitive, with tipoRetorno saying which.
 * onPostExecute then closes the dialog, shows any error through Mensagem.erro, and re-sets
 * lblVinculo's own text, which fires any text-change listener attached to that label.
 */
package cf.web.bib;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Conexao extends AsyncTask<String, String, String> {

    /**
     * Namespace for the request object and for every property. The SOAPAction header below is
     * built on the same URI.
     */
    private final String   NAMESPACE = "http://tempuri.org/";

    /**
     * These are the two values tipoRetorno takes after a successful call. They are instance
     * fields, not static, so callers compare through an instance.
     */
    public final String RETORNO_OBJETO    = "RETORNO_OBJETO";
    public final String RETORNO_PRIMITIVO = "RETORNO_PRIMITIVO";

    /**
     * Error state is reset in onPreExecute, set by addErro, and read after the task ends.
     */
    private boolean processoOk = true;
    private String  mensagemErro = "";

    private String         acaoSoap = "";
    private SoapObject     objetoSoap = null;
    private SoapPrimitive  primitiveSoap;
    private List<PropertyInfo> propriedades = null;
    private String tipoRetorno = "";

    private Context context = null;

    private TextView lblVinculo = null;

    public String getAcaoSoap() {
        return acaoSoap;
    }
    public void setAcaoSoap(String acaoSoap) {
        this.acaoSoap = acaoSoap;
    }
    /**
     * Returns null when the reply was a primitive or the call failed.
     */
    public SoapObject getObjetoSoap() {
        return retornaObjetoSoap();
    }
    public void setObjetoSoap(SoapObject objetoSoap) {
        this.objetoSoap = objetoSoap;
    }
    public SoapPrimitive getPrimitiveSoap() {
        return primitiveSoap;
    }
    public void setPrimitiveSoap(SoapPrimitive primitiveSoap) {
        this.primitiveSoap = primitiveSoap;
    }
    public String getTipoRetorno() {
        return tipoRetorno;
    }
    public void setTipoRetorno(String tipoRetorno) {
        this.tipoRetorno = tipoRetorno;
    }
    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    private SoapObject retornaObjetoSoap() {
        return objetoSoap;
    }
    public TextView getLblVinculo() {
        return lblVinculo;
    }
    public void setLblVinculo(TextView lblVinculo) {
        this.lblVinculo = lblVinculo;
    }

    public boolean isProcessoOk(){
        return processoOk;
    }
    public String getMensagemErro(){
        return mensagemErro;
    }

    /**
     * Must be called before execute, and needs setContext, because onPreExecute reads the flag to
     * decide whether to open the dialog.
     */
    public void setMostrarDialog(boolean value){
        mostrarDialog = value;
    }


    /**
     * Each message is prefixed with a newline, so after any error the text is never empty. Always
     * returns false.
     */
    private boolean addErro(String mensagem){
        mensagemErro = mensagemErro + "\n" + mensagem;
        processoOk = false;
        return isProcessoOk();
    }

    /**
     * The parameter list exists from construction. doInBackground sets it to null at the end, so
     * adicionarPropriedade after a call throws inside its try and only records an error.
     */
    public Conexao(){
        super();
        propriedades = new ArrayList<PropertyInfo>();
    }

    // Adiciona uma propriedade para ser enviada atravez de SoapObject para a API
    public boolean adicionarPropriedade(String propriedadeNome, Object propriedadeValor, Object propriedadeTipo){

        try{

            // Adiciona uma Variavel/Propriedade
            PropertyInfo propriedade = new PropertyInfo();
            propriedade.setNamespace(NAMESPACE);
            propriedade.setName(propriedadeNome);
            propriedade.setValue(propriedadeValor);
            propriedade.setType(propriedadeTipo);
            // Properties are sent in the order they are added. The return also reflects errors
            // recorded earlier, not only this add.
            propriedades.add(propriedade);

        }catch(Exception ex){
            addErro(ex.getMessage());
        }

        return processoOk;

    }

    // Janela de dialogo mostrada para o usuario aguardar a API
    private boolean        mostrarDialog = false;
    /**
     * Created in onPreExecute only when mostrarDialog is true, and dismissed and cleared in
     * onPostExecute.
     */
    private ProgressDialog dialog = null;


    @Override
    protected void onPreExecute(){
        // Also wipes any error recorded by adicionarPropriedade before execute, so only errors
        // from the call itself reach onPostExecute.
        processoOk = true;
        mensagemErro = "";

        if(mostrarDialog) {
            // Empty title and message, indeterminate, and cancelable by the user. Cancelling
            // closes only the dialog, not the task.
            dialog = ProgressDialog.show(context, "", "", true, true);
        }

    }


    @Override
    protected void onPostExecute(String result){

        if((dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        // The length check is a guard. Since addErro always adds a newline, a failed run always
        // has a non-empty message here.
        if((!isProcessoOk() && (getMensagemErro().length() > 0))){
            Mensagem.erro(context, getMensagemErro());
        }

        // lblVinculo must be set before execute, since it is used without a null check. Setting
        // the text to itself changes nothing visible but notifies the label's text listeners.
        this.lblVinculo.setText(this.lblVinculo.getText());

    }

    @Override
    protected String doInBackground(String... params) {

        try{

            // Cleared first so a failed call leaves no stale object result.
            objetoSoap = null;

            // With an empty action nothing is sent and no error is recorded, while primitiveSoap
            // and tipoRetorno keep whatever they held before.
            if(acaoSoap.length() > 0){

                // Configura o KeepAlive
                System.setProperty("http.keepAlive", "false");

                // Retorna o endereço IP/Porta da API
                String ipConexao = BibGeral.prefsLer(this.context, "IPCONEXAO", "127.0.0.1:15600");

                final String URL         = "http://"+ipConexao+"/ServicePrincipal.svc?wsdl";
                final String SOAP_ACTION = "http://tempuri.org/IPrincipal/" + acaoSoap;

                // Configuração do retorno/envelope do evento/metodo
                SoapObject soapRequisicao = new SoapObject(NAMESPACE, acaoSoap);

                // Null entries in the list are skipped rather than sent as empty properties.
                if(propriedades != null){
                    for(int nCont=0;nCont<propriedades.size();nCont++){
                        if(propriedades.get(nCont) != null){
                            soapRequisicao.addProperty(propriedades.get(nCont));
                        }
                    }
                }

                // Envelope da mensagem
                SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                // Switches ksoap2 to the serialization style expected by .NET services.
                envelope.dotNet = true;
                envelope.setOutputSoapObject(soapRequisicao);

                // Faz a chamada
                HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
                androidHttpTransport.call(SOAP_ACTION, envelope);

                // Retornos
                Object objTemp = envelope.getResponse();

                // This is an exact class match. Any other reply type is cast to SoapObject, and a
                // failed cast lands in the catch below as an error.
                if(objTemp.getClass() == SoapPrimitive.class){
                    // Retorna o SoapPrimitivo
                    primitiveSoap = (SoapPrimitive) objTemp;
                    objetoSoap    = null;
                    tipoRetorno   = RETORNO_PRIMITIVO;
                }else{
                    // Retorna o SoapObjeto
                    primitiveSoap = null;
                    objetoSoap    = (SoapObject) objTemp;
                    tipoRetorno   = RETORNO_OBJETO;
                }

                androidHttpTransport.reset();

            }

        }catch(Exception ex){
            // On any failure the object result is dropped and the exception text becomes the error
            // message.
            objetoSoap  = null;
            addErro(ex.getMessage());
        }

        // The list is released after every run, success or failure, so parameters never carry over
        // to another call.
        if(propriedades != null){
            propriedades.clear();
            propriedades = null;
        }

        // The reply is delivered through the getters, not through the task result.
        return null;
    }



}
