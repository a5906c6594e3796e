/*
 * Static helpers that build Android toasts and dialogs from string resource ids; errorMessage is
 * the only one that takes ready text. The AlertDialog helpers return the dialog they show, which
 * lets callers dismiss it. The deprecation warning is suppressed because of ProgressDialog.
 */
package ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * The app's toasts and dialogs. The progress dialog is returned unshown; the others are shown.
 */
@SuppressWarnings ( "deprecation" )
public final class Dialogs
{
    private Dialogs()
    {
    }

    public static void toast ( Context context, int messageId )
    {
        Toast.makeText ( context, messageId, Toast.LENGTH_SHORT ).show();
    }

    public static ProgressDialog progressDialog ( Context context, int messageId )
    {
        ProgressDialog dialog = new ProgressDialog ( context );
        // Indeterminate means a spinner with no progress value. The message id is turned into text
        // here, using the same context.
        dialog.setIndeterminate ( true );
        dialog.setMessage ( context.getString ( messageId ) );
        return dialog;
    }

    public static Dialog confirm ( Activity activity, int messageId, DialogInterface.OnClickListener onConfirm )
    {
        // Tapping Cancel still closes the dialog even though its listener is null, because
        // AlertDialog buttons dismiss the dialog by default.
        return new AlertDialog.Builder ( activity )
                .setMessage ( messageId )
                .setPositiveButton ( android.R.string.ok, onConfirm )
                .setNegativeButton ( android.R.string.cancel, null )
                .show();
    }

    public static Dialog alert ( Activity activity, int messageId )
    {
        // Turns the id into text and shows it the same way errorMessage does: a message and an OK
        // button, with no title.
        return errorMessage ( activity, activity.getString ( messageId ) );
    }

    public static Dialog errorMessage ( Activity activity, String message )
    {
        return new AlertDialog.Builder ( activity )
                .setMessage ( message )
                .setPositiveButton ( android.R.string.ok, null )
                .show();
    }

    public static Dialog dialogAlert ( Activity activity, int titleId, int messageId, DialogInterface.OnClickListener onOk )
    {
        // Works like alert but adds a title; onOk runs when OK is tapped, and there is no Cancel
        // button.
        return new AlertDialog.Builder ( activity )
                .setTitle ( titleId )
                .setMessage ( messageId )
                .setPositiveButton ( android.R.string.ok, onOk )
                .show();
    }
}
