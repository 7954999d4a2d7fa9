/*
 * Inflates the posting dialog layout and exposes each of its views as a final field, looked up
 * once under the root. Callers use getRoot as the dialog content and use the fields to read and
 * change the views.
 */
package com.torteren.secondmoveliveproject.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.secondmoveliveproject.R;

/** View binding for res/layout/dialog_sm_release.xml, in the generated shape. */
public final class DialogSmReleaseBinding {
    private final LinearLayout rootView;
    public final EditText etContent;
    public final ImageView ivCircle;
    public final ImageView ivImage;
    public final ImageView ivImageUpload;
    public final ImageView ivSync;
    public final ImageView ivVoice;
    public final LinearLayout llCircle;
    public final LinearLayout llSync;
    public final LinearLayout llVoice;
    public final TextView tvCircle;
    public final TextView tvCircleName;
    public final TextView tvDuration;
    public final TextView tvSave;
    public final TextView tvTotal;

    private DialogSmReleaseBinding(LinearLayout root) {
        rootView = root;
        // Each lookup searches the whole tree under root, so an id is found at any depth. An id
        // absent from the layout leaves its field null.
        etContent = root.findViewById(R.id.et_content);
        ivCircle = root.findViewById(R.id.iv_circle);
        ivImage = root.findViewById(R.id.iv_image);
        ivImageUpload = root.findViewById(R.id.iv_image_upload);
        ivSync = root.findViewById(R.id.iv_sync);
        ivVoice = root.findViewById(R.id.iv_voice);
        llCircle = root.findViewById(R.id.ll_circle);
        llSync = root.findViewById(R.id.ll_sync);
        llVoice = root.findViewById(R.id.ll_voice);
        tvCircle = root.findViewById(R.id.tv_circle);
        tvCircleName = root.findViewById(R.id.tv_circle_name);
        tvDuration = root.findViewById(R.id.tv_duration);
        tvSave = root.findViewById(R.id.tv_save);
        tvTotal = root.findViewById(R.id.tv_total);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static DialogSmReleaseBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the returned view is the layout root itself,
        // not yet attached anywhere, and its layout_ attributes are dropped.
        View root = inflater.inflate(R.layout.dialog_sm_release, null, false);
        // The layout's root element must be a LinearLayout, or this cast throws
        // ClassCastException.
        return new DialogSmReleaseBinding((LinearLayout) root);
    }
}
