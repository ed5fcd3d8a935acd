/*
 * Stand-in for the ksoap2 library, which no registry serves. The README names it.
 */
package org.ksoap2.serialization;

/**
 * One named value of a SoapObject, sent as a child element of the request.
 */
public class PropertyInfo {

    private String namespace;
    private String name;
    private Object value;
    private Object type;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
