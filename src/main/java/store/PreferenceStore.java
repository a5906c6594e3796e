/*
 * Backs the key/value store with SharedPreferences, and a missing key reads as null. Each single
 * put or remove opens and applies its own editor, while edit gathers several puts in one editor
 * that is applied once.
 */
package store;

import android.content.SharedPreferences;

import app.storage.KeyValueStore;

/**
 * A KeyValueStore over SharedPreferences.
 */
public class PreferenceStore implements KeyValueStore
{
    private final SharedPreferences prefs;

    public PreferenceStore ( SharedPreferences prefs )
    {
        this.prefs = prefs;
    }

    @Override
    public String getString ( String key )
    {
        return prefs.getString ( key, null );
    }

    public void put ( String key, String value )
    {
        prefs.edit().putString ( key, value ).apply();
    }

    @Override
    public void remove ( String key )
    {
        prefs.edit().remove ( key ).apply();
    }

    @Override
    public Editor edit()
    {
        // The returned object keeps this one editor, so every putString lands in it until apply.
        final SharedPreferences.Editor editor = prefs.edit();
        return new Editor()
        {
            @Override
            public Editor putString ( String key, String value )
            {
                editor.putString ( key, value );
                return this;
            }

            @Override
            public void apply()
            {
                editor.apply();
            }
        };
    }
}
