/*
 * Stand-in for the hashtag helper library, which is not served here: it colours the #tags of a
 * text view's text and reports a tapped one to its listener.
 */
package unnamed;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    public static final Pattern HASHTAG = Pattern.compile("#\\w+");

    public final int color;
    public final Listener listener;

    public TextHighlighter(int color, Listener listener) {
        this.color = color;
        this.listener = listener;
    }

    public void highlight(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            final String tag = matcher.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onHashtagClicked(tag);
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                }
            }, matcher.start(), matcher.end(), 0);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class Builder {
        public static TextHighlighter create(int color, Listener listener) {
            return new TextHighlighter(color, listener);
        }
    }

    public interface Listener {
        void onHashtagClicked(String hashtag);
    }
}
