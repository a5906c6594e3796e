/*
 * View binding with only a bind method. It takes an existing RelativeLayout root, looks up a
 * title, a subtitle and an icon by id in that order, and stores them in final fields. If a lookup
 * finds nothing, the labeled block is left early and a NullPointerException names the missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerio.cloudapp.android.R;
import views.ViewLookup;

/**
 * There is no inflate, so callers supply a view that is already inflated.
 */
public final class ItemSummaryBinding {
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView icon;

    private ItemSummaryBinding(RelativeLayout rootView, TextView titleText, TextView subtitleText,
            ImageView icon) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.icon = icon;
    }

    public static ItemSummaryBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Breaking out skips the constructor call, and id keeps the value of the lookup that
        // failed.
        missingId: {
            id = R.id.summary_title;
            TextView titleText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.summary_subtitle;
            TextView subtitleText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.item_icon;
            ImageView icon = (ImageView) ViewLookup.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // This throws ClassCastException if the root is not a RelativeLayout.
            return new ItemSummaryBinding((RelativeLayout) rootView, titleText, subtitleText, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The exception message carries the resource name of the first missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
