/*
 * RecyclerView adapter that shows each device as a row with its name as the title and its
 * description as the subtitle. DeviceListActivity replaces the whole list through setDevices and
 * looks up tapped rows through getDevice.
 */
package com.jalrerio.cloudapp.android.devices;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrerio.cloudapp.android.R;

import java.util.Collections;
import java.util.List;

import app.ui.binding.ItemSummaryBinding;
import model.Device;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>
{
    /**
     * Starts as an empty list so the item count is 0 before the first setDevices call.
     */
    private List<Device> devices = Collections.emptyList();

    @Override
    public int getItemCount()
    {
        return devices.size();
    }

    Device getDevice ( int position )
    {
        // Returns null for positions at or past the end, so a touch that lands on a row after the
        // list has shrunk is ignored by the caller.
        return devices.size() > position ? devices.get ( position ) : null;
    }

    @Override
    public void onBindViewHolder ( DeviceViewHolder holder, int position )
    {
        Device device = devices.get ( position );
        String name = (device.getName());
        String description = device.getDescription();

        // The name goes to titleText and the description to subtitleText.
        holder.binding.titleText.setText ( name );
        holder.binding.subtitleText.setText ( description );
    }

    @Override
    public DeviceViewHolder onCreateViewHolder ( ViewGroup parent, int viewType )
    {
        View itemView = LayoutInflater.from ( parent.getContext() )
                .inflate ( R.layout.item_summary, parent, false );
        return new DeviceViewHolder ( itemView );
    }

    void setDevices ( List<Device> devices )
    {
        // The caller's list is kept as given, not copied. notifyDataSetChanged rebinds every row
        // because no item-level diff is computed.
        this.devices = devices;
        notifyDataSetChanged();
    }

    static class DeviceViewHolder extends RecyclerView.ViewHolder
    {
        private final ItemSummaryBinding binding;

        DeviceViewHolder ( View itemView )
        {
            super ( itemView );
            // Binding once here lets onBindViewHolder reuse the views instead of looking them up
            // on every bind.
            binding = ItemSummaryBinding.bind ( itemView );
        }
    }
}
