/*
 * Lists the user's devices from the shared cache and opens each in a device screen or its
 * settings. Refreshes are posted to the job manager as FetchDevicesJob. A subscription to the
 * cache's update-gate state drives the refresh spinner and reloads the list each time an update
 * ends. The screen also handles logout, account deletion, adding a device through LinkActivity,
 * and notification-permission prompts tracked by the loggedIn flag and the "missed_notifications"
 * preference.
 */
package com.jalrerio.cloudapp.android.devices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalrerio.cloudapp.android.AboutActivity;
import com.jalrerio.cloudapp.android.AndroidApp;
import com.jalrerio.cloudapp.android.R;
import com.jalrerio.cloudapp.android.link.LinkActivity;
import com.jalrerio.cloudapp.android.push.NotificationHandler;
import com.jalrerio.cloudapp.common.net.ApiException;

import java.util.List;

import app.ui.binding.RecyclerPageBinding;
import compat.BaseActivity;
import app.core.AppContext;
import app.core.Logger;
import disposables.Disposable;
import disposables.DisposableBag;
import display.OrientationType;
import menu.MenuUtils;
import model.Device;
import observe.Subscription;
import observe.ValueObserver;
import reactive.CompletionObserver;
import remote.device.DeviceIntents;
import remote.device.FetchDevicesJob;
import remote.device.RemoteDeviceActivity;
import threading.Threads;
import ui.Dialogs;

public class DeviceListActivity extends BaseActivity
{
    private final DisposableBag disposables = new DisposableBag();
    /**
     * Mirrors whether this screen asked for the spinner, so refreshDevices can tell a spinner it
     * started from one the swipe gesture started on its own.
     */
    private       boolean       refreshing;
    private       DeviceListAdapter adapter;
    private       RecyclerPageBinding binding;
    private       MenuItem addItem;
    /**
     * Opened in onCreate and closed in onDestroy; its callbacks may arrive off the UI thread.
     */
    private       Subscription      subscription;
    /**
     * Assigned first in onCreate; every other method assumes it is set.
     */
    private       AppContext container;

    private boolean consumeMissedNotifications()
    {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a missing or
        // other value counts as false. The key is removed when it is true, so each flag is acted
        // on once.
        boolean missed = Boolean.parseBoolean ( container.preferences.getString ( "missed_notifications" ) );
        if ( missed )
        {
            container.preferences.remove ( "missed_notifications" );
        }
        return missed;
    }

    private void confirmDeleteAccount()
    {
        // The delete runs only after the user confirms in the dialog.
        Dialogs.confirm ( this, R.string.delete_account_ask, this::onDeleteConfirmed );
    }

    private void deleteAccount()
    {
        container.apiClient.deleteAccount()
                .observeOn ( Threads.mainScheduler() )
                .subscribe ( new CompletionObserver()
                {
                    // Created in onSubscribe, which runs before onError or onComplete, so those
                    // can dismiss it without a null check.
                    private ProgressDialog dialog;

                    private void onDialogDismissed ( DialogInterface dialog )
                    {
                        // Logout happens only after the success alert is closed, so the user sees
                        // the confirmation first.
                        logout();
                    }

                    private void cancelDisposable ( Disposable d, DialogInterface dialog )
                    {
                       // Cancelling the progress dialog disposes the request, so neither result
                       // callback runs afterwards.
                       d.dispose();
                    }

                    @Override
                    public void onError ( Throwable e )
                    {
                        dialog.dismiss();
                        String message;
                        if ( e instanceof ApiException )
                        {
                            // Only API errors carry an HTTP status code, which is put into the
                            // message; other failures get a generic message.
                            final int statusCode = ( (ApiException)e ).getStatusCode();
                            message = getString ( R.string.delete_account_error_reason, statusCode );
                        }
                        else
                        {
                            message = getString ( R.string.delete_account_error );
                        }

                        Logger.error ( "Delete account error", e );
                        Dialogs.errorMessage ( DeviceListActivity.this, message );
                    }

                    @Override
                    public void onComplete()
                    {
                        dialog.dismiss();
                        Dialogs.alert ( DeviceListActivity.this, R.string.delete_account_success )
                                .setOnDismissListener ( this::onDialogDismissed );
                    }

                    @Override
                    public void onSubscribe ( Disposable d )
                    {
                        // Added to the bag so onDestroy can also cancel a delete still in flight.
                        disposables.add ( d );
                        dialog = Dialogs.progressDialog ( DeviceListActivity.this, R.string.delete_account_working );
                        dialog.setOnCancelListener ( dialog -> cancelDisposable ( d, dialog ) );
                        dialog.show();
                    }
                } );
    }

    private void onDeleteConfirmed ( DialogInterface dialog, int which )
    {
        deleteAccount();
    }

    private void onRefreshPulled()
    {
        refreshDevices ( true );
    }

    private void onAddClick ( View view )
    {
        openLinkActivity();
    }

    private void openLinkActivity()
    {
        final Intent startIntent = new Intent ( this, LinkActivity.class );
        startActivityForResult ( startIntent, 0 );
    }

