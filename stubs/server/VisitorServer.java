// Stand-in for the app's server (whatsapp_profile/whatsappservises.php on api.example), which can't be had here.
// It answers do=user_getinfo&user_id=N from a data file whose lines are  N=[{"name":"…","mobile_no":"…"},…]
// Run: java stubs/server/VisitorServer.java stubs/server/visitors.properties 8080
// and point the app at it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8080.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class VisitorServer {
    public static HttpServer start(String dataFile, int port) throws Exception {
        Properties visitors = new Properties();
        try (FileReader in = new FileReader(dataFile)) {
            visitors.load(in);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/whatsapp_profile/whatsappservises.php", exchange -> {
            Map<String, String> params = new HashMap<>();
            for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] pair = param.split("=", 2);
                params.put(pair[0], pair.length > 1 ? pair[1] : "");
            }
            String users = visitors.getProperty(String.valueOf(params.get("user_id")));
            byte[] body = (users == null ? "{\"ResponseCode\":\"0\",\"users\":[]}"
                    : "{\"ResponseCode\":\"1\",\"users\":" + users + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders("user_getinfo".equals(params.get("do")) ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], Integer.parseInt(args[1]));
    }
}
