/*
 * Lets the user pick the answer font, the question font and the text size, and saves each choice
 * to the "QA" SharedPreferences file as soon as it changes. Both spinners show fontDisplayNames,
 * and the selected position i indexes both arrays. fontFileNames[i] is saved under "a_font" or
 * "q_font", and i itself under "a_font_num" or "q_font_num"; onCreate reads the position back to
 * restore the selection. After a font change, QuestionApp.loadFonts rebuilds the shared typefaces
 * and the matching preview takes the new one. The slider saves "fontSize" and resizes a sample
 * text.
 */
package ir.elviro.question.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.rey.material.widget.Slider;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

public class Setting extends AppCompatActivity {
    TextView answerFontPreview, questionFontPreview, titleText, sampleText;
    Spinner answerFontSpinner, questionFontSpinner;
    Slider fontSizeSlider;
    /**
     * Must keep the same length and order as fontFileNames, since one spinner position indexes
     * both arrays.
     */
    String[] fontDisplayNames = {"\u0627\u06cc\u0631\u0627\u0646", "\u0646\u0627\u0632\u0646\u06cc\u0646", "\u06cc\u06a9\u0627\u0646", "\u0632\u0631", "\u0645\u06cc\u062a\u0631\u0627"};//اسم فونت هایی که در اسپینر انتخاب فونت نشان داده می شود.
    /**
     * The string saved for a selection; entry i here matches entry i in fontDisplayNames.
     */
    String[] fontFileNames = {"iran", "nazanin", "yekan", "zar", "mitra"};//اسم فونت ها برای ذخیره در تنظیمات

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting);
        // Assigned before the getInt calls below so that the saved positions can be read.
        QuestionApp.prefs = this.getSharedPreferences("QA", Context.MODE_PRIVATE);
        answerFontPreview = (TextView) findViewById(R.id.a_font);//پیش نمایش فونت انتخاب شده برای پاسخ
        questionFontPreview = (TextView) findViewById(R.id.q_font);//پیش نمایش فونت انتخاب شده برای سوال
        titleText = (TextView) findViewById(R.id.text);//عنوان
        sampleText = (TextView) findViewById(R.id.sample_text);//متن نمونه برای نمایش سایز فونت
        ((TextView)findViewById(R.id.title)).setTypeface(QuestionApp.boldFont);
        answerFontPreview.setTypeface(QuestionApp.fontMain);
        questionFontPreview.setTypeface(QuestionApp.fontMain);
        titleText.setTypeface(QuestionApp.fontMain);
        fontSizeSlider = (Slider) findViewById(R.id.font_size);
        answerFontSpinner = (Spinner) findViewById(R.id.a_font_select);//اسپینر انتخاب فونت پاسخ
        questionFontSpinner = (Spinner) findViewById(R.id.q_font_select);//اسپینر انتخاب فونت سوال
        ArrayAdapter<String> answerFontAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_expandable_list_item_1, fontDisplayNames);
        ArrayAdapter<String> questionFontAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_expandable_list_item_1, fontDisplayNames);
        answerFontSpinner.setAdapter(answerFontAdapter);
        questionFontSpinner.setAdapter(questionFontAdapter);
        // Restores the saved positions, defaulting to the first entry when nothing was saved.
        answerFontSpinner.setSelection(QuestionApp.prefs.getInt("a_font_num", 0));
        questionFontSpinner.setSelection(QuestionApp.prefs.getInt("q_font_num", 0));

// انتخاب فونت پاسخ
        answerFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each choice reopens the preferences and writes the file name and the position
                // together, so the two stay in step.
                QuestionApp.prefs = getSharedPreferences("QA", Context.MODE_PRIVATE);
                QuestionApp.prefsEditor = QuestionApp.prefs.edit();
                QuestionApp.prefsEditor.putString("a_font", fontFileNames[i]);
                QuestionApp.prefsEditor.putInt("a_font_num", i);
                QuestionApp.prefsEditor.commit();
                QuestionApp.prefsEditor.apply();
                // Rebuilds QuestionApp's shared typefaces from the new preferences before the
                // preview reads QuestionApp.answerFont.
                QuestionApp.loadFonts(Setting.this, "");
                answerFontPreview.setTypeface(QuestionApp.answerFont);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
// انتخاب فونت سوال
        questionFontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                QuestionApp.prefs = getSharedPreferences("QA", Context.MODE_PRIVATE);
                QuestionApp.prefsEditor = QuestionApp.prefs.edit();
                QuestionApp.prefsEditor.putString("q_font", fontFileNames[i]);
                QuestionApp.prefsEditor.putInt("q_font_num", i);
                QuestionApp.prefsEditor.commit();
                QuestionApp.prefsEditor.apply();
                // Same refresh for the question font; the preview then reads
                // QuestionApp.questionFont.
                QuestionApp.loadFonts(Setting.this, "");
                questionFontPreview.setTypeface(QuestionApp.questionFont);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
//سایز فونت
        fontSizeSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(Slider slider, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                // Only changes made by the user are saved and applied to the sample text.
                if (fromUser) {
                    sampleText.setTextSize(newValue);
                    QuestionApp.prefs = getSharedPreferences("QA", Context.MODE_PRIVATE);
                    QuestionApp.prefsEditor = QuestionApp.prefs.edit();
                    QuestionApp.prefsEditor.putInt("fontSize", newValue);
                    QuestionApp.prefsEditor.commit();
                    QuestionApp.prefsEditor.apply();
                }
            }
        });
        // Restores the saved size, or 16 when none was saved. The listener acts only on user
        // changes, so the sample text size is set directly on the next line.
        fontSizeSlider.setValue(QuestionApp.prefs.getInt("fontSize", 16), false);
        sampleText.setTextSize(QuestionApp.prefs.getInt("fontSize", 16));
    }
}
