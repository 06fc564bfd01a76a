/*
 * Exercises the category tree screen. It checks expanding and collapsing nodes by their text or
 * icon, opening a leaf's questions and the indent of each level. It also checks the filter field,
 * which swaps the tree for a flat list of matching categories. One test adds a category to tbSub
 * and watches the adapter's removal notices to confirm that positions stay consistent while a
 * parent with visible descendants collapses.
 */
package ir.elviro.question;

import static ir.elviro.question.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.list.ExpandableTreeAdapter;
import database.QuestionStore;
import ir.elviro.question.activity.Description;
import ir.elviro.question.activity.TreeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {
    TreeView tree;
    RecyclerView list;

    @Before
    public void setUp() {
        TestApp.launch();
        tree = TestApp.start(TreeView.class, new Intent(RuntimeEnvironment.getApplication(), TreeView.class)).get();
        list = (RecyclerView) tree.findViewById(R.id.tree_view_list);
    }

    /**
     * Joins the node text of every adapter row, each followed by a bar, laying each row out first.
     * The visible tree can then be compared as one string.
     */
    private String rows() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            s.append(((TextView) row(list, i).findViewById(R.id.node_value)).getText()).append('|');
        return s.toString();
    }

    /**
     * Reads a row's left margin, which is how the screen indents nested levels.
     */
    private int indent(int position) {
        return ((FrameLayout.LayoutParams) row(list, position).findViewById(R.id.root).getLayoutParams()).leftMargin;
    }

    @Test
    public void tapsExpandAndCollapseNestedCategoriesAndALeafOpensItsQuestions() {
        // At first only the two root categories show. Tapping the first one's text inserts its two
        // children right below it.
        assertEquals("اعتقادات|احکام|", rows());
        row(list, 0).findViewById(R.id.node_value).performClick();
        assertEquals("اعتقادات|توحید|معاد|احکام|", rows());
        // Each level is indented one twentieth of the display width more than its parent. On a
        // display 480 px wide that is 24 px per level.
        assertEquals(indent(0) + tree.getWindowManager().getDefaultDisplay().getWidth() / 20, indent(1));
        row(list, 1).findViewById(R.id.icon).performClick();
        assertEquals("اعتقادات|توحید|صفات خداوند|عدل الهی|معاد|احکام|", rows());
        // indent(2) - indent(1) equals indent(1) - indent(0), so the step stays the same at the
        // third level.
        assertEquals(indent(1) * 2 - indent(0), indent(2));

        // Collapsing the root also hides its grandchildren. Expanding the root again shows only
        // its direct children, so the child expanded earlier comes back collapsed.
        row(list, 0).findViewById(R.id.node_value).performClick();
        assertEquals("اعتقادات|احکام|", rows());
        row(list, 0).findViewById(R.id.icon).performClick();
        assertEquals("اعتقادات|توحید|معاد|احکام|", rows());

        // Row 2 is now a category with no subcategories. Tapping it opens a Description with its
        // single question, id 4.
        row(list, 2).findViewById(R.id.node_value).performClick();
        Intent opened = TestApp.next(tree);
        assertEquals(Description.class.getName(), opened.getComponent().getClassName());
        Description page = TestApp.start(Description.class, opened).get();
        assertEquals(1, page.items.size());
        assertEquals("4", page.items.get(0).id);
    }

    @Test
    public void aCategoryWhoseChildComesLaterExpandsAndCollapsingItsParentAnnouncesTheRowsItTakes() {
        // The new category 9 is filed under category 5 but stored after every other row. Tapping 5
        // must still reveal it as a fourth-row child.
        ContentValues later = new ContentValues();
        later.put("ID", 9);
        later.put("Title", "برزخ");
        later.put("Parent", 5);
        new QuestionStore(tree).getWritableDatabase().insert("tbSub", null, later);
        row(list, 0).findViewById(R.id.node_value).performClick();
        row(list, 2).findViewById(R.id.node_value).performClick();
        assertEquals("اعتقادات|توحید|معاد|برزخ|احکام|", rows());

        final ExpandableTreeAdapter adapter = tree.adapter;
        // shown mirrors the ids of the five visible rows. Each removal notice trims the same range
        // from it and then checks that findPosition returns each remaining id's index. Every
        // notice must therefore leave the adapter's positions matching the rows still on screen.
        final ArrayList<Integer> shown = new ArrayList<>(Arrays.asList(1, 2, 5, 9, 6));
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                shown.subList(start, start + count).clear();
                for (int i = 0; i < shown.size(); i++)
                    assertEquals(i, adapter.findPosition(shown.get(i)));
            }
        });
        // Collapsing the root must report its three visible descendants as removed, in one or more
        // ranges, leaving ids 1 and 6.
        row(list, 0).findViewById(R.id.node_value).performClick();
        assertEquals(Arrays.asList(1, 6), shown);
        assertEquals("اعتقادات|احکام|", rows());
    }

    /**
     * Types into the filter field, fires its editor action and lets the background load finish
     * before returning.
     */
    private void search(String text) {
        EditText field = (EditText) tree.findViewById(R.id.search_edit);
        field.setText(text);
        field.onEditorAction(0);
        TestApp.idle();
    }

    @Test
    public void filterListsMatchingCategoriesAndAnEmptyFieldReloadsTheTree() {
        // A match can be anywhere in a category title: the second query is found inside a longer
        // title.
        search("نما");
        assertEquals("نماز|", rows());
        search("خدا");
        assertEquals("صفات خداوند|", rows());
        // A two-letter query leaves the previous result on screen.
        search("زز");
        assertEquals("صفات خداوند|", rows());
        // With no match, the empty view replaces the list. Clearing the field brings back the root
        // categories instead of filtering.
        search("ناموجود");
        assertEquals(View.VISIBLE, tree.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        search("");
        assertEquals(View.GONE, tree.findViewById(R.id.empty_view).getVisibility());
        assertEquals("اعتقادات|احکام|", rows());
    }

    @Test
    public void twoQuickSearchesLeaveNoProgressDialogOpen() {
        // As in SearchTest, two immediate searches must leave every shown progress dialog closed
        // once the work has run.
        EditText field = (EditText) tree.findViewById(R.id.search_edit);
        field.setText("نما");
        field.onEditorAction(0);
        field.onEditorAction(0);
        TestApp.idle();
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(shown.isShowing());
    }
}
