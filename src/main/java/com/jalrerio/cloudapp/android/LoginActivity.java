/*
 * Runs the sign-in screen: it checks connectivity and input, calls the API client, and on success
 * registers the push token, resets cached devices and opens the device list. Network results are
 * observed on the main thread, and their subscriptions go into a DisposableBag that onDestroy
 * clears. It also refuses to start on top of an existing task when launched from the launcher, and
 * it offers help and privacy links that depend on the flavor.
 */
package com.jalrerio.cloudapp.android;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jalrerio.cloudapp.android.devices.DeviceListActivity;

import app.ui.binding.EditFormBinding;
import compat.BaseActivity;
import app.core.AppContext;
import app.core.Logger;
import disposables.Disposable;
import disposables.DisposableBag;
import firebase.FirebaseTokenManager;
import app.reactive.Observer;
import remote.device.FetchDevicesJob;
import threading.Threads;
import ui.Dialogs;

public class LoginActivity extends BaseActivity
{
    /**
     * Holds the login subscription so onDestroy can dispose it if the request is still running.
     */
    private final DisposableBag disposables   = new DisposableBag();
    /**
     * Non-null only while the dialog is shown; hideProgress resets it.
     */
    private       ProgressDialog progressDialog;
    private       EditFormBinding binding;

    private void showProgress()
    {
        // The keyboard is hidden first so it does not cover the dialog. Disabling submit stops a
        // second login from starting while one is in flight.
        final InputMethodManager imm = ( InputMethodManager ) getSystemService ( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow ( binding.submitButton.getWindowToken(), 0 );
        binding.submitButton.setEnabled ( false );
        progressDialog = Dialogs.progressDialog ( this, R.string.please_wait );
        // Non-cancelable, so the dialog only closes through hideProgress when the request ends.
        progressDialog.setCancelable ( false );
        progressDialog.show();
    }

    private void onPrivacyClick ( @SuppressWarnings ( "UnusedParameters" ) View v )
    {
        openPrivacyPolicy();
    }

    private void onHelpClick ( @SuppressWarnings ( "UnusedParameters" ) View v )
    {
        openHelpPage();
    }

    private void onLoginClick ( @SuppressWarnings ( "UnusedParameters" ) View v )
    {
        login();
    }

    private void login()
    {
        Logger.trace ( "Login" );
        AppContext container = AppContext.getInstance();

        // Checked before validation, so with no network the user gets a toast and no field errors.
        if ( !container.networkMonitor.isConnected() )
        {
            Dialogs.toast ( this, R.string.no_network_available );
            return;
        }

        if ( !validateInput() )
        {
            return;
        }

        showProgress();

        // The email is read from nameInput and the password from emailInput, the same fields
        // validateInput checks.
        String email = binding.nameInput.getText().toString();
        String password = binding.emailInput.getText().toString();
        container.apiClient.login ( email, password )
                .observeOn ( Threads.mainScheduler() )
                .subscribe ( new Observer<Boolean>()
                {
                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        // Kept in the bag so that leaving the screen cancels the pending login.
                        disposables.add ( d );
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        // A thrown error and a false result both end with the same login-failed
                        // toast; only this path logs.
                        Logger.error ( "Error during login", e );
                        hideProgress();
                        showLoginError();
                    }

                    @Override
                    public void onNext ( Boolean status )
                    {
                        hideProgress();
                        if ( status )
                        {
                            // Order matters: the device cache is emptied and loggedIn is set
                            // before the fetch job is posted and the list opens. The list then
                            // starts empty and treats its first loaded devices as a fresh login.
                            FirebaseTokenManager.getInstance().sendCurrentToken ( getApplication() );

                            AppContext.getInstance().cache.saveDevices ( null );
                            AppContext.getInstance().loggedIn = true;
                            ((AndroidApp)getApplication()).jobManager.post ( new FetchDevicesJob ( false ) );

                            openDeviceList();
                        }
                        else
                        {
                            showLoginError();
                        }
                    }
                } );
    }

    private void hideProgress()
    {
        if ( progressDialog != null && progressDialog.isShowing() )
        {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Submit is re-enabled even when no dialog was showing, so every finished request leaves
        // the form usable.
        binding.submitButton.setEnabled ( true );
    }

    private void openUrl ( String url )
    {
        final Intent intent = new Intent ( Intent.ACTION_VIEW, Uri.parse ( url ) );
        try
        {
            // ActivityNotFoundException means no installed app can view the URL, which is reported
            // as a toast rather than a crash.
            startActivity ( intent );
        }
        catch ( ActivityNotFoundException e )
        {
            Dialogs.toast ( this, R.string.no_browser_available );
        }
    }

    private void openHelpPage()
    {
        openUrl ( ( (AndroidApp)getApplication() ).appContainer.flavor.brand.getHelpUrl() );
    }

    private void openPrivacyPolicy()
    {
        openUrl ( ( (AndroidApp)getApplication() ).appContainer.flavor.brand.getPrivacyUrl() );
    }

    /**
     * Both fields are checked on every call, so all errors appear at once, and valid fields have
     * stale errors cleared. Example: "abc" with an empty password marks both fields and returns
     * false.
     */
    private boolean validateInput()
    {
        String email = binding.nameInput.getText().toString();
        String password = binding.emailInput.getText().toString();
        boolean valid = true;

        // Patterns.EMAIL_ADDRESS does the format check; the empty test only short-circuits the
        // matcher.
        if ( email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher ( email ).matches() )
        {
            binding.nameInput.setError ( getString ( R.string.invalid_email ) );
            valid = false;
        }
        else
        {
            binding.nameInput.setError ( null );
        }

        if ( password.isEmpty() )
        {
            binding.emailInput.setError ( getString ( R.string.empty_password ) );
            valid = false;
        }
        else
        {
            binding.emailInput.setError ( null );
        }

        return valid;
    }

    public void showLoginError()
    {
        Dialogs.toast ( this, R.string.login_failed );
    }

    public void openDeviceList()
    {
        startActivity ( new Intent ( this, DeviceListActivity.class ) );
    }

    @SuppressLint ( "SetTextI18n" )
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        // When the launcher sends MAIN/LAUNCHER to an app whose task already exists, this extra
        // instance finishes at once instead of stacking a second login screen.
        if ( !isTaskRoot() )
        {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if ( intent.hasCategory ( Intent.CATEGORY_LAUNCHER ) && Intent.ACTION_MAIN.equals ( intentAction ) )
            {
                Logger.error ( "Refusing to start a second app instance!" );
                finish();
                return;
            }
        }

        AppContext container = AppContext.getInstance();

        if ( container.apiClient.isLoggedIn() )
        {
            // The device list is opened, but the code goes on to set up this screen, which stays
            // below it in the back stack.
            openDeviceList();
        }

        setTheme ( R.style.AppTheme_Dark );
        binding = EditFormBinding.inflate ( getLayoutInflater() );
        setContentView ( binding.getRoot() );

        // statusText opens the privacy policy and hintText opens the help page.
        binding.statusText.setOnClickListener ( this::onPrivacyClick );
        binding.hintText.setOnClickListener ( this::onHelpClick );
        binding.submitButton.setOnClickListener ( this::onLoginClick );

        if ( container.flavor.hasPushAlerts() )
        {
            // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
            // shift for flavors with push alerts.
            binding.hintText.setVisibility ( View.INVISIBLE );
            binding.statusText.setVisibility ( View.INVISIBLE );
        }
    }

    @Override
    public void onDestroy()
    {
        disposables.clear();
        super.onDestroy();
    }
}
