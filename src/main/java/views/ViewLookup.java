package views;

import android.view.View;
import android.view.ViewGroup;

public final class ViewLookup
{
    private ViewLookup()
    {
    }

    /** Finds a view by id below the root's children (not the root itself); null when absent. */
    public static View findChildViewById ( View rootView, int id )
    {
        if ( !( rootView instanceof ViewGroup ) )
        {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        for ( int i = 0; i < group.getChildCount(); i++ )
        {
            View view = group.getChildAt ( i ).findViewById ( id );
            if ( view != null )
            {
                return view;
            }
        }
        return null;
    }
}
