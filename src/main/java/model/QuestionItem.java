package model;

import java.util.ArrayList;

/**
 * One tbQA row: question, answer and its keywords.
 */
public class QuestionItem {
    /**
     * Ids are strings and are compared as text with intent extras and favourites.
     */
    public String id;
    public String question;
    public String answer;
    public ArrayList<Keyword> keywords;
}
