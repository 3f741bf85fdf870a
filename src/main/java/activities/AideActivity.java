/*
 * Shows the help screen. It fills in the version label, fetches the signed-in user's id and
 * username from the "user" endpoint, and wires three entry points: a tap on the help image opens
 * the toolbox screen, a long press on the logo opens settings, and a button launches another
 * installed package. The fetch runs once from onCreate. On a 403 it wipes the stored user and
 * returns to MainActivity; on a 401 it may reopen the session and call itself again, guarded by
 * the reconnecte flag.
 */
package activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import opteamit.com.belami.R;

import org.json.JSONObject;

import tools.JsonHTTPR;
import tools.PackageTools;
import tools.Prefs;
import tools.PushScale;
import tools.Request;

public class AideActivity extends Activity {

	TextView text_id;
	// La session n'est rouverte qu'une fois : un 401 qui suit ne relance plus la demande.
	private boolean reconnecte;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys adjust the media stream rather than the ringer while this screen is
		// in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_aide);
		
		
		PushScale bouton_teamViewver = (PushScale)findViewById(R.id.button_team_viewver);
		text_id =  (TextView)findViewById(R.id.textView_id);
		
		ImageView logo = (ImageView)findViewById(R.id.logo);
		TextView version = (TextView)findViewById(R.id.textView12);
		
		ImageView img_aide = (ImageView)findViewById(R.id.img_aide);
		
		
		img_aide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), BoiteOutilsActivity.class); 	        	    
				startActivity(intent);	
			}
		});
		
		// Gets our current app version
		String appVersion = "4.1.3";
		version.setText("Bel Ami : version " + appVersion);
		
        // The settings screen has no visible button here; only a long press on the logo reaches
        // it.
        logo.setOnLongClickListener( new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Intent intent = new Intent(AideActivity.this, SettingsActivity.class); 	        	   
				startActivity(intent);
				
				return false;
			}
			
		});
        
        getUserIdAndName();
		
		bouton_teamViewver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// The package is named literally; the case where it is not installed is handled
				// inside PackageTools.
				PackageTools.launchPackage(getApplicationContext(), "com.teamviewer.quicksupport.market");
			}
		});	
		
	}
	
	/**
	 * RECUPERE NOM ET id DE L'USER
	 */
	public void getUserIdAndName(){
		Request.get(getApplicationContext(), "user", new JsonHTTPR(null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {				
				// optString yields an empty string for a missing key, so an answer without _id or
				// username still fills the label, showing only the fixed text.
				text_id.setText("ID : " + response.optString("_id") + "\n " + response.optString("username"));
				Log.d("debug", String.valueOf(response));
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// A 403 clears only the "user" entry of the "preferences" file and leaves the
				// stored login; the 403 handling in PhotosActivity also clears login and password.
				if(statusCode == 403 ){
					SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("user", "");
					editor.apply();
					Toast.makeText(AideActivity.this, "VOTRE COMPTE EST BLOQUÉ", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), MainActivity.class); 	        	    
					startActivity(intent);
				}else if(statusCode == 401){
					// 401 is retried once, and only when a login is stored; otherwise the failure
					// ends here with no message.
					if(Prefs.getLogin(getApplicationContext()).length() > 0 && !reconnecte){
						// The flag is set before the reconnection starts, so the request issued
						// from its callbacks takes the no-op path if it meets a 401 again.
						reconnecte = true;
						Request.connectionIfClose(getApplicationContext(), new AsyncHttpResponseHandler() {
							
							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// Retries on both outcomes of the reconnection; a second 401 ends there.
								getUserIdAndName();
							}
							
							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								getUserIdAndName();
							}
						});
					}
				}
			}
		});	
	}
}
