// Stand-in for the colour picker library's ColorPickerDialogBuilder (obfuscated name
// com.d.a.a.b_2): builds an AlertDialog holding the swatch grid (com.d.a.c_2); the positive
// button hands the chosen colour to its listener.
package com.d.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.d.a.c_2;
import com.d.a.e;

public class b_2 {
    private final Context context;
    private String title;
    private int initialColor = 0xffffffff;
    private boolean lightnessSliderOnly;
    private c_2.a_2 wheelType = c_2.a_2.FLOWER;
    private int density = 10;
    private e selectedListener;
    private String positiveText;
    private a_2 positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public b_2 a(String title) {
        this.title = title;
        return this;
    }

    public b_2 a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    /** Lightness slider only, no alpha: the swatches are all opaque anyway. */
    public b_2 a() {
        lightnessSliderOnly = true;
        return this;
    }

    public b_2 a(c_2.a_2 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** How many hues the grid shows across. */
    public b_2 b(int density) {
        this.density = density;
        return this;
    }

    public b_2 a(e listener) {
        selectedListener = listener;
        return this;
    }

    public b_2 a(String text, a_2 listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public b_2 a(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog b() {
        final c_2 picker = new c_2(context, initialColor, density);
        picker.setOnColorSelectedListener(selectedListener);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(picker);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    int color = picker.getSelectedColor();
                    positiveListener.a(dialog, color, new Integer[]{color});
                }
            });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }
}
