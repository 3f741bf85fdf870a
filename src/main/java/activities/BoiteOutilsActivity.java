/*
 * Builds the toolbox screen from the shortcut settings saved in the "edit" preferences file, which
 * it reads once in onCreate before binding five tiles. Two tiles open fixed in-app screens (Wi-Fi
 * and photo sharing), and one opens the app's store listing. The mail, internet and television
 * tiles each choose at click time between opening a stored URL in a browser and launching a stored
 * package, and fall back to a fixed default when nothing is stored. The click handlers see the
 * captured final locals, so edits made to the file while this activity exists only show once it is
 * created again.
 */
package activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import opteamit.com.belami.R;

import tools.PackageTools;

public class BoiteOutilsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boite_outils);
		
		final SharedPreferences settings = getSharedPreferences("edit", MODE_PRIVATE);
		
		// Only slot 1 of this group defaults to an empty string; the others default to null. The
		// mail tile tests for both null and empty, so either default leads to the same fallback.
		final String editText_communiquer_1 = settings.getString("editText_communiquer_1", "");
		final String editText_communiquer_2 = settings.getString("editText_communiquer_2", null);
		final String editText_communiquer_3 = settings.getString("editText_communiquer_3", null);
		// Each slot has five keys: the text, _name, _img, switch and check. The click handlers
		// below read only the text and switch keys of the slot they use.
		final String editText_communiquer_1_name = settings.getString("editText_communiquer_1_name", null);
		final String editText_communiquer_2_name = settings.getString("editText_communiquer_2_name", null);
		final String editText_communiquer_3_name = settings.getString("editText_communiquer_3_name", null);
		final String editText_communiquer_1_img = settings.getString("editText_communiquer_1_img", null);
		final String editText_communiquer_2_img = settings.getString("editText_communiquer_2_img", null);
		final String editText_communiquer_3_img = settings.getString("editText_communiquer_3_img", null);
		final String switch_communiquer_1 = settings.getString("switch_communiquer_1", null);
		final String switch_communiquer_2 = settings.getString("switch_communiquer_2", null);
		final String switch_communiquer_3 = settings.getString("switch_communiquer_3", null);
		final Boolean check_communiquer_1 = settings.getBoolean("check_communiquer_1", false);
		final Boolean check_communiquer_2 = settings.getBoolean("check_communiquer_2", false);
		final Boolean check_communiquer_3 = settings.getBoolean("check_communiquer_3", false);
		
		final String editText_decouvrir_1 = settings.getString("editText_decouvrir_1", null);
		final String editText_decouvrir_2 = settings.getString("editText_decouvrir_2", null);
		final String editText_decouvrir_3 = settings.getString("editText_decouvrir_3", null);
		final String editText_decouvrir_4 = settings.getString("editText_decouvrir_4", null);
		final String editText_decouvrir_1_name = settings.getString("editText_decouvrir_1_name", null);
		final String editText_decouvrir_2_name = settings.getString("editText_decouvrir_2_name", null);
		final String editText_decouvrir_3_name = settings.getString("editText_decouvrir_3_name", null);
		final String editText_decouvrir_4_name = settings.getString("editText_decouvrir_4_name", null);
		final String editText_decouvrir_1_img = settings.getString("editText_decouvrir_1_img", null);
		final String editText_decouvrir_2_img = settings.getString("editText_decouvrir_2_img", null);
		final String editText_decouvrir_3_img = settings.getString("editText_decouvrir_3_img", null);
		final String editText_decouvrir_4_img = settings.getString("editText_decouvrir_4_img", null);
		final String switch_decouvrir_1 = settings.getString("switch_decouvrir_1", null);
		final String switch_decouvrir_2 = settings.getString("switch_decouvrir_2", null);
		final String switch_decouvrir_3 = settings.getString("switch_decouvrir_3", null);
		final String switch_decouvrir_4 = settings.getString("switch_decouvrir_4", null);
		final Boolean check_decouvrir_1 = settings.getBoolean("check_decouvrir_1", false);
		final Boolean check_decouvrir_2 = settings.getBoolean("check_decouvrir_2", false);
		final Boolean check_decouvrir_3 = settings.getBoolean("check_decouvrir_3", false);
		final Boolean check_decouvrir_4 = settings.getBoolean("check_decouvrir_4", false);
		
		final String editText_regarder_1 = settings.getString("editText_regarder_1", null);
		// The television tile reads slot 2. Like communiquer slot 1, it defaults to an empty
		// string rather than null.
		final String editText_regarder_2 = settings.getString("editText_regarder_2", "");
		final String editText_regarder_3 = settings.getString("editText_regarder_3", null);
		final String editText_regarder_1_name = settings.getString("editText_regarder_1_name", null);
		final String editText_regarder_2_name = settings.getString("editText_regarder_2_name", null);
		final String editText_regarder_3_name = settings.getString("editText_regarder_3_name", null);
		final String editText_regarder_1_img = settings.getString("editText_regarder_1_img", null);
		final String editText_regarder_2_img = settings.getString("editText_regarder_2_img", null);
		final String editText_regarder_3_img = settings.getString("editText_regarder_3_img", null);
		final String switch_regarder_1 = settings.getString("switch_regarder_1", null);
		final String switch_regarder_2 = settings.getString("switch_regarder_2", null);
		final String switch_regarder_3 = settings.getString("switch_regarder_3", null);
		final Boolean check_regarder_1 = settings.getBoolean("check_regarder_1", false);
		final Boolean check_regarder_2 = settings.getBoolean("check_regarder_2", false);
		final Boolean check_regarder_3 = settings.getBoolean("check_regarder_3", false);

		
		
		// Opens the in-app Wi-Fi screen; no stored setting affects this tile.
		findViewById(R.id.outils_1_wifi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), WifiActivity.class); 	        	    
				startActivity(intent);	
			}
		});
		
		findViewById(R.id.outils_3_mails).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// For mail, only the exact switch value "web" selects URL mode; null or any other
				// value selects package mode. Example: switch "web" with a stored URL opens that
				// URL, while switch null with an empty text launches the fixed default mail
				// package.
				if(switch_communiquer_1 != null && switch_communiquer_1.equals("web")){
					String TargetUrl = editText_communiquer_1;
					try{
						// Chrome is tried first by explicit component; if it is not installed,
						// ActivityNotFoundException sends the URL to any viewer through
						// ACTION_VIEW, if there is one.
						Intent i = new Intent("android.intent.action.MAIN");
						  i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
						  i.addCategory("android.intent.category.LAUNCHER");
						  i.setData(Uri.parse(TargetUrl));
						  startActivity(i);	
					}catch(ActivityNotFoundException e){
						Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(TargetUrl));
						// When no activity can view the URL, resolveActivity returns null and the
						// click does nothing, with no message.
						if (browse.resolveActivity(getPackageManager()) != null) startActivity(browse);
					}
				}else{
					// Package mode treats a null text and an empty text alike and launches the
					// fixed default package in both cases.
					if(editText_communiquer_1 != null && !editText_communiquer_1.equals("")){
						PackageTools.launchPackage(getApplicationContext(), editText_communiquer_1);
					}else{
						PackageTools.launchPackage(getApplicationContext(), "com.google.android.gm");
					}
				}
				
			}
		});
		
		findViewById(R.id.outils_4_internet).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The internet tile inverts the test: "app" selects package mode, and anything
				// else, null included, selects URL mode. With nothing stored, it therefore opens a
				// web page.
				if(switch_decouvrir_1 != null && switch_decouvrir_1.equals("app")){
					// The stored text is passed as is; this branch has no default package.
					PackageTools.launchPackage(getApplicationContext(), editText_decouvrir_1);
				}else{
					// In URL mode, an empty or missing text falls back to the fixed search page
					// URL below, opened in the same browser-then-any-viewer order.
					if(editText_decouvrir_1 != null && !editText_decouvrir_1.equals("")){
						String TargetUrl = editText_decouvrir_1;
						try{
							Intent i = new Intent("android.intent.action.MAIN");
							  i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
							  i.addCategory("android.intent.category.LAUNCHER");
							  i.setData(Uri.parse(TargetUrl));
							  startActivity(i);	
						}catch(ActivityNotFoundException e){
							Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(TargetUrl));
							if (browse.resolveActivity(getPackageManager()) != null) startActivity(browse);
						}
					}else{
						String TargetUrl = "http://www.google.com";
						try{
							Intent i = new Intent("android.intent.action.MAIN");
							  i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
							  i.addCategory("android.intent.category.LAUNCHER");
							  i.setData(Uri.parse(TargetUrl));
							  startActivity(i);	
						}catch(ActivityNotFoundException e){
							Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(TargetUrl));
							if (browse.resolveActivity(getPackageManager()) != null) startActivity(browse);
						}
					}
				}	
			}
		});
		
		// Photo sharing opens its own screen, which starts either the camera or the gallery.
		findViewById(R.id.outils_6_echanger_photos).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), CommuniquerPartagerPhotosActivity.class); 	        	    
				startActivity(intent);	
			}
		});
		
		// The television tile reads slot 2 of the watch group, not slot 1, and follows the mail
		// tile's rule: "web" opens the stored URL, and anything else launches the stored or
		// default package.
		findViewById(R.id.outils_7_television).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(switch_regarder_2 != null && switch_regarder_2.equals("web")){
					String TargetUrl = editText_regarder_2;
					try{
						Intent i = new Intent("android.intent.action.MAIN");
						  i.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
						  i.addCategory("android.intent.category.LAUNCHER");
						  i.setData(Uri.parse(TargetUrl));
						  startActivity(i);	
					}catch(ActivityNotFoundException e){
						Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(TargetUrl));
						if (browse.resolveActivity(getPackageManager()) != null) startActivity(browse);
					}
				}else{
					if(editText_regarder_2 != null && !editText_regarder_2.equals("")){
						PackageTools.launchPackage(getApplicationContext(), editText_regarder_2);
					}else{
						PackageTools.launchPackage(getApplicationContext(), "fr.francetv.pluzz");
					}
				}
			}
		});
		
		findViewById(R.id.outils_8_update).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// A store app handles the market-scheme URI if one is installed; otherwise
					// ActivityNotFoundException sends the same listing to its web URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=opteamit.com.belami")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=opteamit.com.belami")));
				}
			}
		});	
	}

}
