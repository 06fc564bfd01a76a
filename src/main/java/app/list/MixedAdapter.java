/*
 * Backs a RecyclerView that can hold ContentItem entries alongside any other objects, choosing a
 * layout per row from the element's type. getItemViewType and createHolder must agree on the
 * codes: 1 means ContentItem with the content_item layout, and 2 means everything else with the
 * tree_item layout. Only ContentItem rows get text and a tap handler, which opens Description for
 * that single item. clear and addItems change the shared list and send the matching change
 * notifications.
 */
package app.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import database.QuestionStore;

import model.ContentItem;

import ir.elviro.question.QuestionApp;
import ir.elviro.question.R;
import ir.elviro.question.activity.Description;

import java.util.ArrayList;

public class MixedAdapter extends RecyclerView.Adapter{

    /**
     * Holds the caller's list itself rather than a copy, so clear and addItems also change the
     * list the caller passed in.
     */
    private ArrayList<Object> items = new ArrayList<Object>();
    private Activity activity;
    QuestionStore dataSource;

    public class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }
    }

    public class ContentHolder extends BaseHolder {
        protected TextView pathText;
        protected TextView contentText;
        protected LinearLayout rootLayout;

        public ContentHolder(View v) {
            super(v);
            pathText = (TextView) v.findViewById(R.id.path);
            contentText = (TextView)  v.findViewById(R.id.content);
            rootLayout = (LinearLayout) v.findViewById(R.id.root);
            pathText.setTypeface(QuestionApp.boldFont);
            contentText.setTypeface(QuestionApp.fontMain);
        }
    }

    public class TreeHolder extends BaseHolder {
        protected TextView nodeText;
        protected LinearLayout rootLayout;
        protected ImageView iconView;

        public TreeHolder(View v) {
            super(v);
            nodeText = (TextView) v.findViewById(R.id.node_value);
            rootLayout = (LinearLayout) v.findViewById(R.id.root);
            nodeText.setTypeface(QuestionApp.fontMain);
            iconView = (ImageView) v.findViewById(R.id.icon);
        }
    }


    public MixedAdapter(Activity activity, ArrayList<Object> list) {
        this.activity = activity;
        this.items = list;
        dataSource = new QuestionStore(this.activity);
    }

    /**
     * Any element that is not a ContentItem, including null, gets code 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof ContentItem) {
            return 1;
        }
        return 2;
    }

    /**
     * Returns null for any code other than 1 or 2; getItemViewType only ever produces those two.
     */
    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        if(viewType == 1) {
            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_item, parent, false);
            holder = new ContentHolder(v);
        } else if(viewType == 2) {
            View v  = LayoutInflater.from(parent.getContext()).inflate(R.layout.tree_item, parent, false);
            holder = new TreeHolder(v);
        }
        return holder;
    }

    /**
     * The size is read before clearing, so the removal notice covers every old row.
     */
    public void clear() {
        int size = items.size();
        items.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Only ContentItem rows are filled in; tree rows are left as inflated.
     */
    public void bindItem(BaseHolder holder, int pos) {
        final Object item = items.get(pos);
        if(item instanceof ContentItem) {
            ((ContentHolder) holder).contentText.setText(((ContentItem) item).text);
            ((ContentHolder) holder).pathText.setText(((ContentItem) item).caption);
            ((ContentHolder) holder).rootLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(activity, Description.class);
                    // Sends the bare id, for example "42", and marks the request as a single item,
                    // unlike the tree adapters, which send a category id.
                    intent.putExtra("itemClick", "" + ((ContentItem) item).id);
                    intent.putExtra("single", "true");
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseHolder) holder, position);
    }

    /**
     * Appending to a non-empty list sends a ranged insert starting at the old end. For example,
     * with 10 items, adding 5 notifies positions 10 to 14. Starting from empty falls back to a
     * full refresh.
     */
    public void addItems(ArrayList<Object> list) {
        int start = items.size();
        items.addAll(list);
        if(start != 0)
            notifyItemRangeInserted(start, list.size());
        else
            notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
