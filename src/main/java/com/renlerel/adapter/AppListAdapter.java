/*
 * Shows Language records in a RecyclerView, each row with a Picasso-loaded icon, a name and a
 * subtitle, and opens the record's URL when the row is tapped. The list starts empty and is
 * replaced by setApps. getItemCount and every bind read whatever list is current, so the caller
 * has to notify the adapter after a swap. Each tap also logs an event through the DPApp singleton.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.renlerel.dp.DPApp;
import com.renlerel.dp.R;
import com.renlerel.dp.VolleySingleton;
import com.renlerel.model.Language;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    Context context;
    DPApp app;
    private final ImageLoader imageLoader;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setApps is first called.
     */
    private List<Language> apps = new ArrayList<Language>();

    public AppListAdapter(Context context){
        this.context = context;

        app = DPApp.getInstance();

        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_apps, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppViewHolder holder, int position) {
        // The holder keeps a reference to its bound record, but the click handler below looks the
        // item up in apps by tag instead.
        holder.app = apps.get(position);

        // Picasso shows the launcher icon while the image loads and also when the load fails.
        Picasso.with(context)
                .load(apps.get(position).getIcon())
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .into(holder.imageView);

        // The row's position is stored as the view's tag so the click handler can tell which item
        // was tapped. A recycled view gets a fresh tag on every bind.
        holder.rootView.setTag(position);

        holder.titleView.setText(apps.get(position).getName());
        holder.subtitleView.setText(apps.get(position).getSubtitle());

        holder.rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The tag holds the Integer set during bind. toString followed by parseInt turns
                // it back into an index.
                int positionIndex = Integer.parseInt(view.getTag().toString());

                // Catches a tag that points past the end of the current list. For example, tag 5
                // after a swap to a 3-item list gives 5 > 2, so the toast is shown instead of
                // indexing.
                if(positionIndex > apps.size()-1){
                    Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                }else{
                    // The item's URL is opened with ACTION_VIEW.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apps.get(positionIndex).getUrl()));
                    context.startActivity(intent);

                    // The event name is the fixed prefix plus the tapped item's name.
                    app.logEvent("App Download - "+ apps.get(positionIndex).getName());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView subtitleView;
        public Language app;

        public AppViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            titleView = (TextView) view.findViewById(R.id.title);
            subtitleView = (TextView) view.findViewById(R.id.subtitle);
        }

    }

    /**
     * Replaces the list reference only. No notify call is made here, so the displayed rows change
     * only when the caller notifies the adapter.
     */
    public void setApps(List<Language> apps)
    {
        this.apps = apps;
    }
}
