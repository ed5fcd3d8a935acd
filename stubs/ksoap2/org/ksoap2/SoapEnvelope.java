/*
 * Stand-in for the ksoap2 library, which no registry serves: the members that Conexao and
 * ConexaoDados call, doing real SOAP 1.1 over HTTP. The README names it.
 */
package org.ksoap2;

/**
 * A SOAP envelope: bodyOut is the request that HttpTransportSE writes, bodyIn the response
 * element that it read.
 */
public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
