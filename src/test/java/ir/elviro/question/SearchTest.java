/*
 * Opens Search the way Dashboard does and checks the list each mode shows. The query goes in
 * QuestionApp.searchKeyword and the mode in the radio extra. Title mode shows matching categories
 * in an ExpandableTreeAdapter, and keyword mode shows matching keywords in a TreeAdapter. Text
 * mode shows matching questions captioned with their keywords. Further checks cover searches from
 * the screen's own field, the empty view, closed progress dialogs after repeated searches, and
 * text results paged in hundreds.
 */
package ir.elviro.question;

import static ir.elviro.question.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.list.ExpandableTreeAdapter;
import app.list.TreeAdapter;
import database.QuestionStore;
import ir.elviro.question.activity.Description;
import ir.elviro.question.activity.Search;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        TestApp.launch();
    }

    /** Search as the Dashboard opens it. */
    private Search open(String query, String radio) {
        // The query travels in the shared static field, not in the intent, so it must be set
        // before the activity is built.
        QuestionApp.searchKeyword = query;
        return TestApp.start(Search.class, new Intent(RuntimeEnvironment.getApplication(), Search.class).putExtra("radio", radio)).get();
    }

    private Description tapFirst(Search search, int view) {
        // Taps a view in the first row, then starts the Description that the tap launched so its
        // items can be read.
        row(search.list, 0).findViewById(view).performClick();
        return TestApp.start(Description.class, TestApp.next(search)).get();
    }

    @Test
    public void titleModeListsMatchingCategoriesAsATree() {
        Search search = open("نماز", "nill");
        assertTrue(search.titleRadio.isChecked());
        assertTrue(search.list.getAdapter() instanceof ExpandableTreeAdapter);
        assertEquals(new HashSet<>(Arrays.asList("نماز")), TestApp.texts(search.list, R.id.node_value));
        // Tapping the matching category's title opens a Description that pages its two questions.
        assertEquals(2, tapFirst(search, R.id.node_value).items.size());
    }

    @Test
    public void textModeListsMatchingQuestionsWithTheirKeywords() {
        Search search = open("نماز", "true");
        assertTrue(search.descriptionRadio.isChecked());
        assertEquals(new HashSet<>(Arrays.asList("نمازهای واجب روزانه چند رکعت است؟", "وقت نماز صبح کی است؟")),
                TestApp.texts(search.list, R.id.content));
        // Both matching questions share one keyword caption, so the caption set has a single
        // entry.
        assertEquals(new HashSet<>(Arrays.asList("عبادت")), TestApp.texts(search.list, R.id.path));
        assertEquals("5", tapFirst(search, R.id.root).items.get(0).id);
    }

    @Test
    public void keywordModeListsKeywordsThatOpenTheirQuestions() {
        Search search = open("عبادت", "false");
        assertTrue(search.keywordRadio.isChecked());
        assertTrue(search.list.getAdapter() instanceof TreeAdapter);
        assertEquals(new HashSet<>(Arrays.asList("عبادت")), TestApp.texts(search.list, R.id.node_value));
        // Tapping the matching keyword's node opens the three questions filed under it.
        assertEquals(3, tapFirst(search, R.id.node_value).items.size());
    }

    @Test
    public void ownFieldRunsANewSearchAndShowsTheEmptyView() {
        Search search = open("نماز", "true");
        EditText field = (EditText) search.findViewById(R.id.search_edit);
        // A two-letter query typed in this screen still runs and finds two questions, unlike the
        // same length on the Dashboard.
        field.setText("نا");
        field.onEditorAction(0);
        TestApp.idle();
        assertEquals(2, search.list.getAdapter().getItemCount());
        field.setText("ناموجود");
        field.onEditorAction(0);
        TestApp.idle();
        // A search with no match empties the adapter and shows the empty view. Switching to title
        // mode and finding a category hides the view again.
        assertEquals(0, search.list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());
        search.titleRadio.setChecked(true);
        field.setText("روزه");
        field.onEditorAction(0);
        TestApp.idle();
        assertEquals(View.GONE, search.findViewById(R.id.empty).getVisibility());
        assertEquals(new HashSet<>(Arrays.asList("روزه")), TestApp.texts(search.list, R.id.node_value));
    }

    @Test
    public void twoQuickSearchesLeaveNoProgressDialogOpen() {
        Search search = open("نماز", "nill");
        // Two editor actions in a row start two searches. Once the looper has run, every dialog
        // that was shown must be closed, so the first search leaves no progress dialog behind.
        search.searchEdit.onEditorAction(0);
        search.searchEdit.onEditorAction(0);
        TestApp.idle();
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown.isShowing());
    }

    @Test
    public void textModeLoadsItsSecondPageOnScrollingToTheEnd() {
        // The 150 added questions all contain the query word and are not favourites. Only the
        // first 100 load until the list is scrolled to its end.
        TestApp.addQuestions(150, "پرسش", false, new QuestionStore(RuntimeEnvironment.getApplication()));
        Search search = open("پرسش", "true");
        assertEquals(100, search.list.getAdapter().getItemCount());
        row(search.list, 0);
        search.list.scrollBy(0, 1000000);
        TestApp.idle();
        assertEquals(150, search.list.getAdapter().getItemCount());
        assertEquals(150, TestApp.texts(search.list, R.id.content).size());
    }
}
