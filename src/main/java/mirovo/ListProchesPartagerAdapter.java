/*
 * Lists contacts from a JSONArray, with each row showing a contact's first name and photo.
 * setItems swaps in a new array and redraws, and getView fills a recycled or newly inflated row
 * from the item's nested "contact" object.
 */
package mirovo;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListProchesPartagerAdapter extends BaseAdapter {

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
    public long getItemId(int i) {return 0;}


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row can be reused safely, because the name and image are overwritten on every
        // bind.
        if (view == null){
            view = inflater.inflate(R.layout.item_photos_people, null);
        }

        Log.d("debugnew", " " + items.optJSONObject(i));
        final TextView firstnametext = (TextView) view.findViewById(R.id.text_name);
        // Each item must hold a "contact" object, or the chained call throws; a missing first name
        // shows as empty text.
        firstnametext.setText(items.optJSONObject(i).optJSONObject("contact").optString("firstname"));

        // A missing photo path leaves only the uploads base as the URL.
        String image_url = view.getContext().getString(R.string.uploads_url)+items.optJSONObject(i).optJSONObject("contact").optString("photo");
        Log.d("IMAGEURL", image_url);
        ImageView imgView = (ImageView) view.findViewById(R.id.image_photo);
        Picasso.with(view.getContext())
                .load(image_url)
                .placeholder(R.drawable.progress_animation)
                .into(imgView);
        return view;
    }
}
