/*
 * Backs a list view of font samples. Row 0 shows the default typeface, and each later row shows
 * the same label set in one font file from the assets "fonts/" folder. getView reuses rows through
 * a FontHolder kept in the view's tag. getItem and getItemId return no data, so callers must work
 * from the row position alone.
 */
package com.renlerel.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerel.dp.R;

public class FontListAdapter extends BaseAdapter {
    Context context;
    /**
     * Order matters because row p uses entry p - 1, so moving an entry changes which row shows
     * that font; the 30 entries give 31 rows.
     */
    String[] fontFiles = {"font2.ttf",
            "font3.ttf",
            "font4.ttf",
            "font5.ttf",
            "font6.otf",
            "font7.ttf",
            "font8.ttf",
            "font9.otf",
            "font10.ttf",
            "font11.ttf",
            "font12.ttf",
            "font13.ttf",
            "font14.ttf",
            "font15.otf",
            "font16.ttf",
            "font1.otf",
            "font17.ttf",
            "font18.ttf",
            "font19.ttf",
            "font20.ttf",
            "font21.otf",
            "font22.ttf",
            "font23.ttf",
            "font24.ttf",
            "font25.ttf",
            "font26.ttf",
            "font27.ttf",
            "font28.otf",
            "font29.otf",
            "font30.otf"};

    public FontListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // first row shows the default typeface
        return fontFiles.length + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class FontHolder {
        TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FontHolder holder;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated and its TextView cached in the tag once; a reused row reads the
        // holder back instead of searching its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fonts_listadapter, null);
            holder = new FontHolder();
            holder.label = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (FontHolder) convertView.getTag();
        }

        if (position != 0) {
            // For example, row 16 loads "fonts/font1.otf", which is entry 15. The typeface is read
            // from the assets on every call and is not cached between rows.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontFiles[position - 1]);
            holder.label.setTypeface(typeface);
        } else {
            // A recycled row may still hold another row's font.
            holder.label.setTypeface(null);
        }
        holder.label.setText("Status and Quotes");
        return convertView;
    }
}
