// Stand-in for BGABaseAdapter's BGARecyclerViewAdapter (cn.bingoogolapple:bga-baseadapter), which no
// Maven registry serves. A RecyclerView adapter over a list of models: each item is inflated from one
// layout and filled by the subclass in fillData; item clicks go to an OnRVItemClickListener.
package cn.bingoogolapple.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BGARecyclerViewAdapter<M> extends RecyclerView.Adapter<BGARecyclerViewAdapter.Holder> {

    public interface OnRVItemClickListener {
        void onRVItemClick(ViewGroup parent, View itemView, int position);
    }

    protected final Context mContext;
    protected final RecyclerView mRecyclerView;
    private final int itemLayoutId;
    protected List<M> mData = new ArrayList<>();
    private OnRVItemClickListener itemClickListener;

    public BGARecyclerViewAdapter(RecyclerView recyclerView, int itemLayoutId) {
        this.mRecyclerView = recyclerView;
        this.mContext = recyclerView.getContext();
        this.itemLayoutId = itemLayoutId;
    }

    /** Fills one item's views from its model. */
    protected abstract void fillData(BGAViewHolderHelper helper, int position, M model);

    public List<M> getData() {
        return mData;
    }

    /** Shows the given list (the adapter keeps this list; null shows nothing). */
    public void setData(List<M> data) {
        mData = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnRVItemClickListener(OnRVItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The adapter to attach to the RecyclerView. No header or footer views are ever added here, so
     * the wrapper is this adapter itself and positions are data indices.
     */
    public RecyclerView.Adapter<?> getHeaderAndFooterAdapter() {
        return this;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(itemLayoutId, parent, false);
        Holder holder = new Holder(itemView);
        itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onRVItemClick(mRecyclerView, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        fillData(holder.helper, position, mData.get(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final BGAViewHolderHelper helper;

        Holder(View itemView) {
            super(itemView);
            helper = new BGAViewHolderHelper(itemView);
        }
    }
}
