/* Stand-in for HashTagHelper (not served): colours each #tag of a TextView and makes it clickable. */
package com.volokh.danylo.hashtaghelper;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagHelper {
    private static final Pattern TAG = Pattern.compile("#(\\w+)");
    /** The helper that keeps marking each view's new texts: one per view, the latest. */
    private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();
    private final int color;
    private final OnHashTagClickListener listener;

    /** Told the tag (without '#') that was tapped. */
    public interface OnHashTagClickListener {
        void onHashTagClicked(String hashTag);
    }

    public static class Creator {
        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    /** Marks every #tag in the view's text, and in each text the view is given later. */
    public void handle(TextView textView) {
        textView.removeTextChangedListener(WATCHERS.remove(textView));
        SpannableString spannable = new SpannableString(textView.getText());
        mark(spannable);
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mark(s);
            }
        };
        WATCHERS.put(textView, watcher);
        textView.addTextChangedListener(watcher);
    }

    /** Spans each #tag that is not marked yet, in place. */
    private void mark(Spannable text) {
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), TagSpan.class).length > 0) continue;
            text.setSpan(new TagSpan(matcher.group(1)), matcher.start(), matcher.end(), 0);
        }
    }

    private class TagSpan extends ClickableSpan {
        private final String tag;

        TagSpan(String tag) {
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            listener.onHashTagClicked(tag);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color);
        }
    }
}
