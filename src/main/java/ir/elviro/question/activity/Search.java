/*
 * Searches the question store in one of three modes picked by radio buttons: question text,
 * keywords or titles. The query is kept in the static QuestionApp.searchKeyword, so reopening the
 * screen refills the search box. When the intent carries a "radio" extra, the search also reruns
 * in the matching mode. Text search appends pages of up to 100 results to the MixedAdapter in the
 * field, and the scroll listener fetches further pages. Keyword and title searches replace the
 * list's adapter with tree adapters and are never paged. Each task opens the shared progress
 * dialog before it runs and shows or hides the empty view by result count when it is done.
 */
package ir.elviro.question.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import app.list.ExpandableTreeAdapter;
import app.list.MixedAdapter;
import app.list.TreeAdapter;
import database.QuestionStore;
import model.TreeNode;
import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

import java.util.ArrayList;

public class Search extends AppCompatActivity {
    public EditText searchEdit;
    public RecyclerView list;
    public GridLayoutManager layoutManager;
    public MixedAdapter adapter;

    Dialog progressDialog;
    public QuestionStore dataSource;
    int firstVisible;
    int visibleCount;
    int totalCount;
    /**
     * Set only by DescriptionSearchTask. It is true when the last page held at least 100 items, so
     * the scroll listener may fetch another page.
     */
    boolean hasMore = false;
    /**
     * Set to true when a keyword or title search starts and to false when a text search starts.
     * The scroll listener pages only while it is false, because only text results live in the
     * MixedAdapter that paging appends to.
     */
    boolean isSearching = false;
    public RadioButton titleRadio;
    public RadioButton descriptionRadio;
    public RadioButton keywordRadio;
    TextView emptyView;

    public void showProgress() {
        // The field holds one dialog, so one still showing from an earlier task is closed first.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new Dialog(Search.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progress);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        emptyView=(TextView)findViewById(R.id.empty);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        descriptionRadio = (RadioButton) findViewById(R.id.search_description);
        keywordRadio = (RadioButton) findViewById(R.id.search_keyword);
        titleRadio = (RadioButton) findViewById(R.id.search_title);
        searchEdit.setTypeface(QuestionApp.fontMain);
        emptyView.setTypeface(QuestionApp.fontMain);
        descriptionRadio.setTypeface(QuestionApp.fontMain);
        keywordRadio.setTypeface(QuestionApp.fontMain);
        titleRadio.setTypeface(QuestionApp.fontMain);
        dataSource = new QuestionStore(this);
        list = (RecyclerView) findViewById(R.id.list);
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        adapter = new MixedAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);


        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Queries shorter than three characters after trimming are ignored, but the action
                // is still consumed by returning true.
                if (searchEdit.getText().toString().trim().length() > 2) {
                    QuestionApp.searchKeyword = searchEdit.getText().toString().trim();
                    // The field adapter is cleared for every mode, so a later text search starts
                    // from an empty list at page 0.
                    adapter.clear();
                    if (descriptionRadio.isChecked()) {//در متن جستجو
                        new DescriptionSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                    } else if (keywordRadio.isChecked()) {//در کلیدواژه ها جستجو
                        new KeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, QuestionApp.searchKeyword);
                    } else {//در تیترها جستجو
                        // The title search takes string parameters: "0" is parsed to an integer in
                        // doInBackground and passed to searchTree together with the query.
                        new TitleSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", QuestionApp.searchKeyword);
                    }
                }
                return true;
            }


        });
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if (hasMore && !isSearching) {
                        // This is the same end-of-list test as on the favorites screen. For
                        // example, 90 first visible with 10 visible and 100 in total triggers a
                        // fetch, and holding 100 items requests page 1.
                        if (firstVisible + visibleCount >= totalCount) {
                            // Cleared before the task starts so that further scroll events do not
                            // start a second fetch of the same page.
                            hasMore = false;
                            // Block of code to load the next set of items. (PAGINATION)
                            new DescriptionSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((adapter.getItemCount()) / 100));
                        }
                    }
                }
            }
        });
        // Reopening the screen with a stored query of at least three characters puts that query
        // back in the box.
        if (QuestionApp.searchKeyword != null) {
            if (QuestionApp.searchKeyword.length() > 2) {
                searchEdit.setText(QuestionApp.searchKeyword);
                // The "radio" extra picks the mode. "true" (in any letter case) runs a text
                // search, "false" runs a keyword search, and any other value runs a title search.
                // With no extra, the query is shown but no search runs.
                if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("radio") != null) {
                    if (getIntent().getExtras().getString("radio").equalsIgnoreCase("true")) {
                        new DescriptionSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
                        descriptionRadio.setChecked(true);
                        titleRadio.setChecked(false);
                        keywordRadio.setChecked(false);
                    } else if (getIntent().getExtras().getString("radio").equalsIgnoreCase("false")) {
                        new KeywordSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, QuestionApp.searchKeyword);
                        titleRadio.setChecked(false);
                        keywordRadio.setChecked(true);
                        descriptionRadio.setChecked(false);
                    }else {
                        new TitleSearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", QuestionApp.searchKeyword);
                        titleRadio.setChecked(true);
                        keywordRadio.setChecked(false);
                        descriptionRadio.setChecked(false);
                    }
                }
            }
        }
        // After 500 ms the box takes focus while the soft keyboard is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        },500);

    }

    @Override
    protected void onDestroy() {
        // A task may still be running; its dialog must not outlive the screen.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private class KeywordSearchTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeNode> results;

        @Override
        protected Void doInBackground(String... param) {
            results = dataSource.searchKeywords(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // This local adapter shadows the field. The MixedAdapter in the field keeps its
            // contents, and a later text search can set it back on the list.
            TreeAdapter adapter=new TreeAdapter(Search.this, results);
            list.setAdapter(adapter);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (adapter.getItemCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);

            } else {
                emptyView.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            isSearching = true;
            showProgress();
        }
    }

    private class TitleSearchTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeNode> results;

        @Override
        protected Void doInBackground(String... param) {
            // The first parameter is parsed with Integer.valueOf, so it must be a decimal integer
            // string. The second argument to searchTree is fixed at 0.
            results = dataSource.searchTree(Integer.valueOf(param[0]), 0, param[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ExpandableTreeAdapter adapter = new ExpandableTreeAdapter(Search.this, results);
            list.setAdapter(adapter);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (adapter.getItemCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);

            } else {
                emptyView.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            isSearching = true;
            showProgress();
        }
    }

    private class DescriptionSearchTask extends AsyncTask<Integer, Void, Void> {
        ArrayList<Object> items = new ArrayList<>();

        @Override
        protected Void doInBackground(Integer... offset) {
            // Reads the query from the static field; the task's parameters carry only the page
            // index.
            items = dataSource.searchQuestions(QuestionApp.searchKeyword, offset[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter.addItems(items);
            // Sets the MixedAdapter back on the list, because a keyword or title search may have
            // replaced it with a tree adapter.
            list.setAdapter(adapter);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Fewer than 100 items means the last page was reached, so paging stops.
            if (items.size() < 100) {
                hasMore = false;
            } else {
                hasMore = true;
            }
            // Counts everything the adapter holds, not just this page. A later empty page
            // therefore leaves earlier results on screen and the empty view hidden.
            if (adapter.getItemCount() < 1) {
                emptyView.setVisibility(View.VISIBLE);

            } else {
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Cleared here so that scroll paging is allowed again once this text search sets
            // hasMore.
            isSearching = false;
            showProgress();
        }
    }
}
