/*
 * Shows a list of Stats items, one row each: the item's text with a number in front, and a
 * favourite icon that can be toggled. getView reuses recycled rows through a JokeHolder kept in
 * the view's tag. A tap on the icon writes the new flag through DataAdapter.updateFavourite into
 * the table named by statusTable. It then copies the flag into the same Stats object, so the list
 * in memory and the table stay in step.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerel.dp.DataAdapter;
import com.renlerel.dp.R;
import com.renlerel.model.Stats;

import java.util.ArrayList;

public class JokesAdapter extends BaseAdapter {


    /**
     * The constructor stores the caller's list reference. Changes made to it here, such as
     * favourite flags, are made on the caller's objects.
     */
    ArrayList<Stats> jokes;
    private final AssetManager assets;
    LayoutInflater inflater;
    private Context context;
    DataAdapter favoritesManager;
    /**
     * Passed as the table argument on every updateFavourite call.
     */
    String statusTable;

    public JokesAdapter(Context context, ArrayList<Stats> jokes, DataAdapter favoritesManager, String statusTable) {
        this.jokes = jokes;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assets = context.getAssets();
        this.favoritesManager=favoritesManager;
        this.statusTable=statusTable;
    }
    @Override
    public int getCount() {
        // A null list is reported as zero rows, so getView is never asked for a row.
        if (null == jokes)
            return 0;

        return jokes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JokeHolder holder = null;
        // Inflate and look up views only for a brand-new row. A recycled row gets its holder back
        // from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.jokes_list_adapter, null);
            holder = new JokeHolder();
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.fav);
            convertView.setTag(holder);
        } else
            holder = (JokeHolder) convertView.getTag();

        // Numbering is 1-based: position 0 with text "abc" shows "1. abc".
        holder.title.setText((position + 1) + ". " + jokes.get(position).getText());

        // The favourite flag 0 shows the empty icon and any other value
        // shows the filled one.
        if (jokes.get(position).getFavourite()==0) {
            holder.favIcon.setImageResource(R.mipmap.icon_fav_no);
        } else {
            holder.favIcon.setImageResource(R.mipmap.icon_fav);
        }

        // The position goes into the icon's tag because the icon is reused across rows. Each click
        // reads the row it was last bound to.
        holder.favIcon.setTag(position);
        holder.favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds an Integer, so toString then parseInt gives back the bound
                // position.
                int position = Integer.parseInt(v.getTag().toString());
                if (jokes.get(position).getFavourite()==0) {
                    // Saves the new flag to the status table first, then sets it on the item, so a
                    // later rebind shows the same icon.
                    favoritesManager.updateFavourite(jokes.get(position).getStatusId(), 1, statusTable);
                    jokes.get(position).setFavourite(1);
                    Toast.makeText(context, "Added to Favorite", Toast.LENGTH_SHORT).show();
                    ((ImageView) v).setImageResource(R.mipmap.icon_fav);
                } else if (jokes.get(position).getFavourite()==1) {
                    favoritesManager.updateFavourite(jokes.get(position).getStatusId(), 0, statusTable);
                    jokes.get(position).setFavourite(0);
                    Toast.makeText(context, "Removed from Favorite", Toast.LENGTH_SHORT).show();
                    ((ImageView) v).setImageResource(R.mipmap.icon_fav_no);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches a row's two child views so a rebind skips findViewById.
     */
    public class JokeHolder {
        TextView title;
        ImageView favIcon;
    }
}
