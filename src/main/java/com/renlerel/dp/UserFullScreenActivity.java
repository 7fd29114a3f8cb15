/*
 * Shows one uploaded photo, taken from the app singleton's selected image, full screen with its
 * download count and clickable hashtags, and lets the user save it, share it, report it or, when
 * the logged-in user is its author, delete it. Picasso loads the image into a Target that sets
 * imageLoaded, and both the save and share buttons refuse to run until that flag is true, because
 * SaveImageTask reads the bitmap back out of the ImageView. Report, delete and download-count
 * calls are Volley form POSTs built the same way; report and delete share one progressDialog
 * field. A randomly chosen promotional profile from the app's item list fills the banner area.
 */
package com.renlerel.dp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renlerel.model.MediaItem;
import com.renlerel.model.Profile;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFullScreenActivity extends AppCompatActivity {
	ImageView shareButton;
	LinearLayout adLayout;
	LinearLayout allLayout;
	ImageView photoView;
	ImageView adImage;
	ImageView backButton;
	DPApp app;
	MediaItem photo;
	TextView adTitle;
	TextView adSubtitle;
	Button reportButton;
	Button downloadButton;
	TextView downloadsText;
	TextView categoryNameText;
	/**
	 * Set true only in onBitmapLoaded, so SaveImageTask runs only after a loaded bitmap has been
	 * placed in photoView.
	 */
	boolean imageLoaded=false;
	/**
	 * Replaced on each reportPhoto or deletePhoto call and dismissed by that request's response or
	 * error listener.
	 */
	private ProgressDialog progressDialog;
	private HashTagHelper linkifier;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_screen_user);
		app=DPApp.getInstance();
		photo=app.getSelectedImage();
		imageLoaded=false;
		// loadAd looks up its own views, so it must follow setContentView; it runs before the null
		// check, so the banner is filled even when the activity finishes at once.
		loadAd();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		downloadButton = (Button) findViewById(R.id.download);
		reportButton = (Button) findViewById(R.id.report);
		backButton = (ImageView)findViewById(R.id.back);
		downloadsText = (TextView)findViewById(R.id.downloads);
		categoryNameText = (TextView)findViewById(R.id.cname);
		shareButton = (ImageView)findViewById(R.id.share);
		allLayout = (LinearLayout)findViewById(R.id.all);
		reportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A logged-out user is sent to the login dialog activity; otherwise a username
				// matching the photo's author offers deletion and any other user gets the report
				// dialog.
				if(app.isLoggedIn()) {
					if(app.getUsername().equals(photo.getAuthor())) {
						// Deletion runs only from the Yes button; No has a null listener and just
						// closes the dialog.
						new AlertDialog.Builder(UserFullScreenActivity.this).setTitle("Delete").setMessage("Do you really want to delete?").setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The value of getId() is what the server receives as the photo
								// id, here and in report and download calls.
								deletePhoto(photo.getId()+"");
							}}).setNegativeButton(android.R.string.no, null).show();

					}else {
						showReportDialog("Report Photo", "Photo will be reviewed by admin. Please do not make fake reports your account may be suspended for reporting photos in future.");
					}
				} else {
					Intent intent = new Intent(UserFullScreenActivity.this, LoginMenuDialogActivity.class);
					startActivity(intent);
				}
			}
		});

		// A null selection ends the activity before the lines below read the photo's fields.
		if(photo==null) {
			Toast.makeText(getApplicationContext(), "Unable to load Image", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!imageLoaded) {
					Toast.makeText(UserFullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
					return;
				}
				// true makes the task share the saved file afterwards; the download button passes
				// false and only saves.
				new SaveImageTask(true).execute();
			}
		});
		// The count is the value at selection time; a save here records a download on the server
		// but does not change this text.
		downloadsText.setText(photo.getDownloads()+" Downloads");
		// Tags are colored with colorPrimary; the tag is URL-encoded into the search path, e.g. "a
		// b" gives "v2/searchtag.php?tag=a%20b", and shown as the title "#a b".
		linkifier = HashTagHelper.Creator.create(getResources().getColor(R.color.colorPrimary), new HashTagHelper.OnHashTagClickListener() {
			@Override
			public void onHashTagClicked(String s) {
				// The tag search is the upload feed of LatestUserActivity, read from the tag feed.
				Intent intent = new Intent(UserFullScreenActivity.this, LatestUserActivity.class);
				intent.putExtra("search",true);
				intent.putExtra("tag",s);
				intent.putExtra("url","v2/searchtag.php?tag="+Uri.encode(s));
				intent.putExtra("title","#"+s);
				startActivity(intent);
			}
		});

		linkifier.handle(categoryNameText);
		categoryNameText.setText(photo.getTags());
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!imageLoaded) {
					Toast.makeText(UserFullScreenActivity.this, "Image Loading. Try Again", Toast.LENGTH_SHORT).show();
					return;
				}
				new SaveImageTask(false).execute();
			}
		});

		// The background is set first so the cast on the next line works on this button's own
		// drawable; its color then comes from the color resource at runtime.
		downloadButton.setBackgroundResource(R.drawable.rounded_rect);
		((GradientDrawable)downloadButton.getBackground()).setColor(ContextCompat.getColor(this, R.color.colorPrimary));

		reportButton.setBackgroundResource(R.drawable.rounded_rect_green);
		((GradientDrawable)reportButton.getBackground()).setColor(ContextCompat.getColor(this, R.color.call_green));

		// Same author check as the click handler, so the label reads DELETE exactly when a tap
		// deletes.
		if(app.getUsername().equals(photo.getAuthor())) {
			reportButton.setText("DELETE");
		}



		photoView = (ImageView)findViewById(R.id.image);
		Log.d("full","url="+app.getBaseUrl()+photo.getName());
		// The image URL is the base URL plus the photo's name; the error image is the loading
		// image too, so a failed load looks like a pending one and imageLoaded stays false.
		Picasso.with(this).load(app.getBaseUrl()+photo.getName()).placeholder(R.mipmap.loading).error(R.mipmap.loading).into(target);
	}
	/**
	 * POST that counts one download; the response is only logged and errors only printed, so the
	 * user sees nothing either way. SaveImageTask calls it after every successful save, shared or
	 * not.
	 */
	void recordDownload(final String id) {
		Log.d("app","package="+app.getPackageName());
		String url = app.getBaseUrl()+"v2/adddownloaduser.php";
		Log.d("fullscreen","download url="+url);
		// Marks any Volley cache entry stored under this URL as stale; fullExpire false keeps the
		// entry but forces a refresh.
		app.getRequestQueue().getCache().invalidate(url, false);
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("ondownload","response="+response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}) {

			// Volley calls this when building the form-encoded body, so the values are read at
			// send time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key",app.getHashKey());
				params.put("package",app.getPackageName());
				params.put("id",id);
				return params;
			}

		};



		// Adding request to request queue
		app.addToRequestQueue(strReq);
	}
	/**
	 * The report dialog stays open and is dismissed only when the JSON status equals "success", so
	 * a rejected report keeps the typed text; the server's message is toasted in both cases.
	 */
	void reportPhoto(final String id, final String report, final AlertDialog dialog) {
		Log.d("app","package="+app.getPackageName());
		String url = app.getBaseUrl()+"v2/report.php";
		Log.d("fullscreen","download url="+url);
		app.getRequestQueue().getCache().invalidate(url, false);
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("ondownload", "response=" + response);
				// Dismissed before parsing so the spinner closes even for a non-JSON body; a
				// JSONException is only printed, leaving the report dialog open with no toast.
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("success")) {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				progressDialog.dismiss();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key",app.getHashKey());
				params.put("package",app.getPackageName());
				params.put("id",id);
				params.put("username",app.getUsername());
				params.put("report",report);
				return params;
			}

		};

		// Shown before queuing; Volley delivers responses on the main thread, after this method
		// returns, so the dialog exists when a listener dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Reporing..");
		progressDialog.show();

		// Adding request to request queue
		app.addToRequestQueue(strReq);
	}
	/**
	 * On status "success" it sets RESULT_OK and finishes, so the starting activity learns the
	 * photo is gone; any other status toasts a failure and stays.
	 */
	void deletePhoto(final String id) {
		Log.d("app","package="+app.getPackageName());
		String url = app.getBaseUrl()+"v2/deletephoto.php";
		Log.d("fullscreen","download url="+url);
		app.getRequestQueue().getCache().invalidate(url, false);
		StringRequest strReq = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.d("ondownload", "response=" + response);
				progressDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getString("status").equals("success")) {
						Toast.makeText(getApplicationContext(), "Photo Deleted", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "Failed to delete photo.", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
				progressDialog.dismiss();
			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("key",app.getHashKey());
				params.put("package",app.getPackageName());
				params.put("id",id);
				return params;
			}

		};




		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Deleting..");
		progressDialog.show();

		// Adding request to request queue
		app.addToRequestQueue(strReq);
	}

	/**
	 * Picks one profile at random, e.g. with 3 items nextInt(3) gives index 0, 1 or 2; an empty
	 * list hides the whole banner.
	 */
	void loadAd() {
		adLayout = (LinearLayout)findViewById(R.id.ad);
		adTitle = (TextView) findViewById(R.id.title);
		adSubtitle = (TextView) findViewById(R.id.subtitle);
		adImage = (ImageView) findViewById(R.id.adimage);
		ArrayList<Profile> items = app.getItems();
		if(items.size()==0) {
			adLayout.setVisibility(View.GONE);
			return;
		}
		final Profile profile = items.get(new Random().nextInt(items.size()));
		// An empty getImage() hides the image; otherwise it is appended to the base URL as an
		// image path.
		if(profile.getImage().equals("")) {
			adImage.setVisibility(View.GONE);
		} else {
			Picasso.with(this).load(app.getBaseUrl()+profile.getImage()).into(adImage);
		}

		adTitle.setText(profile.getName());
		adSubtitle.setText(profile.getSubtitle());

		adLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				app.logEvent("YouTubeAd");
				// getUrl() is parsed as a URI and opened with ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(profile.getUrl())));
			}
		});
	}
	/**
	 * The builder's Report listener is a no-op because a builder listener always closes the
	 * dialog; it is rebound after show(), since getButton only returns the button once the dialog
	 * is shown, so empty input can be rejected and only reportPhoto's success path closes it.
	 */
	void showReportDialog(String title, String message) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(UserFullScreenActivity.this);
		final EditText input = new EditText(UserFullScreenActivity.this);
		input.setHint("Please enter the issue");
		builder.setMessage(message);
		builder.setTitle(title);
		builder.setView(input);
		builder.setPositiveButton("Report", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
			}
		}).setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int whichButton) {
			}
		});

		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog
				.getButton(AlertDialog.BUTTON_POSITIVE)
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean wantToCloseDialog = false;
						if (wantToCloseDialog)
							dialog.dismiss();
						// else dialog stays open
						String report = input.getText().toString();
						// Whitespace-only text counts as empty, e.g. "   " trims to "" and is
						// rejected with a toast.
						if(report.trim().equals("")) {
							Toast.makeText(getApplicationContext(),"Empty Field", Toast.LENGTH_SHORT).show();
							return;
						}
						reportPhoto(photo.getId()+"",report,dialog);
					}
				});
	}

	/**
	 * Picasso keeps only a weak reference to a Target, so it is held in a field to survive until
	 * the load ends.
	 */
	private Target target = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			photoView.setImageBitmap(bitmap);
			imageLoaded=true;
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			// On failure imageLoaded stays false, so save and share keep refusing.
			photoView.setImageDrawable(errorDrawable);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			photoView.setImageDrawable(placeHolderDrawable);
		}
	};
	/**
	 * A class for compressing & saving the image to the sdcard.
	 */
	private class SaveImageTask extends AsyncTask<Void, Integer, Void> {
		private String filePath;
		ui.dialog.loading.LoadingDialog loader;

		/**
		 * Stays 0 unless doInBackground reaches the end of its try block; onPostExecute reads it
		 * to choose success or failure.
		 */
		int saved = 0;
		/**
		 * Written on the background thread, read by the share intent in onPostExecute.
		 */
		File imageFile;
		boolean share=false;

		SaveImageTask(boolean share) {
			this.share = share;
		}

		@Override
		protected void onPreExecute() {
			loader = new ui.dialog.loading.LoadingDialog(UserFullScreenActivity.this);
			if(share) {
				loader.setMessage("Downloading and Sharing...");
			} else {
				loader.setMessage("Downloading...");
			}
			loader.show();
			// Re-enabled at the end of onPostExecute.
			downloadButton.setEnabled(false);
			// Integer arithmetic: a width of 10 gives 3*10/4 = 7.
			loader.setSize(3 * app.getScreenWidth() / 4);
		}

		protected Void doInBackground(Void... params) {
			// setImageBitmap in the target wraps the bitmap in a BitmapDrawable, which this cast
			// expects; the image is saved as displayed, not downloaded again.
			Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable().getCurrent()).getBitmap();
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/DP Images"); // to create a folder DP Images inside user's sdcard and store copied images in it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The name carries day, month, year, hour, minute and second, so saves in
				// different seconds get different files.
				String fileName = "Image_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date())+".jpg"; // final image file to be saved in sdcard directory.
				imageFile = new File(dir.getAbsolutePath()+"/"+fileName);
				Log.e("path...",imageFile.getAbsolutePath() + "");
				filePath = dir.getAbsolutePath()+"/"+fileName; // full path of the saved file
				FileOutputStream fos = new FileOutputStream(imageFile); // creating outputstream to store the file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // compressing image before storing.
				fos.close();
				// The scan makes the file visible to media apps; it completes asynchronously and
				// its callback only logs, so saved is set without waiting for it.
				MediaScannerConnection.scanFile(UserFullScreenActivity.this, new String[]{imageFile.toString()}, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
								Log.i("ExternalStorage", "Scanned " + path + ":");
								Log.i("ExternalStorage", "-> uri=" + uri);
							}
						});
				saved = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(Void result) {
			// The result is handled 300 ms later on the main thread, while downloadButton is
			// re-enabled immediately.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (saved == 1) {

						if(share) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
							} else {
								shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(UserFullScreenActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile));
								shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							}
							shareIntent.setType("image/jpeg");
							startActivity(shareIntent);
						}
						loader.showSuccess();
						// Both save and share count as a download, and an interstitial is
						// requested after every successful save.
						recordDownload(photo.getId()+"");
						new AdHelper(UserFullScreenActivity.this).showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);
					} else {
						loader.showFailure();
					}
				}
			}, 300);
			downloadButton.setEnabled(true);
		}
	}
}
