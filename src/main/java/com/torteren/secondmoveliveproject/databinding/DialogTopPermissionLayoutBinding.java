/*
 * Binding for the top permission banner: the root plus the title and content views, found once
 * when the layout is inflated.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.R;

/** Hand-written view binding for R.layout.dialog_top_permission_layout. */
public final class DialogTopPermissionLayoutBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvContent;

    private DialogTopPermissionLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogTopPermissionLayoutBinding inflate(LayoutInflater inflater) {
        // Inflating without a parent drops the root's layout_ attributes. A root that is not a
        // LinearLayout makes the cast throw.
        return new DialogTopPermissionLayoutBinding(
                (LinearLayout) inflater.inflate(R.layout.dialog_top_permission_layout, null, false));
    }
}
