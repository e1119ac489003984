/*
 * A tappable term in ClickableTermsView's text: a tap shows the term with its reading, gloss and
 * note in a toast. The view draws the term's colours itself, so the span adds no underline.
 */
package views;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.melteto.deeptrans.model.dto.TermNote;
import com.melteto.deeptrans.ui.widget.ClickableTermsView;

public final class TermSpan extends ClickableSpan {
    private final ClickableTermsView view;
    private final TermNote term;

    public TermSpan(ClickableTermsView view, TermNote term) {
        this.view = view;
        this.term = term;
    }

    @Override
    public void onClick(View widget) {
        StringBuilder text = new StringBuilder(term.getTerm());
        if (!TextUtils.isEmpty(term.getReading())) text.append(" [").append(term.getReading()).append(']');
        if (!TextUtils.isEmpty(term.getGloss())) text.append('\n').append(term.getGloss());
        if (!TextUtils.isEmpty(term.getNote())) text.append('\n').append(term.getNote());
        Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(false);
    }
}
