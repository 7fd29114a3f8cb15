/*
 * Lists status languages from the local database, each with how many categories it has, in a
 * vertical list with dividers. The "fav" intent flag switches the title, counts only favourite
 * categories and is passed to the list adapter. The database is opened, read for the languages and
 * each language's categories, then closed before the adapter is built.
 */
package com.renlerel.dp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerel.adapter.StatusCategoryAdapter;
import com.renlerel.model.Genre;

import java.util.ArrayList;

public class LanguageActivity extends Activity {
    private RecyclerView recyclerView;
    private StatusCategoryAdapter adapter;
    boolean favoritesOnly;
    TextView titleText;
    ImageView backButton;

    private int columnCount = 1;

    ArrayList<Genre> languages = new ArrayList<>();
    DataAdapter dataAdapter;

    DPApp app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        app = DPApp.getInstance();
        app.logEvent("StatusLanguage");
        setContentView(R.layout.activity_hindi_status);

        // When this flag is true, the category counts below and the adapter consider favourites
        // only.
        favoritesOnly = getIntent().getBooleanExtra("fav", false);

        RelativeLayout adlayout = (RelativeLayout) findViewById(R.id.adViewContainer);

        AdHelper adHelper=new AdHelper(LanguageActivity.this);
        adHelper.showRandomBanner(adlayout,AdConfig.facebookBannerPlacement,AdConfig.admobBannerUnit);

        recyclerView = (RecyclerView) findViewById(R.id.list);

        titleText = (TextView) findViewById(R.id.title);

        if(favoritesOnly){
            titleText.setText("Favorite Status");
        }else{
            titleText.setText("Status");
        }

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        dataAdapter = new DataAdapter(this);
        // The database must stay open for getLanguages and every getCategories call below; it is
        // closed once the counts are filled.
        dataAdapter.openDataBase();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        languages = dataAdapter.getLanguages();
        for (Genre language : languages) {
            // Each language's count is the size of its category list fetched with its slug, its
            // image URL and the favourites flag, so a language with no matching categories gets 0.
            language.setCategoryCount(dataAdapter.getCategories(language.getSlug(), language.getImageUrl(), favoritesOnly).size());
        }
        dataAdapter.close();
        adapter = new StatusCategoryAdapter(languages, this);
        adapter.setFavorite(favoritesOnly);
        recyclerView.setAdapter(adapter);

    }

}
