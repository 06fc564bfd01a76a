/*
 * Checks that the favourites list shows starred questions with their category as the caption and
 * opens a tapped one in Description. It also checks that the list reloads when the screen returns
 * to the front and pages through large favourite sets 100 rows at a time while scrolling.
 * Favourites are written directly through QuestionStore.toggleFavorite, before the screen opens or
 * while it is open.
 */
package ir.elviro.question;

import static ir.elviro.question.TestApp.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import database.QuestionStore;
import ir.elviro.question.activity.Description;
import ir.elviro.question.activity.Fav;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavTest {
    QuestionStore store;

    @Before
    public void setUp() {
        TestApp.launch();
        store = new QuestionStore(RuntimeEnvironment.getApplication());
    }

    private ActivityController<Fav> open() {
        return TestApp.start(Fav.class, new Intent(RuntimeEnvironment.getApplication(), Fav.class));
    }

    @Test
    public void listsFavouritesOpensOneAndReloadsOnReturn() {
        // Question 5 is the only favourite when the screen opens. Its row shows the question text,
        // with its category title as the caption.
        store.toggleFavorite("5");
        ActivityController<Fav> controller = open();
        Fav fav = controller.get();
        assertEquals(1, fav.adapter.getItemCount());
        TextView text = (TextView) row(fav.list, 0).findViewById(R.id.content);
        TextView caption = (TextView) row(fav.list, 0).findViewById(R.id.path);
        assertEquals("نمازهای واجب روزانه چند رکعت است؟", text.getText().toString());
        assertEquals("عبادت", caption.getText().toString());

        row(fav.list, 0).findViewById(R.id.root).performClick();
        Intent opened = TestApp.next(fav);
        assertEquals(Description.class.getName(), opened.getComponent().getClassName());
        Description page = TestApp.start(Description.class, opened).get();
        assertEquals("5", page.items.get(0).id);

        store.toggleFavorite("7");
        // Runs the lifecycle as if the user left the screen and came back. The favourite added in
        // between must now appear, giving two rows.
        controller.pause().stop().restart().start().resume();
        TestApp.idle();
        assertEquals(2, fav.adapter.getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextHundredWithoutRepeats() {
        TestApp.addQuestions(150, "پرسش", true, store);
        Fav fav = open().get();
        assertEquals(100, fav.adapter.getItemCount());
        // row lays the list out so there are measured rows to scroll. A scroll of a million pixels
        // reaches the end in one call and loads the remaining 50.
        row(fav.list, 0);
        fav.list.scrollBy(0, 1000000);
        TestApp.idle();
        assertEquals(150, fav.adapter.getItemCount());
        // Scrolling again at the end must not load again. 150 distinct texts across 150 rows shows
        // that no row was added twice.
        fav.list.scrollBy(0, 1000000);
        TestApp.idle();
        assertEquals(150, TestApp.texts(fav.list, R.id.content).size());
    }
}
