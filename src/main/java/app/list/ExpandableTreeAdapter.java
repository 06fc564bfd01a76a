/*
 * Shows a tree of categories as a flat RecyclerView list that grows and shrinks in place as rows
 * are opened and closed. visibleNodes holds the rows on screen in display order, and every adapter
 * position indexes into it. Tapping a parent's icon or text loads its children from QuestionStore
 * and inserts them right after it through expandNode. Tapping again removes the whole visible
 * subtree through collapseChildren plus a removal loop. Tapping the text of a category with no
 * subcategories opens the Description screen instead, and each row is indented by its level.
 */
package app.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.QuestionStore;

import model.TreeNode;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;
import ir.elviro.question.activity.Description;

import java.util.ArrayList;

public class ExpandableTreeAdapter extends RecyclerView.Adapter {

    /**
     * Top-level nodes passed to the constructor; they are only used to seed visibleNodes.
     */
    private ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    /**
     * Flattened display list: each expanded node is followed directly by its visible descendants,
     * so a subtree always occupies a contiguous index range.
     */
    private ArrayList<TreeNode> visibleNodes = new ArrayList<TreeNode>();
    private Activity activity;
    /**
     * Queried on every tap to decide between opening and expanding, and to load a node's children.
     */
    QuestionStore dataSource;

    public class NodeHolder extends RecyclerView.ViewHolder {
        protected TextView nodeText;
        protected LinearLayout rootLayout;
        protected ImageView iconView;

        public NodeHolder(View v) {
            super(v);
            nodeText = (TextView) v.findViewById(R.id.node_value);
            rootLayout = (LinearLayout) v.findViewById(R.id.root);
            nodeText.setTypeface(QuestionApp.fontMain);
            iconView = (ImageView) v.findViewById(R.id.icon);
        }
    }


    /**
     * The list reference is stored as given, and its elements are copied one by one into
     * visibleNodes, so at first only the top-level rows are shown.
     */
    public ExpandableTreeAdapter(Activity activity, ArrayList<TreeNode> list) {
        this.activity = activity;
        this.nodes = list;
        for (int i = 0; i < nodes.size(); i++)
            visibleNodes.add(nodes.get(i));
        dataSource = new QuestionStore(this.activity);
    }

