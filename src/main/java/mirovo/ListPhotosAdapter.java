/*
 * Shows a photo album from a JSONArray with the rows in reverse order, so the last element is
 * drawn first. Each row gets a title and a date derived from the photo's date, a thumbnail, a
 * delete button, and a blinking badge when any unread-comment entry refers to that photo. setItems
 * must supply the photos, the unread entries and the album together, because the delete request
 * path is built from the album. A delete asks for confirmation and then sends an HTTP DELETE
 * through Request. On success it removes the photo from items and redraws. Thumbnails are read
 * from Picasso's cache first and fetched from the network only if that fails.
 */
package mirovo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.Request;
import tools.Utils;

public class ListPhotosAdapter extends BaseAdapter {


    private JSONArray items = new JSONArray();
    private JSONArray itemsUnreadComm= new JSONArray();
    /**
     * Album identifier used in the delete path; it stays null until setItems is called.
     */
    private String album;

    @Override
    public int getCount() {
        return items.length();
    }

    public void setItems(JSONArray items, JSONArray itemsUnreadComm, String album){
        this.items = items;
        this.itemsUnreadComm = itemsUnreadComm;
        this.album = album;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rows are recycled, so every piece of state set below (badge visibility, animation, click
        // listener) is set again on each bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_photos_photo, null);
        }
        // Row i maps to array index count minus one minus i. With 5 photos, row 0 shows index 4
        // and row 4 shows index 0.
        final int posReversed = getCount() - i -1;
        final String id_photo = items.optJSONObject(posReversed).optString("_id");
        Log.d("debuggg", "ID de la photo : "+id_photo);


        Log.d("debuggg", "itemsUnread : "+itemsUnreadComm);
        // This counts the unread-comment entries whose nested photo._id equals this photo's id.
        // Each entry must contain a "photo" object, or the chained call throws.
        int count = 0;
        for (int a = 0; a<itemsUnreadComm.length();a++) {
            if (itemsUnreadComm.optJSONObject(a).optJSONObject("photo").optString("_id").contentEquals(id_photo)){
                count++;
            }
        }
        ImageView notification = (ImageView) view.findViewById(R.id.image_notification);
        if (count > 0){
            notification.setVisibility(View.VISIBLE);
            // The badge fades between 0.85 and 0.2 alpha over 1000 ms and reverses forever, so it
            // pulses.
            Animation anim = new AlphaAnimation(0.85f, 0.2f);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);

            notification.startAnimation(anim);
        } else if (count == 0){
            // Clearing the animation matters for a recycled row: a view that last showed a photo
            // with unread comments would otherwise keep blinking.
            notification.setVisibility(View.INVISIBLE);
            notification.clearAnimation();
        }

        final ImageView photo = (ImageView) view.findViewById(R.id.photoProfil);
        TextView photoname = (TextView) view.findViewById(R.id.textView_photo);
        TextView photodate = (TextView) view.findViewById(R.id.textView_photodate);
        // The final copy is captured for use inside the listeners, where the name "view" refers to
        // the clicked button instead.
        final View rowView = view;

        ImageView deletephoto = (ImageView) view.findViewById(R.id.image_delete);
        // A new listener replaces the old one on each bind, so a recycled row deletes the photo it
        // currently shows rather than an earlier one.
        deletephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // The path combines the album and photo ids, and the response
                                // callbacks update this adapter.
                                Request.delete(rowView.getContext(), "/portfolio/" + album + "/" + id_photo, new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String response) {
                                        // La position a pu changer depuis l'affichage de la ligne : la photo est retrouvée par son id.
                                        for (int p = 0; p < items.length(); p++)
                                            if (items.optJSONObject(p).optString("_id").equals(id_photo)) items.remove(p);
                                        notifyDataSetChanged();
                                    }
                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                                        // The toast reports the HTTP status code and the server's
                                        // response text.
                                        Toast.makeText(view.getContext(), "IMPOSSIBLE DE SUPPRIMER LA PHOTO "+ statusCode+" "+ response, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            // Choosing "NON" only closes the dialog; no request is sent.
                            case DialogInterface.BUTTON_NEGATIVE:

                                break;
                        }
                    }
                };
                //On effectue une alerte afin de confirmer la suppression de la photo
                AlertDialog.Builder builder = new AlertDialog.Builder(rowView.getContext());
                builder.setMessage("Êtes-vous sûr de vouloir supprimer cette photo ?").setPositiveButton("OUI", dialogClickListener).setNegativeButton("NON", dialogClickListener).show();

            }
        });


        // The URL is the uploads base, then the fixed "500x300" segment, then the photo's "url"
        // field.
        final String image_url = view.getContext().getString(R.string.uploads_url) + "500x300" + items.optJSONObject(posReversed).optString("url");
        String date = items.optJSONObject(posReversed).optString("date");
        Log.d("debuggg", items.optJSONObject(posReversed)+"");


        // One date string feeds both labels: a day formatter for the date line and a title
        // formatter for the name line.
        photodate.setText(Utils.parseDateToDay(date));

        photoname.setText(Utils.parseDateToTitle(date));
        // The OFFLINE policy reads only from Picasso's caches. On a cache miss, onError repeats
        // the load over the network and falls back to the profil drawable if that also fails.
        Picasso.with(view.getContext())
                .load(image_url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.progress_animation)
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        Picasso.with(rowView.getContext())
                                .load(image_url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profil)
                                .into(photo);
                    }
                });
        return view;
    }

}
