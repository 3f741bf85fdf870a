/*
 * Displays a list of comments held in a JSONArray as chat bubbles, laying out the current user's
 * own comments differently from everyone else's. setItems replaces the whole array and triggers a
 * redraw. getView then reads each comment's nested "user" object and compares its username with
 * the "login" value saved in the "preferences" SharedPreferences to pick the layout. Both layouts
 * use the same view ids, so the text, date and profile photo are filled the same way in either
 * branch.
 */
package mirovo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.Utils;

public class ListCommentairesAdapter extends BaseAdapter {

    private JSONArray items = new JSONArray();

    public ListCommentairesAdapter(){

    }

    @Override
    public int getCount() {
        return items.length();
    }

    /**
     * The caller's array is stored by reference, so later changes the caller makes to it appear
     * once the list redraws.
     */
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView nametext = null;
        TextView textecomm = null;
        TextView datetext =null;


        // Each comment must carry a "user" object, because optJSONObject returns null otherwise
        // and the chained call throws. A missing "photo" yields an empty string, so the URL is
        // then just the uploads base.
        String photoUser = viewGroup.getContext().getString(R.string.uploads_url) + items.optJSONObject(i).optJSONObject("user").optString("photo");

        SharedPreferences preferences = viewGroup.getContext().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // This defaults to an empty string when no login has been saved, so only a comment whose
        // username is also empty would then count as the user's own.
        String login = preferences.getString("login", "");
        CircleImageView photoProfil = null;




        // The recycled view is never reused; a layout is inflated on every call, because
        // neighbouring rows may need different layouts. Only the own-comment branch uses the green
        // bubble and the right-hand tail image.
        if (items.optJSONObject(i).optJSONObject("user").optString("username").equals(login)){

            //SI LE COMMENTAIRE APPARTIENT À L'UTILISATEUR (à droite)
            view = inflater.inflate(R.layout.item_comment2, null);

            photoProfil = (CircleImageView) view.findViewById(R.id.photoProfil);
            nametext = (TextView) view.findViewById(R.id.textView_comment_name);
            textecomm = (TextView) view.findViewById(R.id.textView_comment_text);
            datetext = (TextView) view.findViewById(R.id.textView_comment_date);
            LinearLayout bulle = (LinearLayout) view.findViewById(R.id.bulle);
            ImageView chatimg = (ImageView) view.findViewById(R.id.imageView15);

            // Own comments are labelled with "pseudo", while other people's comments use
            // "firstname".
            nametext.setText(items.optJSONObject(i).optJSONObject("user").optString("pseudo"));

            textecomm.setText(items.optJSONObject(i).optString("text"));

            datetext.setText(Utils.parseDateToDayAndHour(items.optJSONObject(i).optString("date")));

            bulle.setBackground(view.getResources().getDrawable(R.drawable.roundededitgreen));
            chatimg.setImageResource(R.drawable.chat_droite2);
        } else{

            // SI LE COMMENTAIRE APPARTIENT À UN AUTRE UTILISATEUR (à gauche)
            view = inflater.inflate(R.layout.item_comment, null);

            photoProfil = (CircleImageView) view.findViewById(R.id.photoProfil);
            nametext = (TextView) view.findViewById(R.id.textView_comment_name);
            textecomm = (TextView) view.findViewById(R.id.textView_comment_text);
            datetext = (TextView) view.findViewById(R.id.textView_comment_date);


            String text = items.optJSONObject(i).optJSONObject("user").optString("firstname");
            nametext.setText(text);

            textecomm.setText(items.optJSONObject(i).optString("text"));

            datetext.setText(Utils.parseDateToDayAndHour(items.optJSONObject(i).optString("date")));
        }

        // Both branches assign photoProfil, so it is set here. The placeholder drawable shows
        // until the download finishes.
        Picasso.with(view.getContext())
                .load(photoUser)
                .placeholder(R.drawable.progress_animation)
                .into(photoProfil);


        return view;
    }
}
