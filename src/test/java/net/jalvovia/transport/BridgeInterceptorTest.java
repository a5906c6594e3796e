/*
 * Runs a Client whose first interceptor is BridgeInterceptor and whose second is a terminal
 * lambda, and passes a stub Allocation to execute. The stub records the multipart flag it is asked
 * for and returns a codec string built from the request URL. The terminal interceptor checks that
 * the RealChain it receives carries that codec, the allocation's connection and the allocation
 * itself, then answers 200.
 */
package net.jalvovia.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import chain.RealChain;
import http.Client;
import http.Interceptor;
import http.Request;
import http.Response;

public class BridgeInterceptorTest {
    @Test
    public void obtainsACodecAndConnectionAndProceedsWithThem() throws Exception {
        Object connection = new Object();
        StringBuilder asked = new StringBuilder();
        Allocation allocation = new Allocation() {
            @Override
            public Object newCodec(Client client, Interceptor.Chain chain, boolean multipart) {
                asked.append(multipart).append(' ');
                return "codec for " + chain.request().url();
            }

            @Override
            public Object connection() {
                return connection;
            }
        };
        Client client = new Client();
        client.interceptors.add(new BridgeInterceptor(client));
        client.interceptors.add(chain -> {
            RealChain real = (RealChain) chain;
            assertEquals("codec for /a", real.codec());
            assertSame(connection, real.connection());
            assertSame(allocation, real.allocation());
            return new Response(chain.request(), 200);
        });

        assertEquals(200, client.execute(new Request("GET", "/a"), allocation).code());
        client.execute(new Request("POST", "/a"), allocation);
        client.execute(new Request("HEAD", "/a"), allocation);
        // GET asked for a codec with multipart false, while POST and HEAD each asked with true.
        assertEquals("false true true ", asked.toString());
    }
}
