package model;

/**
 * One tbKey row.
 */
public class Keyword {
    /**
     * id is text and is matched against comma-separated id lists.
     */
    public String id;
    public String title;
}
