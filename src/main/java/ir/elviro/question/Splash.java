/*
 * Launch screen: it loads typefaces, copies the bundled question.db asset into the app's database
 * directory when the file is not there yet, sizes the logo relative to screen width, then moves to
 * the dashboard after a delay. The dashboard opens 2 seconds after a successful copy or when the
 * file already exists, and 5 seconds after an IOException.
 */
package ir.elviro.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.elviro.question.activity.Dashboard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Splash extends AppCompatActivity {
    ImageView splashImage;
    TextView loadingText;

    /**
     * Copies the asset in 1024-byte chunks only when the target file does not exist yet, so later
     * launches skip straight to scheduling the dashboard.
     */
    private void copyDatabaseAndOpen(String name) throws IOException {
        InputStream myInput = getApplication().getAssets().open(name);
        // getDatabasePath gives the file that the database helper opens under the same name.
        String outFileName = getDatabasePath(name).getPath();
        File f = getDatabasePath(name).getParentFile();
        // Creates the database directory, which may not exist before any database has been opened.
        f.mkdirs();
        File f2 = new File(outFileName);
        if (!f2.exists()) {
            f2.delete();
            OutputStream myOutput = new FileOutputStream(outFileName);
            byte[] buffer = new byte[1024];
            int length;
            try {
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.flush();
            } catch (IOException e) {
                // A partial file would pass the exists() check above on every later launch.
                f2.delete();
                throw e;
            } finally {
                myOutput.close();
            }
        }
        myInput.close();
        // Posted on the main thread; after 2 seconds the dashboard opens and this activity
        // finishes, so pressing back does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, Dashboard.class));
                Splash.this.finish();
            }
        }, 2000);

    }

    public void setupLoadingText() {
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingText.setTypeface(QuestionApp.fontMain);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spalsh);
        setupLoadingText();
        splashImage = (ImageView) findViewById(R.id.image);

        // Fills the static typefaces and prefs in QuestionApp that every later screen reads.
        QuestionApp.loadFonts(this, "font");

        try {

            copyDatabaseAndOpen("question.db");

        } catch (IOException e) {
            e.printStackTrace();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash.this, Dashboard.class));
                    Splash.this.finish();
                }
            }, 5000);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // Width is 3/5 of the screen and height is 1.275 times that width. On a 1080 px wide
        // screen this gives 648 × 826 with a 216 px left margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                width * 3 / 5,
                (int) (3 * 1.275 * width / 5));
        lp.leftMargin = width / 5;
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        splashImage.setLayoutParams(lp);


    }


}
