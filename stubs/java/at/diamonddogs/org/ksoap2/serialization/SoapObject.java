// Stand-in for kSOAP2's SoapObject (shrunk copy at.diamonddogs.org.ksoap2): a named element with ordered child properties.
package at.diamonddogs.org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    final String namespace;
    final String name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** addProperty: appends a child property; a String value is sent as xsd:string. */
    public SoapObject w(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** getProperty(index): a simple child is its text, a complex one a SoapObject. */
    public Object d(int index) {
        return values.get(index);
    }

    Object property(String name) {
        int i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }
}
