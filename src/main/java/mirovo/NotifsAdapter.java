/*
 * Holds notifications as a JSONArray: setItems swaps in a new array and notifies observers,
 * getCount reports its length, and getItem returns the element at an index, or null when none is
 * present there.
 */
package mirovo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifsAdapter extends BaseAdapter {
    private JSONArray items = new JSONArray();

    @Override
    public int getCount() {
        return items.length();
    }
    public void setItems(JSONArray items){
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public JSONObject getItem(int i) {
        return items.optJSONObject(i);
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }


}
