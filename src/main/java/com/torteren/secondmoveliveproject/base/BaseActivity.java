/*
 * Adds logout to the shared activity base.
 */
package com.torteren.secondmoveliveproject.base;

import android.content.Context;
import android.content.Intent;

import com.torteren.secondmoveliveproject.MainActivity;

/**
 * Base of the app's screens: BaseActivityNew's status bar, loading and permission helpers, and logout.
 */
public abstract class BaseActivity extends BaseActivityNew {

    /**
     * Clears the stored user and returns to the launcher in a new, cleared task.
     */
    public static void logout(Context context) {
        BaseAppLication.getInstance().removerUser();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK finishes every
        // activity in that task, so MainActivity becomes its only screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
