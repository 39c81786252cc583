/*
 * Stand-in for the closed native ID card quality library (the local quality model), which can't be
 * had here. It accepts the licence that OCR.getLicense() hands on and refuses a missing one; the
 * model can be set up only after that, and is held until it is released.
 */
package com.baidu.idcardquality;

import android.content.Context;

public class IDcardQualityProcess {
    private static final IDcardQualityProcess INSTANCE = new IDcardQualityProcess();
    private boolean licensed;
    private boolean modelLoaded;

    public static IDcardQualityProcess getInstance() {
        return INSTANCE;
    }

    /** 0 when the licence is accepted. */
    public synchronized int init(String licence) {
        // Any non-empty licence passes here; the native library verifies it.
        licensed = licence != null && !licence.isEmpty();
        return licensed ? 0 : -1;
    }

    /** 0 when the model is set up. */
    public synchronized int initModel(Context context) {
        modelLoaded = licensed;
        return licensed ? 0 : -1;
    }

    public synchronized void releaseModel() {
        modelLoaded = false;
    }
}
