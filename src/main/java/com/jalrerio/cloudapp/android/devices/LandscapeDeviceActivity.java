/*
 * Device screen chosen by DeviceListActivity for landscape devices or notification flavors, which
 * plays a slide-left transition once the device is ready.
 */
package com.jalrerio.cloudapp.android.devices;

import com.jalrerio.cloudapp.android.R;

import remote.device.RemoteDeviceActivity;

public class LandscapeDeviceActivity extends RemoteDeviceActivity
{
    @Override
    protected void onDeviceReady()
    {
        overridePendingTransition ( R.anim.slide_in_left_delayed, R.anim.slide_out_left );
    }
}
