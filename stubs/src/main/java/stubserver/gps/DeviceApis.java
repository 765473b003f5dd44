// Stands in for the device platforms' plain-HTTP APIs (the JiMi and WanQin hosts, and the
// ShunQing terminal interface): none of their calls is answered yet, so every request gets 404.
package stubserver.gps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import stubserver.StubServers;

public class DeviceApis implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        StubServers.send(exchange, 404, "text/plain", "");
    }
}
