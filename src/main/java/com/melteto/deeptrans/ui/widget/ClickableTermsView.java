/*
 * A text view that marks every occurrence of each term note's term in its content and makes each
 * occurrence tappable. setContentAndTerms replaces both the text and the term list, then rebuilds
 * the spans in apply. Each occurrence gets a TermSpan bound to this view and its note, plus a
 * colour span, a background span and a bold span. LinkMovementMethod is set after the text so
 * those spans receive taps.
 */
package com.melteto.deeptrans.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.melteto.deeptrans.model.dto.TermNote;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.AppCompatTextView;

import com.melteto.deeptrans.ui.home.listeners.DialectSelectionCallback;
import views.TermSpan;

/**
 * 可点击专词文本组件。
 */
public class ClickableTermsView extends AppCompatTextView {

    /**
     * The class keeps its own list: setContentAndTerms copies the caller's notes in, and
     * getTermNotes hands out a fresh copy.
     */
    public final ArrayList<TermNote> termNotes = new ArrayList<>();
    public final int termTextColor = Color.parseColor("#2F66E8");
    public final int termBackgroundColor = Color.argb(38, 47, 102, 232);
    public String content = "";
    @Nullable public DialectSelectionCallback termClickListener;

    public ClickableTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Selection is turned off and the highlight made transparent, so a tap on a term leaves no
        // selection or press tint.
        setTextIsSelectable(false);
        setHighlightColor(Color.TRANSPARENT);
    }

    public final void setContentAndTerms(@Nullable String text, @Nullable ArrayList<TermNote> notes) {
        // A null text is stored as given; apply treats it like empty text and clears what is
        // displayed.
        content = text;
        termNotes.clear();
        if (notes != null) termNotes.addAll(notes);
        apply();
    }

    public String getContent() { return content; }

    public List<TermNote> getTermNotes() {
        return new ArrayList<>(termNotes);
    }

    public void setOnTermClickListener(@Nullable DialectSelectionCallback callback) {
        this.termClickListener = callback;
    }

    private void apply() {
        if (TextUtils.isEmpty(content)) { setText(""); return; }
        SpannableString s = new SpannableString(content);
        for (TermNote t : termNotes) {
            // Null notes and empty terms are skipped, because an empty term matches at every index
            // and the search would never advance.
            if (t == null || TextUtils.isEmpty(t.getTerm())) continue;
            String word = t.getTerm();
            final TermNote term = t;
            int from = 0;
            while (true) {
                // Matches are case-sensitive and do not overlap, since the search resumes at the
                // end of the previous match. For example, the term "aa" in "aaa" marks only
                // characters 0 to 2.
                int at = content.indexOf(word, from);
                if (at < 0) break;
                int end = at + word.length();
                s.setSpan(new TermSpan(this, term), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new ForegroundColorSpan(termTextColor), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new BackgroundColorSpan(termBackgroundColor), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new StyleSpan(Typeface.BOLD), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = end;
            }
        }
        setText(s);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
