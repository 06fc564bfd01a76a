/*
 * Shows the about text with the bold title font and the main font, rewriting any ASCII digits in
 * the layout's text as Persian digits.
 */
package ir.elviro.question.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

public class About extends AppCompatActivity {
    TextView aboutText;
    TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        aboutText = (TextView) findViewById(R.id.about);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setTypeface(QuestionApp.boldFont);
        aboutText.setTypeface(QuestionApp.fontMain);
        // The text comes from the inflated layout itself, so digits can only be converted after
        // setContentView has run.
        aboutText.setText(QuestionApp.toPersianDigits(aboutText.getText().toString()));
    }
}
