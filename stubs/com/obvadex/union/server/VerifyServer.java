package com.obvadex.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.UUID;

import org.json.JSONObject;

/**
 * STAND-IN for the union server's token verification (the game's server, not in this repo), on
 * verify_url of union_sdk.properties: a non-empty userid gets a new random token.
 */
public class VerifyServer {
    private HttpServer server;

    public void start() throws IOException {
        URL url = new URL(ResourceBundle.getBundle("union_sdk").getString("verify_url"));
        server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), this::verify);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        String userid = "";
        for (String pair : new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next().split("&")) {
            if (pair.startsWith("userid=")) {
                userid = URLDecoder.decode(pair.substring(7), "UTF-8");
            }
        }
        byte[] answer = (userid.isEmpty() ? "{\"success\":false,\"msg\":\"userid is empty\"}"
                : "{\"success\":true,\"uSdkUniqueKey\":" + JSONObject.quote(userid)
                + ",\"uSdkToken\":\"" + UUID.randomUUID() + "\"}").getBytes("UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }
}
