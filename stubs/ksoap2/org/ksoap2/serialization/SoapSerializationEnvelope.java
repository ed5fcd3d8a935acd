/*
 * Stand-in for the ksoap2 library, which no registry serves. The README names it.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * dotNet writes the request's children in the request's own namespace, as .NET services expect.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /**
     * The first child of the response element, or null when it has none.
     */
    public Object getResponse() {
        SoapObject resposta = (SoapObject) bodyIn;
        if (resposta == null || resposta.getPropertyCount() == 0) {
            return null;
        }
        return resposta.getProperty(0);
    }
}
