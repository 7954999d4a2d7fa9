/*
 * A generic RecyclerView adapter: it inflates the subclass's row layout into a BaseViewHolder and
 * hands binding to onBind.
 */
package com.torteren.secondmoveliveproject.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** A list adapter whose subclasses give the row layout and bind each row. */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private final BaseActivity act;
    /**
     * The list is kept by reference. Changes to the caller's list show up in the rows only after
     * the caller notifies the adapter.
     */
    private final List<T> list;

    public BaseRVAdapter(BaseActivity act, List<T> list) {
        this.act = act;
        this.list = list;
    }

    /**
     * viewType is 0 unless a subclass overrides getItemViewType.
     */
    public abstract int getLayoutId(int viewType);

    public abstract void onBind(BaseViewHolder holder, int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params and RecyclerView adds the
        // view itself.
        return new BaseViewHolder(LayoutInflater.from(act).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        onBind(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
