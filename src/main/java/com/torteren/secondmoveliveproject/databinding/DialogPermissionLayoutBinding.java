/*
 * Holds the permission dialog's root and its three text views, which are found once when the
 * layout is inflated.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.R;

/** Hand-written view binding for R.layout.dialog_permission_layout. */
public final class DialogPermissionLayoutBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvContent;
    public final TextView tvConfirm;

    private DialogPermissionLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvContent = rootView.findViewById(R.id.tv_content);
        // findViewById gives null for any id that is missing from the layout.
        tvConfirm = rootView.findViewById(R.id.tv_confirm);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The layout is inflated with no parent, so layout_ attributes on the root are ignored. The
     * root must be a LinearLayout, or the cast throws.
     */
    public static DialogPermissionLayoutBinding inflate(LayoutInflater inflater) {
        return new DialogPermissionLayoutBinding(
                (LinearLayout) inflater.inflate(R.layout.dialog_permission_layout, null, false));
    }
}
