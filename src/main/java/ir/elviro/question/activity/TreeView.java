/*
 * Shows the tree of items under one category as an expandable list and lets the user filter it by
 * a search word. The category ID comes from the intent's "ID" extra, or "0" when that extra is
 * absent. Both tasks receive it as a string and parse it on the background thread. LoadTreeTask
 * fetches the category's children, and SearchTreeTask fetches the matches for the typed word. Each
 * task replaces the list's adapter with a new ExpandableTreeAdapter and switches between the list
 * and the empty view by result count. Both tasks share one progress dialog field, which opens
 * before a task runs and closes when it finishes or when the screen is destroyed.
 */
package ir.elviro.question.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.list.ExpandableTreeAdapter;
import database.QuestionStore;
import model.TreeNode;
import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

import java.util.ArrayList;

public class TreeView extends AppCompatActivity {
    RecyclerView list;
    GridLayoutManager layoutManager;
    public ExpandableTreeAdapter adapter;
    QuestionStore dataSource;
    public EditText searchEdit;
    /**
     * Must be a decimal integer string, because both tasks parse it with Integer.valueOf.
     */
    String categoryId="0";
    TextView emptyView;
    Dialog progressDialog;

    public void showProgress(){
        // The field holds one dialog, so one still showing from an earlier task is closed first.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = new Dialog(TreeView.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progress);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_view);
        dataSource = new QuestionStore(this);
        list = (RecyclerView) findViewById(R.id.tree_view_list);
        searchEdit=(EditText)findViewById(R.id.search_edit);
        emptyView=(TextView)findViewById(R.id.empty_view);
        searchEdit.setTypeface(QuestionApp.boldFont);
        emptyView.setTypeface(QuestionApp.fontMain);
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(LinearLayout.VERTICAL);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        // An empty adapter is attached at once, so the list has an adapter before the first load
        // finishes; each task later swaps in its own.
        adapter = new ExpandableTreeAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("ID") != null) {
            categoryId = getIntent().getExtras().getString("ID");
        }
        // The first load shows the whole category without any filter.
        new LoadTreeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryId);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // After trimming, three or more characters run a search within the category and an
                // empty box restores the unfiltered list. One or two characters do nothing, and
                // the action is consumed in every case.
                String searchText = searchEdit.getText().toString().trim();
                if (searchText.length() > 2) {
                    new SearchTreeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryId, searchText);
                } else if (searchText.length() == 0) {
                    new LoadTreeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryId);
                }
                return true;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // A task may still be running; its dialog must not outlive the screen.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private class SearchTreeTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeNode> results;

        @Override
        protected Void doInBackground(String... categoryId_menualSearchWord) {
            // The second searchTree argument is fixed at 0, the same as in the title search on the
            // search screen.
            results = dataSource.searchTree(Integer.valueOf(categoryId_menualSearchWord[0]), 0, categoryId_menualSearchWord[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The field is updated along with the list, so it always refers to the adapter the
            // list shows.
            adapter = new ExpandableTreeAdapter(TreeView.this, results);
            list.setAdapter(adapter);
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // When nothing matched, the list is hidden and only the empty view shows; otherwise it
            // is the reverse.
            if (results.size() < 1) {
                list.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }

    private class LoadTreeTask extends AsyncTask<String, Void, Void> {
        ArrayList<TreeNode> results;

        @Override
        protected Void doInBackground(String... categoryId) {
            // Loads from the given category, with 0 as the second argument to getChildren.
            results = dataSource.getChildren(Integer.valueOf(categoryId[0]), 0);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter = new ExpandableTreeAdapter(TreeView.this, results);
            list.setAdapter(adapter);
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // Same visibility switch as in SearchTreeTask, here for a category that has no
            // children.
            if (results.size() < 1) {
                list.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }
}
