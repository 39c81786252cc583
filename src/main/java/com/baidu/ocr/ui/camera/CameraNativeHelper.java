package com.baidu.ocr.ui.camera;

import android.content.Context;

import com.baidu.idcardquality.IDcardQualityProcess;

/**
 * Sets up the local ID card quality model on the camera pool. Errors: 10 when its native library
 * can't load, 11 when the licence is refused, 12 when the model can't be set up.
 */
public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    /**
     * cb is called only on failure, and on a pool thread rather than the main thread.
     */
    public static void init(final Context context, final String token, final CameraNativeInitCallback cb) {
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                IDcardQualityProcess process;
                try {
                    process = IDcardQualityProcess.getInstance();
                } catch (Throwable e) {
                    cb.onError(10, e);
                    return;
                }
                if (process.init(token) != 0) {
                    cb.onError(11, new IllegalStateException("licence refused"));
                } else if (process.initModel(context) != 0) {
                    cb.onError(12, new IllegalStateException("model not set up"));
                }
            }
        });
    }
}
