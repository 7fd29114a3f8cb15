/*
 * Lists the status languages in a two-column grid and opens the category screen for the language
 * that is tapped. The languages are read once in onCreate and the database is closed right away,
 * so the grid uses only the in-memory list. The options menu adds a favourites entry alongside the
 * up button.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.renlerel.adapter.PlaceAdapter;
import com.renlerel.model.Genre;

import java.util.ArrayList;

public class StatusHomeActivity extends AppCompatActivity {
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private PlaceAdapter adapter;
	DataAdapter dbHelper;
	DPApp app;
	ArrayList<Genre> languages=new ArrayList<Genre>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_home);
		app=DPApp.getInstance();
		dbHelper=new DataAdapter(this);
		dbHelper.openDataBase();
		languages=dbHelper.getLanguages();
		dbHelper.close();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Status Languages");
		recyclerView = (RecyclerView)findViewById(R.id.list);
		layoutManager = new GridLayoutManager(StatusHomeActivity.this, 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter= new PlaceAdapter(StatusHomeActivity.this, languages);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
	}
	
	 PlaceAdapter.OnItemClickListener itemClickListener = new PlaceAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(View view, int position) {
			// The extras map Genre fields onto the names StatusCategoryActivity2 reads. The
			// description becomes the screen title, the image URL value is used there as the
			// status table name, and the slug is used as the category table name. "fav" is not
			// set, so that screen falls back to false.
			Intent intent = new Intent(StatusHomeActivity.this, StatusCategoryActivity2.class);
			intent.putExtra("id", languages.get(position).getId());
			intent.putExtra("name", languages.get(position).getDescription());
			intent.putExtra("status", languages.get(position).getImageUrl());
			intent.putExtra("category", languages.get(position).getSlug());
			startActivity(intent);
		}
		
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_status_home, menu);
		return true;
	}

	OnClickListener websiteListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent i = new Intent(Intent.ACTION_VIEW);
		    i.setData(Uri.parse("http://www.studio.example"));
		    startActivity(i);
			
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		// The favourites action is checked before the switch, so it opens the favourite languages
		// without reaching the default handling.
		if (id == R.id.action_fav) {
	        startActivity(new Intent(this, LanguageActivity.class).putExtra("fav", true));
	        return true;
	    }
		 // The up arrow in the toolbar acts like the back key. Any other item goes to the
		 // superclass.
		 switch (item.getItemId()) {
		    case android.R.id.home: 
		        onBackPressed();
		        return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	

}
