/*
 * Starts the app from the launcher intent and checks that Splash sets up the shared fonts and
 * preferences and copies question.db into the database directory. Splash then hands over to
 * Dashboard after its two-second delay. Reading the copied database through QuestionStore shows
 * two root categories.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import database.QuestionStore;
import ir.elviro.question.activity.Dashboard;
import model.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensDashboardAfterTwoSecondsWithTheBundledDatabase() {
        Intent launcher = TestApp.launcherIntent();
        assertEquals(Splash.class.getName(), launcher.getComponent().getClassName());
        Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
        assertNotNull(QuestionApp.fontMain);
        assertNotNull(QuestionApp.answerFont);
        assertNotNull(QuestionApp.prefs);
        assertTrue(splash.getDatabasePath("question.db").exists());

        // 1900 ms on the paused main looper is short of the delay, so nothing has started yet. 100
        // ms more reaches 2000 ms, when Dashboard starts and Splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(TestApp.next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Dashboard.class.getName(), TestApp.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // getChildren(0, 0) returns the root categories in stored order. The first one has
        // subcategories.
        ArrayList<TreeNode> roots = new QuestionStore(RuntimeEnvironment.getApplication()).getChildren(0, 0);
        assertEquals(2, roots.size());
        assertEquals("اعتقادات", roots.get(0).title);
        assertTrue(roots.get(0).hasChildren);
    }
}
