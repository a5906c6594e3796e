package http;

import java.io.IOException;

/**
 * One step of a call: it may work on the request, hands it on through the chain and returns the
 * response that comes back.
 */
public interface Interceptor
{
    Response intercept(Chain chain) throws IOException;

    interface Chain
    {
        Request request();

        /** Hands the request to the next interceptor. */
        Response proceed(Request request) throws IOException;
    }
}
