/*
 * Gives a PreferenceActivity an AppCompat action bar by forwarding content-view calls and
 * lifecycle callbacks to a lazily created AppCompatDelegate. In onCreate the delegate runs before
 * the platform; in the later callbacks it runs after the platform's own handling. Subclasses reach
 * the bar through actionBar().
 */
package remote;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * A PreferenceActivity with an AppCompat action bar, through an AppCompatDelegate.
 */
@SuppressWarnings ( "deprecation" )
public abstract class RemotePreferenceActivity extends PreferenceActivity
{
    private AppCompatDelegate delegate;

    // Created on first use with no callback, so every override and actionBar() share the one
    // instance.
    private AppCompatDelegate getDelegate()
    {
        if ( delegate == null )
        {
            delegate = AppCompatDelegate.create ( this, null );
        }
        return delegate;
    }

    protected ActionBar actionBar()
    {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        // Runs before super.onCreate so that views inflated from then on go through the delegate's
        // view factory.
        getDelegate().installViewFactory();
        getDelegate().onCreate ( savedInstanceState );
        super.onCreate ( savedInstanceState );
    }

    @Override
    public void setContentView ( int layoutResID )
    {
        // Content is placed through the delegate so it lands inside the AppCompat decor that
        // carries the support action bar, rather than the platform's.
        getDelegate().setContentView ( layoutResID );
    }

    @Override
    public void setContentView ( View view )
    {
        getDelegate().setContentView ( view );
    }

    @Override
    public void setContentView ( View view, ViewGroup.LayoutParams params )
    {
        getDelegate().setContentView ( view, params );
    }

    @Override
    public void addContentView ( View view, ViewGroup.LayoutParams params )
    {
        getDelegate().addContentView ( view, params );
    }

    @Override
    protected void onPostCreate ( Bundle savedInstanceState )
    {
        super.onPostCreate ( savedInstanceState );
        getDelegate().onPostCreate ( savedInstanceState );
    }

    @Override
    public void onConfigurationChanged ( Configuration newConfig )
    {
        super.onConfigurationChanged ( newConfig );
        getDelegate().onConfigurationChanged ( newConfig );
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        getDelegate().onPostResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        getDelegate().onDestroy();
    }
}
