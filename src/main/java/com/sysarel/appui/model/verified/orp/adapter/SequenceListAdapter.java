/*
 * Shows a list of liveness action strings in a RecyclerView, turning the four known action
 * constants into short Chinese prompts and showing any other string unchanged. Data arrives
 * through the constructor or refreshData. Each bind stores the row position in the item view's
 * tag, and a click reads that tag and passes it to the listener given to setOnClickListener.
 */
package com.sysarel.appui.model.verified.orp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.zjdsp.R;
import com.sysarel.appui.model.verified.orp.constant.Constants;
import com.sysarel.appui.model.verified.orp.listener.AdapterOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义活体序列列表
 */

public class SequenceListAdapter extends RecyclerView.Adapter<SequenceListAdapter.PatternViewHolder> {

    private AdapterOnClickListener mOnClickListener;
    /**
     * May be null if the constructor is given null; the constructor keeps the caller's list
     * itself, while refreshData fills a new list of its own.
     */
    private List<String> mData;
    private LayoutInflater mLayoutInflater;

    public SequenceListAdapter(Context context, List<String> data) {
        mData = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void refreshData(List<String> data) {
        // A null argument leaves an empty list, so the adapter then shows no rows.
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_select_pattern_item, null);
        PatternViewHolder holder = new PatternViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final PatternViewHolder holder, int position) {
        String pattern = mData.get(position);
        // Maps the string to an index first, with -1 for anything unknown, which falls to the
        // default case below; for example "NOD" gives 2 and the text "点点头".
        int selectIndex = -1;
        switch (pattern) {
            case Constants.BLINK:
                selectIndex = 0;
                break;
            case Constants.MOUTH:
                selectIndex = 1;
                break;
            case Constants.NOD:
                selectIndex = 2;
                break;
            case Constants.YAW:
                selectIndex = 3;
                break;
        }
        switch (selectIndex) {
            case 0:
                holder.mTvContent.setText("眨眨眼");
                break;
            case 1:
                holder.mTvContent.setText("张张嘴");
                break;
            case 2:
                holder.mTvContent.setText("点点头");
                break;
            case 3:
                holder.mTvContent.setText("摇摇头");
                break;
            default:
                holder.mTvContent.setText(pattern);
        }
        // Reset on every bind, so a recycled view never keeps a visible right icon.
        holder.mIvRight.setVisibility(View.INVISIBLE);
        // The click handler reads the position from this tag, so a tap on row 3 calls onClick(3).
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is checked at click time, so it may be set before or after binding.
                if (mOnClickListener != null) {
                    int position = (int) v.getTag();
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return mData == null ? 0 : mData.size();
    }

    public void setOnClickListener(AdapterOnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Looks up the content text and right icon once per view, so binding can reuse them.
     */
    class PatternViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvContent;
        private ImageView mIvRight;

        public PatternViewHolder(View view) {
            super(view);
            mTvContent = (TextView) view.findViewById(R.id.id_tv_content);
            mIvRight = (ImageView) view.findViewById(R.id.id_iv_right);
        }
    }
}
