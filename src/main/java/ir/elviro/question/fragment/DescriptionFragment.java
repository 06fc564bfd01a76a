/*
 * Each page loads its question again from QuestionStore by the "ID" argument, so it depends only
 * on that id and not on the activity's list. Highlighting uses the static
 * QuestionApp.searchKeyword, and text size comes from QuestionApp.prefs, which loadFonts must have
 * set before this fragment is created. Keyword links open the Description activity again in
 * keyword mode, so browsing can chain from a question to a keyword to that keyword's questions.
 */
package ir.elviro.question.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.QuestionStore;

import model.QuestionItem;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;
import ir.elviro.question.activity.Description;

import java.util.ArrayList;

/**
 * Shows one question and answer with matches of the search keyword highlighted, plus a row of
 * keyword links.
 */
public class DescriptionFragment extends Fragment {
    private TextView questionView;
    private TextView answerView;
    private HorizontalScrollView pathScroll;
    private LinearLayout pathsLayout;
    QuestionStore dbHelper;

    /**
     * showItem runs here during creation, so it writes into the views that were just inflated and
     * assigned to the fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_description, container, false);
        dbHelper = new QuestionStore(getActivity());
        questionView = (TextView) rootView.findViewById(R.id.q_text);
        answerView = (TextView) rootView.findViewById(R.id.a_text);
        pathScroll = (HorizontalScrollView) rootView.findViewById(R.id.horizontal_path);
        pathsLayout = (LinearLayout) rootView.findViewById(R.id.paths);
        TextView keyLabel = (TextView) rootView.findViewById(R.id.key);
        keyLabel.setTypeface(QuestionApp.fontMain);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Bundle args = getArguments();
        // A missing id falls back to an empty string. If the lookup returns nothing, showItem is
        // skipped and the keyword row stays empty.
        String id = args.getString("ID", "");
        ArrayList<QuestionItem> items = dbHelper.getQuestionsById(id);
        if (items.size() > 0)
            showItem(items.get(0));
        return rootView;
    }

    public void showItem(QuestionItem item) {

            questionView.setText(item.question);
            questionView.setTypeface(QuestionApp.questionFont);
            questionView.setLineSpacing(1f, 1.5f);
            if (QuestionApp.searchKeyword.length() > 0) {
                SpannableString ss = new SpannableString(item.question);
                // Matching is case-sensitive and the next search starts at k + 1, so overlapping
                // matches are all marked: keyword "aa" in "aaa" gets spans 0–2 and 1–3. The
                // spanned text replaces the plain text set just above.
                int k = item.question.indexOf(QuestionApp.searchKeyword);
                while (k >= 0) {
                    ss.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorAccent)), k, k + QuestionApp.searchKeyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    k = item.question.indexOf(QuestionApp.searchKeyword, k + 1);

                }
                questionView.setText(ss);
            }
            answerView.setText(item.answer);
            answerView.setTypeface(QuestionApp.answerFont);
            answerView.setLineSpacing(1f, 1.5f);
            if (QuestionApp.searchKeyword.length() > 0) {
                SpannableString ss = new SpannableString(item.answer);
                // The answer text gets the same marking as the question.
                int k = item.answer.indexOf(QuestionApp.searchKeyword);
                while (k >= 0) {
                    ss.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.colorAccent)), k, k + QuestionApp.searchKeyword.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    k = item.answer.indexOf(QuestionApp.searchKeyword, k + 1);

                }
                answerView.setText(ss);
            }

        questionView.setTextColor(getActivity().getResources().getColor(R.color.radio2));
        // The stored "fontSize" is applied to both texts in scaled pixels, 16 when unset. The
        // question's line spacing set below overrides the 1.5 multiplier set earlier.
        questionView.setTextSize(QuestionApp.prefs.getInt("fontSize", 16));
        answerView.setTextSize(QuestionApp.prefs.getInt("fontSize", 16));
        questionView.setLineSpacing(1f, 1.25f);


        // Adds one clickable label per keyword, with " , " appended to all but the last, so
        // keywords A, B, C read "A , ", "B , ", "C".
        for (int j = 0; j < item.keywords.size(); j++) {
            String x = "";
            if (j != item.keywords.size() - 1) {
                x = " , ";
            }
            TextView t = new TextView(getActivity());
            t.setText(item.keywords.get(j).title + x);
            t.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
            t.setBackgroundDrawable(null);
            t.setTextSize(14);
            t.setPadding(10, 0, 10, 0);
            t.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            t.setTypeface(QuestionApp.boldFont);
            t.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final String link = item.keywords.get(j).id;
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), Description.class);
                    // "single" plus "keyword" makes Description load questions by this keyword id
                    // rather than by parent or question id.
                    i.putExtra("itemClick", link);
                    i.putExtra("keyword", link);
                    i.putExtra("single", "false");
                    startActivity(i);
                }
            });
            pathsLayout.addView(t);

        }
    }
}
