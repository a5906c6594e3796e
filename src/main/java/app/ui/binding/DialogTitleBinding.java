/*
 * View binding for the title_bar layout. It inflates the layout without attaching it, adds it to
 * the parent on request, and looks up three text views by id under a RelativeLayout root. bind
 * stops at the first missing id and throws a NullPointerException that names it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerio.cloudapp.android.R;
import views.ViewLookup;

public final class DialogTitleBinding {
    private final RelativeLayout rootView;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    private DialogTitleBinding(RelativeLayout rootView, TextView firstText, TextView secondText,
            TextView thirdText) {
        this.rootView = rootView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public RelativeLayout getRoot() {
        return rootView;
    }

    public static DialogTitleBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    public static DialogTitleBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is done explicitly below, so this returns the layout root itself.
        View root = inflater.inflate(R.layout.title_bar, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogTitleBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // On a break, id holds the first id that was not found.
        missingId: {
            id = R.id.first_text;
            TextView firstText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.second_text;
            TextView secondText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.third_text;
            TextView thirdText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            // This cast fails if the layout root is not a RelativeLayout.
            return new DialogTitleBinding((RelativeLayout) rootView, firstText, secondText,
                    thirdText);
        }
        // getResourceName gives a readable name for the failing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
