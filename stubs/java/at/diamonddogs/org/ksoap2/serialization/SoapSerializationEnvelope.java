// Stand-in for kSOAP2's SoapSerializationEnvelope (shrunk copy at.diamonddogs.org.ksoap2): writes and reads SOAP 1.1 envelopes.
package at.diamonddogs.org.ksoap2.serialization;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SoapSerializationEnvelope {
    static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";
    static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";

    /** dotNet: child properties are written in the method's namespace. */
    public boolean z;
    /** bodyIn: the first element of the reply's Body, as a SoapObject. */
    public Object a;
    Object bodyOut;

    /** version 110 is SOAP 1.1, the only one written here. */
    public SoapSerializationEnvelope(int version) {
        // Any other version throws here, unlike kSOAP2, which also accepts 100 and 120 (SOAP 1.0
        // and 1.2).
        if (version != 110) {
            throw new IllegalArgumentException("only SOAP 1.1 (110) is supported");
        }
    }

    /** setOutputSoapObject */
    public void d(Object soapObject) {
        bodyOut = soapObject;
    }

    /** getResponse: a fault throws; otherwise null, the only property, or all properties of bodyIn. */
    public Object o() throws IOException {
        if (!(a instanceof SoapObject)) {
            return null;
        }
        SoapObject body = (SoapObject) a;
        if (ENV.equals(body.namespace) && "Fault".equals(body.name)) {
            throw new IOException("SOAP fault: " + body.property("faultstring"));
        }
        if (body.values.isEmpty()) {
            return null;
        }
        return body.values.size() == 1 ? body.values.get(0) : new ArrayList<>(body.values);
    }

    public void write(OutputStream out) throws IOException, XmlPullParserException {
        SoapObject request = (SoapObject) bodyOut;
        XmlSerializer s = XmlPullParserFactory.newInstance().newSerializer();
        s.setOutput(out, "UTF-8");
        s.setPrefix("i", XSI);
        s.setPrefix("d", XSD);
        s.setPrefix("c", ENC);
        s.setPrefix("v", ENV);
        s.startTag(ENV, "Envelope");
        s.startTag(ENV, "Header").endTag(ENV, "Header");
        s.startTag(ENV, "Body");
        s.setPrefix(z ? "" : "n0", request.namespace);
        s.startTag(request.namespace, request.name);
        s.attribute(null, "id", "o0");
        s.attribute(ENC, "root", "1");
        String childNs = z ? request.namespace : "";
        for (int i = 0; i < request.names.size(); i++) {
            Object value = request.values.get(i);
            s.startTag(childNs, request.names.get(i));
            if (value == null) {
                s.attribute(XSI, "nil", "true");
            } else {
                // Every non-null value is written here as xsd:string text from toString, unlike
                // kSOAP2, which gives Integer, Long and Boolean values their own xsd types.
                s.attribute(XSI, "type", "d:string");
                s.text(value.toString());
            }
            s.endTag(childNs, request.names.get(i));
        }
        s.endTag(request.namespace, request.name);
        s.endTag(ENV, "Body");
        s.endTag(ENV, "Envelope");
        s.endDocument();
    }

    public void parse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser p = factory.newPullParser();
        p.setInput(in, null);
        p.nextTag();
        p.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (p.nextTag() == XmlPullParser.START_TAG && !"Body".equals(p.getName())) {
            skip(p);
        }
        p.require(XmlPullParser.START_TAG, ENV, "Body");
        a = null;
        if (p.nextTag() == XmlPullParser.START_TAG) {
            SoapObject body = new SoapObject(p.getNamespace(), p.getName());
            Object value = read(p);
            a = value instanceof SoapObject ? value : body;
        }
    }

    /** Reads the element at the parser: its text if it has no child elements, else a SoapObject of them. */
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject complex = null;
        StringBuilder text = new StringBuilder();
        String namespace = p.getNamespace();
        String name = p.getName();
        int event;
        while ((event = p.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (complex == null) {
                    complex = new SoapObject(namespace, name);
                }
                String child = p.getName();
                complex.w(child, read(p));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
        return complex != null ? complex : text.toString();
    }

    private static void skip(XmlPullParser p) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document");
            }
        }
    }
}
