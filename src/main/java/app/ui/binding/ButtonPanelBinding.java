/*
 * View binding for the button_panel layout. It inflates the layout without attaching it, adds it
 * to the parent only on request, and looks up six child views by id. The views are held in final
 * fields, and the root is kept as a LinearLayout. bind checks the ids in a fixed order, and the
 * first one missing leaves a labeled block and triggers a NullPointerException naming that
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrerio.cloudapp.android.R;
import views.ViewLookup;

public final class ButtonPanelBinding {
    private final LinearLayout rootLayout;

    public final ImageView leftIcon;

    public final TextView titleText;

    public final ImageView rightIcon;

    public final TextView subtitleText;

    public final Button positiveButton;

    public final Button negativeButton;

    private ButtonPanelBinding(LinearLayout rootLayout, ImageView leftIcon, TextView titleText,
            ImageView rightIcon, TextView subtitleText, Button positiveButton,
            Button negativeButton) {
        this.rootLayout = rootLayout;
        this.leftIcon = leftIcon;
        this.titleText = titleText;
        this.rightIcon = rightIcon;
        this.subtitleText = subtitleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public LinearLayout getRoot() {
        return rootLayout;
    }

    public static ButtonPanelBinding inflate(LayoutInflater inflater) {
      // This overload has no parent and never attaches.
      return inflate(inflater, null, false);
    }

    public static ButtonPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.button_panel, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws.
            parent.addView(root);
        }
        return bind(root);
    }

    public static ButtonPanelBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each break jumps past the return, and id still holds the lookup that failed.
        missingId: {
            id = R.id.left_icon;
            ImageView leftIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.item_title;
            TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.right_icon;
            ImageView rightIcon = (ImageView) ViewLookup.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.item_subtitle;
            TextView subtitleText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.positive_button;
            Button positiveButton = (Button) ViewLookup.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.negative_button;
            Button negativeButton = (Button) ViewLookup.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, which throws ClassCastException if the layout root
            // is another type.
            return new ButtonPanelBinding((LinearLayout) rootView, leftIcon, titleText, rightIcon,
                    subtitleText, positiveButton, negativeButton);
        }
        // The numeric id is turned into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
