/*
 * Base activity that sets up each screen's window and shares a few helpers with its subclasses.
 * onCreate marks the window secure unless QyCommon.CS_SJ_MODE is set, then applies a status bar
 * style chosen through isTranslucentBar(). One loading dialog is created lazily and reused by both
 * showLoading overloads and by hideLoading. The three permission helpers return true when the
 * permission is already granted. Otherwise each shows an explanation dialog, stores it in the
 * shared dialog field and starts the system request, and onRequestPermissionsResult later
 * dismisses that dialog.
 */
package com.torteren.secondmoveliveproject.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.dialog.LoadingUtils;
import com.torteren.secondmoveliveproject.dialog.PermissionRequestTipTopDialog;
import com.torteren.secondmoveliveproject.utils.StatusBarKt;
import com.torteren.secondmoveliveproject.utils.StatusBarUtils;
import com.torteren.secondmoveliveproject.utils.helper.UserBeanHelper;
import com.spg.common.QyCommon;

public abstract class BaseActivityNew extends AppCompatActivity {

    /**
     * Stays true in this class, and onCreate reads it through the getter, so a subclass that wants
     * the plain white bar must override isTranslucentBar() rather than change this field.
     */
    private boolean isTranslucentBar = true;

    public boolean isTranslucentBar() {
        return isTranslucentBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE stops screenshots and screen recording of this window, and it is skipped
        // when CS_SJ_MODE is true.
        if (!QyCommon.CS_SJ_MODE) getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        statusBar(isTranslucentBar());
    }

    /**
     * Null until the first showLoading call, so hideLoading before that does nothing, and every
     * later show reuses this one instance.
     */
    private LoadingUtils mLoading;

    /**
     * 显示加载dialog
     */
    public void showLoading() {
        if (mLoading == null) {
            mLoading =new LoadingUtils(this);
        }
        mLoading.showLoadingDialog();
    }

    /**
     * 显示加载dialog
     */
    public void showLoading(String txt) {
        if (mLoading == null) {
            mLoading =new LoadingUtils(this);
        }
        // The title is set on the shared instance just before it is shown.
        mLoading.setTitle(txt);
        mLoading.showLoadingDialog();
    }

    /**
     * 隐藏加载dialog
     */
    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismissLoadingDialog();
        }
    }

    public MinePersonalBean.DataBean getUserinfo() {
        return UserBeanHelper.getUserBean(this).getData();
    }


    /**
     * With true on API 21 and up, layout goes fullscreen and stable so content draws under a
     * transparent status bar. API 19 to 20 fall back to the translucent flag, and lower versions
     * are left unchanged. False hands over to initStatusBar.
     */
    public void statusBar(boolean isTranslucentBar) {
        if (isTranslucentBar) {
            // 设置沉浸式状态栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            initStatusBar();
        }
    }

    protected void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces all earlier flags, leaving dark status bar icons on a
            // white bar, and below API 23 nothing is changed.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            StatusBarUtils.setStatusBarColor(this, R.color.white);
        }
    }

    protected void setTopPadding(ViewGroup rootView) {
        // Only the top padding changes, to the status bar height, so content laid out under a
        // translucent bar is pushed below it.
        rootView.setPadding(rootView.getPaddingLeft(), StatusBarKt.getStatusBarHeight(this), rootView.getPaddingRight(), rootView.getPaddingBottom());
    }

    /**
     * Shared by all three permission helpers, so at most one explanation dialog is tracked at a
     * time, and the newest request replaces the older one.
     */
    PermissionRequestTipTopDialog dialog;

    /**
     * 動態獲取相機權限
     */
    public boolean requestCameraPermission() {
        // 检查权限状态
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // True only when the permission is already granted. Any other path returns false, even
        // after the request has been sent, so the caller must wait for the result callback before
        // using the camera.
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {// 有权限，直接恢复，可以继续完成之前的操作。
            return true;
        } else {// 没有权限，进行申请。
            // requestPermissions是个异步操作。返回后，系统并不一定就将权限申请好了。所以，requestPermissions后，
            // 返回的状态表示还处于未开启未准备完成的状态，请不要继续相机操作。
            if (isFinishing()) return false;
            // The earlier dialog is closed before a new one is made so that two explanation
            // dialogs never stack.
            if (dialog != null && dialog.getDialog().isShowing()) {
                dialog.getDialog().dismiss();
                dialog = null;
            }
            dialog = new PermissionRequestTipTopDialog(this);
            dialog.setTitle("获取相机权限").setContent("理由：" +"为了方便用户更换头像，发送动态，上传举报图片及聊天过程中发送图片使用"
            );
            dialog.getDialog().show();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                // Camera and storage requests both use request code 10.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            }
        }
        return false;
    }
    /**
     * 動態獲取存儲權限
     */
    public boolean requestStoragePermission() {
        // 检查权限状态
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Same flow as the camera request, but for external storage writes.
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {// 有权限，直接恢复，可以继续完成之前的操作。
            return true;
        } else {// 没有权限，进行申请。
            // requestPermissions是个异步操作。返回后，系统并不一定就将权限申请好了。
            if (isFinishing()) return false;
            if (dialog != null && dialog.getDialog().isShowing()) {
                dialog.getDialog().dismiss();
                dialog = null;
            }
            dialog = new PermissionRequestTipTopDialog(this);
            dialog.setTitle("存储限使用说明").setContent("理由：" + "为了保存在使用软件的过程中对图片或视频进行保存"
            );
            dialog.getDialog().show();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
        }
        return false;
    }

    /**
     * 動態獲取麥克風權限
     */
    public boolean requestAudioPermission() {
        // 检查权限状态
        int checkPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {// 有权限，直接恢复，可以继续完成之前的操作。
            return true;
        } else {// 没有权限，进行申请。
            // requestPermissions是个异步操作。返回后，系统并不一定就将权限申请好了。
            if (isFinishing()) return false;
            if (dialog != null && dialog.getDialog().isShowing()) {
                dialog.getDialog().dismiss();
                dialog = null;
            }
            dialog = new PermissionRequestTipTopDialog(this);
            dialog.setTitle("语音权限使用说明").setContent("理由：" + "语音录制需要以下权限，便于后续使用录制相关功能"
            );
            dialog.getDialog().show();
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                // Audio requests use request code 110.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 110);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 110);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The dialog is closed for any request code. The field is not cleared, and the next
        // request replaces it because it is no longer showing.
        if (dialog != null && dialog.getDialog().isShowing()) {
            dialog.getDialog().dismiss();
        }
    }
}
