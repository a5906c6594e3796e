/*
 * Shows a two-button prompt about enabling notifications. Enable finishes with RESULT_OK; dismiss
 * or back finishes with the default RESULT_CANCELED. The "missed_notifications" intent extra
 * switches the subtitle to the missed-notifications message.
 */
package com.jalrerio.cloudapp.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ui.binding.ButtonPanelBinding;
import compat.BaseActivity;

public class NotificationPermissionActivity extends BaseActivity
{
    private void onDismissClick ( @SuppressWarnings ( "UnusedParameters" ) View v )
    {
        finish();
    }

    private void onEnableClick ( @SuppressWarnings ( "UnusedParameters" ) View v )
    {
        // RESULT_OK is set only here, so a caller can tell enable apart from every other way of
        // closing.
        setResult ( Activity.RESULT_OK );
        finish();
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        ButtonPanelBinding binding = ButtonPanelBinding.inflate ( getLayoutInflater() );
        setContentView ( binding.getRoot() );

        final Intent intent = getIntent();

        if ( intent.getBooleanExtra ( "missed_notifications", false ) )
        {
            binding.subtitleText.setText ( getString ( R.string.notification_missed_message ) );
        }

        binding.negativeButton.setOnClickListener ( this::onDismissClick );
        binding.positiveButton.setOnClickListener ( this::onEnableClick );
    }
}
