package http;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import chain.RealChain;
import net.jalvovia.transport.Allocation;

/**
 * Runs a request through its interceptors in order; the last one answers it.
 */
public class Client
{
    public final List<Interceptor> interceptors = new ArrayList<>();

    /** The allocation finds the connection the request travels on. */
    public Response execute(Request request, Allocation allocation) throws IOException
    {
        return new RealChain(interceptors, 0, request, allocation, null, null).proceed(request);
    }
}
