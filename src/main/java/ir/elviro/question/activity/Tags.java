/*
 * Shows the activity_spalsh layout and does nothing else; it keeps no state and has no behavior of
 * its own.
 */
package ir.elviro.question.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import ir.elviro.question.R;

public class Tags extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
    }
}
