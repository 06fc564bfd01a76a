/*
 * Opens the Description pager with different extras and checks what its pages show and how the
 * counter and favourite star follow paging. It also checks what the share button and the keyword
 * links start. itemClick holds either a comma-wrapped category id, which pages that category's
 * questions, or a question id used with single=true for one question. Page views are found through
 * the fragment tags the pager's adapter assigns, and the texts come from the bundled database.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.QuestionStore;
import ir.elviro.question.activity.Description;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {
    @Before
    public void setUp() {
        TestApp.launch();
    }

    /**
     * Builds the intent the list screens send. A null single or keyword leaves that extra absent
     * rather than set to null.
     */
    private Description open(String itemClick, String single, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("itemClick", itemClick);
        if (single != null) intent.putExtra("single", single);
        if (keyword != null) intent.putExtra("keyword", keyword);
        return TestApp.start(Description.class, intent).get();
    }

    /**
     * Looks up a page's fragment by the android:switcher:pagerId:position tag that
     * FragmentPagerAdapter gives each fragment it adds, then finds the view inside it.
     */
    private TextView page(Description d, int position, int id) {
        return (TextView) d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(id);
    }

    private String number(Description d) {
        return ((TextView) d.findViewById(R.id.number)).getText().toString();
    }

    /**
     * Returns the drawable resource the star icon was created from, read through the shadow, so it
     * can be compared with R.drawable constants.
     */
    private int icon(Description d) {
        return shadowOf(((ImageView) d.findViewById(R.id.fev_content)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Moves the pager, then runs the main looper for a second so the page-change callbacks update
     * the counter and the star before the next assertion.
     */
    private void turnTo(Description d, int position) {
        d.pager.setCurrentItem(position);
        TestApp.idle();
    }

    @Test
    public void categoryPagesCountInPersianDigitsFromTheFirstQuestion() {
        Description d = open(",3,", null, null);
        assertEquals(2, d.items.size());
        // The pager opens on its last position and counts from there, so the counter shows size
        // minus position. For category 3 with two questions, position 1 shows 2-1=1, as ۱ / ۲ with
        // the first question. Position 0 shows ۲ / ۲ with the second question.
        assertEquals("۱ / ۲", number(d));
        assertEquals("آیا خداوند یکتاست؟", page(d, 1, R.id.q_text).getText().toString());
        turnTo(d, 0);
        assertEquals("۲ / ۲", number(d));
        assertEquals("صفات ثبوتی خداوند کدامند؟", page(d, 0, R.id.q_text).getText().toString());
    }

    @Test
    public void singleQuestionHighlightsTheSearchWordInTheChosenFontsAndSize() {
        // commit writes the size synchronously, so the page built next reads 22. The search word
        // is set before opening because the page marks that word.
        QuestionApp.prefs.edit().putInt("fontSize", 22).commit();
        QuestionApp.searchKeyword = "صفات";
        Description d = open("2", "true", null);
        TextView q = page(d, 0, R.id.q_text);
        TextView a = page(d, 0, R.id.a_text);
        Spanned qText = (Spanned) q.getText();
        // Exactly one background span is expected in the question. It covers characters 0 to 4,
        // the four letters of the search word at the start of the question text.
        BackgroundColorSpan[] marks = qText.getSpans(0, qText.length(), BackgroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals(0, qText.getSpanStart(marks[0]));
        assertEquals(4, qText.getSpanEnd(marks[0]));
        assertEquals(1, ((Spanned) a.getText()).getSpans(0, a.length(), BackgroundColorSpan.class).length);
        assertTrue(a.getText().toString().contains("۸ صفت"));
        assertSame(QuestionApp.questionFont, q.getTypeface());
        assertSame(QuestionApp.answerFont, a.getTypeface());
        // The stored size is in sp, so both texts are compared with 22 sp converted to pixels by
        // the display metrics, within 0.01.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, d.getResources().getDisplayMetrics());
        assertEquals(px, q.getTextSize(), 0.01);
        assertEquals(px, a.getTextSize(), 0.01);
    }

    @Test
    public void starAndShareDoNothingOnACategoryWithNoQuestions() {
        // Category 9 has no questions. Clicking the star or share button must neither start an
        // activity nor add a favourite.
        Description d = open(",9,", null, null);
        assertEquals(0, d.items.size());
        d.findViewById(R.id.fev_content).performClick();
        d.findViewById(R.id.share_content).performClick();
        assertNull(TestApp.next(d));
        assertEquals(0, new QuestionStore(d).getFavoriteQuestions(0).size());
    }

    @Test
    public void starTogglesTheFavouriteAndItsIconFollowsPaging() {
        // The star uses three drawables. fevorite is for a question that is not a favourite,
        // star_select appears right after starring the current question, and fav appears on paging
        // back to a question already starred. Question 1 sits at position 1 of category 3.
        QuestionStore store = new QuestionStore(RuntimeEnvironment.getApplication());
        Description d = open(",3,", null, null);
        assertEquals(R.drawable.fevorite, icon(d));
        d.findViewById(R.id.fev_content).performClick();
        assertTrue(store.isFavorite("1"));
        assertEquals(R.drawable.star_select, icon(d));
        turnTo(d, 0);
        assertEquals(R.drawable.fevorite, icon(d));
        turnTo(d, 1);
        assertEquals(R.drawable.fav, icon(d));
        d.findViewById(R.id.fev_content).performClick();
        assertFalse(store.isFavorite("1"));
        assertEquals(R.drawable.fevorite, icon(d));
    }

    @Test
    public void shareSendsKeywordsQuestionAnswerAndTheAppLine() {
        Description d = open("2", "true", null);
        d.findViewById(R.id.share_content).performClick();
        Intent chooser = TestApp.next(d);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text has four lines: the keyword label with titles joined by " , " and no
        // trailing separator, the question line, the answer line and the app line. Each label
        // comes from a string resource.
        assertEquals(d.getString(R.string.keyword) + "یکتاپرستی , صفات\n"
                        + d.getString(R.string.q) + "صفات ثبوتی خداوند کدامند؟\n"
                        + d.getString(R.string.a) + "صفات ثبوتی ۸ صفت است، مانند علم و قدرت.\n"
                        + d.getString(R.string.app),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void keywordLinkOpensThatKeywordsQuestions() {
        Description d = open("2", "true", null);
        // The keyword links are TextViews in the paths layout of the page's root view. The first
        // link's text ends with the " , " separator itself.
        LinearLayout links = (LinearLayout) page(d, 0, R.id.q_text).getRootView().findViewById(R.id.paths);
        assertEquals(2, links.getChildCount());
        assertEquals("یکتاپرستی , ", ((TextView) links.getChildAt(0)).getText().toString());
        links.getChildAt(1).performClick();
        // The second link starts a new Description that pages the two questions filed under that
        // keyword and, like a category, opens on its last position.
        Description byKeyword = TestApp.start(Description.class, TestApp.next(d)).get();
        assertEquals(2, byKeyword.items.size());
        assertEquals("۱ / ۲", number(byKeyword));
        assertEquals("صفات ثبوتی خداوند کدامند؟", page(byKeyword, 1, R.id.q_text).getText().toString());
    }
}
