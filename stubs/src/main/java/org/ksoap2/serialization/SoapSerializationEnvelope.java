// Stands in for the SOAP client library's SoapSerializationEnvelope (org.ksoap2): writes the
// outgoing SoapObject as a SOAP 1.1 envelope (properties in order) and reads the reply's body
// back into a SoapObject.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Method element and its parameters in the method's namespace, as an ASP.NET service binds them. */
    public boolean dotNet;
    MarshalBase64 base64;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document for bodyOut. */
    public String write() {
        SoapObject rpc = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        String method = dotNet ? rpc.name : "n0:" + rpc.name;
        sb.append('<').append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(rpc.namespace)).append("\">");
        for (int i = 0; i < rpc.names.size(); i++) {
            Object v = rpc.values.get(i);
            String text = v instanceof byte[] && base64 != null ? base64.write((byte[]) v) : String.valueOf(v);
            String n = rpc.names.get(i);
            sb.append('<').append(n).append('>').append(escape(text)).append("</").append(n).append('>');
        }
        sb.append("</").append(method).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Sets bodyIn from the reply's Envelope element; a SOAP fault is thrown. */
    public void parse(Element envelope) throws IOException {
        Element body = firstChild(envelope, "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("no SOAP body in reply");
        }
        // Faults are thrown here as a plain IOException with the faultstring; ksoap2 keeps a
        // SoapFault in bodyIn and throws it from getResponse.
        if ("Fault".equals(content.getLocalName())) {
            Element fs = firstChild(content, "faultstring");
            throw new IOException(fs != null ? fs.getTextContent() : content.getTextContent());
        }
        bodyIn = read(content);
    }

    private static SoapObject read(Element e) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                Element c = (Element) n;
                // Leaf values are stored as Strings, whereas ksoap2 reads them as SoapPrimitive
                // objects.
                o.addProperty(c.getLocalName(), firstChild(c, null) != null ? read(c) : c.getTextContent());
            }
        }
        return o;
    }

    private static Element firstChild(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
