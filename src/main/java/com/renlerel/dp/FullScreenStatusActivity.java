/*
 * Shows one quote, passed in the launching intent, full screen and lets the user restyle it and
 * export it as an image. onCreate wires the buttons, sizes the text from the quote's length and
 * builds two popups once. The quotes popup shows, hides and recolours the quote-mark images. The
 * text popup changes the quote view's font, size, alignment, colour and wording. Save and share
 * both go through the storage permission check and then SaveImageTask, which snapshots the main
 * layout, writes a JPEG and, for a share, hands the file to a send intent. The shareAfterSave
 * field carries the save-or-share choice across the asynchronous permission prompt.
 */
package com.renlerel.dp;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.renlerel.adapter.FontListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FullScreenStatusActivity extends android.support.v7.app.AppCompatActivity {
    TextView quoteText, createdByText;
    String quote;
    /**
     * Each colour is the starting colour of its picker and is replaced when the user confirms a
     * new one, so reopening a picker starts from the last accepted colour.
     */
    int backgroundColor = Color.RED, textColor = Color.WHITE;
    /**
     * Set by the save and share buttons before the permission check, so onRequestPermissionsResult
     * can start the right kind of task after a grant.
     */
    boolean shareAfterSave = false;
    /**
     * Holds the sp size picked from the quote length in onCreate; the size buttons overwrite it
     * with the view's current size in pixels.
     */
    int fontSize = 30;
    // asset font files; list position 0 is the default typeface, so entries are offset by one
    String[] fontFiles = {"font2.ttf", "font3.ttf", "font4.ttf", "font5.ttf", "font6.otf", "font7.ttf", "font8.ttf",
            "font9.otf", "font10.ttf", "font11.ttf", "font12.ttf", "font13.ttf", "font14.ttf", "font15.otf",
            "font16.ttf", "font1.otf", "font17.ttf", "font18.ttf", "font19.ttf", "font20.ttf", "font21.otf",
            "font22.ttf", "font23.ttf", "font24.ttf", "font25.ttf", "font26.ttf", "font27.ttf", "font28.otf",
            "font29.otf", "font30.otf"};
    /**
     * Built once by setupQuotesPopup and setupTextPopup and reused on every tap of the matching
     * button.
     */
    private PopupWindow quotesPopup, textPopup;
    private int selectedFontIndex;
    /**
     * Used only to size the loading dialog in SaveImageTask.
     */
    private int screenHeight;
    ImageView leftQuoteImage, rightQuoteImage;
    private View quotesPopupView, textPopupView;

    DPApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_status);
        app = DPApp.getInstance();

        AdHelper adHelper = new AdHelper(FullScreenStatusActivity.this);
        adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement, AdConfig.admobInterstitialUnit);

        app.logEvent("Full Screen Status");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        int screenWidth = metrics.widthPixels;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textButton = (ImageView) findViewById(R.id.text);
        quoteText=(TextView)findViewById(R.id.quote);
        backgroundButton = (ImageView) findViewById(R.id.background);
        backgroundLayout = (LinearLayout) findViewById(R.id.mainlayout);
        quotesButton = (ImageView) findViewById(R.id.quotes);
        leftQuoteImage = (ImageView) findViewById(R.id.leftquote);
        rightQuoteImage = (ImageView) findViewById(R.id.rightquote);

        createdByText = (TextView) findViewById(R.id.createdby);
        quoteContainer = (RelativeLayout) findViewById(R.id.quoteContainer);

        captureLayout = (LinearLayout) findViewById(R.id.mainlayout);

        saveButton = (ImageView) findViewById(R.id.save);
        shareButton = (ImageView) findViewById(R.id.share);

        // The launching intent must carry a "quote" string extra, because contains() is called on
        // it right away. Newlines become spaces, so the quote renders as one flowing paragraph,
        // and edited text is handled the same way.
        quote = getIntent().getStringExtra("quote");

        Log.d("charcter","contain="+quote.contains("\n"));
        quote = quote.replace("\n", " ");
        quoteText.setText(quote);
        int quoteLength = quote.length();
        // The length picks an sp size. For example, 150 characters gives 26, 200 gives 22, 120
        // gives 30, 80 gives 32 and 40 gives 34. A length of exactly 140 or exactly 180 matches
        // neither of the first two tests, so it falls through to the greater-than-100 branch and
        // gets 30.
        if (quoteLength > 140 && quoteLength < 180) {
            fontSize = 26;
        } else if (quoteLength > 180) {
            fontSize = 22;
        } else if (quoteLength > 100) {
            fontSize = 30;
        } else if (quoteLength > 60) {
            fontSize = 32;
        } else {
            fontSize = 34;
        }
        // The one-argument setTextSize reads the value as sp, so the final pixel size also depends
        // on screen density and the user's font scale.
        quoteText.setTextSize(fontSize);
        backgroundLayout.setBackgroundColor(backgroundColor);

        Log.d("text","quote length="+quote.length());

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the ok button applies a colour; the live-selection listener is empty, so
                // dragging in the wheel previews nothing. The chosen colour goes to
                // backgroundLayout, which is the same view SaveImageTask captures, so it appears
                // in the exported image.
                final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FullScreenStatusActivity.this);
                builder.setTitle("Choose color")
                        .initialColor(backgroundColor)
                        .lightnessSliderOnly()
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int color, Integer[] allColors) {
                                backgroundColor = color;
                                backgroundLayout.setBackgroundColor(backgroundColor);
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .build()
                        .show();
            }
        });

        quotesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The y offset lifts the popup so its bottom edge sits at the button's vertical
                // middle. For a 96 px button and a 400 px popup the offset is -48 - 400 = -448. It
                // needs the measured height set in setupQuotesPopup.
                quotesPopup.showAsDropDown(quotesButton, 0, -1 * quotesButton.getHeight() / 2 - quotesPopupView.getMeasuredHeight());
            }
        });

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textPopup.showAsDropDown(textButton, 0, -1 * textButton.getHeight() / 2 - textPopupView.getMeasuredHeight());
            }
        });

        // Both popups are built here, before any click can be delivered, because the show handlers
        // above read the popup and its measured view.
        setupQuotesPopup();
        setupTextPopup();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the permission check, so a grant that arrives later still saves
                // without sharing.
                shareAfterSave = false;
                if (hasStoragePermission()) {
                    new SaveImageTask(shareAfterSave).execute();

                } else {
                    // When this path is taken, the task is started from
                    // onRequestPermissionsResult, and only if the permission is granted.
                    requestStoragePermission();
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareAfterSave = true;
                if (hasStoragePermission()) {
                    new SaveImageTask(shareAfterSave).execute();

                } else {
                    requestStoragePermission();
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow was turned on in onCreate; tapping it closes this screen instead
                // of relying on a parent activity.
                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupQuotesPopup() {

        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            quotesPopupView = layoutInflater.inflate(R.layout.popup_quotes, (ViewGroup) findViewById(R.id.checkview));
            quotesPopup = new PopupWindow(
                    quotesPopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            // A background drawable together with outside touch lets a tap outside the popup
            // dismiss it; the constructor's final true makes the popup focusable.
            quotesPopup.setOutsideTouchable(true);
            quotesPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable());

            Display display = getWindowManager().getDefaultDisplay();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                // The raw pixel counts carry no MeasureSpec mode bits, so they are read as
                // UNSPECIFIED and the view measures at its natural size. That gives the measured
                // height the show handler uses before the popup is ever drawn.
                quotesPopupView.measure(size.x, size.y);
            } else {
                quotesPopupView.measure(display.getWidth(), display.getHeight());
            }


            final CheckBox check = (CheckBox) quotesPopupView.findViewById(R.id.check);

            // INVISIBLE rather than GONE keeps the quote images' space, so the quote text does not
            // shift when the marks are hidden.
            check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    if (isChecked) {
                        leftQuoteImage.setVisibility(View.VISIBLE);
                        rightQuoteImage.setVisibility(View.VISIBLE);

                    } else {
                        leftQuoteImage.setVisibility(View.INVISIBLE);
                        rightQuoteImage.setVisibility(View.INVISIBLE);

                    }
                }
            });

            TextView checktext = (TextView) quotesPopupView.findViewById(R.id.checktext);
            // Tapping the label toggles the checkbox, which fires the listener above just like a
            // direct tap.
            checktext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    check.toggle();
                }
            });

            final Switch colorquotes = (Switch) quotesPopupView.findViewById(R.id.colorquotes);
            final TextView switchtext = (TextView) quotesPopupView.findViewById(R.id.switchtext);

            colorquotes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                    // Checked means the white mark images and the label "White"; unchecked means
                    // the black images and "Black".
                    if (isChecked) {
                        leftQuoteImage.setImageResource(R.mipmap.left_quote);
                        rightQuoteImage.setImageResource(R.mipmap.right_quote);
                        switchtext.setText("White");
                    } else {
                        leftQuoteImage.setImageResource(R.mipmap.left_quote_black);
                        rightQuoteImage.setImageResource(R.mipmap.right_quote_black);
                        switchtext.setText("Black");
                    }
                }
            });

            switchtext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    colorquotes.toggle();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    private void setupTextPopup() {
        try {
            LayoutInflater layoutInflater
                    = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            textPopupView = layoutInflater.inflate(R.layout.popup_text,
                    (ViewGroup) findViewById(R.id.textpopview));

            textPopup = new PopupWindow(
                    textPopupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            textPopup.setOutsideTouchable(true);
            textPopup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable());

            Display display = getWindowManager().getDefaultDisplay();


            // setup() must run before addTab when a TabHost is not hosted by a TabActivity. Each
            // tab's content is a view already inside the inflated popup layout.
            TabHost tabHost = (TabHost) textPopupView.findViewById(R.id.tabHost);
            tabHost.setup();

            TabHost.TabSpec spec1 = tabHost.newTabSpec("Tab One");
            spec1.setContent(R.id.tab1);
            spec1.setIndicator("Fine-tune");
            tabHost.addTab(spec1);


            TabHost.TabSpec spec2 = tabHost.newTabSpec("Tab Two");
            spec2.setContent(R.id.tab2);
            spec2.setIndicator("Font");
            tabHost.addTab(spec2);

            ListView fontsList = (ListView) textPopupView.findViewById(R.id.fontslist);
            FontListAdapter fontadapter = new FontListAdapter(FullScreenStatusActivity.this);
            fontsList.setAdapter(fontadapter);

            fontsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Row 0 restores the default typeface; any other row loads fontFiles[position
                    // - 1] from the assets "fonts/" folder, so row 1 loads font2.ttf. A new
                    // Typeface is created from the asset on every tap.
                    if (position == 0) {
                        quoteText.setTypeface(null);
                    } else {
                        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontFiles[position - 1]);
                        quoteText.setTypeface(font);
                    }
                }
            });
            selectedFontIndex = 0;

            ImageView bigfontbutton = (ImageView) textPopupView.findViewById(R.id.bigfont);
            ImageView smallfontbutton = (ImageView) textPopupView.findViewById(R.id.smallfont);

            bigfontbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.d("font size","size="+quoteText.getTextSize());
                    // The size is read back in pixels and set in pixels, so each tap adds 3 px
                    // whatever the density. For example, 30 sp at density 3 is 90 px, and a tap
                    // makes it 93 px. There is no upper limit.
                    fontSize = (int) quoteText.getTextSize();
                    int layoutWidth=quoteContainer.getWidth();
                    int layoutHeight=quoteContainer.getHeight();
                    Log.d("font","big size before="+fontSize+" layout width="+layoutWidth+" height="+layoutHeight);
                    fontSize=fontSize+3;
                    quoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                    Log.d("font","qwidth="+quoteText.getWidth()+" qheight="+quoteText.getHeight());

                }
            });

            smallfontbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The float pixel size is truncated to int before it is compared.
                    fontSize = (int) quoteText.getTextSize();

                    // Below 16 px nothing changes, so the smallest reachable size is 13 px. For
                    // example, 17 becomes 14, and the next tap then returns early.
                    if(fontSize<16){
                        return;
                    }

                    Log.d("font","small size before="+fontSize);

                    fontSize=fontSize-3;
                    Log.d("font","small size="+fontSize);
                    quoteText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

                    Log.d("font","small size after="+quoteText.getTextSize());

                }
            });

            ImageView leftalign=(ImageView)textPopupView.findViewById(R.id.leftalign);
            ImageView rightalign=(ImageView)textPopupView.findViewById(R.id.rightalign);
            ImageView centeralign=(ImageView)textPopupView.findViewById(R.id.centeralign);

            leftalign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // setGravity replaces the whole gravity, so each alignment button also resets
                    // the vertical placement.
                    quoteText.setGravity(Gravity.LEFT);
                }
            });
            rightalign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    quoteText.setGravity(Gravity.RIGHT);

                }
            });
            centeralign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quoteText.setGravity(Gravity.CENTER);

                }
            });

            ImageView textcolor = (ImageView) textPopupView.findViewById(R.id.textcolor);
            textcolor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(FullScreenStatusActivity.this);
                    builder.setTitle("Choose color")
                            .initialColor(textColor)
                            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                            .density(12)

                            .setOnColorSelectedListener(new OnColorSelectedListener() {
                                @Override
                                public void onColorSelected(int selectedColor) {

                                }
                            })
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int color, Integer[] allColors) {

                                    // The chosen colour goes to both the quote and the created-by
                                    // line, so they always match.
                                    textColor = color;
                                    quoteText.setTextColor(textColor);
                                    createdByText.setTextColor(textColor);

                                }
                            })
                            .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })

                            .build()
                            .show();
                }
            });

            ImageView textedit = (ImageView) textPopupView.findViewById(R.id.textedit);
            textedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new EditText, filled with the current quote, is built on each tap, so
                    // cancelling leaves quote untouched.
                    final EditText editText = new EditText(FullScreenStatusActivity.this);
                    editText.setText(quote);
                    new android.support.v7.app.AlertDialog.Builder(FullScreenStatusActivity.this)
                            .setTitle("Edit Text")
                            .setMessage("Change Text of Quote")
                            .setView(editText)
                            .setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The keyboard is hidden on both buttons, because closing the
                                    // dialog does not dismiss it by itself.
                                    InputMethodManager imm = (InputMethodManager)getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                                    // Newlines are flattened as in onCreate. The text size stays
                                    // whatever it currently is rather than being picked again from
                                    // the new length.
                                    quote = String.valueOf(editText.getText());
                                    quote=quote.replace("\n"," ");
                                    quoteText.setText(quote);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    InputMethodManager imm = (InputMethodManager)getSystemService(
                                            Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                                }
                            })
                            .create()
                            .show();
                }
            });

            // Measured after the tabs and the font list are added, so the measured height the text
            // button's handler uses includes them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                textPopupView.measure(size.x, size.y);
                Log.d("display", "size=" + size.x + " layout=" + textPopupView.getMeasuredHeight());
            } else {
                textPopupView.measure(display.getWidth(), display.getHeight());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    ImageView textButton;
    ImageView backgroundButton, quotesButton, saveButton, shareButton;
    LinearLayout backgroundLayout, captureLayout;
    RelativeLayout quoteContainer;

    private boolean hasStoragePermission() {

        // Before Android M, storage permission is granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        else return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {

        // Both branches request with code 2, the only code onRequestPermissionsResult acts on; the
        // rationale case just adds a toast first.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Toast.makeText(this, "Please Provide Permission for saving Images.", Toast.LENGTH_LONG).show();
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {

                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading. A grant starts the task with the last button's
                // shareAfterSave choice.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(getApplicationContext(), "Thank you for providing permission.", Toast.LENGTH_SHORT).show();
                    new SaveImageTask(shareAfterSave).execute();

                } else {
                    new android.support.v7.app.AlertDialog.Builder(FullScreenStatusActivity.this)
                            .setTitle("Permissiom")

                            .setMessage("Provide Permission to load images")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton("Provide Permission", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Re-requesting from the dialog goes back through the same
                                    // code-2 path, so a later grant still saves.
                                    requestStoragePermission();
                                }
                            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Toast.makeText(getApplicationContext(), "Images will not be loaded", Toast.LENGTH_SHORT).show();

                        }
                    }).show();


                }
                return;
            }
        }
    }

    // Renders the status layout to a JPEG in external storage and optionally shares it
    private class SaveImageTask extends AsyncTask<Void, Integer, Void> {

        ui.dialog.loading.LoadingDialog progressDialog;
        File imageFile;
        Bitmap bitmap;
        private String imagePath;
        /**
         * Stays 0 unless every step in doInBackground completes; onPostExecute reads 1 as success.
         */
        int saveResult = 0;
        boolean shareRequested = false;

        /**
         * The share flag is copied here, so later changes to shareAfterSave do not affect a task
         * that is already running.
         */
        SaveImageTask(boolean share) {
            shareRequested = share;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ui.dialog.loading.LoadingDialog(FullScreenStatusActivity.this);

            if (shareRequested) {
                progressDialog.setMessage("Saving and Sharing...");
            } else {
                progressDialog.setMessage("Saving...");
            }

            progressDialog.show();
            // Disabling both buttons keeps a second task from starting while this one runs;
            // onPostExecute enables them again.
            saveButton.setEnabled(false);
            shareButton.setEnabled(false);
            // The dialog is sized to three quarters of the screen height, for example 1440 px on a
            // 1920 px screen.
            progressDialog.setSize(3 * screenHeight / 4);

            // Drawn here, on the main thread, so the capture cannot race the layout's own drawing.
            // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1500 layout needs about 6.5 MB.
            bitmap = Bitmap.createBitmap(captureLayout.getWidth(), captureLayout.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);

            captureLayout.draw(canvas);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // The folder sits at the root of external storage. If it cannot be created, the
                // FileOutputStream below throws, the catch runs and saveResult stays 0.
                File dir = new File(Environment.getExternalStorageDirectory() + "/DP Images");
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // Names have one-second precision, so two saves in the same second share a file
                // name and the second write replaces the first.
                final String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

                final String name = "Image_" + timeStamp + ".jpg";
                imageFile = new File(dir.getAbsolutePath() + "/" + name);
                Log.e("path...", "" + imageFile.getAbsolutePath());

                imagePath = dir.getAbsolutePath() + "/" + name;
                FileOutputStream fout = new FileOutputStream(imageFile);

                // The finally block closes the stream even if compress throws; that exception
                // still reaches the outer catch, so the save reports failure.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                } finally {
                    fout.close();
                }

                // The scan runs asynchronously and its callback only logs, so success is recorded
                // without waiting for the gallery to index the file.
                MediaScannerConnection.scanFile(FullScreenStatusActivity.this, new String[]{imageFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.i("ExternalStorage", "Scanned " + path + ":");
                        Log.i("ExternalStorage", "-> uri=" + uri);
                    }
                });

                saveResult = 1;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        protected void onPostExecute(Void aVoid) {

            saveButton.setEnabled(true);

            // The saved event is logged whether or not the file was written.
            app.logEvent("Full Screen Status Saved");

            shareButton.setEnabled(true);

            // After a 300 ms pause, the outcome is shown on the main thread: share if requested,
            // then success, or failure when saveResult is still 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (saveResult == 1) {

                        if (shareRequested) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Uri picUri = FileProvider.getUriForFile(FullScreenStatusActivity.this, getApplicationContext()
                                        .getPackageName() + ".provider", imageFile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            } else {
                                Uri picUri = Uri.fromFile(imageFile);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, picUri);
                            }

                            shareIntent.setType("image/jpeg");
                            startActivity(shareIntent);
                        }
                        // Success is shown after the share chooser has been started, so the
                        // dialog's result shows behind the share target.
                        progressDialog.showSuccess();

                    } else {
                        progressDialog.showFailure();
                    }
                }
            }, 300);
        }
    }
}
