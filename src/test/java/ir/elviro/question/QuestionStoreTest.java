/*
 * Queries the bundled database through QuestionStore's helpers for keyword lists, category paths
 * and subcategory checks, using ids that exist in that data.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import database.QuestionStore;
import model.Keyword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class QuestionStoreTest {
    QuestionStore store;

    @Before
    public void setUp() {
        TestApp.launch();
        store = new QuestionStore(RuntimeEnvironment.getApplication());
    }

    @Test
    public void keywordListsSkipEmptyAndUnknownIdsInOrder() {
        // Entries come back in list order. The empty pieces at both ends and the unknown id 999
        // are dropped. getKeywordTitles puts " , " after every title, including the last.
        ArrayList<Keyword> keywords = store.parseKeywords(",102,999,101,");
        assertEquals(2, keywords.size());
        assertEquals("102", keywords.get(0).id);
        assertEquals("صفات", keywords.get(0).title);
        assertEquals("یکتاپرستی", keywords.get(1).title);
        assertEquals("صفات , یکتاپرستی , ", store.getKeywordTitles(",102,999,101,"));
        // Keyword lookup matches whole ids: 104 finds three questions, while 10, a prefix of it,
        // finds none.
        assertEquals(3, store.getQuestionsByKeyword("104").size());
        assertEquals(0, store.getQuestionsByKeyword("10").size());
    }

    @Test
    public void categoryPathRunsFromTheRootUpToTheNestLimit() {
        // Category 3 has two ancestors, and the second argument caps how many levels are joined. A
        // cap of 4 gives all three titles and 2 keeps the nearest two. An unknown id or a cap of 0
        // gives an empty string.
        assertEquals("اعتقادات ← توحید ← صفات خداوند ← ", store.buildCategoryPath("3", 4));
        assertEquals("توحید ← صفات خداوند ← ", store.buildCategoryPath("3", 2));
        assertEquals("", store.buildCategoryPath("99", 4));
        assertEquals("", store.buildCategoryPath("3", 0));
    }

    @Test
    public void subCategoriesAreReadFromTheNextRowInDepthFirstOrder() {
        // In the bundled data categories 1 and 2 have subcategories, while 4, 5 and 8 have none.
        assertTrue(store.hasSubCategories(1));
        assertTrue(store.hasSubCategories(2));
        assertFalse(store.hasSubCategories(4));
        assertFalse(store.hasSubCategories(5));
        assertFalse(store.hasSubCategories(8));
    }
}
