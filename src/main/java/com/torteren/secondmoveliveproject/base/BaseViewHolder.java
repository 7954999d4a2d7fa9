/*
 * A view holder that looks up child views by id each time it is asked, with no caching.
 */
package com.torteren.secondmoveliveproject.base;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The result is cast to whatever type the caller assigns. A wrong type throws
     * ClassCastException, and a missing id gives null.
     */
    public <T extends View> T getView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }
}
