/*
 * Shows the categories of one status table as a two-column grid and opens the status list for the
 * category that is tapped. The table names, the title and the favourite flag arrive as intent
 * extras. The categories are read once in onCreate and the database is closed straight away, so
 * the grid works only from the in-memory list.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.renlerel.adapter.CategoryAdapter2;
import com.renlerel.model.Section;

import java.util.ArrayList;

public class StatusCategoryActivity2 extends AppCompatActivity{
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	private CategoryAdapter2 adapter;
	DataAdapter dbHelper;
	ArrayList<Section> categories=new ArrayList<Section>();
	String title,statusTable,categoryTable;
	boolean favorite;
	DPApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);	
		dbHelper=new DataAdapter(this);
		dbHelper.openDataBase();
		app=DPApp.getInstance();
		RelativeLayout adContainer=(RelativeLayout)findViewById(R.id.adViewContainer);
		AdHelper adHelper=new AdHelper(this);
		adHelper.showRandomBanner(adContainer, AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent=getIntent();
		title=intent.getStringExtra("name");
		statusTable=intent.getStringExtra("status");
		categoryTable=intent.getStringExtra("category");
		favorite=intent.getBooleanExtra("fav", false);
		// The list is loaded before the adapter is built and nothing here reloads it, so changes
		// made on later screens appear only after this activity is recreated.
		categories=dbHelper.getCategories(categoryTable,statusTable,favorite);
		dbHelper.close();
		getSupportActionBar().setTitle(title);
		recyclerView = (RecyclerView)findViewById(R.id.list);
		recyclerView.setHasFixedSize(false);
		// With two columns, positions 0 and 1 fill the first row and positions 2 and 3 the second.
		layoutManager = new GridLayoutManager(StatusCategoryActivity2.this, 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CategoryAdapter2(StatusCategoryActivity2.this, categories);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(itemClickListener);
	
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		   onBackPressed();
		   return true;
		}
		return super.onOptionsItemSelected(item);
	}
	CategoryAdapter2.CategoryClickListener itemClickListener = new CategoryAdapter2.CategoryClickListener() {


	@Override
	public void onItemClick(View view, int position) {
		Intent intent= new Intent(StatusCategoryActivity2.this, StatusListActivity2.class);
		// position indexes the same list the adapter shows. statusTable and favorite are forwarded
		// unchanged, so the next screen reads the same table with the same favourite filter.
		intent.putExtra("id", categories.get(position).getId());
		intent.putExtra("name", categories.get(position).getTitle());
		intent.putExtra("status", statusTable);
		intent.putExtra("fav", favorite);
		startActivity(intent);
	}
	};
	
	

	}
