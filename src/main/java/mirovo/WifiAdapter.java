/*
 * Binds a list of WifiModel entries to a RecyclerView, each row showing one network name, with at
 * most eight rows shown. The list given to the constructor is kept and read on every bind.
 */
package mirovo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import models.WifiModel;

import opteamit.com.belami.R;

public class WifiAdapter extends RecyclerView.Adapter<WifiAdapter.ViewHolder> {

    private ArrayList<WifiModel> itemsData;

    public WifiAdapter(ArrayList<WifiModel> itemsData) {
        this.itemsData = itemsData;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The layout is inflated with no parent, so layout parameters declared on its root are not
        // applied against the RecyclerView.
        View v1 = inflater.inflate(R.layout.item_wifi, null);

        return new ViewHolder(v1);
    }


    /**
     * Looks up the title TextView once per holder, so binding needs no further findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtViewTitle;

        ViewHolder(View v) {
            super(v);
            txtViewTitle = (TextView) v.findViewById(R.id.textview_wifi_name);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        String name = itemsData.get(position).getName();

        viewHolder.txtViewTitle.setText(name);
    }


    @Override
    public int getItemCount() {
        // This caps the row count at eight: 12 networks give 8 rows, and 5 give 5. Bound positions
        // stay below the cap, so get(position) is always within the list.
        if (itemsData.size()<8) {
            return itemsData.size();
        }else {
            return 8;
        }
    }
}
