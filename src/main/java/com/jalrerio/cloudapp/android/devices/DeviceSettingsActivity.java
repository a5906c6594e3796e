/*
 * Edits one device's ID, name, description and PIN through the preferences screen. The device from
 * the intent is copied into shared preferences before the preference XML loads, and then each key
 * gets a change listener and an initial summary. User edits update the in-memory device and the
 * cache. Name and description changes also post a SyncDeviceJob.
 */
package com.jalrerio.cloudapp.android.devices;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import app.core.AppContext;
import model.Device;
import remote.device.DeviceIntents;
import remote.RemotePreferenceActivity;
import remote.device.SyncDeviceJob;

import com.jalrerio.cloudapp.android.AndroidApp;
import com.jalrerio.cloudapp.android.R;

public class DeviceSettingsActivity extends RemotePreferenceActivity
{
    /**
     * One shared listener instance serves all four bound preferences.
     */
    private final Preference.OnPreferenceChangeListener changeListener = this::onPreferenceChanged;
    /**
     * Replaced by a rebuilt copy on name or description edits, but changed in place for PIN edits.
     */
    private       Device                                device;

    private void bindPreference ( String key )
    {
        Preference preference = findPreference ( key );
        preference.setOnPreferenceChangeListener ( changeListener );
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Missing keys read as "", which updatePreference treats as empty.
        String value = prefs.getString ( key, "" );
        updatePreference ( preference, value, false );
    }

    private boolean onPreferenceChanged ( Preference preference, Object value )
    {
        updatePreference ( preference, value, true );
        // Returning true lets the preference framework store the new value after the summary and
        // device are updated.
        return true;
    }

    private void updatePreference ( Preference preference, Object value, boolean fromUser )
    {
        String key = preference.getKey();
        String stringValue = value.toString();
        // Emptiness is judged on the string form, so only a value whose text is "" counts as
        // empty.
        boolean empty = "".equals ( stringValue );

        if ( fromUser )
        {
            boolean updated = false;

            if ( "device_name".equals ( key ) )
            {
                device = device.toBuilder().name ( stringValue ).build();
                updated = true;
            }
            else if ( "device_desc".equals ( key ) )
            {
                device = device.toBuilder().description ( stringValue ).build();
                updated = true;
            }
            else if ( "pin".equals ( key ) )
            {
                // An empty PIN is stored on the device as null. PIN changes leave updated false,
                // so they reach the cache but post no sync job.
                device.setPin ( empty ? null : stringValue );
            }

            // The cache is written for every user edit, including keys that leave the device
            // unchanged.
            AppContext.getInstance()
                    .cache.updateDevice ( device, false );

            if ( updated )
            {
                ( (AndroidApp)getApplication() ).jobManager.post ( new SyncDeviceJob ( device ) );
            }
        }

        if ( "pin".equals ( key ) && empty )
        {
            // Example: a cleared PIN shows the no_pin text as its summary instead of a blank line.
            stringValue = getString ( R.string.no_pin );
        }

        preference.setSummary ( stringValue );
    }

    @SuppressWarnings ( "deprecation" )
    private void setupActionBar()
    {
        ActionBar actionBar = actionBar();
        if ( actionBar != null )
        {
            actionBar.setHomeButtonEnabled ( true );
        }
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setupActionBar();

        device = DeviceIntents.getDeviceFromIntent ( this );

        // Without a device in the intent there is nothing to edit, so the screen closes before
        // anything touches preferences.
        if ( device == null )
        {
            finish();
            return;
        }
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // Written before addPreferencesFromResource so the inflated preferences and bindPreference
        // read this device's values rather than those of a previously opened device.
        prefs.edit()
                .putString ( "cloud_id", device.getCloudId() )
                .putString ( "device_name", device.getName() )
                .putString ( "device_desc", device.getDescription() )
                .putString ( "pin", device.getPin() )
                .apply();

        //noinspection deprecation
        addPreferencesFromResource ( R.xml.pref_general );
        bindPreference ( "cloud_id" );
        bindPreference ( "device_name" );
        bindPreference ( "device_desc" );
        bindPreference ( "pin" );
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        if ( item.getItemId() == android.R.id.home )
        {
            // The action bar's home button acts like back.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected ( item );
    }
}
