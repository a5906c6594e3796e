/*
 * Stateless singleton ValueConverter. convert casts its argument to PendingRequest, so any other
 * type throws ClassCastException, and returns TaskUtils.mapResult of it.
 */
package tasks;

import callbacks.ValueConverter;

import requests.PendingRequest;

final class ResultMapper implements ValueConverter
{
    private static final ResultMapper INSTANCE = new ResultMapper();

    private ResultMapper()
    {
    }

    public static ValueConverter getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object convert(Object pendingRequest)
    {
        return TaskUtils.mapResult((PendingRequest) pendingRequest);
    }
}
