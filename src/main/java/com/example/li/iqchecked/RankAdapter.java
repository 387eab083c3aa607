/*
 * Binds a list of Rank entries to ListView rows, showing name, score and time in each one. It
 * keeps the caller's list reference rather than a copy, so changes the caller makes appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.example.li.iqchecked;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.li.iqchecked.RankModel.Rank;

import java.util.List;

public class RankAdapter extends BaseAdapter{
    private List<Rank> rankList;
    private LayoutInflater mInflater;

    public RankAdapter(Context context, List<Rank> ranks) {
        this.rankList = ranks;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return rankList.size();
    }

    @Override
    public Object getItem(int i) {
        return rankList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Its three TextViews are
        // looked up once and cached in the tag, and recycled rows reuse that holder instead of
        // searching again.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_layout, null);
            viewHolder.tvName = view.findViewById(R.id.tv_Name);
            viewHolder.tvScore = view.findViewById(R.id.tv_Score);
            viewHolder.tvTime = view.findViewById(R.id.tv_Time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Rank rank = rankList.get(i);
        viewHolder.tvTime.setText("用时：" + rank.time);
        viewHolder.tvScore.setText("智商：" + rank.score);
        viewHolder.tvName.setText(rank.name);
        return view;
    }

    /**
     * Caches a row's three TextViews so getView does not repeat the findViewById calls.
     */
    class ViewHolder {
        public TextView tvName;
        public TextView tvScore;
        public TextView tvTime;

    }
}
