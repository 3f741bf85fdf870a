/*
 * Shows one album photo full screen, steps through the album with wraparound, and lets the user
 * read and post comments on the current photo. onCreate reads the album id and start position from
 * the intent. Each onResume fetches "contact/<id>", stores its "photos" array, wires the comment
 * buttons and shows the photo at currentPos. loadPhoto loads the image with Picasso and then calls
 * affNotifCommentaire, which fetches the same contact again and makes the comments button blink
 * when the shown photo has unread comments. The fields id, photos and currentPos are shared by all
 * these callbacks.
 */
package activities;

import mirovo.ListCommentairesAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.Request;

public class PhotosFullScreenActivity extends Activity {

    /**
     * Album id from the "album" extra, used by both "contact/" requests.
     */
    String id = "";
    JSONArray photos = new JSONArray();
    /**
     * Index into photos of the photo on screen; the previous and next buttons move it and wrap at
     * both ends.
     */
    int currentPos = 0;

    /**
     * One adapter for every photo's comments; loadComments refills it each time.
     */
    ListCommentairesAdapter adapter = new ListCommentairesAdapter();
    ListView commentList;

    EditText edit_comment;
    LinearLayout button_comment_valider, button_comment_ecrire_un_com, button_comment_cancel, button_precedent, button_suivant;
    /**
     * fili is a layer shown in comments mode and while writing a comment, and hidden by
     * hideComments.
     */
    RelativeLayout fili, button_comment_show;
    TextView txtcomment;
    ImageView photo, imgcomment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photos_fullscreen);

        // The views must be bound here, before the listeners set in onResume touch them.
        defineElements();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("album");
            // With no "position" extra the album opens on its first photo.
            currentPos = b.getInt("position", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the photos array is fetched again and each listener below is
        // set again, replacing the previous one.
        Request.get(getApplicationContext(), "contact/" + id, new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Until this request succeeds, photos is the empty array from the field, and
                // previous and next do nothing.
                photos = response.optJSONArray("photos");

                // commentList is first assigned here, so loadComments and hideComments must not
                // run before this request succeeds; the buttons that call them are only wired
                // below.
                commentList = (ListView) findViewById(R.id.listView_comment); // Les commentaires

                button_comment_valider.setVisibility(View.INVISIBLE);
                edit_comment.setVisibility(View.INVISIBLE);
                button_comment_cancel.setVisibility(View.INVISIBLE);

                fili.setVisibility(View.INVISIBLE);
                commentList.setVisibility(View.INVISIBLE);

                button_comment_show.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The comment list's visibility is the mode flag: invisible means photo
                        // mode, so a tap enters comments mode, otherwise it goes back to the
                        // photo.
                        if (commentList.getVisibility() == View.INVISIBLE) {
                            loadComments();
                        } else {
                            hideComments();
                        }
                    }
                });

                button_comment_ecrire_un_com.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With the editor already open, a tap only hides this button; otherwise
                        // the editor opens over the dark layer, the comment list is hidden and the
                        // keyboard is forced up.
                        if (button_comment_valider.getVisibility() == View.VISIBLE) {
                            button_comment_ecrire_un_com.setVisibility(View.INVISIBLE);
                        } else {

                            button_comment_valider.setVisibility(View.VISIBLE);
                            edit_comment.setVisibility(View.VISIBLE);
                            button_comment_cancel.setVisibility(View.VISIBLE);

                            commentList.setVisibility(View.INVISIBLE);
                            fili.setVisibility(View.VISIBLE);

                            InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            mgr.showSoftInput(edit_comment, InputMethodManager.SHOW_FORCED);
                        }
                    }
                });

                button_comment_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel leaves the editor and lands in comments mode for the current
                        // photo, with the keyboard closed.
                        button_comment_ecrire_un_com.setVisibility(View.VISIBLE);

                        // Back to the current photo's comments, in comments mode.
                        loadComments();

                        button_comment_valider.setVisibility(View.INVISIBLE);
                        edit_comment.setVisibility(View.INVISIBLE);
                        button_comment_cancel.setVisibility(View.INVISIBLE);

                        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);
                    }
                });

                // POST du commentaire
                button_comment_valider.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        button_comment_ecrire_un_com.setVisibility(View.VISIBLE);

                        // The body holds the typed text and the current photo's "_id"; a
                        // JSONException is only printed and the post is still sent with the fields
                        // already set.
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("text",edit_comment.getText().toString());
                            obj.put("photo",photos.optJSONObject(currentPos).optString("_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                        Request.post(getApplication(), "comment", obj, new JsonHTTPR(null){

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject obj2) {
                                Toast.makeText(getApplicationContext(), "OK commentaire envoyé !", Toast.LENGTH_SHORT).show();
                                // On success the list for the current photo is fetched again and
                                // the screen stays in comments mode with the editor closed and
                                // emptied.
                                loadComments();
                                edit_comment.setText("");

                                commentList.setVisibility(View.VISIBLE);

                                button_comment_valider.setVisibility(View.INVISIBLE);
                                edit_comment.setVisibility(View.INVISIBLE);
                                button_comment_cancel.setVisibility(View.INVISIBLE);

                                InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                mgr.hideSoftInputFromWindow(edit_comment.getWindowToken(), 0);

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                                Toast.makeText(getApplicationContext(), "ERREUR : " + string, Toast.LENGTH_SHORT).show();
                                Log.d("commentaire", string);
                            }
                        });


                    }
                });

                // The first photo is shown only once photos holds this response's array.
                loadPhoto(currentPos);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                Toast.makeText(getApplicationContext(), "Impossible de récupérer la photos", Toast.LENGTH_SHORT).show();
            }
        });


        // Set outside the callback, so previous and next work at once but return early while
        // photos is still empty. Example with 5 photos: previous at index 0 goes to 4, and next at
        // index 4 goes back to 0.
        button_precedent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photos.length() == 0) return;
                if (currentPos == 0) {
                    currentPos = photos.length() - 1;
                } else {
                    currentPos--;
                }

                loadPhoto(currentPos);
            }
        });

        button_suivant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photos.length() == 0) return;
                if (currentPos == photos.length() - 1) {
                    currentPos = 0;
                } else {
                    currentPos++;
                }
                loadPhoto(currentPos);
            }
        });

    }

    /**
     * Returns to photo mode: list and dark layer hidden, label and icon restored, navigation shown
     * again.
     */
    private void hideComments() {
        commentList.setVisibility(View.INVISIBLE);

        fili.setVisibility(View.INVISIBLE);

        txtcomment.setText("COMMENTAIRES");
        imgcomment.setImageResource(R.drawable.icon_bar_comment);

        button_precedent.setVisibility(View.VISIBLE);
        button_suivant.setVisibility(View.VISIBLE);
    }

    /**
     * Enters comments mode and fetches the comments of the photo at currentPos. The button goes
     * back to grey and stops blinking, and previous and next are hidden, so the photo cannot
     * change while its comments are on screen.
     */
    private void loadComments() {
        button_comment_show.setBackground(getDrawable(R.drawable.button_gris));
        button_comment_show.clearAnimation();

        commentList.setVisibility(View.VISIBLE);

        fili.setVisibility(View.VISIBLE);

        txtcomment.setText("RETOUR À LA PHOTO");
        imgcomment.setImageResource(R.drawable.ico_close);

        button_precedent.setVisibility(View.INVISIBLE);
        button_suivant.setVisibility(View.INVISIBLE);

        Request.get(getApplicationContext(), "comments/" + photos.optJSONObject(currentPos).optString("_id"), new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response2) {
                commentList = (ListView) findViewById(R.id.listView_comment); // Les commentaires
                // The adapter is attached on every success before being refilled; with 3 comments
                // the selection below is index 2.
                commentList.setAdapter(adapter);

                adapter.setItems(response2);

                // Runs after setItems, so the newest comment is selected.
                commentList.setSelection(commentList.getAdapter().getCount() - 1);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String string, Throwable t) {
                Toast.makeText(getApplicationContext(), "ERREUR", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void loadPhoto(int position) {
        // Images are served under the uploads_url setting joined to the photo's "url" field.
        final String image_url = getString(R.string.uploads_url) + photos.optJSONObject(position).optString("url");

        // Essai depuis le cache, sinon chargement réseau
        Picasso.with(getApplicationContext()).load(image_url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.progress_animation)
                .into(photo, new Callback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError() {
                        // Second attempt without the offline-only policy, so the network may be
                        // used; if it also fails the profil drawable is shown.
                        Picasso.with(getApplicationContext())
                                .load(image_url)
                                .placeholder(R.drawable.progress_animation)
                                .error(R.drawable.profil)
                                .into(photo);
                    }

                });

        // Every photo change checks the unread comments again for the new position.
        affNotifCommentaire(position);
    }

    /**
     * Fetches the contact again and picks the unReadComm list from "contact" when the id in prefs
     * (default "0") equals the contact's "_id", and from "personneAgee" otherwise. It counts
     * entries whose photo "_id" matches the photo at currentPos when the response arrives.
     */
    private void affNotifCommentaire(final int position) {
        Request.get(getApplicationContext(), "contact/" + id, new JsonHTTPR(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                int count = 0;
                JSONArray unRead;

                if (getSharedPreferences("prefs", MODE_PRIVATE).getString("id", "0").contentEquals(response.optJSONObject("contact").optString("_id"))) {
                    unRead = response.optJSONObject("contact").optJSONArray("unReadComm");
                } else {
                    unRead = response.optJSONObject("personneAgee").optJSONArray("unReadComm");
                }

                for (int j = 0; j < unRead.length(); j++) {
                    String idPhoto = unRead.optJSONObject(j).optJSONObject("photo").optString("_id");
                    if (idPhoto.contentEquals(photos.optJSONObject(currentPos).optString("_id"))) {
                        count++;
                    }
                }


                // With any unread match the button turns pink and fades between alpha 0.95 and
                // 0.4, reversing direction every 1000 ms until clearAnimation is called here or in
                // loadComments.
                if (count > 0) {
                    button_comment_show.setBackground(getDrawable(R.drawable.button_rose));
                    Animation anim = new AlphaAnimation(0.95f, 0.4f);
                    anim.setDuration(1000); //You can manage the time of the blink with this parameter
                    anim.setInterpolator(new LinearInterpolator());
                    anim.setRepeatCount(Animation.INFINITE);
                    anim.setRepeatMode(Animation.REVERSE);
                    button_comment_show.startAnimation(anim);
                } else {
                    button_comment_show.setBackground(getDrawable(R.drawable.button_gris));
                    button_comment_show.clearAnimation();
                }

            }
        });
    }

    /**
     * Binds every view used by the activity except commentList, which is looked up in the
     * callbacks.
     */
    private void defineElements() {
        photo = (ImageView) findViewById(R.id.photoProfil);

        button_precedent = (LinearLayout) findViewById(R.id.button_precedent);
        button_suivant = (LinearLayout) findViewById(R.id.button_suivant);

        button_comment_ecrire_un_com = (LinearLayout) findViewById(R.id.button_comment_option);
        fili = (RelativeLayout) findViewById(R.id.fili_black);

        txtcomment = (TextView) findViewById(R.id.comment_txt_lo);
        imgcomment = (ImageView) findViewById(R.id.image_comment_txt);

        edit_comment = (EditText) findViewById(R.id.editText_comment);

        button_comment_cancel = (LinearLayout) findViewById(R.id.button_annuler);
        button_comment_valider = (LinearLayout) findViewById(R.id.button_valider);

        button_comment_show = (RelativeLayout) findViewById(R.id.button_comment_show);
    }

}
