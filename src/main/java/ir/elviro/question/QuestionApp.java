/*
 * Holds process-wide state as static fields: typefaces chosen from stored preferences, scratch
 * strings, a list of Arabic diacritic characters, the current search keyword, the shared
 * preferences handle and a recent-items list. loadFonts must run before any screen reads the
 * typefaces or prefs. The splash screen calls it, and the other screens then read these statics
 * directly without a Context. toPersianDigits converts ASCII digits for display, and onCreate
 * fills the diacritics list once per process.
 */
package ir.elviro.question;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import java.util.ArrayList;

public class QuestionApp extends Application {
    public static Typeface fontMain;
    public static Typeface questionFont;
    public static Typeface answerFont;
    public static Typeface boldFont;
    public static Typeface labelFont;
    public static String tempText = "";

    public static String tempTextB = "";
    public static String tempTextC = "";
    public static ArrayList<Character> diacritics = new ArrayList<>();
    public static String searchKeyword = "";
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor prefsEditor;

    public static int fontIndex = 1;
    public static ArrayList<String> recentItems = new ArrayList<>();

    /**
     * Each ASCII digit is swapped for the Persian digit of the same value, so "12 / 30" becomes
     * "۱۲ / ۳۰". The order of the replacements does not matter because no replacement produces an
     * ASCII digit. Null yields an empty string, and non-digit characters pass through unchanged.
     */
    public static String toPersianDigits(String data) {
        //0 48
        //9 57
        if (data == null)
            return "";

        data = data.replace("1", "۱");
        data = data.replace("2", "۲");
        data = data.replace("3", "۳");
        data = data.replace("4", "۴");
        data = data.replace("5", "۵");
        data = data.replace("6", "۶");
        data = data.replace("7", "۷");
        data = data.replace("8", "۸");
        data = data.replace("9", "۹");
        data = data.replace("0", "۰");

        return data;
    }

    public static void loadFonts(final Context context, String path) {

        // The "QA" preference file is kept in the static prefs so other classes can read settings
        // such as font size without needing a Context.
        prefs = context.getSharedPreferences("QA",
                Context.MODE_PRIVATE);
        // The answer font key defaults to "iran", which maps to font/font.ttf, and "def" uses the
        // platform default typeface. A stored value outside these six cases leaves answerFont as
        // it was.
        String answerLable = prefs.getString("a_font", "iran");
        switch (answerLable) {

            case "iran":
                answerFont = Typeface.createFromAsset(context.getAssets(), "font/font.ttf");
                break;

            case "mitra":
                answerFont = Typeface.createFromAsset(context.getAssets(), "font/mitra.ttf");

                break;
            case "nazanin":
                answerFont = Typeface.createFromAsset(context.getAssets(), "font/BNazanin.ttf");

                break;
            case "zar":
                answerFont = Typeface.createFromAsset(context.getAssets(), "font/BZar.ttf");
                break;

            case "def":
                answerFont = Typeface.DEFAULT;

                break;

            case "yekan":
                answerFont = Typeface.createFromAsset(context.getAssets(), "font/yekan.ttf");
                break;
        }

        String QuestionLable = prefs.getString("q_font","iran");
        // The question font goes through an int code: each name maps to 0–5 and the second switch
        // picks the asset, e.g. "zar" gives 4 and then font/BZar.ttf. An unknown name leaves lable
        // at -1, which matches no case, so questionFont is left unchanged.
        int lable = -1;
        switch (QuestionLable) {
            case "iran":
                lable = 5;
                break;

            case "mitra":
                lable = 1;
                break;
            case "nazanin":
                lable = 3;
                break;
            case "zar":
                lable = 4;
                break;

            case "def":
                lable = 0;
                break;

            case "yekan":
                lable = 2;
                break;
        }
        switch (lable) {
            case 0:
                questionFont = Typeface.DEFAULT;
                break;

            case 1:
                questionFont = Typeface.createFromAsset(context.getAssets(), "font/mitra.ttf");
                break;
            case 2:
                questionFont = Typeface.createFromAsset(context.getAssets(), "font/yekan.ttf");
                break;
            case 3:
                questionFont = Typeface.createFromAsset(context.getAssets(), "font/BNazanin.ttf");
                break;
            case 4:
                questionFont = Typeface.createFromAsset(context.getAssets(), "font/BZar.ttf");
                break;
            case 5:
                questionFont = Typeface.createFromAsset(context.getAssets(), "font/font.ttf");
                break;

        }
        // These three typefaces are loaded the same way whatever the stored preferences say.
        labelFont = Typeface.createFromAsset(context.getAssets(), "font/yekan.ttf");
        fontMain = Typeface.createFromAsset(context.getAssets(), "font/font.ttf");
        boldFont = Typeface.createFromAsset(context.getAssets(), "font/bold.ttf");

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The list is static and is appended to in onCreate, which runs once per application
        // process.
        diacritics.add('\u064e');//ARABIC_FATHA
        diacritics.add('\u064f');//ARABIC_DAMMA
        diacritics.add('\u0650');//ARABIC_KASRA
        diacritics.add('\u0651');//ARABIC_SHADDA
        diacritics.add('\u064b');//ARABIC_TANWEEN_FATHA
        diacritics.add('\u064c');// ARABIC_TANWEEN_DAMMA
        diacritics.add('\u064d');//ARABIC_TANWEEN_KASRA
        diacritics.add('\u0652');//ARABIC_SUKOON
        diacritics.add('\u0651');//ARABIC_SHADDA

    }
}
