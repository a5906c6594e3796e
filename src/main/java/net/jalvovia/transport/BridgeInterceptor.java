package net.jalvovia.transport;

import http.Client;
import http.Interceptor;
import http.Request;
import http.Response;

import chain.RealChain;

import java.io.IOException;

/**
 * Obtains a codec and a connection for the request from the chain's allocation
 * and proceeds with the chain.
 */
public final class BridgeInterceptor implements Interceptor {
    public final Client client;

    public BridgeInterceptor(Client client) {
        this.client = client;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // The chain must be a RealChain, or this cast throws ClassCastException.
        RealChain realChain = (RealChain) chain;
        Request original = realChain.request();
        Allocation execution = realChain.allocation();

        // Every method other than GET, HEAD included, asks for a multipart codec.
        boolean multipart = !original.method().equals("GET");
        var codec = execution.newCodec(client, chain, multipart);
        var connection = execution.connection();
        return realChain.proceed(original, execution, codec, connection);
    }
}
