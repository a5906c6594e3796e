/*
 * Shows or hides the item icons of a menu, acting only when it is an AppCompat MenuBuilder.
 */
package menu;

import android.annotation.SuppressLint;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;

public final class MenuUtils
{
    private MenuUtils()
    {
    }

    /** Overflow menus hide item icons unless told otherwise. */
    @SuppressLint ( "RestrictedApi" )
    public static void setIconsVisible ( Menu menu, boolean visible )
    {
        // Any other Menu implementation is left unchanged, with no error.
        if ( menu instanceof MenuBuilder )
        {
            ( (MenuBuilder) menu ).setOptionalIconsVisible ( visible );
        }
    }
}
