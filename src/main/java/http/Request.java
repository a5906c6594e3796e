package http;

/**
 * A request as the interceptors of a {@link Client} see it.
 */
public final class Request
{
    private final String method;
    private final String url;

    public Request(String method, String url)
    {
        this.method = method;
        this.url = url;
    }

    public String method()
    {
        return method;
    }

    public String url()
    {
        return url;
    }
}
