// Stand-in for the colour picker library's ColorPickerView: a grid of colour swatches, "density"
// hues across and shades down, plus a row of greys from white to black, under a strip that shows
// the chosen colour. Tapping a swatch chooses it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    /** The wheel's look in the library; the swatch grid looks the same for every type. */
    public enum WHEEL_TYPE { FLOWER }

    private static final float[][] SHADES = {{0.4f, 1f}, {1f, 1f}, {1f, 0.7f}, {1f, 0.4f}};

    private final View preview;
    private int selectedColor;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, int initialColor, int density) {
        super(context);
        setOrientation(VERTICAL);
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, size));
        for (int row = 0; row <= SHADES.length; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                int color;
                if (row < SHADES.length) {
                    color = Color.HSVToColor(new float[]{360f * i / density, SHADES[row][0], SHADES[row][1]});
                } else {
                    int grey = 255 - 255 * i / (density - 1);
                    color = Color.rgb(grey, grey, grey);
                }
                line.addView(swatch(color), new LayoutParams(0, size, 1));
            }
            addView(line);
        }
        setSelectedColor(initialColor);
    }

    private View swatch(final int color) {
        View view = new View(getContext());
        view.setBackgroundColor(color);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedColor(color);
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            }
        });
        return view;
    }

    void setSelectedColor(int color) {
        selectedColor = color;
        preview.setBackgroundColor(color);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }
}
