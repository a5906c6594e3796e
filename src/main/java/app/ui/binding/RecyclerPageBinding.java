/*
 * View binding for the recycler_page layout, which holds a list, an empty-state text, a floating
 * add button, a swipe refresh container and a toolbar under a CoordinatorLayout root. It inflates
 * the layout detached and adds it to the parent only when asked. bind checks the five ids in a
 * fixed order and throws a NullPointerException naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.jalrerio.cloudapp.android.R;
import views.ViewLookup;

public final class RecyclerPageBinding {
    private final CoordinatorLayout rootLayout;

    public final RecyclerView itemList;

    public final TextView emptyText;

    public final FloatingActionButton addButton;

    public final SwipeRefreshLayout refreshLayout;

    public final Toolbar toolbar;

    private RecyclerPageBinding(CoordinatorLayout rootLayout, RecyclerView itemList,
            TextView emptyText, FloatingActionButton addButton,
            SwipeRefreshLayout refreshLayout, Toolbar toolbar) {
        this.rootLayout = rootLayout;
        this.itemList = itemList;
        this.emptyText = emptyText;
        this.addButton = addButton;
        this.refreshLayout = refreshLayout;
        this.toolbar = toolbar;
    }

    public CoordinatorLayout getRoot() {
        return rootLayout;
    }

    public static RecyclerPageBinding inflate(LayoutInflater inflater) {
      // With no parent, the page is returned unattached.
      return inflate(inflater, null, false);
    }

    public static RecyclerPageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The false here means inflate returns the CoordinatorLayout itself, so bind receives the
        // page root.
        View root = inflater.inflate(R.layout.recycler_page, parent, false);
        if (attachToParent) {
            // attachToParent true requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPageBinding bind(View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // Each missing view breaks out with id holding its id, and the throw follows below.
        missingId: {
            id = R.id.item_list;
            RecyclerView itemList = (RecyclerView) ViewLookup.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = (TextView) ViewLookup.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = R.id.add_button;
            // Each lookup is cast to the widget type this field expects.
            FloatingActionButton addButton = (FloatingActionButton) ViewLookup.findChildViewById(rootView, id);
            if (addButton == null) {
                break missingId;
            }

            id = R.id.refresh_layout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewLookup.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) ViewLookup.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, or this cast throws.
            return new RecyclerPageBinding((CoordinatorLayout) rootView, itemList, emptyText,
                    addButton, refreshLayout, toolbar);
        }
        // The numeric id is turned into its resource name so the exception says which view was
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
