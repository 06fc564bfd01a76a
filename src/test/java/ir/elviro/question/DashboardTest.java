/*
 * Drives the Dashboard activity through Robolectric by clicking its buttons and checking the
 * intents it starts. Each check reads the next started activity from the shadow's queue, so a null
 * result means the click started nothing. The search checks fill the shared search field, pick a
 * radio button and fire the editor action. They then read both the started intent and
 * QuestionApp.searchKeyword.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import ir.elviro.question.activity.About;
import ir.elviro.question.activity.Dashboard;
import ir.elviro.question.activity.Fav;
import ir.elviro.question.activity.Search;
import ir.elviro.question.activity.Setting;
import ir.elviro.question.activity.TreeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    Dashboard dashboard;

    @Before
    public void setUp() {
        // Each test relaunches the app, so Splash has copied the database and
        // QuestionApp.searchKeyword is reset to empty before Dashboard is built.
        TestApp.launch();
        dashboard = TestApp.start(Dashboard.class, new Intent(RuntimeEnvironment.getApplication(), Dashboard.class)).get();
    }

    /**
     * Returns the class name of the activity the click started. If the click started nothing,
     * getComponent is called on a null intent and throws.
     */
    private String opens(int button) {
        dashboard.findViewById(button).performClick();
        return TestApp.next(dashboard).getComponent().getClassName();
    }

    @Test
    public void buttonsOpenTheirScreensAndShopAsksBazaar() {
        assertEquals(TreeView.class.getName(), opens(R.id.btn_content));
        assertEquals(Fav.class.getName(), opens(R.id.btn_fav));
        assertEquals(About.class.getName(), opens(R.id.btn_about));
        assertEquals(Setting.class.getName(), opens(R.id.btn_setting));

        dashboard.findViewById(R.id.btn_shop).performClick();
        Intent shop = TestApp.next(dashboard);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("com.farsitel.bazaar", shop.getPackage());
        assertEquals("bazaar", shop.getData().getScheme());

        // With activity checking on, the shadow only starts intents that resolve to an installed
        // activity. The test runtime has no store app, so the second shop click is expected to
        // start nothing and not to fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dashboard.findViewById(R.id.btn_shop).performClick();
        assertNull(TestApp.next(dashboard));
    }

    private Intent search(String text, int radio) {
        EditText field = (EditText) dashboard.findViewById(R.id.search_edit);
        field.setText(text);
        dashboard.findViewById(radio).performClick();
        // onEditorAction(0) calls the field's editor-action listener directly, as the keyboard's
        // action key would.
        field.onEditorAction(0);
        return TestApp.next(dashboard);
    }

    @Test
    public void searchNeedsThreeCharactersAndSendsTheCheckedMode() {
        // A two-letter word, even padded with spaces, must start nothing and must leave the shared
        // keyword empty. The padded four-letter word below is stored trimmed.
        assertNull(search(" نم ", R.id.search_description));
        assertEquals("", QuestionApp.searchKeyword);
        Intent text = search(" نماز ", R.id.search_description);
        assertEquals(Search.class.getName(), text.getComponent().getClassName());
        // The radio extra is a string: true for description mode, false for keyword mode and nill
        // for title mode, spelled as the Search screen reads it.
        assertEquals("true", text.getStringExtra("radio"));
        assertEquals("نماز", QuestionApp.searchKeyword);
        assertEquals("false", search("نماز", R.id.search_keyword).getStringExtra("radio"));
        assertEquals("nill", search("نماز", R.id.search_title).getStringExtra("radio"));
    }
}
