package config;

import format.Json.JsonObject;

import app.core.Logger;

import com.jalrerio.cloudapp.remote.hcx.net.json.ParseException;

/**
 * Shared readers of the hcx device's replies. A reply reports failure with "result": "error"; any
 * other reply (the key may be absent) succeeded.
 */
public class ParserBase
{
    /**
     * The value is trueToken → true, falseToken → false. A false token written "!x" means any value
     * other than x. Anything else throws.
     */
    protected boolean parseFlag(String value, String falseToken, String trueToken)
    {
        if (trueToken.equals(value)) {
            return true;
        }
        if (falseToken.startsWith("!") ? !falseToken.substring(1).equals(value) : falseToken.equals(value)) {
            return false;
        }
        throw new ParseException("Unexpected value: " + value);
    }

    /** The device's access level clamped to 0..5; 5 is open to everyone. */
    protected int toAccess(int level)
    {
        return Math.max(0, Math.min(5, level));
    }

    protected boolean isSuccessful(JsonObject reply)
    {
        return !"error".equals(reply.getString("result"));
    }

    protected void handleError(Throwable error)
    {
        Logger.error("Error parsing device reply", error);
    }
}
