/*
 * Shows VideoDetails entries as deal cards with a title, added date, picture and brand logo, and
 * supports endless scrolling with a loading footer. A null entry in the list marks the footer,
 * which gets a spinner row instead of a card. With a linear layout manager, a scroll listener
 * calls the load-more listener once the last visible row is within five of the end. It then sets a
 * loading flag that blocks further calls until finishLoading clears it. Tapping a card stores the
 * deal on DPApp and opens DealDetailsActivity.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renlerel.dp.DPApp;
import com.renlerel.dp.DealDetailsActivity;
import com.renlerel.dp.OnLoadMoreListener;
import com.renlerel.dp.R;
import com.renlerel.model.VideoDetails;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    DPApp app;

    /**
     * Shared with the caller, which appends pages to it. Non-null entries are deals and null
     * entries are footers, and getItemCount counts both kinds.
     */
    private ArrayList<VideoDetails> deals;
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;

    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a load-more request fires until the owner calls finishLoading. While it
     * is true, scrolling triggers no further requests.
     */
    private boolean loading;
    /**
     * How many rows before the end of the list the next page is requested.
     */
    private int visibleThreshold = 5;
    private int lastVisiblePosition, totalItemCount;

    public DealAdapter(Context context, ArrayList<VideoDetails> deals, RecyclerView recyclerView) {
        this.deals = deals;
        this.context = context;

        app = DPApp.getInstance();

        // Endless scrolling is wired only for LinearLayoutManager and its subclasses, such as
        // GridLayoutManager. With any other layout manager, onLoadMore never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Ask for more items once the end of the list comes within the threshold
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Worked example: with 20 rows and the last visible row at 15, the check 20 <=
                    // 15 + 5 passes and a load starts. With the last visible row at 14, 20 <= 19
                    // fails and nothing happens.
                    if (!loading && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered. In that case later
                        // requests stay blocked until finishLoading is called.
                        loading = true;
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        return deals.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        // Real deals get the card layout, and the null footer entry gets the progress layout.
        if (viewType == viewTypeItem) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_deal, parent, false);
            viewHolder = new DealViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Binding branches on the holder's class, which matches the view type chosen in
        // onCreateViewHolder for this position.
        if (holder instanceof DealViewHolder) {

            final VideoDetails deal = deals.get(position);

            Log.d("adapter", "title=" + deal.getTitle());
            DealViewHolder dealViewHolder = (DealViewHolder) holder;

            dealViewHolder.titleView.setText(deal.getTitle());
            // formatDate falls back to the raw string when parsing fails, so an unparsable date
            // still shows after the "Added on " prefix.
            dealViewHolder.timeView.setText("Added on " + formatDate(deal.getDate()));


            // Both images use the deal URL as a prefix: the picture appends getImage() and the brand
            // logo appends getLogo(). Each has its own placeholder for loading and failure.
            Picasso.with(context).
                    load(app.getDealUrl() + deal.getImage())
                    .placeholder(R.mipmap.deal_loading)
                    .error(R.mipmap.deal_loading)
                    .into(dealViewHolder.imageView);

            Picasso.with(context).load(app.getDealUrl() + deal.getLogo())
                    .placeholder(R.mipmap.logo_loading)
                    .error(R.mipmap.logo_loading)
                    .into(dealViewHolder.brandLogo);


            // The position is kept as a tag, so the single listener set below can find the tapped
            // deal.
            dealViewHolder.rootView.setTag(position);
            dealViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int positionIndex = Integer.parseInt(view.getTag().toString());

                    // Catches a tag that points past the current list end, such as position 12
                    // after the list shrank to 10 rows, where 12 > 9.
                    if (positionIndex > deals.size() - 1) {
                        Toast.makeText(context, "Please refresh page. Some error occured", Toast.LENGTH_SHORT).show();
                    } else {
                        // The deal is handed over through setDeal on the app object, so the
                        // activity is started without extras.
                        app.setDeal(deals.get(positionIndex));

                        Intent intent = new Intent(context, DealDetailsActivity.class);
                        context.startActivity(intent);
                    }

                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }

    /**
     * The owner must call this after adding a requested page. Otherwise loading stays true and no
     * more pages are requested.
     */
    public void finishLoading() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return deals.size();
    }

    /**
     * Can be set at any time. Until it is set, crossing the threshold only sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Reorders "yyyy-MM-dd HH:mm:ss" into day-month-year with an am/pm marker. Any failure,
     * including null or a differently shaped string, is caught and the input is returned
     * unchanged.
     */
    String formatDate(String date) {
        try {
            // The output pattern uses hh (1 to 12) with the a marker, so an input hour of 14 comes
            // out as 02 with PM.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a", Locale.getDefault());

            // parse throws ParseException when the input does not match the pattern, and the catch
            // below handles it.
            Date parsedDate = inputFormat.parse(date);
            String formattedDate = outputFormat.format(parsedDate);

            Log.d("Date", formattedDate);
            return formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when parsing or formatting threw an exception.
        return date;
    }

    public class DealViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final ImageView imageView;
        public final ImageView brandLogo;
        public TextView timeView, titleView;

        public DealViewHolder(View view) {
            super(view);
            rootView = view;
            imageView = (ImageView) view.findViewById(R.id.imageView);
            brandLogo = (ImageView) view.findViewById(R.id.brand_logo);

            timeView = (TextView) view.findViewById(R.id.time);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Static, because it needs nothing from the adapter instance.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }

    }

}
