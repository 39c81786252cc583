/*
 * Keeps one CameraActivity success callback in a field, which a setter writes and a getter returns
 * unchanged.
 */
package com.baidu.ocr.ui.util;

import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.Serializable;

public class MiddleTransfer implements Serializable {
    CameraActivity.OnSuccessCallBack callBack;

    public void setCallBack(CameraActivity.OnSuccessCallBack callBack) {
        this.callBack = callBack;
    }

    public CameraActivity.OnSuccessCallBack getCallBack() {
        return callBack;
    }
}