    private void logout()
    {
        container.apiClient.logout();
        finish();
    }

    /**
     * With showSpinner the fetch needs a network check and turns the spinner on. Without it, the
     * job is posted straight away, as after a device is linked.
     */
    private void refreshDevices ( boolean showSpinner )
    {
        if ( showSpinner )
        {
            if ( !container.networkMonitor.isConnected() )
            {
                Dialogs.toast ( this, R.string.no_network_available );

                // don't show the progress animation if it wasn't spinning already
                if ( binding.refreshLayout.isRefreshing() && !refreshing )
                {
                    // Example: a swipe starts the spinner while refreshing is false, so with no
                    // network it is turned off again. If a fetch already had it spinning, it keeps
                    // running.
                    binding.refreshLayout.setRefreshing ( false );
                }

                return;
            }

            setRefreshing ( true );
        }

        ( (AndroidApp)getApplication() ).jobManager.post ( new FetchDevicesJob ( showSpinner ) );
    }

    private Class<? extends RemoteDeviceActivity> pickDeviceActivity ( Device device )
    {
        // Landscape is chosen for every device in flavors with notifications, and otherwise only
        // for devices whose orientation is LANDSCAPE.
        final boolean useLandscape = container.flavor.hasNotifications() || device.getOrientation() == OrientationType.LANDSCAPE;
        return useLandscape ? LandscapeDeviceActivity.class : PortraitDeviceActivity.class;
    }

    private void setRefreshing ( boolean refresh )
    {
        // The flag is stored before the layout is updated, so refreshDevices sees the state this
        // screen asked for.
        refreshing = refresh;
        onDevicesChanged();
        binding.refreshLayout.setRefreshing ( refreshing );
    }

    private void openDevice ( Device device )
    {
        // Opening a device needs a connection, but device settings open offline.
        if ( !container.networkMonitor.isConnected() )
        {
            Dialogs.toast ( this, R.string.no_network_available );
            return;
        }

        DeviceIntents.startDeviceActivity ( this, pickDeviceActivity ( device ), device );
    }

    private void openDeviceSettings ( Device device )
    {
        DeviceIntents.startDeviceActivity ( this, DeviceSettingsActivity.class, device );
    }

    private void updateEmptyState()
    {
        // The list always comes straight from the cache, so any cache update shows here on the
        // next call.
        List<Device> devices = container.cache.listDevices();

        adapter.setDevices ( devices );

        // The first non-empty list after a login asks for notification permission with request
        // code 1. It then clears loggedIn and the missed flag, so onResume does not ask a second
        // time.
        if ( container.loggedIn && !devices.isEmpty() )
        {
            NotificationHandler.requestPermissionWithRationale ( this, 1, false );

            container.loggedIn = false;
            consumeMissedNotifications();
        }

        boolean hasDevices = !devices.isEmpty();

        // only switch the views when the empty text doesn't match the list state yet
        if ( hasDevices == ( binding.emptyText.getVisibility() == View.VISIBLE ) )
        {
            // Example: devices exist and emptyText is still VISIBLE, so the list is shown and the
            // empty text hidden; when both already match, nothing changes.
            binding.itemList.setVisibility ( hasDevices ? View.VISIBLE : View.GONE );
            binding.emptyText.setVisibility ( hasDevices ? View.GONE : View.VISIBLE );
        }
    }

    private void onDevicesChanged()
    {
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult ( requestCode, resultCode, data );

        // Request code 0 is the LinkActivity result and 1 is the permission rationale; any other
        // code is ignored.
        if ( requestCode != 0 )
        {
            if ( requestCode == 1 && resultCode == Activity.RESULT_OK )
            {
                NotificationHandler.requestNotificationPermission ( this );
            }

            return;
        }

        if ( resultCode != Activity.RESULT_OK )
        {
            return;
        }

        // A successfully linked device triggers a quiet fetch with no spinner and no network
        // check.
        refreshDevices ( false );
    }

