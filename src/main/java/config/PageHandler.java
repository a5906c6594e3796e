package config;

import format.Json;

/**
 * Reads the hcx device's answer to a page (PIN) check: true when the page was granted.
 */
public class PageHandler extends ParserBase
{
    private final Json json;

    public PageHandler(Json json)
    {
        this.json = json;
    }

    /** A reply that cannot be read counts as refused. */
    public boolean readPage(String input)
    {
        try {
            return isSuccessful(json.parse(input));
        }
        catch (Throwable e) {
            handleError(e);
            return false;
        }
    }
}
