/*
 * Stand-in for the ksoap2 library, which no registry serves. The README names it.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with child elements, each a property: a SoapPrimitive for text, a SoapObject for an
 * element with children. One with no children reads as the text anyType{}.
 */
public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> propriedades = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propriedade) {
        propriedades.add(propriedade);
        return this;
    }

    public int getPropertyCount() {
        return propriedades.size();
    }

    public PropertyInfo getPropertyInfo(int indice) {
        return propriedades.get(indice);
    }

    public Object getProperty(int indice) {
        return propriedades.get(indice).getValue();
    }

    /**
     * Throws when no child has that name.
     */
    public Object getProperty(String nome) {
        for (PropertyInfo propriedade : propriedades) {
            if (propriedade.getName().equals(nome)) {
                return propriedade.getValue();
            }
        }
        throw new RuntimeException("illegal property: " + nome);
    }

    @Override
    public String toString() {
        StringBuilder texto = new StringBuilder("anyType{");
        for (PropertyInfo propriedade : propriedades) {
            texto.append(propriedade.getName()).append('=').append(propriedade.getValue()).append("; ");
        }
        return texto.append('}').toString();
    }
}
