package com.jalrerio.cloudapp.remote.verso.net.json;

/**
 * A device document that could not be read.
 */
public class ParseException extends RuntimeException
{
    public ParseException(String message)
    {
        super(message);
    }

    public ParseException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
