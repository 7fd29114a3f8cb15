/*
 * Lists Link entries as tappable text rows and opens a web address from the tapped entry through
 * an ACTION_VIEW intent. Each bind shows the link's getUrl text and stores the row position as a
 * tag. The click handler reads the entry at that tag and parses its getLabel value into the intent
 * data.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerel.dp.R;
import com.renlerel.model.Link;

import java.util.ArrayList;

public class DealDetailsAdapter extends RecyclerView.Adapter<DealDetailsAdapter.DealDetailsViewHolder> {

    Context context;
    /**
     * The empty initial list is replaced by the constructor's argument.
     */
    ArrayList<Link> items = new ArrayList<>();

    public DealDetailsAdapter(Context context, ArrayList<Link> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DealDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_deal_details, parent, false);
        return new DealDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DealDetailsViewHolder holder, int position) {
        Link link = items.get(position);

        holder.dealView.setText(link.getUrl());

        // The position goes on the text view itself, because that view carries the click listener.
        holder.dealView.setTag(position);
        holder.dealView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = Integer.parseInt(view.getTag().toString());

                String url = items.get(position).getLabel();

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.parse does not validate the string. If no installed activity can handle the
                // resulting URI, startActivity throws ActivityNotFoundException.
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Callback type held in listener. The holder's onClick forwards the row view and position to
     * it when it is not null.
     */
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    OnItemClickListener listener;

    public class DealDetailsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView dealView;

        public DealDetailsViewHolder(View view) {
            super(view);
            dealView = (TextView) view.findViewById(R.id.deal);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                listener.onItemClick(itemView, getPosition());
            }
        }
    }
}
