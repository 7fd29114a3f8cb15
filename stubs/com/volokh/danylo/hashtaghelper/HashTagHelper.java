// Stand-in for the hashtag helper library's HashTagHelper: colours every #tag in the TextView it
// handles, again whenever the text changes, and when a click listener is given makes each tag
// clickable, calling it with the tag without '#'.
package com.volokh.danylo.hashtaghelper;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

/**
 * On each text change, this helper's colour and click spans are removed and the text is scanned
 * again. A '#' followed by one or more letters, digits or underscores gets a colour span, plus a
 * click span when there is a listener, so "#go_2!" marks "#go_2" and a lone '#' gets nothing.
 * handle adds the watcher before setting the text again, so text already shown is scanned too.
 */
public class HashTagHelper {
    public static class Creator {
        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    private static class TagColor extends ForegroundColorSpan {
        TagColor(int color) {
            super(color);
        }
    }

    private class TagClick extends ClickableSpan {
        private final String tag;

        TagClick(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            listener.onHashTagClicked(tag);
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
            // The colour comes from TagColor; no underline.
        }
    }

    private final int color;
    private final OnHashTagClickListener listener;

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    public void handle(TextView textView) {
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colorTags(s);
            }
        });
        if (listener != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setHighlightColor(Color.TRANSPARENT);
        }
        textView.setText(textView.getText(), TextView.BufferType.SPANNABLE);
    }

    private void colorTags(Spannable text) {
        for (Object span : text.getSpans(0, text.length(), TagColor.class)) {
            text.removeSpan(span);
        }
        for (Object span : text.getSpans(0, text.length(), TagClick.class)) {
            text.removeSpan(span);
        }
        int i = 0;
        while (i < text.length()) {
            if (text.charAt(i) != '#') {
                i++;
                continue;
            }
            int end = i + 1;
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_')) {
                end++;
            }
            if (end > i + 1) {
                text.setSpan(new TagColor(color), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (listener != null) {
                    text.setSpan(new TagClick(text.subSequence(i + 1, end).toString()), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i = end;
        }
    }
}
