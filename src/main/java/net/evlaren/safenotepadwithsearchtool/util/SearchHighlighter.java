/*
 * Highlights every occurrence of a search keyword in an EditText and selects the current one.
 * highlightMatches rebuilds the text with fresh background spans and records each match's range
 * and layout line in static lists. It returns the current match index after wrapping it.
 * getLineNumbers exposes the line list from the most recent call, so callers must read line
 * numbers after highlighting.
 */
package net.evlaren.safenotepadwithsearchtool.util;

import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class SearchHighlighter {
    private static final List<Pair<Integer, Integer>> matchRanges = new ArrayList<>();
    private static final List<Integer> lineNumbers = new ArrayList<>();

    public static final int highlightMatches(EditText editText,
                                             String keyword,
                                             int matchColor, int currentMatchColor, int currentMatchIndex) {

        Intrinsics.checkParameterIsNotNull(editText, "editText");
        Intrinsics.checkParameterIsNotNull(keyword, "keyword");

        int curMatch = currentMatchIndex;

        try {
            SpannableString spannableString = new SpannableString(editText.getText());
            // Old background spans are removed first, so highlights from an earlier keyword never
            // remain.
            BackgroundColorSpan[] spans = spannableString.getSpans(0, spannableString.length(), BackgroundColorSpan.class);

            for (BackgroundColorSpan span : spans) {
                spannableString.removeSpan(span);
            }

            int first = -1;
            String string = spannableString.toString();

            if (!keyword.isEmpty()) {
                first = string.indexOf(keyword);
            }

            lineNumbers.clear();
            matchRanges.clear();

            Layout layout = editText.getLayout();

            Intrinsics.checkExpressionValueIsNotNull(layout, "this.layout");

            // Matches are found left to right without overlap: for "aa" in "aaaa" the search
            // restarts after each match, giving ranges (0,2) and (2,4) and no third match.
            while (first >= 0) {
                int last   = first + keyword.length();
                int line   = layout.getLineForOffset(first);

                matchRanges.add(new Pair<>(first, last));
                lineNumbers.add(line);

                first = string.indexOf(keyword, first + keyword.length());
            }

            // The index wraps at both ends: with three matches, 3 becomes 0 and -1 becomes 2. With
            // no matches, a negative index stays -1 and any other index becomes 0.
            if (curMatch >= matchRanges.size()) {
                curMatch = 0;
            }

            int lastIndex = matchRanges.size() - 1;

            if (curMatch < 0)
                curMatch = lastIndex;

            if (lastIndex >= 0) {
                for (int i = 0; i <= lastIndex; i++) {
                    spannableString.setSpan(
                            new BackgroundColorSpan((i == curMatch ? currentMatchColor : matchColor)),
                            matchRanges.get(i).getFirst(),
                            matchRanges.get(i).getSecond(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // The tag is 1 only while the highlighted text is applied
            if (spans.length != 0 || !keyword.isEmpty()) {
                editText.setTag(1);
                editText.setText(spannableString);
                editText.setTag(null);
            }

            // Set after the text is replaced, which would otherwise move the cursor; the cursor
            // lands at the start of the current match.
            if (lastIndex >= 0)
                editText.setSelection(matchRanges.get(curMatch).getFirst());
        } catch (Exception ex) {
            // Any failure is logged, such as a null layout before the view is laid out, and the
            // index is returned as far as it had been adjusted; the lists may already have been
            // cleared.
            ex.printStackTrace();
        }

        return curMatch;
    }

    /**
     * Returns the live static list, not a copy; the next highlightMatches call clears and refills
     * it.
     */
    public static final List<Integer> getLineNumbers() {
        return lineNumbers;
    }

}
