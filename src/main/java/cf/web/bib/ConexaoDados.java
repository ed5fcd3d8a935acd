/*
 * Turns a ksoap2 reply, handed in with setSoapObject, into app objects: an array of PedVenda for
 * open orders, and string lists for route and separator pickers. Each method reads the children of
 * soapObjeto by index and the named fields inside each child. Any failure is caught, recorded in
 * mensagemErro, and makes the method return an empty array or null. The object is not reset
 * between calls, so once processoOk turns false it stays false.
 */
package cf.web.bib;

import android.content.Context;

import cf.web.bean.Cidade;
import cf.web.bean.Clifor;
import cf.web.bean.PedVenda;
import cf.web.bean.Rota;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ConexaoDados {

    private Context   context;
    private boolean   processoOk = true;
    private String    mensagemErro = "";

    /**
     * The reply whose child properties are the rows to convert. A null value makes each method
     * return its empty result without an error.
     */
    private SoapObject soapObjeto = null;

    public Context getContext() {
        return context;
    }
    public void setContext(Context context) {
        this.context = context;
    }
    public SoapObject getSoapObject() {
        return soapObjeto;
    }
    public void setSoapObject(SoapObject soapObject) {
        this.soapObjeto = soapObject;
    }

    public boolean isProcessoOk(){
        return processoOk;
    }
    public String getMensagemErro(){
        return mensagemErro;
    }

    /**
     * Appends with a leading newline and always returns false.
     */
    private boolean addErro(String mensagem){
        mensagemErro = mensagemErro + "\n" + mensagem;
        processoOk = false;
        return isProcessoOk();
    }

    /**
     * Each child of soapObjeto is one order, and its nested clifor, cidade and rota objects are
     * required. transportador and its cidade are optional.
     */
    public PedVenda[] retornaPedidosAbertos(){

        PedVenda pedVendas[];
        PedVenda pedVenda;
        SoapObject soapPedVenda;
        SoapObject soapClifor;
        SoapObject soapCidade;
        SoapObject soapRota;
        SoapObject soapTransp;
        SoapObject soapCidadeTransp;
        Cidade     cidade, cidadeTransp;
        Clifor     clifor, transportador;
        Rota     rota;
        boolean    transportadorOk;

        try{

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

            // Result when no reply was set.
            pedVendas = new PedVenda[0];

            if(soapObjeto != null){

                // Sized to the child count. A null child leaves a null slot in the array rather
                // than shrinking it.
                pedVendas = new PedVenda[soapObjeto.getPropertyCount()];

                for(int nCont=0; nCont<pedVendas.length;nCont++){

                    soapPedVenda = (SoapObject) soapObjeto.getProperty(nCont);

                    if(soapPedVenda != null){

                        pedVenda = new PedVenda();
                        // Numeric fields are parsed from their text. One bad value throws and
                        // discards every order, through the outer catch.
                        pedVenda.setPedvenda_Id(Integer.parseInt(soapPedVenda.getProperty("pedVenda_Id").toString()));
                        pedVenda.setPrioridade(Integer.parseInt(soapPedVenda.getProperty("prioridade").toString()));
                        pedVenda.setSituacao(soapPedVenda.getProperty("situacao").toString());
                        pedVenda.setPosicao01(soapPedVenda.getProperty("posicao01").toString());
                        pedVenda.setPosicao02(soapPedVenda.getProperty("posicao02").toString());
                        pedVenda.setValorTotal(Double.parseDouble(soapPedVenda.getProperty("valorTotal").toString()));
                        pedVenda.setHora(soapPedVenda.getProperty("hora").toString());
                        pedVenda.setQuantidadeProdutos(Integer.parseInt(soapPedVenda.getProperty("quantidadeProdutos").toString()));
                        pedVenda.setAlmoxSeparaCab_id(Integer.parseInt(soapPedVenda.getProperty("almoxSeparaCab_id").toString()));

                        // Only the date is allowed to fail on its own, leaving data null.
                        // DateFormat.parse reads from the start of the text, so a value such as a
                        // date followed by a time part still parses to the date alone.
                        try{
                           pedVenda.setData(df.parse(soapPedVenda.getProperty("data").toString()));
                        }catch(Exception ex){
                           pedVenda.setData(null);
                        }

                        // A missing clifor, cidade or rota gives null here, and the next
                        // getProperty call throws, which aborts the whole list.
                        soapClifor = (SoapObject) soapPedVenda.getProperty("clifor");
                        soapCidade = (SoapObject) soapClifor.getProperty("cidade");
                        soapRota   = (SoapObject) soapPedVenda.getProperty("rota");

                        cidade = new Cidade();
                        cidade.setCidade_Id(Integer.parseInt(soapCidade.getProperty("cidade_Id").toString()));
                        cidade.setNome(soapCidade.getProperty("nome").toString());

                        clifor = new Clifor();
                        clifor.setClifor_Id(Integer.parseInt(soapClifor.getProperty("clifor_Id").toString()));
                        clifor.setNome(soapClifor.getProperty("nome").toString());
                        clifor.setCidade(cidade);
                        pedVenda.setClifor(clifor);

                        rota = new Rota();
                        rota.setRota_Id(Integer.parseInt(soapRota.getProperty("rota_Id").toString()));
                        rota.setNome(soapRota.getProperty("nome").toString());
                        pedVenda.setRota(rota);

                        // Each nested try lets a missing or malformed transportador fail quietly.
                        // transportadorOk becomes true only if every field was read.
                        transportadorOk = false;

                        try{

                            soapTransp          = (SoapObject) soapPedVenda.getProperty("transportador");
                            soapCidadeTransp    = (SoapObject) soapTransp.getProperty("cidade");
                            cidadeTransp = new Cidade();

                            try{

                                cidadeTransp.setCidade_Id(Integer.parseInt(soapCidadeTransp.getProperty("cidade_Id").toString()));
                                cidadeTransp.setNome(soapCidadeTransp.getProperty("nome").toString());

                                transportador = new Clifor();

                                try{

                                    transportador.setClifor_Id(Integer.parseInt(soapTransp.getProperty("clifor_Id").toString()));
                                    transportador.setNome(soapTransp.getProperty("nome").toString());
                                    transportador.setCidade(cidadeTransp);
                                    pedVenda.setTransportador(transportador);
                                    transportadorOk = true;

                               }catch(Exception ex){}

                            }catch(Exception ex){}

                        }catch(Exception ex){}

                        // Sem transportador valido: usa um transportador vazio
                        if(!transportadorOk){
                            // An empty Clifor with an empty Cidade replaces a missing
                            // transportador, so code reading transportador and its cidade gets
                            // objects rather than null.
                            pedVenda.setTransportador(new Clifor());
                            pedVenda.getTransportador().setCidade(new Cidade());
                        }

                        pedVendas[nCont] = pedVenda;

                    }

                }

            }

        }catch(Exception ex){
            // Orders already built are dropped, so the result is all orders or none.
            pedVendas = new PedVenda[0];
            addErro(ex.getMessage());
        }

        return pedVendas;

    }
    /**
     * Returns null when no reply is set or on error. Otherwise the list starts with
     * BibGeral.rotasTodas and ends with BibGeral.rotasNenhuma, with each route in between shown as
     * "(id) name", for example rota_Id 3 and nome "Centro" give "(3) Centro".
     */
    public ArrayList<String> listarRotasCombo(){

        ArrayList<String> rotas;
        SoapObject soapRota;

        try{
            rotas = null;

            if(soapObjeto != null){

                rotas = new ArrayList<String>();
                rotas.add(BibGeral.rotasTodas);

                for(int nCont=0; nCont < soapObjeto.getPropertyCount();nCont++){
                    soapRota = (SoapObject) soapObjeto.getProperty(nCont);
                    rotas.add("(" + soapRota.getProperty("rota_Id").toString() + ") " + soapRota.getProperty("nome").toString());
                }

                rotas.add(BibGeral.rotasNenhuma);

            }

        }catch(Exception ex){
            rotas = null;
            addErro(ex.getMessage());
        }

        return rotas;

    }

    /**
     * Same "(id) name" format as the route list, taken from almoxSeparador_Id, but with no extra
     * entries. It is null when no reply is set or on error.
     */
    public ArrayList<String> listarSeparadoresCombo(){

        ArrayList<String> separadores;
        SoapObject soapSeparador;

        try{
            separadores = null;

            if(soapObjeto != null){

                separadores = new ArrayList<String>();

                for(int nCont=0; nCont < soapObjeto.getPropertyCount();nCont++){
                    soapSeparador     = (SoapObject) soapObjeto.getProperty(nCont);
                    separadores.add("(" + soapSeparador.getProperty("almoxSeparador_Id").toString() + ") " + soapSeparador.getProperty("nome").toString());
                }

            }

        }catch(Exception ex){
            separadores = null;
            addErro(ex.getMessage());
        }

        return separadores;

    }


}
