/*
 * Pages through questions loaded from QuestionStore according to the launching intent, with one
 * DescriptionFragment per question, a counter, a favorite toggle and a share action for the
 * current page. The list is reversed and the pager starts on its last index, so the counter reads
 * size - position, giving "1 / n" on the starting page. Each page rebuilds itself from its id
 * through the fragment. Favorite and share act on items at pager.getCurrentItem().
 */
package ir.elviro.question.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import database.QuestionStore;

import model.QuestionItem;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;
import ir.elviro.question.fragment.DescriptionFragment;

import java.util.ArrayList;
import java.util.Collections;

public class Description extends AppCompatActivity {

    /**
     * Index matches pager position; every listener below indexes this list by the pager position.
     */
    public ArrayList<QuestionItem> items = new ArrayList<>();

    public ViewPager pager;
    TextView numberText;
    public String clickedItem = "";
    public QuestionStore dbHelper;
    ImageView favoriteButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        dbHelper = new QuestionStore(Description.this);
        // "itemClick" carries the lookup key. Without "single" it is treated as a parent and its
        // children are loaded; with "single" plus "keyword" it is a keyword id; with "single" only
        // it is a question id. Without "itemClick" the list stays empty and the pager shows no
        // pages.
        if (getIntent() != null && getIntent().getStringExtra("itemClick") != null) {
            clickedItem = getIntent().getStringExtra("itemClick");
            if (getIntent().getStringExtra("single") == null) {
                items = dbHelper.getQuestionsByParent(clickedItem);
            } else {
                if (getIntent().getStringExtra("keyword") != null) {
                    items = dbHelper.getQuestionsByKeyword(clickedItem);
                } else
                    items = dbHelper.getQuestionsById(clickedItem);
            }

        }
        Collections.reverse(items);
        numberText = (TextView) findViewById(R.id.number);
        numberText.setTypeface(QuestionApp.fontMain);
        numberText.setText(QuestionApp.toPersianDigits("1" + " / " + items.size()));
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter(getSupportFragmentManager()));
        ImageView shareButton = (ImageView) findViewById(R.id.share_content);
        favoriteButton = (ImageView) findViewById(R.id.fev_content);
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no questions there is no current item to mark.
                if (items.size() < 1) return;
                // The icon becomes star_select when toggleFavorite returns true, and the plain
                // icon otherwise.
                if (dbHelper.toggleFavorite(items.get(pager.getCurrentItem()).id)) {
                    favoriteButton.setImageResource(R.drawable.star_select);

                } else {
                    favoriteButton.setImageResource(R.drawable.fevorite);

                }

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (items.size() < 1) return;
                // The current question is read again by id before sharing. The fresh copy replaces
                // it in the list, so the shared keywords and text come from the store.
                ArrayList<QuestionItem> tempQustions = dbHelper.getQuestionsById(items.get(pager.getCurrentItem()).id + "");
                if (tempQustions.size() > 0) {
                    items.set(pager.getCurrentItem(), tempQustions.get(0));

                    // Keywords A and B build the label followed by "A , B , ". The next statement
                    // trims the last three characters, so the text ends with "A , B".
                    String itemsText = getString(R.string.keyword);
                    for (int k = 0; k < items.get(pager.getCurrentItem()).keywords.size(); k++) {
                        itemsText += items.get(pager.getCurrentItem()).keywords.get(k).title + " , ";

                    }
                    // Drops the trailing " , " left by the loop, if any, then adds the question, the
                    // answer and the app line.
                    itemsText = itemsText.substring(0, itemsText.length() - (items.get(pager.getCurrentItem()).keywords.size() > 0 ? 3 : 0)) + "\n" + getString(R.string.q) + items.get(pager.getCurrentItem()).question +
                            "\n" + getString(R.string.a) + items.get(pager.getCurrentItem()).answer + "\n" + getString(R.string.app);
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, itemsText);
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_text)));
                }
            }
        });

        if (items.size() > 0) {
            if (dbHelper.isFavorite(items.get(pager.getCurrentItem()).id)) {
                favoriteButton.setImageResource(R.drawable.fav);

            } else {
                favoriteButton.setImageResource(R.drawable.fevorite);

            }
        }

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                if (dbHelper.isFavorite(items.get(position).id)) {
                    favoriteButton.setImageResource(R.drawable.fav);

                } else {
                    favoriteButton.setImageResource(R.drawable.fevorite);

                }
                // With 5 items, position 4 shows 1 / 5 and position 0 shows 5 / 5, matching the
                // reversed list and the starting page set below.
                numberText.setText(QuestionApp.toPersianDigits((items.size() - position) + " / " + items.size()));

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starting on the last index shows the first question of the list as loaded, before it was
        // reversed.
        pager.setCurrentItem( items.size() -1 );
    }


    /**
     * Creates a fresh fragment for each position; it receives only the question id as a string and
     * loads the rest itself.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle args = new Bundle();

            args.putInt("curentItem", position);
            args.putString("ID", items.get(position).id + "");
            DescriptionFragment fragment = new DescriptionFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return items.size();
        }
    }
}
