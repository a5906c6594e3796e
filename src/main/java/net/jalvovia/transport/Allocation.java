package net.jalvovia.transport;

import java.io.IOException;

import http.Client;
import http.Interceptor;

/**
 * Finds the connection a request travels on, and the codec that writes the request to it and reads
 * the response.
 */
public interface Allocation
{
    /** multipart asks for a codec that can write a multipart body. */
    Object newCodec(Client client, Interceptor.Chain chain, boolean multipart) throws IOException;

    /** The connection of the last codec. */
    Object connection();
}
