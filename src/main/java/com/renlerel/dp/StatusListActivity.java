/*
 * Lists the statuses of one category and opens the full pager view at the tapped row. The
 * category, table and favourite filter arrive as intent extras and are forwarded unchanged. The
 * pager screen therefore repeats the same query, and the tapped position selects the matching
 * status there.
 */
package com.renlerel.dp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerel.adapter.JokesAdapter;
import com.renlerel.model.Stats;

import java.util.ArrayList;

public class StatusListActivity extends AppCompatActivity {
	 int categoryId;
	 String categoryName,statusTable;
	 ArrayList<Stats> statuses=new ArrayList<Stats>();
	 JokesAdapter adapter;
	 DataAdapter dbHelper;
	 ImageView backButton;
	 TextView headerText;
	 ListView listView;
	 SharedPreferences prefs;
	 boolean favorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jokes_list);
		backButton=(ImageView)findViewById(R.id.back);
		headerText=(TextView)findViewById(R.id.header);
		categoryName=getIntent().getStringExtra("category");
		// A missing "cid" falls back to category 1.
		categoryId=getIntent().getIntExtra("cid", 1);
		favorite=getIntent().getBooleanExtra("fav", false);
		statusTable=getIntent().getStringExtra("status");
		headerText.setText(categoryName);
		dbHelper=new DataAdapter(this);
		// The database is kept open for the activity's whole life because JokesAdapter is given
		// dbHelper. It is closed in onDestroy.
		dbHelper.openDataBase();
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();		
				
			}
		});
		prefs=PreferenceManager.getDefaultSharedPreferences(StatusListActivity.this);
		// The statuses are loaded synchronously on the main thread before the list is shown.
		statuses=dbHelper.getStatuses(categoryId,statusTable,favorite);
		listView=(ListView)findViewById(R.id.list);
		 adapter=new JokesAdapter(this, statuses, dbHelper,statusTable);
		 listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(StatusListActivity.this, StatusFullActivity.class);
				intent.putExtra("category", categoryName);
				intent.putExtra("cid", categoryId);
				// position is the row index in statuses, and StatusFullActivity uses it as its
				// starting page.
				intent.putExtra("position", position);
				intent.putExtra("status",statusTable);
				intent.putExtra("fav", favorite);
				startActivity(intent);

			}
		});

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbHelper.close();
	}

}
