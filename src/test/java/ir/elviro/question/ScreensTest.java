/*
 * Opens the About, RelatedAye and Tags screens directly and checks what each shows. For RelatedAye
 * it also follows a tapped row into Description.
 */
package ir.elviro.question;

import static ir.elviro.question.TestApp.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import ir.elviro.question.activity.About;
import ir.elviro.question.activity.Description;
import ir.elviro.question.activity.RelatedAye;
import ir.elviro.question.activity.Tags;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() {
        TestApp.launch();
    }

    private Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void aboutShowsItsTextWithPersianDigits() {
        About about = TestApp.start(About.class, intent(About.class)).get();
        // The about text must already have its digits converted to Persian.
        assertEquals("پرسش و پاسخ، نسخه ۱.۰، سال ۱۳۹۶", ((TextView) about.findViewById(R.id.about)).getText().toString());
    }

    @Test
    public void relatedVerseShowsTheVerseAndOpensItsQuestions() {
        // itemClick carries the verse id. The row texts are compared as a set because only the
        // texts are fixed, not their order.
        RelatedAye related = TestApp.start(RelatedAye.class, intent(RelatedAye.class).putExtra("itemClick", "6222")).get();
        assertEquals("قُلْ هُوَ اللَّهُ أَحَدٌ", ((TextView) related.findViewById(R.id.aye)).getText().toString());
        RecyclerView list = (RecyclerView) related.findViewById(R.id.related_view_list);
        assertEquals(new HashSet<>(Arrays.asList("یکتایی خداوند در سوره توحید", "صفات خداوند در سوره توحید")),
                TestApp.texts(list, R.id.content));
        // Row 1 is expected to open question 2, so this assertion depends on the order in which
        // the screen lists the two questions.
        row(list, 1).findViewById(R.id.root).performClick();
        Description page = TestApp.start(Description.class, TestApp.next(related)).get();
        assertEquals("2", page.items.get(0).id);
    }

    @Test
    public void tagsShowsTheSplashLayout() {
        Tags tags = TestApp.start(Tags.class, intent(Tags.class)).get();
        // Tags is only expected to show the splash layout, so the check is just that its
        // loading_text view exists.
        assertNotNull(tags.findViewById(R.id.loading_text));
    }
}
