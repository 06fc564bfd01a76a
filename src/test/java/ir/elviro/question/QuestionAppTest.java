/*
 * Checks QuestionApp's static helpers. loadFonts turns the font names stored in the QA preferences
 * into Typeface fields, and toPersianDigits converts digits.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class QuestionAppTest {
    /**
     * Reads back the asset path a Typeface was created from, which Robolectric's shadow records as
     * the family name.
     */
    private static String file(Typeface typeface) {
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /**
     * Stores both font names with commit so that loadFonts, called right after with the font asset
     * folder, reads them.
     */
    private static void choose(String answer, String question) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("QA", Context.MODE_PRIVATE).edit().putString("a_font", answer).putString("q_font", question).commit();
        QuestionApp.loadFonts(app, "font");
    }

    @Test
    public void loadFontsMapsEachStoredNameToItsFile() {
        String[][] files = {{"iran", "font/font.ttf"}, {"mitra", "font/mitra.ttf"},
                {"nazanin", "font/BNazanin.ttf"}, {"zar", "font/BZar.ttf"}, {"yekan", "font/yekan.ttf"}};
        for (String[] name : files) {
            choose(name[0], name[0]);
            assertEquals(name[1], file(QuestionApp.answerFont));
            assertEquals(name[1], file(QuestionApp.questionFont));
        }
        assertEquals("font/bold.ttf", file(QuestionApp.boldFont));
        Typeface answer = QuestionApp.answerFont;
        // An unknown answer name leaves the previous answer Typeface object in place, while def
        // for the question selects Typeface.DEFAULT.
        choose("unknown", "def");
        assertSame(answer, QuestionApp.answerFont);
        assertSame(Typeface.DEFAULT, QuestionApp.questionFont);
    }

    @Test
    public void toPersianDigitsReplacesEveryAsciiDigitOnly() {
        assertEquals("۱۲ / ۳۰", QuestionApp.toPersianDigits("12 / 30"));
        assertEquals("سال ۴۵۶۷۸۹", QuestionApp.toPersianDigits("سال 456789"));
        // Only ASCII digits change: "12 / 30" keeps its spaces and slash, and null gives an empty
        // string instead of failing.
        assertEquals("", QuestionApp.toPersianDigits(null));
    }
}
