package mirovo;

import android.content.Context;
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

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contacts adapter. The notification marker shows and blinks when the contact has unread messages
 * or unread comments.
 */
public class ListProchesAdapter extends BaseAdapter {

    private JSONArray items = new JSONArray();
    private JSONObject unreads = new JSONObject();

    public ListProchesAdapter(){

    }


    @Override
    public int getCount() {
        return items.length();
    }

    /**
     * unreads must hold the arrays "unRead" and "unReadComm". Each loop below calls length() on
     * them.
     */
    public void setItems(JSONArray items, JSONObject unreads){
        this.items = items;
        this.unreads = unreads;
        notifyDataSetChanged();
    }


    @Override
    public JSONObject getItem(int i) {
        return items.optJSONObject(i);
    }

    @Override
    public long getItemId(int i) {return 0;}



    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (view == null){
            view = inflater.inflate(R.layout.item_photos_people, null);
        }

        String username = items.optJSONObject(i).optJSONObject("contact").optString("username");
        int countunlu = 0;
        // Counts the unread messages whose "username" matches this contact.
        for ( int a = 0 ; a < unreads.optJSONArray("unRead").length(); a++){
            if (unreads.optJSONArray("unRead").optJSONObject(a).optString("username").equals(username)){
                countunlu += 1;
            }
        }
        // On récupére l'imageview de notification
        ImageView notification = (ImageView) view.findViewById(R.id.image_notification);

        // Si il y a des message non lu alors on passe l'imageview de notification en visible
        if (countunlu>0){
            // The combined check below sets visibility again, so this result only stands until
            // then.
            notification.setVisibility(View.VISIBLE);
        } else if (countunlu==0){
            notification.setVisibility(View.INVISIBLE);
        }

        int count = 0;
        //On récupère le nombre de commentaires non lu


        for ( int a = 0 ; a < unreads.optJSONArray("unReadComm").length(); a++){
            if (unreads.optJSONArray("unReadComm").optJSONObject(a).optJSONObject("user").optString("username").equals(username)){
                count += 1;
            }
        }

        //Si il y a des commentaires non lu alors on affiche l'imageview et on applique une animation dessus
        if (count>0 || countunlu>0){
            notification.setVisibility(View.VISIBLE);
            Animation anim = new AlphaAnimation(0.85f, 0.2f);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);

            notification.startAnimation(anim);
        } else if (count==0){
            notification.setVisibility(View.INVISIBLE);
            notification.clearAnimation();
        }



        Log.d("debugnew", "count comments with "+username+" : "+count);


        // The first name is lowercased, then its first letter is capitalised: "MARIE" becomes
        // "Marie". The empty check is needed because substring(0,1) throws on an empty string.
        String text = items.optJSONObject(i).optJSONObject("contact").optString("firstname").toLowerCase();
        if (!text.isEmpty()) text = text.substring(0,1).toUpperCase() + text.substring(1);
        TextView nameText = (TextView) view.findViewById(R.id.text_name);
        nameText.setText(text);


        final View v = view;
        final String image_url = view.getContext().getString(R.string.uploads_url)+items.optJSONObject(i).optJSONObject("contact").optString("photo");
        Log.d("IMAGEURL", image_url);
        final ImageView imgView = (ImageView) view.findViewById(R.id.image_photo);


        // Same approach as the photo list: try the cache first, then retry over the network with
        // the profil drawable as the error image.
        Picasso.with(view.getContext())
                .load(image_url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.progress_animation)
                .into(imgView, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        Picasso.with(v.getContext())
                                .load(image_url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profil)
                                .into(imgView);
                    }
                });

        return view;
    }
}
