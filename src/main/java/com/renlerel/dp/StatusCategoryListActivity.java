/*
 * Shows the categories of one status collection, read through DataAdapter from the tables named in
 * the launching intent. onCreate opens the helper and reads the categories for the given category
 * and status tables, limited to favorites when asked, then closes it. The list, both table names
 * and the favorite flag go to StatusCategoryListAdapter.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renlerel.adapter.StatusCategoryListAdapter;
import com.renlerel.model.Section;

import java.util.ArrayList;

/**
 * Numbered list of categories for one language, with their status counts. Reads the same extras
 * as StatusCategoryActivity2.
 */
public class StatusCategoryListActivity extends AppCompatActivity{
	DataAdapter dbHelper;
	ArrayList<Section> categories=new ArrayList<Section>();
	/**
	 * title comes from the "name" extra; the two table names come from the "status" and "category"
	 * extras.
	 */
	String title,statusTable,categoryTable;
	/**
	 * Taken from the "fav" extra, default false. It is passed both to the query and to the
	 * adapter.
	 */
	boolean favorite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status_category_list);
		dbHelper=new DataAdapter(this);
		dbHelper.openDataBase();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Intent intent=getIntent();
		title=intent.getStringExtra("name");
		statusTable=intent.getStringExtra("status");
		categoryTable=intent.getStringExtra("category");
		favorite=intent.getBooleanExtra("fav", false);
		categories=dbHelper.getCategories(categoryTable,statusTable,favorite);
		// The helper is opened and closed around the single getCategories call.
		dbHelper.close();
		getSupportActionBar().setTitle(title);
		RecyclerView recyclerView = (RecyclerView)findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		StatusCategoryListAdapter adapter = new StatusCategoryListAdapter(categories, this, " Status", statusTable, categoryTable);
		adapter.setFavorite(favorite);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		   // The up arrow behaves like the back key here instead of calling finish().
		   onBackPressed();
		   return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
