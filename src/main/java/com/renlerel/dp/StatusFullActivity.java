/*
 * Shows each status of one category as a swipeable page, with buttons to step, jump, share and
 * copy the current status, mark it favourite and change the text size. onCreate reads the
 * category, table and favourite filter from the intent, opens the database and starts
 * LoadStatusTask. The task fills statuses in the background, then builds StatusPagerAdapter on
 * that same list and moves to the requested page. The buttons read pager.getCurrentItem() as an
 * index into statuses. The text size lives in fontSize, shared by every page and saved to
 * preferences when the activity is destroyed.
 */
package com.renlerel.dp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.renlerel.model.Stats;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusFullActivity extends AppCompatActivity {
	ImageView backButton,gotoButton,shareButton,copyButton,previousButton,nextButton;
	 ViewPager pager;
	  
	ArrayList<Stats> statuses=new ArrayList<Stats>();
	DataAdapter dbHelper;
	TextView headerText;
	/**
	 * fontSize starts at 18 but is overwritten from the "fontsize" preference when the pager
	 * adapter is constructed. position is the page to open once loading ends.
	 */
	int categoryId,position,fontSize=18;
	 private PagerSlidingTabStrip tabStrip;
	 private SharedPreferences prefs;
	 boolean favorite;
	 String statusTable;
	 DPApp app;
	HashMap<Integer,Integer> positions=new HashMap<Integer,Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_full);
		app=DPApp.getInstance();
		app.logStatus(getIntent().getStringExtra("category"));
		// prefs must be set before the adapter is built, because its constructor reads the saved
		// size from it, and onDestroy writes the size back through it.
		prefs=PreferenceManager.getDefaultSharedPreferences(StatusFullActivity.this);
		AdHelper adHelper=new AdHelper(this);
		adHelper.showInterstitial(AdConfig.facebookInterstitialPlacement,AdConfig.admobInterstitialUnit);
		backButton=(ImageView)findViewById(R.id.back);
		gotoButton=(ImageView)findViewById(R.id.gotopage);
		headerText=(TextView)findViewById(R.id.header);
		pager=(ViewPager)findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		previousButton=(ImageView)findViewById(R.id.previous);
		nextButton=(ImageView)findViewById(R.id.next);
		shareButton=(ImageView)findViewById(R.id.share);
		copyButton=(ImageView)findViewById(R.id.copy);
		headerText.setText(getIntent().getStringExtra("category"));
		// When the extras are missing, the category id defaults to 1 and the starting page to 0.
		categoryId=getIntent().getIntExtra("cid", 1);
		position=getIntent().getIntExtra("position", 0);
		favorite=getIntent().getBooleanExtra("fav", false);
		statusTable=getIntent().getStringExtra("status");
		dbHelper=new DataAdapter(this);
		// The database stays open for the rest of the activity because both the background load
		// and the favourite toggles use dbHelper.
		dbHelper.openDataBase();
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();		
			}
		});
	
		// Until doInBackground assigns statuses, the buttons below read the empty list created
		// with the field.
		new LoadStatusTask().execute();
		previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page indices are 0-based. On the first page a toast is shown instead of moving.
                int currentItem = pager.getCurrentItem();
                if (currentItem == 0) {
                    Toast.makeText(StatusFullActivity.this.getApplicationContext(), "First Page", Toast.LENGTH_SHORT).show();
                } else {
                    currentItem--;
                    pager.setCurrentItem(currentItem);
                }
            }
        });
		 nextButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                int currentItem = pager.getCurrentItem();
	                // The last index is size minus one; for example, 10 statuses give a last page
	                // of 9.
	                if (currentItem ==statuses.size()-1) {
	                    Toast.makeText(StatusFullActivity.this.getApplicationContext(), "Last Page", Toast.LENGTH_SHORT).show();
	                } else {
	                    currentItem++;
	                    pager.setCurrentItem(currentItem);
	                }
	            }
	        });
		 
		 
		 shareButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                // getText is the text shown on each page, so share and copy send the
	                // same string the user sees. With no statuses there is nothing to send.
	                if (statuses.isEmpty()) return;
	                String message=statuses.get(pager.getCurrentItem()).getText();
	                Intent sendIntent = new Intent();
	                sendIntent.setAction(Intent.ACTION_SEND);
	                sendIntent.putExtra(Intent.EXTRA_TEXT,message);
	                sendIntent.setType("text/plain");
	                StatusFullActivity.this.startActivity(sendIntent);
	            }
	        });
		 copyButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (statuses.isEmpty()) return;
	                String message=statuses.get(pager.getCurrentItem()).getText();
	                copyToClipboard(message);
	            }
	        });
		 
		 gotoButton.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                AlertDialog.Builder alert = new AlertDialog.Builder(StatusFullActivity.this);
	                final EditText input = new EditText(StatusFullActivity.this);
	                // A number input type brings up a numeric keyboard.
	                input.setInputType(InputType.TYPE_CLASS_NUMBER);
	                alert.setMessage("Enter Question 1 to " + statuses.size());

	                alert.setTitle("Go To Question");
	                alert.setView(input);

	                alert.setPositiveButton("Go", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        // The entered number is 1-based: with 10 statuses, "3" passes the
	                        // range check and becomes page index 2. Empty text, non-digits or a
	                        // number too large for an int make parseInt throw, and the catch turns
	                        // that into the "Enter Valid Number" toast.
	                        String value = input.getText().toString();
	                        try {
	                            int pageNumber = Integer.parseInt(value);
	                            if (pageNumber < 1 || pageNumber > statuses.size()) {
	                                Toast.makeText(StatusFullActivity.this, "Enter Status Number 1 to " + statuses.size(), Toast.LENGTH_SHORT).show();
	                            } else {
	                                pageNumber--;
	                                pager.setCurrentItem(pageNumber);
	                            }
	                        } catch (Exception e) {
	                            Toast.makeText(StatusFullActivity.this, "Enter Valid Number", Toast.LENGTH_SHORT).show();
	                        }
	                    }
	                });

	                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    }
	                });
	                alert.show();
	            }
	        });
		
		 previousButton.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                // ACTION_DOWN and ACTION_UP swap in the pressed image and back. Returning false
	                // leaves the event unconsumed, so the click listener still fires.
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    previousButton.setImageResource(R.mipmap.btn_previous_click);
	                } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                    previousButton.setImageResource(R.mipmap.btn_previous);
	                }
	                return false;
	            }
	        });
		 nextButton.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    nextButton.setImageResource(R.mipmap.btn_next_click);
	                } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                    nextButton.setImageResource(R.mipmap.btn_next);
	                }
	                return false;
	            }
	        });
		 copyButton.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    copyButton.setImageResource(R.mipmap.btn_copy_click);
	                } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                    copyButton.setImageResource(R.mipmap.btn_copy);
	                }
	                return false;
	            }
	        });
		 shareButton.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_DOWN) {
	                    shareButton.setImageResource(R.mipmap.btn_share_click);
	                } else if (event.getAction() == MotionEvent.ACTION_UP) {
	                    shareButton.setImageResource(R.mipmap.btn_share);
	                }
	                return false;
	            }
	        });
	}
	
	/**
	 * Copies the text with the clipboard API that matches the running platform: the older text
	 * ClipboardManager below Honeycomb, otherwise a plain-text ClipData labelled "Copied Text".
	 * Any exception is logged and reported with a "Failed to Copy" toast instead of propagating.
	 */
	private void copyToClipboard(String message) {
        try {
            ClipboardManager clipboardManager;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(message);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Text", message);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(StatusFullActivity.this,  "Copied", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(StatusFullActivity.this,  "Failed to Copy", Toast.LENGTH_SHORT).show();
        }
    }

	
	
	/**
	 * Saves the current text size so the next pager adapter starts at the size last chosen. commit
	 * writes it synchronously.
	 */
	protected void onDestroy() {
        super.onDestroy();
        prefs.edit().putInt("fontsize",fontSize).commit();
}
	
	
	
	/**
	 * Builds one page view per status. Its items list is the same list object as statuses, so
	 * favourite changes made here through setFavourite land on the same Stats objects that the
	 * share and copy buttons read.
	 */
	public class StatusPagerAdapter extends PagerAdapter {
	    private ArrayList<Stats> items=new ArrayList<Stats>();
	    private final LayoutInflater inflater;

	    public CharSequence getPageTitle(int position) {
	        // Tab titles are 1-based; for example, position 0 shows "1".
	        return "" + (position + 1);
	    }

	    StatusPagerAdapter (ArrayList<Stats> items) {
	        super();
	        this.items = items;
	        inflater =  (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Because the saved size is read here, it is applied only once loading has finished
	        // and the adapter exists. It falls back to 18.
	        fontSize=prefs.getInt("fontsize", 18);
	    }

	    @Override
	    public Object instantiateItem(ViewGroup container, final int position) {
	        final View v = inflater.inflate(R.layout.status_pager_adapter, null);
	        final TextView textView = (TextView)v.findViewById(R.id.joke);
	        ImageView zoomplus=(ImageView)v.findViewById(R.id.zoomplus);
	        ImageView zoomminus=(ImageView)v.findViewById(R.id.zoomminus);
	        ImageView favButton=(ImageView)v.findViewById(R.id.fav);
	        textView.setText(items.get(position).getText());
	        
	        // The icon shows the stored flag at the time the page is built. Later toggles update
	        // both the item and the icon.
	        if (items.get(position).getFavourite() == 0) {
	             favButton.setImageResource(R.mipmap.icon_fav_no);
	        } else {
	             favButton.setImageResource(R.mipmap.icon_fav);
	        }
	        
	        // The tag carries the page position to the click listener, which parses it back to
	        // find the item.
	        favButton.setTag(position);
	        favButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos=Integer.parseInt(v.getTag().toString());
					 // getFavourite is the favourite flag: 0 means not favourite, 1 means
					 // favourite. Any other value makes the click do nothing. getStatusId is the
					 // row key passed to updateFavourite.
					 if (items.get(pos).getFavourite()==0) {
		                    // The database row is updated first and then the in-memory item, so
		                    // rebuilt pages show the new state without reloading.
		                    dbHelper.updateFavourite(items.get(pos).getStatusId(), 1,statusTable);
		                    items.get(pos).setFavourite(1);
		                    Toast.makeText(StatusFullActivity.this.getApplicationContext(),"Added to Favorite", Toast.LENGTH_SHORT).show();
		                    ((ImageView) v).setImageResource(R.mipmap.icon_fav);
		                } else if (items.get(pos).getFavourite() == 1) {
		                    dbHelper.updateFavourite(items.get(pos).getStatusId(), 0,statusTable);
		                    items.get(pos).setFavourite(0);
		                    Toast.makeText(StatusFullActivity.this.getApplicationContext(),"Removed from Favorite", Toast.LENGTH_SHORT).show();
		                    ((ImageView) v).setImageResource(R.mipmap.icon_fav_no);
		                }
				}
			});
	       
	        
	        
	        zoomplus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 // fontSize steps by 2 and is shared by every page. Starting from 18, plus
					 // gives 20, 22 and 24 and then stops; minus gives 16 and then stops.
					 if (fontSize >=24) {
                         return;
					 }else{
							fontSize+=2;
							textView.setTextSize(fontSize);
							// notifyDataSetChanged, together with getItemPosition returning
							// POSITION_NONE, makes the pager discard and rebuild its pages, so
							// every live page picks up the new fontSize, not only this one.
							notifyDataSetChanged();
						}
					
				}
			});
	        zoomminus.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if (fontSize <=16) {
                       return;
           			}else{
						fontSize-=2;
						textView.setTextSize(fontSize);
						notifyDataSetChanged();
					}
					
				}
			});
	      
	       // The size is applied on every instantiation, so pages created later use the current
	       // shared size.
	       textView.setTextSize(fontSize);
	        container.addView(v);
	        
	        return v;
	    }

	    @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // The cast requires the root of the status_pager_adapter layout to be a LinearLayout.
	        container.removeView((LinearLayout)object);
	    }

	    @Override
	    public int getCount() {        
	        return items.size();
	    }

	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	        // instantiateItem returns the page view itself as the key object, so the identity
	        // comparison matches it.
	        return view == object;
	    }

		
	    @Override
	    public int getItemPosition(Object object) {
	        // Returning POSITION_NONE every time means no page survives a data change: each one is
	        // destroyed and recreated through instantiateItem.
	        return PagerAdapter.POSITION_NONE;
	    }
	}
	
	
	
	/**
	 * Loads the statuses off the main thread behind a progress dialog, then sets up the pager back
	 * on the main thread.
	 */
	class LoadStatusTask extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog progressDialog;

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        progressDialog = new ProgressDialog(StatusFullActivity.this);
	        progressDialog.setMessage("Loading");
	        progressDialog.show();
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	             
	               // Replaces the statuses field with the query result. The rows are chosen by the
	               // same category id, table and favourite flag that the list screen used.
	               statuses=dbHelper.getStatuses(categoryId,statusTable,favorite);
	               return null;
	      }

	    @Override
	    protected void onPostExecute(Void result) {
	        super.onPostExecute(result);
	        progressDialog.dismiss();
	        StatusPagerAdapter adapter = new StatusPagerAdapter(statuses);
	        pager.setAdapter(adapter);
	        tabStrip.setViewPager(pager);
	        // Keeps up to four pages on each side of the current one alive, and those are rebuilt
	        // on each zoom as well.
	        pager.setOffscreenPageLimit(4);
	  	    // This is set after the adapter so that the requested page exists. position comes from
	  	    // the list screen's tapped row.
	  	    pager.setCurrentItem(position);
	    }
	}
}
