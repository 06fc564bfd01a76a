package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import model.ContentItem;
import model.Keyword;
import model.TreeNode;
import model.QuestionItem;

import ir.elviro.question.QuestionApp;

import java.util.ArrayList;

/**
 * Helper over question.db. Only the fav table is created here; tbQA, tbSub, tbKey, SurahVerses and
 * CultureSurahVerses are read as found in the file.
 */
public class QuestionStore extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "question.db";

    public QuestionStore(Context context) {
        super(context, DB_NAME, null, VERSION);
        // onCreate runs only when the file is first created, so fav is also created here for a
        // database that already exists without it.
        getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS fav (id INTEGER PRIMARY KEY AUTOINCREMENT,contentID TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * دریافت لیست سوالات منتخب
     */
    public ArrayList<Object> getFavoriteQuestions(int Page) {

        int limit = 100;

        ArrayList<Object> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        // Page is zero-based and pages hold 100 rows: page 2 reads rows 200 to 299. Only rows
        // whose ID appears in fav are returned.
        Cursor cursor = db.rawQuery("SELECT * FROM tbQA where ID in ( select contentID from fav) LIMIT "+limit+" OFFSET " + (Page*limit), null);

        if (cursor.moveToFirst()) {
            do {
                ContentItem ci = new ContentItem();
                ci.items = new ArrayList<>();
                ci.key = cursor.getString(cursor.getColumnIndex("ID"));
                ci.id = cursor.getString(cursor.getColumnIndex("ID"));
                // The Keyword column must not be null, since getKeywordTitles splits it.
                ci.caption = getKeywordTitles(cursor.getString(cursor.getColumnIndex("Keyword")));
                // Drops the trailing " , " that getKeywordTitles adds after every title; captions
                // of three characters or fewer stay unchanged.
                if (ci.caption.length() > 3)
                    ci.caption = ci.caption.substring(0, ci.caption.length() - 3);
                ci.text = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Q")));
                list.add(ci);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;
    }

    /**
     * دریافت لیست فرزندان یک زیر دسته. کلیدهای آنرا از پایگاه داده بررسی میکند
     *
     * @param Parent   آی دی زیرگروهی که یک فرزند آن باید پیدا شود
     * @param level    سطح (عمق) زیرگروه ها در درخت که تورفتگی آنها را تعیین میکند
     */
    public ArrayList<TreeNode> getChildren(int Parent, int level) {
        // Each returned node gets the given level (0 for roots, the parent's level + 1 below).
        // hasSubCategories runs one more query per row.
        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM tbSub where Parent = " + Parent;
        if (Parent == 0)
            sql = "SELECT * FROM tbSub where Parent = 0 ";

        Cursor cursor = db.rawQuery(sql, null);

        if (cursor.moveToFirst()) {
            do {
                TreeNode node = new TreeNode();

                node.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ID")));
                node.title = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Title")));
                node.level = level;
                node.expanded = false;
                node.hasChildren = hasSubCategories(node.id);
                node.children = new ArrayList<>();
                nodes.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return nodes;
    }

    /**
     * جستجو در عنوان زیر دسته های یک دسته (یا همه دسته ها وقتی Parent صفر است)
     */
    public ArrayList<TreeNode> searchTree(int Parent, int level, String s) {
        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The search text is a bound argument, but % and _ inside it still act as LIKE wildcards.
        String sql = "SELECT * FROM tbSub where Parent = " + Parent + " and Title like ?";
        if (Parent == 0)
            sql = "SELECT * FROM tbSub where Title like ? group by ID";

        Cursor cursor = db.rawQuery(sql, new String[]{"%" + s + "%"});

        if (cursor.moveToFirst()) {
            do {
                TreeNode node = new TreeNode();

                node.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ID")));
                node.title = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Title")));
                node.level = level;
                node.expanded = false;
                node.hasChildren = hasSubCategories(node.id);
                node.children = new ArrayList<>();
                nodes.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return nodes;
    }

    /**
     * جستجو در تمام سوالات موجود در پایه داده ای
     *
     * @param page صفحه (با پرش 100 ردیفی) برای تعیین ردیف در کوئری
     */
    public ArrayList<Object> searchQuestions(String s, int page) {
        int limit = 100;
        ArrayList<Object> cList = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String pattern = "%" + s + "%";
        // The same pattern is tested against question and answer; paging works as in
        // getFavoriteQuestions.
        Cursor cursor = db.rawQuery("SELECT * FROM tbQA where Q like ? or A like ? LIMIT "+limit+" OFFSET " + (page*limit), new String[]{pattern, pattern});
        if (cursor.moveToFirst()) {
            do {
                ContentItem ci = new ContentItem();
                ci.items = new ArrayList<>();
                ci.key = cursor.getString(cursor.getColumnIndex("ID"));
                ci.id = cursor.getString(cursor.getColumnIndex("ID"));
                ci.caption = getKeywordTitles(cursor.getString(cursor.getColumnIndex("Keyword")));
                if (ci.caption.length() > 3)
                    ci.caption = ci.caption.substring(0, ci.caption.length() - 3);
                ci.text = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Q")));
                cList.add(ci);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cList;
    }

    /**
     * افزودن و حذف یک سوال از لیست منتخب ها
     */
    public boolean toggleFavorite(String contentID) {
        // Returns true when the ID was added and false when it was removed. Checking before
        // inserting keeps one fav row per contentID.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{contentID});
        boolean ret;
        if (cursor.getCount() > 0) {

            db.execSQL("DELETE FROM fav where contentID = ?", new Object[]{contentID});
            ret = false;
        } else {
            ContentValues cv = new ContentValues();

            cv.put("contentID", contentID);
            if(!db.isOpen())
                db = getWritableDatabase();
            db.insert("fav", null, cv);

            ret = true;
        }
        cursor.close();
        return ret;
    }

    /**
     * ایجاد و ساختن یک مسیر برای هر سوال
     */
    public String buildCategoryPath(String ParentID, int NestLimit) {
        // Builds the path root first, each title followed by " ← ": category 7 under 3, where 3
        // has no parent, gives "T3 ← T7 ← ". NestLimit caps how many levels are walked, so higher
        // ancestors are left out once it reaches 0.
        String path = "";

        if (NestLimit == 0 || ParentID == null)
            return "";
        SQLiteDatabase db = getReadableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM tbSub where ID=?", new String[]{ParentID});

        // An ID that matches no tbSub row adds nothing, which also ends the walk.
        if (c.moveToFirst()) {
            do {
                String PID = c.getString(c.getColumnIndex("Parent")) ;
                if (PID != null) {
                    path += buildCategoryPath(PID, --NestLimit) + c.getString(c.getColumnIndex("Title")) + " ← ";
                } else
                    path += c.getString(c.getColumnIndex("Title")) + " ← ";

            } while (c.moveToNext());
        }
        c.close();
        return QuestionApp.toPersianDigits(path);
    }

    /**
     * چک میکند که آیا یک دسته آیتم فرزند دارد یا خیر
     *
     * @param id کلید دسته ای که باید فرزندان آن کنترل شود
     */
    public boolean hasSubCategories(int id) {
        boolean ret = false;
        SQLiteDatabase db = getReadableDatabase();
        // Any row whose Parent equals id counts, wherever it sits by ID.
        Cursor c = db.rawQuery("SELECT Parent FROM tbSub where Parent = ? limit 5", new String[]{"" + id});
        ret = c.getCount() > 0;
        c.close();

        return ret;
    }

    /**
     * چک میکند که آیا یک سوال در لیست موردعلاقه ها هست یا خیر
     */
    public boolean isFavorite(String key) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM fav where contentID = ?", new String[]{key});
        int i = cursor.getCount();
        cursor.close();
        return i > 0;
    }

    /**
     * جستجوی کلید واژه ها بر اساس عنوان
     */
    public ArrayList<TreeNode> searchKeywords(String s) {
        ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM tbKey where Title like ?";

        Cursor cursor = db.rawQuery(sql, new String[]{"%" + s + "%"});

        if (cursor.moveToFirst()) {
            do {
                TreeNode node = new TreeNode();
                node.id = Integer.valueOf(cursor.getString(cursor.getColumnIndex("ID")));
                node.title = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Title")));
                node.level = 0;
                node.expanded = false;
                node.hasChildren = false;
                node.children = new ArrayList<>();
                nodes.add(node);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return nodes;
    }

    /**
     * چک میکند که آیا یک گروه خاص سوالی دارد یا خیر
     *
     * @param key آی دی گروهی که باید بررسی شود
     */
    public boolean hasQuestions(int key) {
        SQLiteDatabase db = getReadableDatabase();
        // The parent column holds IDs wrapped in commas, like ",3,12,"; the pattern ",3," matches
        // 3 but not 13.
        Cursor c = db.rawQuery("SELECT * FROM tbQA where parent like '%," + key + ",%' limit 1", null);

        int i = c.getCount();
        c.close();
        return i > 0;
    }

    /**
     * دریافت لیست سوالاتی که در یک گروه خاص واقع شده اند
     *
     * @param key آی دی گروهی که باید بررسی شود
     */
    public ArrayList<QuestionItem> getQuestionsByParent(String key) {

        ArrayList<QuestionItem> cqs = new ArrayList<QuestionItem>();
        SQLiteDatabase db = getReadableDatabase();
        // This pattern has no commas around key, so key matches as any substring of the parent
        // text, for example 3 within ",13,".
        Cursor cursor = db.rawQuery("SELECT * FROM tbQA where parent like ?", new String[]{"%" + key + "%"});

        if (cursor.moveToFirst()) {
            do {
                QuestionItem cq = new QuestionItem();
                cq.id = cursor.getString(cursor.getColumnIndex("ID"));
                cq.question = cursor.getString(cursor.getColumnIndex("Q"));
                cq.answer = cursor.getString(cursor.getColumnIndex("A"));
                cq.keywords = parseKeywords(cursor.getString(cursor.getColumnIndex("Keyword")));
                cqs.add(cq);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cqs;
    }

    /**
     * دریافت یک آیتم سوال توسط ID آن
     *
     * @param id آی دی سوالی که باید نمایش داده شود
     */
    public ArrayList<QuestionItem> getQuestionsById(String id) {
        ArrayList<QuestionItem> cqs = new ArrayList<QuestionItem>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM tbQA where ID=?", new String[]{id});
        if (cursor.moveToFirst()) {
            do {
                QuestionItem cq = new QuestionItem();
                cq.id = cursor.getString(cursor.getColumnIndex("ID"));
                cq.question = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Q")));
                cq.answer = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("A")));
                cq.keywords = parseKeywords(cursor.getString(cursor.getColumnIndex("Keyword")));
                cqs.add(cq);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cqs;
    }

    /**
     * دریافت سوالاتی که مرتبط با یک تگ هستند
     */
    public ArrayList<QuestionItem> getQuestionsByKeyword(String keywordID) {
        ArrayList<QuestionItem> cqs = new ArrayList<QuestionItem>();
        SQLiteDatabase db = getReadableDatabase();
        // Wrapping the ID in commas matches whole entries of the list: 2 matches ",1,2,3," but not
        // ",12,".
        Cursor cursor = db.rawQuery("SELECT * FROM tbQA where Keyword like ?", new String[]{"%," + keywordID + ",%"});
        if (cursor.moveToFirst()) {
            do {
                QuestionItem cq = new QuestionItem();
                cq.id = cursor.getString(cursor.getColumnIndex("ID"));
                cq.question = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("Q")));
                cq.answer = QuestionApp.toPersianDigits(cursor.getString(cursor.getColumnIndex("A")));
                cq.keywords = parseKeywords(cursor.getString(cursor.getColumnIndex("Keyword")));
                cqs.add(cq);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cqs;
    }

    /**
     * کلید واژه های حاضر در کوئری های بانک اطلاعاتی را پردازش میکند
     * کلید واژه به این صورت در فیلد تگ ذخیره شده است {,1,2,3,} که مقادیر 1و2 و .. اشاره گر ID دسته کلید واژه ها هستند
     *
     * @param Keywords رشته تگ های موجود در فیلد تگ که باید پردازش شود
     */
    public ArrayList<Keyword> parseKeywords(String Keywords) {
        ArrayList<Keyword> cqs = new ArrayList<Keyword>();
        SQLiteDatabase db = getReadableDatabase();
        // Keywords must not be null. Splitting ",1,2," leaves empty pieces at the ends, which are
        // skipped; IDs with no tbKey row add nothing, and the rest keep list order.
        String[] arrayKeywords = Keywords.split(",");
        for (int i = 0; i < arrayKeywords.length; i++) {
            String trimmed = arrayKeywords[i].trim();
            if (trimmed.length() < 1) continue;
            Cursor cursor = db.rawQuery("SELECT * FROM tbKey where ID=?", new String[]{trimmed});


            if (cursor.moveToFirst()) {
                do {
                    Keyword cq = new Keyword();
                    cq.title = cursor.getString(cursor.getColumnIndex("Title")).trim();
                    cq.id = cursor.getString(cursor.getColumnIndex("ID"));
                    cqs.add(cq);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return cqs;
    }

    /**
     * دریافت عنوان کلید واژه های رکوئری خاصی از پایگاه داده
     */
    public String getKeywordTitles(String Keywords) {
        String kws = "";

        SQLiteDatabase db = getReadableDatabase();
        // Each title is followed by " , ", so ",1,2," gives "T1 , T2 , " and callers cut the last
        // three characters.
        String[] arrayKeywords = Keywords.split(",");
        for (int i = 0; i < arrayKeywords.length; i++) {
            String trimmed = arrayKeywords[i].trim();

            if (trimmed.length() < 1) continue;
            Cursor cursor = db.rawQuery("SELECT * FROM tbKey where ID=?", new String[]{trimmed});
            if (cursor.moveToFirst()) {
                do {
                    kws += cursor.getString(cursor.getColumnIndex("Title")).trim() + " , ";
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return kws;
    }

    /**
     * دریافت متن یک ایه خاص از پایگاه داده
     */
    public String getVerseContent(String id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM SurahVerses where SurahVerseId=?", new String[]{id});
        String VerseContent = "";
        // If several rows match, the last one wins; with none the result is empty.
        if (cursor.moveToFirst()) {
            do {
                VerseContent = cursor.getString(cursor.getColumnIndex("VerseContent"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return VerseContent;
    }

    /**
     * دریافت سوالات فرهنگی مربوط به هر آیه
     */
    public ArrayList<Object> getCultureQuestions(String SurahVerseId) {
        ArrayList<Object> records = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.rawQuery("SELECT CultureDescriptionId FROM CultureSurahVerses where SurahVerseId=?", new String[]{SurahVerseId});

        if (cursor.moveToFirst()) {
            do {
                // One tbQA query is run per linked CultureDescriptionId.
                Cursor cursor2 = db.rawQuery("SELECT * FROM tbQA where CultureDescriptionId=?", new String[]{cursor.getString(0)});

                if (cursor2.moveToFirst()) {
                    do {
                        ContentItem ci = new ContentItem();
                        ci.items = new ArrayList<>();
                        // Here key holds the CultureDescriptionId, not the question ID as in the
                        // other lists.
                        ci.key = cursor2.getString(cursor2.getColumnIndex("CultureDescriptionId"));
                        ci.id = cursor2.getString(cursor2.getColumnIndex("ID"));
                        ci.caption = buildCategoryPath(ci.id, 4);
                        // Removes the trailing " ← " left by buildCategoryPath.
                        if (ci.caption.length() > 3) {
                            ci.caption = ci.caption.substring(0, ci.caption.length() - 3);
                        }
                        ci.text = QuestionApp.toPersianDigits(cursor2.getString(cursor2.getColumnIndex("Description")));
                        records.add(ci);
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

}
