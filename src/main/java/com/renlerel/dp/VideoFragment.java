package com.renlerel.dp;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renlerel.adapter.DownloadedVideoAdapter;

/**
 * Videos saved by the play screen, as the media store lists them; re-read whenever the page
 * resumes so a new download shows up.
 */
public class VideoFragment extends Fragment {

    private RecyclerView videoList;
    private Cursor cursor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        videoList = (RecyclerView) view.findViewById(R.id.list);
        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Cursor old = cursor;
        cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                MediaStore.Video.Media.DATA + " like ?",
                new String[]{Environment.getExternalStorageDirectory() + "/" + VideoPlayActivity.FOLDER + "/%"},
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // The media store may answer null, e.g. when no provider serves it.
        if (cursor != null) {
            videoList.setAdapter(new DownloadedVideoAdapter(getActivity(), cursor));
            if (old != null) old.close();
        }
    }
}
