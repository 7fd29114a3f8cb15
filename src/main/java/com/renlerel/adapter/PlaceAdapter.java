/*
 * Shows Genre items as cards in a RecyclerView. Each card has the description, an image read from
 * the app's assets under images/, and a name bar tinted with a colour taken from that image. The
 * image is loaded twice: Picasso draws it, and a separately decoded Bitmap feeds the Palette. Taps
 * on a card's main layout go to the listener set through setOnItemClickListener, along with the
 * holder's position.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerel.dp.R;
import com.renlerel.model.Genre;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {

    /**
     * The empty list is replaced by the constructor argument, so getItemCount reads the caller's
     * list.
     */
    ArrayList<Genre> places = new ArrayList<>();
    Context context;

    public PlaceAdapter(Context context, ArrayList<Genre> places) {
        this.context = context;
        this.places = places;
    }

    /**
     * Each holder registers itself once as the click handler for its main layout, so clicks need
     * no work at bind time.
     */
    public class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView placeName;
        public ImageView placeImage;
        public LinearLayout placeNameHolder;
        public LinearLayout mainHolder;

        public PlaceViewHolder(View v) {
            super(v);
            mainHolder = (LinearLayout) v.findViewById(R.id.mainHolder);
            placeName = (TextView) v.findViewById(R.id.placeName);
            placeNameHolder = (LinearLayout) v.findViewById(R.id.placeNameHolder);
            placeImage = (ImageView) v.findViewById(R.id.placeImage);

            mainHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Until setOnItemClickListener is called, taps do nothing.
            if (clickListener != null) {
                // The listener receives the whole item view, not the mainHolder layout that was
                // tapped.
                clickListener.onItemClick(itemView, getPosition());
            }
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, int position) {
        bindPlace(holder, position);
    }

    public PlaceViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params apply, but does not attach, since RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_main, parent, false);
        return new PlaceViewHolder(itemView);
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }


    public void bindPlace(final PlaceViewHolder holder, final int position) {
        final Genre place = places.get(position);

        holder.placeName.setText(place.getDescription());
        Picasso.with(context)

                .load("file:///android_asset/images/" + place.getIconUrl())
                .into(holder.placeImage);

        // Tint the name bar with a color picked from the image
        Bitmap bitmap = loadBitmapFromAssets(context, "images/" + place.getIconUrl());
        Palette.Builder paletteBuilder= new Palette.Builder(bitmap);

        // The palette is built off the main thread and onGenerated runs later. By then this holder
        // may already be bound to another row, so the color is applied only if it is not.
        paletteBuilder.generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {
                // Black is used when the palette finds no vibrant swatch.
                int color = palette.getVibrantColor(context.getResources().getColor(android.R.color.black));

                if (holder.getAdapterPosition() == position) {
                    holder.placeNameHolder.setBackgroundColor(color);
                }
            }
        });



    }

    /**
     * Opens a path relative to the assets folder and decodes it. Returns null if opening or
     * reading throws IOException, or if the data cannot be decoded.
     */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap = null;
        try {
            InputStream stream = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
        }
        return bitmap;
    }


}
