// Stand-in for kSOAP2's HttpTransportSE (shrunk copy at.diamonddogs.org.ksoap2): POSTs a SOAP 1.1 envelope and parses the reply.
package at.diamonddogs.org.ksoap2.transport;

import at.diamonddogs.org.ksoap2.serialization.SoapSerializationEnvelope;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;
    /** debug */
    public boolean d;

    /** timeout in ms, for connecting and for reading. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /** call(soapAction, envelope): the reply's Body lands in the envelope's bodyIn. */
    public void b(String soapAction, SoapSerializationEnvelope envelope) throws IOException, XmlPullParserException {
        // The debug flag d is never read here, so no request or response dump is kept, unlike
        // kSOAP2 with debug on.
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        envelope.write(request);
        byte[] body = request.toByteArray();
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // A null soapAction is sent here as an empty header, whereas kSOAP2 sends a pair of
            // quotes.
            c.setRequestProperty("SOAPAction", soapAction == null ? "" : soapAction);
            c.setFixedLengthStreamingMode(body.length);
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
            int code = c.getResponseCode();
            InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + code);
            }
            try {
                envelope.parse(in);
            } catch (XmlPullParserException e) {
                if (code >= 400) {
                    throw new IOException("HTTP " + code, e);
                }
                throw e;
            } finally {
                in.close();
            }
        } finally {
            c.disconnect();
        }
    }
}