    @Override
    public void onBackPressed()
    {
        // Back sends the whole task to the background instead of finishing, so it does not return
        // to the login screen underneath.
        moveTaskToBack ( true );
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        container = AppContext.getInstance();
        binding = RecyclerPageBinding.inflate ( getLayoutInflater() );
        setContentView ( binding.getRoot() );

        if ( container.flavor.hasMultiSite() )
        {
            // Multi-site flavors hide the add button and skip the scroll listener below, which
            // would otherwise show it again.
            binding.addButton.hide();
        }

        setSupportActionBar ( binding.toolbar );

        final RecyclerView itemList = binding.itemList;

        RecyclerView.LayoutManager itemListLayoutManager = new LinearLayoutManager ( this );
        itemList.setLayoutManager ( itemListLayoutManager );
        itemList.setItemAnimator ( new DefaultItemAnimator() );
        RecyclerView.ItemDecoration itemListItemDecoration = new DividerItemDecoration ( this, DividerItemDecoration.VERTICAL );

        itemList.addItemDecoration ( itemListItemDecoration );

        // Clicks and long clicks are matched to adapter positions; getDevice returns null past the
        // end, so touches on an out-of-range row are ignored.
        itemList.addOnItemTouchListener ( new GestureItemTouchListener ( this, itemList, new GestureItemTouchListener.ItemClickListener()
        {
            @Override
            public void onItemLongClick ( View view, int adapterPosition, MotionEvent event )
            {
                final Device device = adapter.getDevice ( adapterPosition );
                if ( device != null )
                {
                    openDeviceSettings ( device );
                }
            }

            @Override
            public void onItemClick ( View view, int adapterPosition, MotionEvent event )
            {
                final Device device = adapter.getDevice ( adapterPosition );
                if ( device != null )
                {
                    View itemSettings = view.findViewById ( R.id.itemSettings );
                    // A tap inside the row's itemSettings view opens settings, and a tap anywhere
                    // else opens the device.
                    if ( GestureItemTouchListener.isTouchInView ( itemSettings, event ) )
                    {
                        openDeviceSettings ( device );
                    }
                    else
                    {
                        openDevice ( device );
                    }
                }
            }
        } ) );
        // Created after the touch listener, which is safe because the listener reads adapter only
        // when a touch happens.
        adapter = new DeviceListAdapter();

        itemList.setAdapter ( adapter );

        if ( !container.flavor.hasMultiSite() )
        {
            final RecyclerView.OnScrollListener event = new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrollStateChanged ( RecyclerView recyclerView, int newState )
                {
                    super.onScrollStateChanged ( recyclerView, newState );
                    final FloatingActionButton fab = binding.addButton;

                    // The add button hides while the list scrolls and comes back once scrolling
                    // stops.
                    if ( newState == RecyclerView.SCROLL_STATE_IDLE )
                    {
                        fab.show();
                    }
                    else if ( fab.isShown() )
                    {
                        fab.hide();
                    }
                }
            };

            itemList.addOnScrollListener ( event );
        }

        binding.refreshLayout.setOnRefreshListener ( this::onRefreshPulled );
        binding.refreshLayout.setColorSchemeResources ( R.color.ID_Primary );
        binding.addButton.setOnClickListener ( this::onAddClick );

        // true means an update is running and shows the spinner; false hides it and reloads the
        // list from the cache.
        subscription = container.cache.getUpdateGate().state
                .stream
                .subscribe ( new ValueObserver<Boolean>()
                {
                    private void applyRefreshState ( boolean value )
                    {
                        setRefreshing ( value );

                        if ( !value )
                        {
                            updateEmptyState();
                        }
                    }

                    @Override
                    public void onValue ( Boolean value )
                    {
                        // Values may arrive on a background thread, so view changes are posted to
                        // the UI thread.
                        runOnUiThread ( () -> applyRefreshState ( value ) );
                    }
                } );
    }

    @Override
    public boolean onCreateOptionsMenu ( Menu menu )
    {
        getMenuInflater().inflate ( R.menu.device_list, menu );
        MenuUtils.setIconsVisible ( menu, true );

        // Secure-login flavors hide the About entry, and cloud-sync flavors hide account deletion.
        if ( container.flavor.hasSecureLogin() )
        {
            menu.findItem ( R.id.action_about ).setVisible ( false );
        }

        if ( container.flavor.hasCloudSync() )
        {
            menu.findItem ( R.id.action_delete_account ).setVisible ( false );
        }
        else
        {
            // paint title in red
            MenuItem delete = menu.findItem ( R.id.action_delete_account );
            SpannableString s = new SpannableString ( delete.getTitle() );
            // The span covers the whole title, from 0 to its length.
            s.setSpan ( new ForegroundColorSpan ( getResources().getColor ( R.color.ID_AlertRed ) ), 0, s.length(), 0 );
            delete.setTitle ( s );
        }

        addItem = menu.findItem ( R.id.action_add );
        // The add entry is kept in the overflow menu and never shown as a toolbar action.
        addItem.setShowAsAction ( MenuItem.SHOW_AS_ACTION_NEVER );
        onDevicesChanged();
        return true;
    }

    @Override
    public void onDestroy()
    {
        disposables.clear();
        subscription.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        final int id = item.getItemId();

        if ( id == R.id.action_add )
        {
            // This menu entry refreshes the list with a spinner; linking a new device goes through
            // the floating add button.
            refreshDevices ( true );
            return true;
        }
        else if ( id == R.id.action_logout )
        {
            logout();
            return true;
        }
        else if ( id == R.id.action_delete_account )
        {
            confirmDeleteAccount();
            return true;
        }
        else if ( id == R.id.action_about )
        {
            startActivity ( new Intent ( this, AboutActivity.class ) );
            return true;
        }

        return super.onOptionsItemSelected ( item );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The list is refreshed from the cache on every resume, so changes made in other screens
        // show up here.
        updateEmptyState();

        if ( consumeMissedNotifications() )
        {
            // A stored missed-notifications flag leads to the rationale prompt with its second
            // argument true; the flag is removed when it is read.
            NotificationHandler.requestPermissionWithRationale ( this, 1, true );
        }
    }
}
