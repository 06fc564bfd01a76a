/*
 * Shows the text that getVerseContent returns for the "itemClick" string from the launching
 * intent, and below it the questions that getCultureQuestions returns for the same string. The
 * text is read on the UI thread in onCreate. The list is loaded by LoadRelatedTask on a background
 * thread while a progress dialog shows. The list's adapter is created only when that task
 * finishes, so the adapter field stays null until then.
 */
package ir.elviro.question.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.Window;
import android.widget.TextView;

import app.list.MixedAdapter;
import database.QuestionStore;
import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

import java.util.ArrayList;

public class RelatedAye extends AppCompatActivity {
    RecyclerView list;
    GridLayoutManager layoutManager;
    public MixedAdapter adapter;
    QuestionStore dataSource;
    TextView contentView;
    Dialog progressDialog;
    /**
     * Replaced in onCreate by the intent extra. Both showText and LoadRelatedTask read it, so it
     * must be assigned before either runs.
     */
    public String itemClick="";


    /**
     * Reads the store synchronously on the calling thread, then sets the text with line spacing at
     * 1.5 times the normal height.
     */
    public void showText() {
        String content = dataSource.getVerseContent(itemClick);
        SpannableString string = new SpannableString(content);
        contentView.setTypeface(QuestionApp.labelFont);
        contentView.setLineSpacing(1.0f, 1.5f);
        contentView.setText(string, TextView.BufferType.SPANNABLE);
    }

    /**
     * The user cannot cancel this dialog, so it stays until onPostExecute or onDestroy dismisses
     * it.
     */
    public void showProgress(){
        progressDialog = new Dialog(RelatedAye.this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.progress);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_view);
        dataSource = new QuestionStore(this);
        itemClick = getIntent().getStringExtra("itemClick");
        list = (RecyclerView) findViewById(R.id.related_view_list);
        contentView = (TextView) findViewById(R.id.aye);

        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(false);

        // Runs after itemClick and contentView are assigned above; calling it earlier would use
        // the initial itemClick and a null contentView.
        showText();
        new LoadRelatedTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // A task may still be running; its dialog must not outlive the screen.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
    }

    private class LoadRelatedTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Object> items;

        @Override
        protected Void doInBackground(Void... voids) {
            // Uses the same itemClick key that showText used, so the text and the list refer to
            // one item.
            items = dataSource.getCultureQuestions(itemClick);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built from the finished result and set on the list in one step,
            // instead of filling an existing adapter.
            adapter = new MixedAdapter(RelatedAye.this, items);
            list.setAdapter(adapter);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            showProgress();
        }
    }


}
