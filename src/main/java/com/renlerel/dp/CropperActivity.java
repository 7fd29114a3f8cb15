/*
 * Lets the user crop the image passed as the intent's data URI to a square, add tags, and upload
 * it to the server. onCreate wires the hashtag helper on the tags field, the back button and the
 * crop view. The crop button stores the cropped bitmap in croppedBitmap and calls uploadPhoto.
 * uploadPhoto builds a Volley POST whose body, including the bitmap encoded by encodeBitmap, is
 * assembled when the request is sent, and shows a progress dialog that either reply handler
 * dismisses. On success the activity returns RESULT_OK and finishes.
 */
package com.renlerel.dp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.volokh.danylo.hashtaghelper.HashTagHelper;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.renlerel.utilities.Base64Helper;

public class CropperActivity extends AppCompatActivity {

    /**
     * getParams reads this again when the request body is built, so it must stay the cropped image
     * until the upload is sent.
     */
    protected Bitmap croppedBitmap;
    private HashTagHelper tagEditor;
    EditText tagsInput;
    DPApp app;
    private ProgressDialog progressDialog;
    SharedPreferences preferences;
    ImageView backButton;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_activity);
        app = DPApp.getInstance();
        preferences = app.getPrefs();

        backButton = (ImageView) findViewById(R.id.back);
        tagsInput = (EditText) findViewById(R.id.tags);

        // Highlights hashtags typed in the tags field in the primary colour.
        tagEditor = HashTagHelper.Creator.create(getResources().getColor(R.color.colorPrimary), null);
        tagEditor.handle(tagsInput);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropView);
        cropImageView.setImageUri(getIntent().getData());
        cropImageView.setFixedAspectRatio(true);

        // The 7:7 ratio, a square, is applied 500 ms after the image is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                cropImageView.setAspectRatio(7, 7);
            }
        }, 500);

        Button cropButton = (Button) findViewById(R.id.crop);
        cropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                croppedBitmap = cropImageView.getCroppedImage();
                try {

                    // Only the height is checked: a crop taller than 500 px is scaled to exactly
                    // 500 by 500, which keeps a square crop's shape. Any exception, such as having
                    // no cropped image, is logged and nothing is uploaded.
                    if (croppedBitmap.getHeight() > 500) {
                        croppedBitmap = Bitmap.createScaledBitmap(croppedBitmap, 500, 500, true);
                    }
                    uploadPhoto();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void uploadPhoto() {

        // The name is the username, a random number from 0 to 99 and the Unix time in seconds,
        // joined without separators. Username u, random 7 and time 1000 give u71000.jpg.
        String photoName = ""+app.getUsername()+new Random().nextInt(100)+System.currentTimeMillis()/1000+".jpg";

        String url = app.getBaseUrl() + "v2/useruploads/photoUpload.php";
        app.getRequestQueue().getCache().invalidate(url, true);
        StringRequest uploadRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    public void parseResponse(String response) {
                        Log.d("register", "response=" + response);
                        // Dismissed before parsing so that the dialog closes even when the reply
                        // is not valid JSON.
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");

                            if (status.equals("success")){
                                Toast.makeText(getApplicationContext(), "Photo Uploaded Successfully",
                                        Toast.LENGTH_SHORT).show();
                                // RESULT_OK tells the launching activity that the upload
                                // succeeded.
                                setResult(RESULT_OK);
                                finish();
                            }
                            else
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        parseResponse(response);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Access Failure",
                                Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            protected Map<String, String> getParams() {
                Log.d("login", "params");
                Map<String, String> params = new HashMap<String, String>();

                params.put("username", app.getUsername());
                params.put("photo", encodeBitmap(croppedBitmap));
                params.put("name", photoName);
                params.put("tags", tagsInput.getText().toString());
                params.put("key", app.getHashKey());
                params.put("pkg", getPackageName());

                Log.d("register", "params=" + params.keySet());

                return params;
            }
        };

        // Shown before the request is queued, so both reply handlers find a dialog to dismiss.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Uploading Photo...");
        progressDialog.show();

        // 30000 ms timeout with Volley's default retry count and backoff multiplier.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        app.addToRequestQueue(uploadRequest);

    }


    /**
     * Compresses the bitmap to JPEG at full quality 100 and returns the bytes as text through
     * Base64Helper.
     */
    String encodeBitmap(Bitmap bitmap){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100, byteArrayOutputStream);
        return Base64Helper.encode(byteArrayOutputStream.toByteArray());
    }

}
