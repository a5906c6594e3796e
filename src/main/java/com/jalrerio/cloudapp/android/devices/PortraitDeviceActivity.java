/*
 * Device screen chosen by DeviceListActivity for devices it does not open in landscape, which
 * plays a slide-up transition once the device is ready.
 */
package com.jalrerio.cloudapp.android.devices;

import com.jalrerio.cloudapp.android.R;

import remote.device.RemoteDeviceActivity;

public class PortraitDeviceActivity extends RemoteDeviceActivity
{
    @Override
    protected void onDeviceReady()
    {
        overridePendingTransition ( R.anim.slide_in_up_delayed, R.anim.slide_out_up );
    }
}
