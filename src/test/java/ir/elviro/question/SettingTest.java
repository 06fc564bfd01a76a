/*
 * Changes the answer and question font spinners and the font-size slider on the Setting screen. It
 * then checks the stored preferences and the preview texts, and that a Description opened
 * afterwards uses the same fonts and size.
 */
package ir.elviro.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.Slider;

import ir.elviro.question.activity.Description;
import ir.elviro.question.activity.Setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    Setting setting;

    @Before
    public void setUp() {
        TestApp.launch();
        setting = TestApp.start(Setting.class, new Intent(RuntimeEnvironment.getApplication(), Setting.class)).get();
    }

    /**
     * Sends one touch event at x, centred vertically on the slider. A down followed by an up at
     * the same point acts as a tap.
     */
    private void touch(Slider slider, int action, float x) {
        long now = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, slider.getHeight() / 2f, 0));
    }

    @Test
    public void spinnersAndSliderSaveTheChoicesThatPreviewsAndPagesUse() {
        ((Spinner) setting.findViewById(R.id.a_font_select)).setSelection(1);
        ((Spinner) setting.findViewById(R.id.q_font_select)).setSelection(4);
        // The looper runs so the spinners' selection listeners have fired before the preferences
        // are read.
        TestApp.idle();
        // Each choice is stored twice: as the font name that loadFonts maps and as the spinner
        // position. Answer position 1 stores nazanin, and question position 4 stores mitra.
        assertEquals("nazanin", QuestionApp.prefs.getString("a_font", ""));
        assertEquals(1, QuestionApp.prefs.getInt("a_font_num", 0));
        assertEquals("mitra", QuestionApp.prefs.getString("q_font", ""));
        assertEquals(4, QuestionApp.prefs.getInt("q_font_num", 0));
        assertEquals(QuestionApp.answerFont, ((TextView) setting.findViewById(R.id.a_font)).getTypeface());
        assertEquals(QuestionApp.questionFont, ((TextView) setting.findViewById(R.id.q_font)).getTypeface());

        Slider slider = (Slider) setting.findViewById(R.id.font_size);
        // A tap at the right edge sets the slider to 30. That value is stored as fontSize and
        // matches the slider's own value.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() - 1);
        touch(slider, MotionEvent.ACTION_UP, slider.getWidth() - 1);
        int size = QuestionApp.prefs.getInt("fontSize", 16);
        assertEquals(slider.getValue(), size);
        assertEquals(30, size);
        TextView sample = (TextView) setting.findViewById(R.id.sample_text);
        // The sample text must be 30 sp in pixels. The same value is checked on the answer text of
        // the Description opened below.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, setting.getResources().getDisplayMetrics());
        assertEquals(px, sample.getTextSize(), 0.01);

        Description page = TestApp.start(Description.class, new Intent(setting, Description.class)
                .putExtra("itemClick", "1").putExtra("single", "true")).get();
        TextView answer = (TextView) page.findViewById(R.id.a_text);
        assertSame(QuestionApp.answerFont, answer.getTypeface());
        assertEquals(px, answer.getTextSize(), 0.01);
    }
}
