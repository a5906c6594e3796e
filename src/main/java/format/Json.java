package format;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON reading and writing over org.json. Missing keys read as null (or the given default), except
 * in the get* readers of numbers and booleans, which throw an IllegalArgumentException for a missing
 * key or a value of another type.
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

        /** Returns null when the key is missing; a present value is read as its text. */
        public String optString ( String key )
        {
            return optString ( key, null );
        }

        /** Returns null when the key is missing or is no array. */
        public <T> JsonArray<T> getArray ( String key, Class<T> type )
        {
            JSONArray array = object.optJSONArray ( key );
            return array == null ? null : new JsonArray<> ( array, type );
        }

        /** Same as getArray, under the name and type some callers use. */
        public <T> JsonList<T> optList ( String key, Class<T> type )
        {
            JSONArray array = object.optJSONArray ( key );
            return array == null ? null : new JsonList<> ( array, type );
        }

        /** An array of any values; null when missing. */
        public ArrayValue getArrayValue ( String key )
        {
            JSONArray array = object.optJSONArray ( key );
            return array == null ? null : new ArrayValue ( array );
        }

        public ArrayValue optArray ( String key )
        {
            return getArrayValue ( key );
        }

        /** Returns null when the key is missing or is no object. */
        public JsonObject getObject ( String key )
        {
            JSONObject child = object.optJSONObject ( key );
            return child == null ? null : new JsonObject ( child );
        }

        public JsonObject optObject ( String key )
        {
            return getObject ( key );
        }

        public int getInt ( String key )
        {
            return (Integer) required ( key, () -> object.getInt ( key ) );
        }

        public int optInt ( String key, int defaultValue )
        {
            return object.optInt ( key, defaultValue );
        }

        public long getLong ( String key )
        {
            return (Long) required ( key, () -> object.getLong ( key ) );
        }

        public double getNumber ( String key )
        {
            return (Double) required ( key, () -> object.getDouble ( key ) );
        }

        public double optDouble ( String key, double defaultValue )
        {
            return object.optDouble ( key, defaultValue );
        }

        public boolean getBoolean ( String key )
        {
            return (Boolean) required ( key, () -> object.getBoolean ( key ) );
        }

        public boolean optBoolean ( String key, boolean defaultValue )
        {
            return object.optBoolean ( key, defaultValue );
        }
    }

    /** An array whose items are read as the given type; objects are wrapped as JsonObject. */
    public static class JsonArray<T> implements Iterable<T>
    {
        final JSONArray array;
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
            return type.cast ( wrap ( array.opt ( index ) ) );
        }

        /** The item as an object; null when it is missing or no object. */
        public JsonObject getObject ( int index )
        {
            Object value = wrap ( array.opt ( index ) );
            return value instanceof JsonObject ? (JsonObject) value : null;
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

    interface Reader
    {
        Object read() throws JSONException;
    }

    /** A required value; a missing one or one of another type throws IllegalArgumentException. */
    static Object required ( String key, Reader reader )
    {
        try
        {
            return reader.read();
        }
        catch ( JSONException e )
        {
            throw new IllegalArgumentException ( "Bad or missing " + key, e );
        }
    }

    static Object wrap ( Object value )
    {
        if ( value instanceof JSONObject )
            return new JsonObject ( (JSONObject) value );
        if ( value instanceof JSONArray )
            return new ArrayValue ( (JSONArray) value );
        return value;
    }

    /** A JsonArray under the name some callers use. */
    public static class JsonList<T> extends JsonArray<T>
    {
        JsonList ( JSONArray array, Class<T> type )
        {
            super ( array, type );
        }
    }

    /** An array of mixed values: objects, numbers or nested arrays. */
    public static class ArrayValue extends JsonArray<Object>
    {
        ArrayValue ( JSONArray array )
        {
            super ( array, Object.class );
        }

        public JsonObject objectAt ( int index )
        {
            return getObject ( index );
        }

        /** The item as a number; throws when it is missing or no number. */
        public double numberAt ( int index )
        {
            return (Double) required ( "#" + index, () -> array.getDouble ( index ) );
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
