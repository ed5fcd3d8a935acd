/*
 * Stand-in for the ksoap2 library, which no registry serves. The README names it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Posts a SOAP 1.1 envelope over HTTP and reads the answer into envelope.bodyIn. A SOAP fault
 * or an HTTP error throws an IOException.
 */
public class HttpTransportSE {

    private final String url;
    private HttpURLConnection conexao;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws Exception {
        byte[] requisicao = escreverEnvelope(envelope).getBytes(StandardCharsets.UTF_8);

        conexao = (HttpURLConnection) new URL(url).openConnection();
        conexao.setConnectTimeout(20000);
        conexao.setReadTimeout(20000);
        conexao.setDoOutput(true);
        conexao.setRequestMethod("POST");
        conexao.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        conexao.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream saida = conexao.getOutputStream()) {
            saida.write(requisicao);
        }

        int status = conexao.getResponseCode();
        InputStream entrada = status >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
        Element corpo = null;
        if (entrada != null) {
            try (InputStream in = entrada) {
                DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
                fabrica.setNamespaceAware(true);
                Document documento = fabrica.newDocumentBuilder().parse(in);
                corpo = primeiroFilho(primeiroFilho(documento.getDocumentElement(), "Body"), null);
            } catch (Exception ex) {
                if (status < 400) {
                    throw ex;
                }
            }
        }
        if (corpo != null && "Fault".equals(corpo.getLocalName())) {
            Element texto = primeiroFilho(corpo, "faultstring");
            throw new IOException(texto != null ? texto.getTextContent() : "SOAP fault");
        }
        if (status != HttpURLConnection.HTTP_OK || corpo == null) {
            throw new IOException("HTTP " + status + " " + conexao.getResponseMessage());
        }
        envelope.bodyIn = converter(corpo);
    }

    public void reset() {
        if (conexao != null) {
            conexao.disconnect();
            conexao = null;
        }
    }

    private static String escreverEnvelope(SoapEnvelope envelope) {
        SoapObject requisicao = (SoapObject) envelope.bodyOut;
        boolean dotNet = (envelope instanceof SoapSerializationEnvelope)
                && ((SoapSerializationEnvelope) envelope).dotNet;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
        String metodo = dotNet ? requisicao.getName() : "n0:" + requisicao.getName();
        xml.append('<').append(metodo)
           .append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escapar(requisicao.getNamespace())).append("\">");
        // Each property goes out as a bare element holding its value's toString text. The type
        // given to setType is never read, whereas ksoap2 writes an xsi:type attribute for each
        // property unless the envelope's implicitTypes is set.
        for (int n = 0; n < requisicao.getPropertyCount(); n++) {
            PropertyInfo propriedade = requisicao.getPropertyInfo(n);
            Object valor = propriedade.getValue();
            xml.append('<').append(propriedade.getName()).append('>')
               .append(valor == null ? "" : escapar(valor.toString()))
               .append("</").append(propriedade.getName()).append('>');
        }
        xml.append("</").append(metodo).append("></v:Body></v:Envelope>");
        return xml.toString();
    }

    private static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * The first child element with that local name, or the first child element when nome is null.
     */
    private static Element primeiroFilho(Element pai, String nome) {
        if (pai == null) {
            return null;
        }
        for (Node filho = pai.getFirstChild(); filho != null; filho = filho.getNextSibling()) {
            if (filho instanceof Element && (nome == null || nome.equals(filho.getLocalName()))) {
                return (Element) filho;
            }
        }
        return null;
    }

    private static Object converter(Element elemento) {
        SoapObject objeto = new SoapObject(elemento.getNamespaceURI(), elemento.getLocalName());
        for (Node filho = elemento.getFirstChild(); filho != null; filho = filho.getNextSibling()) {
            if (filho instanceof Element) {
                PropertyInfo propriedade = new PropertyInfo();
                propriedade.setNamespace(filho.getNamespaceURI());
                propriedade.setName(filho.getLocalName());
                propriedade.setValue(converter((Element) filho));
                objeto.addProperty(propriedade);
            }
        }
        String texto = elemento.getTextContent();
        if (objeto.getPropertyCount() == 0 && texto.length() > 0) {
            return new SoapPrimitive(texto);
        }
        return objeto;
    }
}
