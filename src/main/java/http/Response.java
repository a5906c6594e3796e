package http;

/**
 * The answer to a {@link Request} that comes back through the interceptors.
 */
public final class Response
{
    private final Request request;
    private final int code;

    public Response(Request request, int code)
    {
        this.request = request;
        this.code = code;
    }

    public Request request()
    {
        return request;
    }

    public int code()
    {
        return code;
    }
}
