/*
 * Application singleton that, at process start, hashes the app's signing certificate, starts
 * Facebook app-event logging, OneSignal push handling and Firebase, reads the server base URL and
 * deal URL from a native library, and requests the promo item list. Activities reach it through
 * getInstance, which returns null until onCreate has run. They use it to pass objects between
 * screens: the selected image, video, deal and promo items. Each server call shown goes through
 * one lazily built Volley queue and sends the certificate hash and package name as POST form
 * fields.
 */
package com.renlerel.dp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.renlerel.model.MediaItem;
import com.renlerel.model.Profile;
import com.renlerel.model.Video;
import com.renlerel.model.VideoDetails;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPApp extends Application implements OSSubscriptionObserver {
    private static DPApp instance;
    static {
        // Loaded in a static initializer so the native url and dealurl methods are bound before
        // onCreate calls them; if the library cannot be loaded, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("hello-jni");
    }
    int screenWidth;
    MediaItem selectedImage;
    Video selectedVideo;
    SharedPreferences prefs;
    String hashKey;
    String dealUrl = null;
    VideoDetails deal;
    String baseUrl = null;
    public static DPApp getInstance() {
        return instance;
    }
    public static native String url();
    public static native String dealurl();
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The hash is set before loadItems below, because that request's getParams reads hashKey
        // when the request is sent; on any failure it stays an empty string.
        hashKey = computeKeyHash(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        AppEventsLogger.activateApp(this);
        // logger is only assigned here and every log method dereferences it, so those methods must
        // not be called before onCreate.
        logger = AppEventsLogger.newLogger(this);
        // Notifications that arrive while the app is in front are shown as system notifications,
        // and the device is unsubscribed when the user turns notifications off; subscription
        // changes reach onOSSubscriptionChanged through the observer registered next.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler())
                .setNotificationReceivedHandler(new NotificationReceivedHandler())
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        OneSignal.addSubscriptionObserver(this);
        // Firebase start-up errors are swallowed so the rest of onCreate still runs.
        try {
            FirebaseApp.initializeApp(this);
        }catch(Exception e){}
        // Both URLs are read once here; getBaseUrl and getDealUrl call native code again only
        // while their field is still null.
        baseUrl = url();
        dealUrl = dealurl();
        // Display width in pixels at startup; it changes later only through setScreenWidth.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        loadItems();
    }

    /**
     * Loads the promo items that FullScreenActivity shows in its ad block.
     */
    void loadItems() {
        // POSTs the key and package fields to the base URL plus v2/promo.php. The response handler
        // swaps in a new list only when status is success; a missing field throws JSONException,
        // the partial list is dropped, and items keeps its previous value, which starts as an
        // empty list. Network errors are only printed.
        StringRequest request = new StringRequest(Request.Method.POST, getBaseUrl() + "v2/promo.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("items");
                                ArrayList<Profile> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    Profile profile = new Profile();
                                    profile.setName(object.getString("name"));
                                    profile.setSubtitle(object.getString("subtitle"));
                                    profile.setImage(object.getString("image"));
                                    profile.setUrl(object.getString("url"));
                                    list.add(profile);
                                }
                                // Replaces the reference rather than filling the old list, so a
                                // list obtained from an earlier getItems call does not see the new
                                // items.
                                setItems(list);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", hashKey);
                params.put("package", getPackageName());
                return params;
            }
        };
        addToRequestQueue(request);
    }

    public String getHashKey() {
        return hashKey;
    }
    public String getBaseUrl(){
        if(baseUrl == null){
            baseUrl = url();
        }
        return baseUrl;
    }
    public void logShare(String app){
        Bundle b=new Bundle();b.putString
                ("app",app);
        logger.logEvent("Share",b);
    }
    private RequestQueue requestQueue;
    public RequestQueue getRequestQueue() {
        // Built once, on first use, with the application context so the single queue is not tied
        // to any activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request added here gets the same tag, so they can all be cancelled together with
        // cancelAll on that tag.
        req.setTag(VolleyLog.TAG);
        getRequestQueue().add(req);
    }
    String imageSource;

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    public MediaItem getSelectedImage() {
        return selectedImage;
    }

    public void setSelectedImage(MediaItem selectedImage) {
        this.selectedImage = selectedImage;
    }

    public Video getSelectedVideo() {
        return selectedVideo;
    }

    public void setSelectedVideo(Video selectedVideo) {
        this.selectedVideo = selectedVideo;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Hashes each signing certificate with SHA, the Java name for SHA-1, and Base64-encodes the
     * digest. The loop overwrites key, so with several signers only the last one's hash is
     * returned. A 20-byte digest encodes to 28 characters, and Base64.DEFAULT ends the output with
     * a newline, which stays in the key. Any failure is logged and leaves the empty string.
     */
    private String computeKeyHash(Context ctx){
        String key = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("hash key", key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
        return key;

    }
    /**
     * Starts as an empty list, so getItems returns an empty list rather than null until a
     * successful promo response arrives.
     */
    ArrayList<Profile> items = new ArrayList<>();

    public ArrayList<Profile> getItems() {
        return items;
    }

    public void setItems(ArrayList<Profile> items) {
        this.items = items;
    }
    private AppEventsLogger logger;
    public void logEvent(String event){
        logger.logEvent(event);
    }

    public void logStatus(String status) {
        Bundle b=new Bundle();b.putString
                ("type",status);
        logger.logEvent("Status",b);
    }
    public void logDp(String dp){
        Bundle b=new Bundle();b.putString
                ("type",dp);
        logger.logEvent("DP",b);
    }
    public void logSearch(String key){
        Bundle b=new Bundle();b.putString
                ("keyword",key);
        logger.logEvent("Search",b);
    }
    String placementId="YOUR_FACEBOOK_PLACEMENT_ID";
    SharedPreferences getPrefs() {
        return prefs;
    }
    public boolean isLoggedIn(){
        return prefs.getBoolean("login",false);
    }
    /**
     * Saves the OneSignal user id under one-signal-id with commit, which writes synchronously
     * before returning; any exception is printed and the previously stored id is left as it was.
     */
    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges event) {
        try {
            Log.d("one signal subscription", "data=" + event.getTo().getUserId());
            prefs.edit().putString("one-signal-id", event.getTo().getUserId()).commit();
            Log.d("one signal", "prefs=" + prefs.getString("one-signal-id", ""));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public String getUsername() {
        return prefs.getString("username","");
    }

    public VideoDetails getDeal() {
        return deal;
    }

    public void setDeal(VideoDetails deal) {
        this.deal = deal;
    }

    public String getDealUrl() {
        if(dealUrl == null){
            dealUrl = dealurl();
        }
        return dealUrl;
    }
}
