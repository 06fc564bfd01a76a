package ir.elviro.question;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import database.QuestionStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.HashSet;

/**
 * Starts the app as a user does: the launcher intent opens Splash, which loads the fonts and
 * copies question.db, and Dashboard follows after 2 s. AsyncTasks then run on the main thread.
 */
public final class TestApp {
    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    public static void launch() {
        // AsyncTasks run inline, so their background work and result handling finish before the
        // caller continues.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A static field outlives a single screen, so clear any keyword left by an earlier run
        // before starting.
        QuestionApp.searchKeyword = "";
        Robolectric.buildActivity(Splash.class, launcherIntent()).setup();
        // Advance the clock by the 2 s Splash waits so Dashboard gets started. A shorter wait
        // would leave the app on Splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Drop the intents Splash and Dashboard fired, so next() only returns activities the test
        // itself opened.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // One second of looper time runs everything posted or delayed by up to 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The row at position, after laying the list out as the screen would. */
    public static View row(RecyclerView list, int position) {
        // A fixed 480x4000 exact size lays out many rows. findViewHolderForAdapterPosition returns
        // null for a row that was not laid out, so a position past what fits fails here.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The distinct texts of the view textId over every row of the list's adapter. */
    public static HashSet<String> texts(RecyclerView list, int textId) {
        HashSet<String> texts = new HashSet<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Fresh holders are bound directly, so every position is covered whatever fits on
            // screen. Equal texts collapse into one entry.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Adds n questions whose Q is word and a number, with ids from 1000 on. */
    public static void addQuestions(int n, String word, boolean favourite, QuestionStore store) {
        for (int i = 0; i < n; i++) {
            ContentValues row = new ContentValues();
            // For example, n = 3 gives ids 1000, 1001, 1002 with Q "word 0", "word 1", "word 2".
            row.put("ID", 1000 + i);
            row.put("Q", word + " " + i);
            row.put("A", "-");
            row.put("Keyword", ",104,");
            row.put("parent", ",7,");
            store.getWritableDatabase().insert("tbQA", null, row);
            if (favourite) store.toggleFavorite(String.valueOf(1000 + i));
        }
    }
}
