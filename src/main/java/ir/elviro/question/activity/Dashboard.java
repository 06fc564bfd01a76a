/*
 * Home screen with navigation buttons to the content tree, favorites, settings and about screens,
 * a store button, and a search box with three radio options. Submitting a search stores the
 * trimmed query in the static QuestionApp.searchKeyword and opens the search screen with a "radio"
 * extra naming the chosen field. The description fragment later reads the same static to highlight
 * matches. The logo and search box sizes are derived from the screen width in pixels.
 */
package ir.elviro.question.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;

public class Dashboard extends AppCompatActivity {


    public ImageView contentButton;
    public ImageView favButton;
    public ImageView shopButton;
    public ImageView aboutButton;
    public ImageView settingButton;
    public ImageView logoImage;
    public EditText searchEdit;
    public RadioButton titleRadio;
    public RadioButton descriptionRadio;
    public RadioButton keywordRadio;

    /**
     * The logo is a centered square of 7/8 of the given width: 1080 px gives 1080 - 135 = 945 px
     * per side.
     */
    public void setLogoSize(int width) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width - width / 8,
                width - width / 8);

        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.bottomMargin = 10;
        logoImage.setLayoutParams(lp);

    }

    public void setupViews() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // setContentView must run before the findViewById calls below, or they would return null.
        setDashboardLayout();

        contentButton = (ImageView) findViewById(R.id.btn_content);
        favButton = (ImageView) findViewById(R.id.btn_fav);
        aboutButton = (ImageView) findViewById(R.id.btn_about);
        settingButton = (ImageView) findViewById(R.id.btn_setting);
        shopButton = (ImageView) findViewById(R.id.btn_shop);
        logoImage = (ImageView) findViewById(R.id.image);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        descriptionRadio = (RadioButton) findViewById(R.id.search_description);
        keywordRadio = (RadioButton) findViewById(R.id.search_keyword);
        titleRadio = (RadioButton) findViewById(R.id.search_title);
        FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The search box takes 80% of the width, with 5% horizontal padding on each side: 864 px
        // and 54 px on a 1080 px screen.
        llp.width = width * 8 / 10;
        searchEdit.setLayoutParams(llp);
        searchEdit.setPadding(width / 20, 0, width / 20, 0);
        setLogoSize(width);

        contentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, TreeView.class));
            }
        });

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, Setting.class));
            }
        });
        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, About.class));

            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Dashboard.this, Fav.class));

            }
        });


        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a view intent limited to one store package. If that package is not
                // installed, ActivityNotFoundException is only logged and nothing visible happens.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("bazaar://collection?slug=by_author&aid=example-publisher"));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Queries of two characters or fewer after trimming are ignored, e.g. " ab " does
                // nothing. The action is still reported as handled by returning true.
                if (searchEdit.getText().toString().trim().length() > 2) {
                    QuestionApp.searchKeyword = searchEdit.getText().toString().trim();
                    // The extra is "true" for the description option, "false" for the keyword
                    // option, and "nill" when neither is checked, which covers the title option.
                    if (descriptionRadio.isChecked()) {
                        startActivity(new Intent(Dashboard.this, Search.class).putExtra("radio", "true"));
                    } else if (keywordRadio.isChecked()) {
                        startActivity(new Intent(Dashboard.this, Search.class).putExtra("radio", "false"));

                    } else {
                        startActivity(new Intent(Dashboard.this, Search.class).putExtra("radio", "nill"));

                    }

                }
                return true;
            }
        });
        searchEdit.setTypeface(QuestionApp.fontMain);
        descriptionRadio.setTypeface(QuestionApp.fontMain);
        keywordRadio.setTypeface(QuestionApp.fontMain);
        titleRadio.setTypeface(QuestionApp.fontMain);

        TextView paj = (TextView) findViewById(R.id.paj);
        paj.setTypeface(QuestionApp.fontMain);

    }

    public void setDashboardLayout() {
        setContentView(R.layout.activity_dashbord2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        // After 100 ms the search box takes focus while the soft keyboard is hidden, so the field
        // is ready without the keyboard covering the screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                searchEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        }, 100);

    }
}
