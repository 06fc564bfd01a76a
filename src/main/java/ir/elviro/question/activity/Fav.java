/*
 * Lists the user's favorite questions from QuestionStore in a one-column RecyclerView, loading
 * them in pages on a background thread. LoadFavoritesTask fetches one page, appends it to the
 * shared MixedAdapter and sets the loading flag to true only when the page came back full, at 100
 * items or more. The scroll listener reads that flag and fetches the next page once the last row
 * is on screen. Each fetch shows a progress dialog the user cannot cancel. When the user comes
 * back to the screen, the list is cleared and rebuilt from page 0.
 */
package ir.elviro.question.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.widget.TextView;

import app.list.MixedAdapter;
import database.QuestionStore;
import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

import java.util.ArrayList;

public class Fav extends AppCompatActivity {
    public TextView searchEdit;
    public RecyclerView list;
    public GridLayoutManager layoutManager;
    public MixedAdapter adapter;
    public QuestionStore dataSource;
    /**
     * True only after a page of at least 100 items arrived, so another page may exist. It is
     * cleared as soon as the next page is requested, so further scroll events do not start a
     * second task for the same page.
     */
    boolean loading = false;
    int firstVisible;
    int visibleCount;
    int totalCount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fev);
        searchEdit = (TextView) findViewById(R.id.search_edit);
        searchEdit.setTypeface(QuestionApp.fontMain);
        dataSource = new QuestionStore(this);
        list = (RecyclerView) findViewById(R.id.list);
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);
        adapter = new MixedAdapter(this, new ArrayList<>());
        list.setAdapter(adapter);
        new LoadFavoritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) can reach the end of the list, so scrolling
                // up never triggers a fetch.
                if (dy > 0) {
                    firstVisible = layoutManager.findFirstVisibleItemPosition();
                    totalCount = layoutManager.getItemCount();
                    visibleCount = layoutManager.getChildCount();
                    if (loading) {
                        // Fires when the last visible row is the last item. For example, first
                        // visible 95 with 5 visible and 100 in total gives 95 + 5 >= 100.
                        if (firstVisible + visibleCount >= totalCount) {
                            // The page index is the number of items held divided by 100. Holding
                            // 100 items requests page 1, and holding 200 requests page 2.
                            loading = false;
                            // Block of code to load the next set of items. (PAGINATION)
                            new LoadFavoritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((adapter.getItemCount())/100));
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        // Clearing first keeps page 0 from being appended after the old rows, so the rebuilt list
        // matches the store as it is now.
        adapter.clear();
        new LoadFavoritesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
        super.onRestart();
    }

    /**
     * Loads one page of favorites; the single Integer parameter is the zero-based page number
     * handed to getFavoriteQuestions.
     */
    private class LoadFavoritesTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread, so each
         * task owns its own dialog.
         */
        Dialog progressDialog;
        ArrayList<Object> items = new ArrayList<>();

        @Override
        protected Void doInBackground(Integer ... offset) {
            // Runs off the UI thread and only stores the result; the adapter is touched later, in
            // onPostExecute, on the UI thread.
            items = dataSource.getFavoriteQuestions(offset[0]);
            return null;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new Dialog(Fav.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.setContentView(R.layout.progress);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            adapter.addItems(items);
            progressDialog.dismiss();
            // A short page means the store has no more favorites, so the scroll listener stops
            // asking for more.
            if (items.size() < 100) {
                loading = false;
            } else {
                loading = true;
            }
        }
    }
}
