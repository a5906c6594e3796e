package app.core;

import decode.DecodeResult;

/**
 * Decodes fetched bytes into an image frame.
 */
public abstract class AsyncBytesHandler
{
    protected abstract DecodeResult createResponse();

    protected abstract DecodeResult.DecodedFrame parseBytes ( byte[] bytes );
}
