/*
 * Shows a tree of categories as a flat RecyclerView list that grows and shrinks in place as rows
 * are opened and closed. visibleNodes holds the rows on screen in display order, and every
 * position indexes into it. Tapping a parent's icon or text loads its children from QuestionStore
 * and inserts them after the parent through expandNode. Tapping again removes the whole visible
 * subtree through collapseChildren and a removal loop. Tapping the text of a category with no
 * subcategories opens Description with the bare category id, and each row is indented by its
 * level.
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

public class TreeAdapter extends RecyclerView.Adapter {

    /**
     * Top-level nodes from the constructor; they only seed visibleNodes.
     */
    private ArrayList<TreeNode> nodes = new ArrayList<TreeNode>();
    /**
     * Flattened display list in which an expanded node is followed directly by its visible
     * descendants, so each subtree is one contiguous range of indexes.
     */
    private ArrayList<TreeNode> visibleNodes = new ArrayList<TreeNode>();
    private Activity activity;
    /**
     * Consulted on each tap to decide between opening and expanding, and to fetch children.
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
     * Every top-level node is copied into visibleNodes, so the list starts with only top-level
     * rows showing.
     */
    public TreeAdapter(Activity activity, ArrayList<TreeNode> list) {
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
     * Looks the node up by id because pos was captured at bind time and may no longer match after
     * rows above it changed.
     */
    public void expandNode(int pos, TreeNode node) {
        int startIndex = findPosition(node.id);
        // Inserting backwards at one index keeps the original order: children [a, b, c] are added
        // as c, then b, then a, each before the previous one. Each new row starts collapsed since
        // none of its own children are shown yet.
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
                // Deeper levels are removed first, so that when this child's direct children are
                // removed they sit right after its own row, at startIndex + i + 2.
                collapseChildren(startIndex + i + 1, list.get(i).children);
                list.get(i).expanded = false;
                for (int j = 0; j < list.get(i).children.size(); j++) {
                    // Removing at a fixed index children.size() times clears the block, since each
                    // removal pulls the next row into that slot. Earlier expanded siblings are
                    // already collapsed by this point, which keeps child i at startIndex + i + 1.
                    visibleNodes.remove(startIndex + i + 2);
                }
                notifyItemRangeRemoved(startIndex + i + 2, list.get(i).children.size());
            }
        }
    }

    /**
     * Picks the leaf, open-parent or closed-parent styling, wires both tap handlers, and indents
     * the row by its level.
     */
    public void bindNode(final NodeHolder holder, final int pos) {
        final TreeNode node = visibleNodes.get(pos);
        holder.nodeText.setText(node.title);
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
                // The decision comes from the store rather than node.hasChildren. A category
                // without subcategories opens Description with its id sent twice, for example "42"
                // as both item and keyword, not as a single item, and with the shared search
                // keyword cleared.
                if(!dataSource.hasSubCategories(node.id)){
                    QuestionApp.searchKeyword = "";
                    Intent intent = new Intent(activity, Description.class);
                    intent.putExtra("itemClick", "" +node.id);
                    intent.putExtra("keyword", "" +node.id);
                    intent.putExtra("single", "false");
                    activity.startActivity(intent);
                }else {
                    if (!node.expanded) {
                        // Children are fetched again at level + 1 on each expansion, replacing any
                        // list loaded before.
                        node.children = dataSource.getChildren(node.id, node.level + 1);
                        expandNode(pos, node);
                        holder.iconView.setImageResource(R.drawable.arrow_down);
                        holder.nodeText.setTextColor(Color.parseColor("#333333"));
                        holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back_lite));
                    } else {
                        // Deeper open levels are cleared first, so exactly node.children.size()
                        // rows remain under the node to remove.
                        int startIndex = findPosition(node.id);
                        collapseChildren(startIndex, node.children);
                        // Runs children.size() times and always removes the row just after the
                        // node.
                        for (int i = startIndex; i < node.children.size() + startIndex; i++) {
                            visibleNodes.remove(startIndex + 1);
                        }
                        notifyItemRangeRemoved(startIndex + 1, node.children.size());
                        holder.iconView.setImageResource(R.drawable.arrow);
                        holder.nodeText.setTextColor(Color.parseColor("#ffffff"));
                        holder.rootLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.item_back));
                    }
                    // Flipped after the work because both branches test the value from before the
                    // tap.
                    node.expanded = !node.expanded;
                }
            }
        });
        // Expands or collapses directly, without asking the store whether subcategories exist.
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
        // Indent is level times one twentieth of the screen width, plus 20 px. For example, with a
        // 720 px wide display a level-3 row gets 3 * 36 + 20 = 128 px on both sides.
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
     * Returns the index of the first visible row with this id, or -1 when it is not shown.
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
