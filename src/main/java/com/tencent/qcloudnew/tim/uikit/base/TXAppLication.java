package com.tencent.qcloudnew.tim.uikit.base;

import android.app.Application;

/** The chat kit's Application base that BaseAppLication extends. */
public class TXAppLication extends Application {
}
