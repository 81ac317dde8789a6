/* Stand-in for a hashtag helper (none served): colours each #tag of a TextView and makes it clickable. */
package b.h.a.a.b_2;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b_3 {
    private static final Pattern TAG = Pattern.compile("#(\\w+)");
    private final int color;
    private final c_2 listener;

    private b_3(int color, c_2 listener) {
        this.color = color;
        this.listener = listener;
    }

    public static b_3 a(int color, c_2 listener) {
        return new b_3(color, listener);
    }

    /** Marks every #tag in the view's text. */
    public void e(TextView textView) {
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            final String tag = matcher.group(1);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.a(tag);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                }
            }, matcher.start(), matcher.end(), 0);
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
