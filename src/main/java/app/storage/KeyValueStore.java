package app.storage;

/**
 * String storage by key. Edits are batched and written by apply.
 */
public interface KeyValueStore
{
    interface Editor
    {
        Editor putString ( String key, String value );

        void apply();
    }

    String getString ( String key );

    void remove ( String key );

    Editor edit();
}
