package format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON reading and writing over org.json. Missing keys read as null (or the given default).
 */
public class Json
{
    /** Malformed text throws IllegalArgumentException, whose cause is the JSONException. */
    public JsonObject parse ( String text )
    {
        try
        {
            return new JsonObject ( new JSONObject ( text ) );
        }
        catch ( JSONException e )
        {
            throw new IllegalArgumentException ( e );
        }
    }

    public JsonObjectBuilder newBuilder()
    {
        return new JsonObjectBuilder();
    }

    public static class JsonObject
    {
        private final JSONObject object;

        JsonObject ( JSONObject object )
        {
            this.object = object;
        }

        public String getString ( String key )
        {
            return optString ( key, null );
        }

        public String optString ( String key, String defaultValue )
        {
            return object.isNull ( key ) ? defaultValue : object.optString ( key );
        }

        /** Returns null when the key is missing or is no array. */
        public <T> JsonArray<T> getArray ( String key, Class<T> type )
        {
            JSONArray array = object.optJSONArray ( key );
            return array == null ? null : new JsonArray<> ( array, type );
        }
    }

    /** An array whose items are read as the given type; objects are wrapped as JsonObject. */
    public static class JsonArray<T> implements Iterable<T>
    {
        private final JSONArray array;
        private final Class<T> type;

        JsonArray ( JSONArray array, Class<T> type )
        {
            this.array = array;
            this.type = type;
        }

        public int length()
        {
            return array.length();
        }

        public T get ( int index )
        {
            Object value = array.opt ( index );
            return type.cast ( value instanceof JSONObject ? new JsonObject ( (JSONObject) value ) : value );
        }

        @Override
        public Iterator<T> iterator()
        {
            return new Iterator<T>()
            {
                private int next;

                @Override
                public boolean hasNext()
                {
                    return next < length();
                }

                @Override
                public T next()
                {
                    return get ( next++ );
                }
            };
        }
    }

    /** Writes one object: object(), then value(key, value) for each member, end(), write(). */
    public static class JsonObjectBuilder
    {
        private final JSONObject object = new JSONObject();

        public JsonObjectBuilder object()
        {
            return this;
        }

        /** A null value leaves the key out. */
        public JsonObjectBuilder value ( String key, Object value )
        {
            try
            {
                object.put ( key, value );
            }
            catch ( JSONException e )
            {
                throw new IllegalArgumentException ( e );
            }
            return this;
        }

        public JsonObjectBuilder end()
        {
            return this;
        }

        public String write()
        {
            return object.toString();
        }
    }
}