    public NodeHolder createHolder(ViewGroup parent, int viewType) {
        View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item, parent, false);
        return new NodeHolder(v);
    }

    /**
     * Finds the node's current index by id rather than using pos, because rows inserted or removed
     * above it since binding shift its position.
     */
    public void expandNode(int pos, TreeNode node) {
        int startIndex = findPosition(node.id);
        // Inserting from the last child backwards at the same index leaves them in original order:
        // for children [a, b, c], c goes in first, then b before it, then a, giving a, b, c. Each
        // child is marked collapsed because it has just become visible with nothing under it.
        for(int i = node.children.size() - 1; i > -1; i--) {
            node.children.get(i).expanded = false;
            visibleNodes.add(startIndex + 1, node.children.get(i));
        }
        notifyItemRangeInserted(startIndex + 1, node.children.size());
    }

    // Recursively collapses expanded descendants and removes them from the visible list
    public void collapseChildren(int startIndex, ArrayList<TreeNode> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).expanded) {
                // Deeper descendants go first so this child's direct children end up directly
                // after it at startIndex + i + 2; the child itself is at startIndex + i + 1.
                collapseChildren(startIndex + i + 1, list.get(i).children);
                list.get(i).expanded = false;
                for (int j = 0; j < list.get(i).children.size(); j++) {
                    // Each removal shifts the next grandchild into the same index, so removing at
                    // one fixed index children.size() times clears the block. The offset works
                    // because earlier expanded siblings have already had their subtrees removed,
                    // which puts child i back at startIndex + i + 1.
                    visibleNodes.remove(startIndex + i + 2);
                }
                notifyItemRangeRemoved(startIndex + i + 2, list.get(i).children.size());
            }
        }
    }

    /**
     * Styles the row by whether it is a leaf, an open parent or a closed parent, then attaches the
     * tap handlers and sets margins based on the node's level.
     */
    public void bindNode(final NodeHolder holder, final int pos) {
        final TreeNode node = visibleNodes.get(pos);
        holder.nodeText.setText(node.title);
        // Leaf rows get no arrow icon and the same light-on-dark styling as closed parents.
        if (!node.hasChildren) {
            holder.iconView.setVisibility(View.GONE);
            holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back));
            holder.nodeText.setTextColor(Color.WHITE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            if (node.expanded) {
                holder.iconView.setImageResource(R.drawable.arrow_down);
                holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back_lite));
                holder.nodeText.setTextColor(Color.parseColor("#333333"));
            } else {
                holder.iconView.setImageResource(R.drawable.arrow);
                holder.nodeText.setTextColor(Color.parseColor("#ffffff"));
                holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back));
            }
        }
        holder.nodeText.setTextSize(15);

        holder.nodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store, not node.hasChildren, decides whether a text tap opens the item. The
                // id is sent wrapped in commas, for example ",42," for id 42, and the shared
                // search keyword is cleared first.
                if(!dataSource.hasSubCategories(node.id)){
                    QuestionApp.searchKeyword = "";
                    activity.startActivity(new Intent(activity, Description.class).putExtra("itemClick", "," +node.id+ ","));
                }else {
                    if (!node.expanded) {
                        // Children are reloaded from the store at level + 1 on every expansion,
                        // replacing any earlier list, so collapsed-and-reopened nodes show fresh
                        // data.
                        node.children = dataSource.getChildren(node.id, node.level + 1);
                        expandNode(pos, node);
                        holder.iconView.setImageResource(R.drawable.arrow_down);
                        holder.nodeText.setTextColor(Color.parseColor("#333333"));
                        holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back_lite));
                    } else {
                        // Nested open subtrees are removed first, so afterwards exactly
                        // node.children.size() rows follow the node and belong to it.
                        int startIndex = findPosition(node.id);
                        collapseChildren(startIndex, node.children);
                        // The loop runs children.size() times, and each pass removes whatever row
                        // now sits just after the node.
                        for (int i = startIndex; i < node.children.size() + startIndex; i++) {
                            visibleNodes.remove(startIndex + 1);
                        }
                        notifyItemRangeRemoved(startIndex + 1, node.children.size());
                        holder.iconView.setImageResource(R.drawable.arrow);
                        holder.nodeText.setTextColor(Color.parseColor("#ffffff"));
                        holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back));
                    }
                    // Toggled only after the branch runs, because both branches test the old
                    // value.
                    node.expanded = !node.expanded;
                }
            }
        });
        // The icon handler skips the subcategory check and always expands or collapses.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!node.expanded) {
                    node.children = dataSource.getChildren(node.id, node.level + 1);
                    expandNode(pos, node);
                    holder.iconView.setImageResource(R.drawable.arrow_down);
                    holder.nodeText.setTextColor(Color.parseColor("#333333"));
                    holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back_lite));
                } else {
                    int startIndex = findPosition(node.id);
                    collapseChildren(startIndex, node.children);
                    for (int i = startIndex; i < node.children.size() + startIndex; i++) {
                        visibleNodes.remove(startIndex + 1);
                    }
                    notifyItemRangeRemoved(startIndex + 1, node.children.size());
                    holder.iconView.setImageResource(R.drawable.arrow);
                    holder.nodeText.setTextColor(Color.parseColor("#ffffff"));
                    holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back));
                }
                node.expanded = !node.expanded;
            }
        });
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        holder.nodeText.setPadding(10, 10, 10, 10);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 5;
        // Indent grows by one twentieth of the screen width per level, plus 20 px. For example, on
        // a 1080 px wide display a level-2 row gets 2 * 54 + 20 = 128 px on each side, and a
        // level-0 row gets 20.
        params.leftMargin = node.level * (display.getWidth() / 20) + 20;
        params.rightMargin = node.level * (display.getWidth() / 20) + 20;
        holder.rootLayout.setLayoutParams(params);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        bindNode((NodeHolder) holder, pos);
    }

    @Override
    public int getItemCount() {
        return visibleNodes.size();
    }

    /**
     * Linear scan of the visible rows that returns the first index whose id matches, or -1 when
     * none does.
     */
    public int findPosition(int nodeId) {
        for (int i = 0; i < visibleNodes.size(); i++) {
            if (visibleNodes.get(i).id == nodeId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
