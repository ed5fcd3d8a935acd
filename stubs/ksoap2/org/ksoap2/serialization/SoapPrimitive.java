/*
 * Stand-in for the ksoap2 library, which no registry serves. The README names it.
 */
package org.ksoap2.serialization;

/**
 * An element that holds only text; toString gives that text.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
