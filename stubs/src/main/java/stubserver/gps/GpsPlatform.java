// Stands in for the GPS platform's SOAP 1.1 service (api/OpenAPIV3.asmx, namespace
// http://tempuri.org/): in-memory users, groups, devices and settings seeded from
// stubserver/gps.json; each web method answered by a handler of an area's methods class, its
// text put into <XResult> of <XResponse>.
package stubserver.gps;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubserver.StubServers;

public class GpsPlatform implements HttpHandler {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

    /** A web method's handler: its parameters in, the text of its XResult out. */
    public interface Method {
        String answer(Map<String, String> params);
    }

    private final Map<String, Method> methods = new HashMap<>();
    private JsonObject state;

    public GpsPlatform() {
        reset();
        LoginMethods.register(this);
        CommandMethods.register(this);
        TrackingMethods.register(this);
        AlarmMethods.register(this);
        DetailMethods.register(this);
        StatisticsMethods.register(this);
        DeviceListMethods.register(this);
    }

    public void on(String name, Method method) {
        methods.put(name, method);
    }

    public synchronized void reset() {
        state = StubServers.seed("gps.json");
    }

    /** The whole state: users, groups, devices, settings and what later methods store. */
    public synchronized JsonObject state() {
        return state;
    }

    public JsonObject find(String collection, String key, String value) {
        return StubServers.find(state, collection, key, value);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Element call;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newDefaultInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes())).getDocumentElement();
            call = firstElement((Element) envelope.getElementsByTagNameNS(SOAP, "Body").item(0));
        } catch (Exception e) {
            // A body that cannot be parsed gets a plain-text 400 in this stub, while SOAP 1.1 over
            // HTTP answers a processing error with a 500 that carries a soap:Fault.
            StubServers.send(exchange, 400, "text/plain", String.valueOf(e));
            return;
        }
        String name = call.getLocalName();
        Method method = methods.get(name);
        if (method == null) {
            StubServers.send(exchange, 500, "text/xml", "<soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body><soap:Fault>"
                    + "<faultcode>soap:Client</faultcode><faultstring>No method " + name + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                params.put(n.getLocalName(), n.getTextContent());
            }
        }
        String result;
        synchronized (this) {
            result = method.answer(params);
        }
        StubServers.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP + "\"><soap:Body>"
                + "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result) + "</" + name + "Result></"
                + name + "Response></soap:Body></soap:Envelope>");
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP body");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
