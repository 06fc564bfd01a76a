package model;

import java.util.ArrayList;

/**
 * A list row of MixedAdapter: text is the main line, caption the line above it, id the question.
 */
public class ContentItem {
    public String id;
    public String key;
    public String text;
    public String caption;
    /**
     * items is untyped, so each caller decides what its elements hold.
     */
    public ArrayList<Object> items;
}
