/*
 * A dialog fragment with a toggle button that records an MP3 into the app's voice directory, plus
 * a cancel button. The recorder field doubles as the state: null means idle. The first tap starts
 * recording; the next one stops it, reports the whole seconds and the file path to the completion
 * listener, and dismisses. Cancel stops any running recording and notifies its own listener.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.czt.mp3recorder.MP3Recorder;
import com.torteren.secondmoveliveproject.base.BaseAppLication;

import java.io.File;

/** Records a voice clip into mVoicesDir01; one button starts and stops, then reports (seconds, path). */
public class RecordAudioDialogFragment extends DialogFragment {
    public interface onCancelListener {
        void onCancel();
    }

    public interface onCompleListener {
        void onComple(int seconds, String path);
    }

    /**
     * The listeners are plain fields, so a fragment that the system recreates has none, and the
     * null checks skip the reports.
     */
    private onCancelListener cancelListener;
    private onCompleListener compleListener;
    private MP3Recorder recorder;
    private File file;
    private long startedAt;

    public static RecordAudioDialogFragment newInstance() {
        return new RecordAudioDialogFragment();
    }

    public void setOnCancelListener(onCancelListener listener) {
        cancelListener = listener;
    }

    public void setOnCompleListener(onCompleListener listener) {
        compleListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        Button record = new Button(getContext());
        record.setText("开始录音");
        record.setOnClickListener(v -> {
            if (recorder == null) {
                // The file name is the current time in milliseconds plus .mp3, so each start
                // writes a new file.
                file = new File(BaseAppLication.getInstance().mVoicesDir01, System.currentTimeMillis() + ".mp3");
                recorder = new MP3Recorder(file);
                recorder.start();
                // elapsedRealtime is monotonic, so changes to the wall clock during recording do
                // not skew the duration.
                startedAt = SystemClock.elapsedRealtime();
                record.setText("停止录音");
            } else {
                recorder.stop();
                // Seconds are whole and truncated: starting at 10000 ms and stopping at 14900 ms
                // gives 4900 / 1000 = 4.
                if (compleListener != null) compleListener.onComple((int) ((SystemClock.elapsedRealtime() - startedAt) / 1000), file.getAbsolutePath());
                dismiss();
            }
        });
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        cancel.setOnClickListener(v -> {
            // Cancel does not dismiss the fragment; the cancel listener decides what happens next.
            if (recorder != null) recorder.stop();
            if (cancelListener != null) cancelListener.onCancel();
        });
        root.addView(record);
        root.addView(cancel);
        return root;
    }
}
