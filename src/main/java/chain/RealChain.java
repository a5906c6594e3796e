package chain;

import java.io.IOException;
import java.util.List;

import http.Interceptor;
import http.Request;
import http.Response;
import net.jalvovia.transport.Allocation;

/**
 * The chain at one interceptor: the request, its allocation, and the codec and connection once an
 * interceptor has obtained them. Proceeding hands them to the next interceptor.
 */
public final class RealChain implements Interceptor.Chain
{
    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    private final Allocation allocation;
    private final Object codec;
    private final Object connection;

    public RealChain(List<Interceptor> interceptors, int index, Request request, Allocation allocation,
            Object codec, Object connection)
    {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.allocation = allocation;
        this.codec = codec;
        this.connection = connection;
    }

    @Override
    public Request request()
    {
        return request;
    }

    public Allocation allocation()
    {
        return allocation;
    }

    /** null until an interceptor has obtained one. */
    public Object codec()
    {
        return codec;
    }

    public Object connection()
    {
        return connection;
    }

    @Override
    public Response proceed(Request request) throws IOException
    {
        return proceed(request, allocation, codec, connection);
    }

    public Response proceed(Request request, Allocation allocation, Object codec, Object connection) throws IOException
    {
        RealChain next = new RealChain(interceptors, index + 1, request, allocation, codec, connection);
        return interceptors.get(index).intercept(next);
    }
}
