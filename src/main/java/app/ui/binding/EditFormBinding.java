/*
 * View binding for the edit_form layout. It inflates the layout without attaching it, adds it to
 * the parent on request, and binds two EditTexts, two TextViews and an AppCompatButton under a
 * ScrollView root. bind looks up the ids in order and throws a NullPointerException that names the
 * first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.jalrerio.cloudapp.android.R;
import views.ViewLookup;

public final class EditFormBinding {
    private final ScrollView rootScroll;

    public final EditText nameInput;

    public final EditText emailInput;

    public final TextView hintText;

    public final TextView statusText;

    public final AppCompatButton submitButton;

    private EditFormBinding(ScrollView rootScroll, EditText nameInput, EditText emailInput,
            TextView hintText, TextView statusText, AppCompatButton submitButton) {
        this.rootScroll = rootScroll;
        this.nameInput = nameInput;
        this.emailInput = emailInput;
        this.hintText = hintText;
        this.statusText = statusText;
        this.submitButton = submitButton;
    }

    public ScrollView getRoot() {
        return rootScroll;
    }

    public static EditFormBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating detached means the root passed to bind is the ScrollView, not the parent.
        View root = inflater.inflate(R.layout.edit_form, parent, false);
        if (attachToParent) {
            // This needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static EditFormBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // A failed lookup breaks out with id set to that view's id.
        missingId: {
            id = R.id.name_input;
            EditText nameInput = (EditText) ViewLookup.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = R.id.email_input;
            EditText emailInput = (EditText) ViewLookup.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = R.id.datetime_text;
            // The hintText field is filled from the view with id datetime_text.
            TextView hintText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.status_text;
            TextView statusText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.submit_button;
            AppCompatButton submitButton = (AppCompatButton) ViewLookup.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // The root must be a ScrollView, or this cast throws.
            return new EditFormBinding((ScrollView) rootView, nameInput, emailInput, hintText,
                    statusText, submitButton);
        }
        // The failing id is resolved to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
