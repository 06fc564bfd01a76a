package model;

import java.util.ArrayList;

/**
 * A category (or a keyword shown as a tree row); level is its depth, which sets the indent.
 */
public class TreeNode {
    /**
     * id is an int here, while question and keyword ids are strings.
     */
    public int id;
    public String title;
    public int level;
    public boolean expanded;
    public boolean hasChildren;
    public ArrayList<TreeNode> children;
}
