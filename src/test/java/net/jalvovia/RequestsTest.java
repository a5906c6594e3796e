/*
 * Starts a local JDK HTTP server, sends one POST and one PUT to it through the request classes
 * with a shared HttpRequestFactory, and checks both the client-side result and what the server
 * received. For each exchange the handler records the method, the X-Message-Id header and whether
 * the body contains "hello", then answers 201 with "ok". The recorded list is checked only after
 * the server has stopped.
 */
package net.jalvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import http.HttpRequestFactory;

public class RequestsTest {
    @Test
    public void postAndPutSendTheDataAndMessageIdWithTheirMethod() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Message-Id")
                    + " " + body.toString(StandardCharsets.UTF_8).contains("hello"));
            // The fixed length 2 must match the two bytes of "ok" written next.
            exchange.sendResponseHeaders(201, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/m";
            HttpRequestFactory factory = new HttpRequestFactory();
            assertEquals(201, new PostRequest(url, "hello", factory, "7").execute().getCode());
            assertEquals("ok", new PutRequest(url, "hello", factory, "8").execute().getBody());
        } finally {
            server.stop(0);
        }
        // POST comes before PUT because the two execute calls run one after the other; "true"
        // means the body reached the server intact enough to contain "hello".
        assertEquals(List.of("POST 7 true", "PUT 8 true"), seen);
    }
}
