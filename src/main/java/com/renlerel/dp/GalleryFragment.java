/*
 * Shows the files in the "DP Images" folder of external storage as a three-column image grid. The
 * adapter is an anonymous class reading the files field; onResume refills that list from disk,
 * sorts it by last-modified time with the newest first and notifies the adapter.
 */
package com.renlerel.dp;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * DP home's Downloaded tab: the images saved under external storage "DP Images", newest first.
 * The list is read again each time the tab resumes, so a newly saved image shows.
 */
public class GalleryFragment extends Fragment {
    /**
     * Rebuilt on every onResume and read by the adapter.
     */
    ArrayList<File> files = new ArrayList<>();
    RecyclerView.Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout's root is the RecyclerView itself.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // inflated item.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // Picasso loads straight from the File; the item view must be an ImageView.
                Picasso.with(getActivity()).load(files.get(position)).placeholder(R.mipmap.loading)
                        .into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return files.size();
            }
        };
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        files.clear();
        // listFiles returns null if the folder does not exist or cannot be listed, leaving an
        // empty grid.
        File[] saved = new File(Environment.getExternalStorageDirectory() + "/DP Images").listFiles();
        if (saved != null) {
            files.addAll(Arrays.asList(saved));
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // b is compared before a to get newest first; Long.compare gives the sign without
                // casting the difference to int.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        adapter.notifyDataSetChanged();
    }
}
