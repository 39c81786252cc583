/*
 * A RelativeLayout that runs a camera preview, captures card images automatically or with a
 * button, and sends ID card OCR results to one listener as maps. initCamera must run after
 * construction: it sets the preview angle, the permission request, auto scan, the capture callback
 * and the native quality helper. Each capture is written to pic.jpg in the cache directory and a
 * "recognize" map is sent. For the two ID card mask types the file then goes to OCR, and the
 * result or error becomes a second map. The stored mask type string decides capture button
 * visibility, the card side to recognize and whether destory releases the quality model.
 */
package com.gardavex.zl.carddetect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.idcardquality.IDcardQualityProcess;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.baidu.ocr.ui.camera.CameraView;
import com.baidu.ocr.ui.camera.PermissionCallback;
import com.taobao.weex.WXSDKEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CardDetectLayout extends RelativeLayout {

    /**
     * This request code is passed to requestPermissions, and CardDetectComponent matches it when
     * the grant result comes back.
     */
    public static final int PERMISSIONS_REQUEST_CAMERA = 800;
    private CameraView cameraView;
    private ImageView light;
    private ImageView capture;
    Context mContext;
    /**
     * Starts as the ID card front. setMaskType replaces it with whatever string it is given,
     * without checking the value.
     */
    private String maskTypeStr = "IDCardFront";
    private String token;

    public CardDetectLayout(Context context) {
        super(context);
        mContext = context;
        init(context);
    }
    public CardDetectLayout(Context context, String token) {
        this(context);
        this.token = token;

    }

    private void init(Context context){
        inflate(context, R.layout.detectlayout, this);
        cameraView = findViewById(R.id.camera_view);
        light = findViewById(R.id.light_view);
        capture = findViewById(R.id.take_photo_button);
        capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manual button uses the same callback as auto scanning, so tapped and
                // automatic captures take one path from saving to recognition.
                cameraView.takePicture(autoTakePictureCallback);
            }
        });
    }
    /**
     * Call once after construction. The permission callback and setOrientation cast the context to
     * Activity, so the layout must be created with an Activity context.
     */
    public void initCamera(){

        setOrientation(mContext.getResources().getConfiguration());

        cameraView.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // The grant result arrives later through the activity, and CardDetectComponent
                // forwards it to cameraRefresh.
                ActivityCompat.requestPermissions((Activity) mContext,
                        new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
                return false;
            }
        });
        // Auto scan starts on, which hides the capture button for the default ID card front mask
        // type.
        enableAutoScan(true);

        initRescan();

        // CameraNativeHelper 初始化
        initNative(token);
    }

    //初始化自动识别
    public void initRescan(){
        cameraView.setAutoPictureCallback(autoTakePictureCallback);
    }


    /**
     * Loads the native quality helper with the OCR SDK's license. Errors are reported to the
     * listener as error maps.
     */
    private void initNative(String token) {
        CameraNativeHelper.init(getContext(), OCR.getInstance(getContext()).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10, 11 and 12 map to fixed messages, and any other code is sent as
                        // its number, e.g. 13 gives "13".
                        switch (errorCode) {
                            case 10:
                                msg = "\u52a0\u8f7dso\u5931\u8d25\uff0c\u8bf7\u786e\u4fddapk\u4e2d\u5b58\u5728ui\u90e8\u5206\u7684so";
                                break;
                            case 11:
                                msg = "\u6388\u6743\u672c\u5730\u8d28\u91cf\u63a7\u5236token\u83b7\u53d6\u5931\u8d25";
                                break;
                            case 12:
                                msg = "\u521d\u59cb\u5316\u672c\u5730\u8d44\u6e90\u5f02\u5e38";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        // With no listener set yet the error is dropped. Otherwise it is posted to
                        // the main thread as an error map.
                        if(listener != null){
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Map<String,Object> map = new HashMap<>();
                                    map.put("result","error");
                                    map.put("errorMsg",msg);
                                    Log.e("\u8fd4\u56de\u7684\u9519\u8bef\u6570\u636e",msg);
                                    listener.callbackResult(map);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * The capture button is the manual fallback: it is hidden while auto scan is on and shown when
     * auto scan is off. When the mask type is exactly "bankcard" its visibility is left as it is;
     * the check is case-sensitive, so "BankCard" does not match.
     */
    public void enableAutoScan(boolean enable){
        cameraView.setEnableScan(enable);
        if(!maskTypeStr.equals("bankcard")){
            if(enable){
                capture.setVisibility(View.GONE);
            }else{
                capture.setVisibility(View.VISIBLE);
            }
        }


    }

    public void setMaskType(String maskType){
        maskTypeStr = maskType;
        // 1 为身份证正面，2 为身份证背面
        int type = 1;
        // Only "IDCardBack" selects type 2. "IDCardFront" and every other value, such as
        // "BankCard", keep type 1, while maskTypeStr still holds the given string.
        switch (maskType) {
            case "IDCardFront":
                break;
                case "IDCardBack":
                    type = 2;
                    break;
        }
        cameraView.setMaskType(type, getContext());

    }

    private void setCaptureEnable(boolean captureEnable) {
        if (captureEnable) {
            capture.setVisibility(View.VISIBLE);
        } else {
            capture.setVisibility(View.GONE);
        }
    }

    /**
     * Called after the camera permission is granted, so the camera control checks the permission
     * again.
     */
    public void cameraRefresh() {
        cameraView.getCameraControl().refreshPermission();
    }

    /**
     * Maps configuration and display rotation to a preview angle. Landscape with rotation 0 or 90
     * gives 90, landscape with rotation 180 or 270 gives 270, and portrait or an undefined
     * orientation gives 0.
     */
    private void setOrientation(Configuration newConfig) {



        int deviceRotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                int orientation;
                if (deviceRotation == Surface.ROTATION_0 || deviceRotation == Surface.ROTATION_90) {
                    orientation = 90;
                } else {
                    orientation = 270;
                }
                cameraView.setOrientation(orientation);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                cameraView.setOrientation(0);
                break;
            default:
                cameraView.setOrientation(0);

        }
    }



    /**
     * Runs on each capture, automatic or from a tap: it saves the frame, sends a "recognize"
     * progress event and then starts ID card recognition.
     */
    private CameraView.OnTakePictureCallback autoTakePictureCallback =
            new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(final Bitmap bitmap) {
            // Saving the file and starting OCR run on the camera thread pool, off the UI thread.
            CameraThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every capture overwrites the same cache file, so a later capture
                        // replaces the image that an earlier result's path points to.
                        FileOutputStream outputStream = new FileOutputStream(new File(getContext().getCacheDir(), "pic.jpg"));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        // The bitmap is recycled once it is written, so it must not be used again
                        // after this callback.
                        bitmap.recycle();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If writing fails, no event is sent and no recognition starts.
                        return;
                    }
                    if(listener != null){
                        // The "recognize" map is posted to the main thread, so the listener
                        // receives it on the UI thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Map<String,Object> map = new HashMap<>();
                                map.put("result","recognize");
                                listener.callbackResult(map);
                            }
                        });
                    }

                    // Mask types other than the two ID card sides, such as "bankcard", get the
                    // "recognize" event but no recognition result.
                    if(maskTypeStr.equals("IDCardFront")){
                        recIDCard("front");
                    }else if(maskTypeStr.equals("IDCardBack")){
                        recIDCard("back");
                    }
                }
                // Sends pic.jpg with the given side, direction detection on and image quality 50.
                // A null result, or no listener, sends nothing.
                private void recIDCard(String idCardSide) {
                    IDCardParams param = new IDCardParams();
                    param.setImageFile(new File(getContext().getCacheDir(), "pic.jpg"));
                    // 设置身份证正反面
                    param.setIdCardSide(idCardSide);
                    // 设置方向检测
                    param.setDetectDirection(true);
                    // 设置图像参数压缩质量
                    param.setImageQuality(50);

                    OCR.getInstance(getContext()).recognizeIDCard(param,
                            new OnResultListener<IDCardResult>() {
                                @Override
                                public void onResult(IDCardResult result) {
                                    if (result != null &&  listener != null) {
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("result","success");

                                        String path = new File(getContext().getCacheDir(), "pic.jpg").getAbsolutePath();
                                        map.put("path",path);

                                        // Fields follow the side the result reports. Front also
                                        // adds direction and word count as returned, and each text
                                        // field becomes its string form or "" when missing. A side
                                        // other than front or back leaves only result and path.
                                        if (result.getIdCardSide().equals("front")) {
                                            map.put("direction",result.getDirection());
                                            map.put("wordsResultNumber",result.getWordsResultNumber());
                                            map.put("address",result.getAddress() == null ? "" : result.getAddress().toString());
                                            map.put("idNumber",result.getIdNumber() == null ? "" : result.getIdNumber().toString());
                                            map.put("birthday",result.getBirthday() == null ? "" : result.getBirthday().toString());
                                            map.put("name",result.getName() == null ? "" : result.getName().toString());
                                            map.put("gender",result.getGender() == null ? "" : result.getGender().toString());
                                            map.put("ethnic",result.getEthnic() == null ? "" : result.getEthnic().toString());
                                        } else if (result.getIdCardSide().equals("back")) {
                                            map.put("signDate",result.getSignDate() == null ? "" : result.getSignDate().toString());
                                            map.put("expiryDate",result.getExpiryDate() == null ? "" : result.getExpiryDate().toString());
                                            map.put("issueAuthority",result.getIssueAuthority() == null ? "" : result.getIssueAuthority().toString());
                                        }

                                        listener.callbackResult(map);
                                    }
                                }

                                // A failure sends an error map with both the SDK's message and its
                                // error code.
                                @Override
                                public void onError(OCRError error) {
                                    if(listener != null){
                                        Map<String,Object> map = new HashMap<>();
                                        map.put("result","error");
                                        map.put("errorMsg",error.getMessage());
                                        map.put("errorCode",error.getErrorCode());

                                        listener.callbackResult(map);
                                    }
                                }
                            });
                }

                public void recBankCard() {
                    BankCardParams param = new BankCardParams();
                    param.setImageFile(new File(getContext().getCacheDir(), "pic.jpg"));
                    OCR.getInstance(getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
                        @Override
                        public void onResult(BankCardResult result) {

                        }

                        @Override
                        public void onError(OCRError error) {

                        }
                    });
                }

            });
        }
    };

    long lastRecordTime = System.currentTimeMillis();

    int darkIndex = 0;
    long[] darkList = {255, 255, 255, 255};
    int waitScanTime = 300;
    int darkValue = 60;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 10086 with a Boolean obj shows or hides the light view. The no-argument
            // Handler is bound to the looper of the thread that creates the layout.
            if(msg.what == 10086){
                boolean show = (boolean) msg.obj;
                if(show){
                    light.setVisibility(VISIBLE);
                }else{
                    light.setVisibility(GONE);
                }
            }
        }
    };

    /**
     * Receives each map, with "recognize", "success" or "error" under the "result" key.
     */
    interface OnCallbackListener{
        void callbackResult(Map<String,Object> map);
    }

    /**
     * Only one listener is kept, and setting another replaces it. Every send checks for null, so
     * results are dropped until a listener is set.
     */
    OnCallbackListener listener;
    protected void setONCallBackListener(OnCallbackListener listener){
        this.listener = listener;
    }

    public void stop(){
        cameraView.stop();
    }

    public void start(){
        cameraView.start();
    }


    /**
     * Aborts the camera view's current scan and resumes the camera control. The component calls
     * this after installing the auto-capture callback again.
     */
    public void resume(){
        cameraView.setScanAbort();
        cameraView.getCameraControl().resume();
    }

    /**
     * Rotation changes recompute the preview angle from the new configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig);
    }


    /**
     * Cancels the auto-focus timer, then releases the ID card quality model when the lower-cased
     * mask type contains "idcard". For example, "IDCardBack" becomes "idcardback" and matches,
     * while "BankCard" does not.
     */
    public void destory() {
        CameraThreadPool.cancelAutoFocusTimer();
        if (maskTypeStr.toLowerCase(Locale.ROOT).contains("idcard")) {
            IDcardQualityProcess.getInstance().releaseModel();
        }
    }

    public void setLightDetectEnable(boolean lightDetectEnable){

        //手电筒视图始终隐藏
        light.setVisibility(GONE);
    }

    public static class CardDetectModule extends WXSDKEngine.DestroyableModule{

        @Override
        public void destroy() {

        }
    }
}
