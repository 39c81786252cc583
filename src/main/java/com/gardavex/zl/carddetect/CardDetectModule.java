/*
 * A Weex module whose startRecognize opens the SDK's CameraActivity for one card type and reports
 * results through the page's JS callback. startRecognize stores the callback and a request code in
 * fields and registers the module as CameraActivity's success callback. onSuccess later reads both
 * fields, so it must follow a startRecognize call. It sends a "recognize" notice, then passes ID
 * card sides straight to the OCR SDK and bank card, plate and business card images to
 * RecognizeService. Each reply uses invokeAndKeepAlive, so one JS function receives the notice,
 * the result and any token error.
 */
package com.gardavex.zl.carddetect;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.util.MiddleTransfer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardDetectModule extends WXSDKEngine.DestroyableModule implements CameraActivity.OnSuccessCallBack {

    /**
     * These request codes are only compared in onSuccess to pick a recognizer; the activity is
     * started with startActivity, not for a result.
     */
    private static final int REQUEST_CODE_LICENSE_PLATE = 122;
    private static final int REQUEST_CODE_BUSINESSCARD = 128;

    private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
    private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
    private static final int REQUEST_CODE_BANKCARD = 111;

    @Override
    public void onActivityCreate() {
        super.onActivityCreate();

    }

    @JSMethod
    public void startRecognize(JSONObject json, final JSCallback cb){


        // Only a token failure is reported. It goes to cb, the same function that is stored in
        // callback below.
        OCR.getInstance(mWXSDKInstance.getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                JSONObject js = new JSONObject();
                js.put("result","error");
                js.put("errorMsg",error.getErrorCode());
                cb.invokeAndKeepAlive(js);
            }
        }, mWXSDKInstance.getContext());

        String maskType = json.getString("maskType");

        // Stored so that onSuccess and the recognizers can answer the page later. A second
        // startRecognize replaces it, and the earlier page callback gets no further results.
        callback = cb;
        Intent intent = new Intent(mWXSDKInstance.getContext(), CameraActivity.class);
        // CameraActivity is given cacheDir/pic.jpg as its output, and the bank, plate and business
        // card recognizers read this same path.
        intent.putExtra("outputFilePath",
                new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), "pic.jpg").getAbsolutePath());


        // Business card and license plate both use the general content type. Any unlisted value,
        // such as "Passport", is handled as a license plate with request code 122.
        switch (maskType){
            case "BusinessCard":
                intent.putExtra("contentType",
                        "general");
                requestCode = REQUEST_CODE_BUSINESSCARD;
                break;
            case "LicensePlate":
                intent.putExtra("contentType",
                        "general");
                requestCode = REQUEST_CODE_LICENSE_PLATE;
                break;
            case "IDCardFront":

                intent.putExtra("contentType",
                        "IDCardFront");
                requestCode = REQUEST_CODE_PICK_IMAGE_FRONT;
                break;
            case "IDCardBack":
                intent.putExtra("contentType",
                        "IDCardBack");
                requestCode = REQUEST_CODE_PICK_IMAGE_BACK;
                break;
            case "BankCard":
                intent.putExtra("contentType",
                        "BankCard");
                requestCode = REQUEST_CODE_BANKCARD;
                break;
            default:
                intent.putExtra("contentType",
                        "general");
                requestCode = REQUEST_CODE_LICENSE_PLATE;
                break;
        }
        MiddleTransfer middleTransfer = new MiddleTransfer();
        middleTransfer.setCallBack(this);
        // Set through a static CameraActivity method, so the activity's success call reaches this
        // module instance.
        CameraActivity.setCallBack(this);

        ((Activity)mWXSDKInstance.getContext()).startActivity(intent);

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    /**
     * Written by startRecognize and read by onSuccess and the recognizers; it stays null until
     * startRecognize runs.
     */
    JSCallback callback;
    /**
     * Stays 0 until startRecognize sets it. A value of 0 matches no branch in onSuccess, so only
     * the "recognize" notice is sent.
     */
    int requestCode = 0;
    /**
     * The requestCode parameter shadows the field, and this method leaves the field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Recognizes the file CameraActivity reported, with direction detection on and image quality
     * 20. A null result sends nothing, and exceptions while building or sending the reply are
     * caught and dropped.
     */
    private void recIDCard(String idCardSide, final String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);



        OCR.getInstance(mWXSDKInstance.getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("result","success");
                        obj.put("path",filePath);

                        // Only fields for the reported side are added, each as its string form or
                        // "" when missing. A side other than front or back leaves only result and
                        // path.
                        if (result.getIdCardSide().equals("front")) {
                            obj.put("address",result.getAddress() == null ? "" : result.getAddress().toString());
                            obj.put("idNumber",result.getIdNumber() == null ? "" : result.getIdNumber().toString());
                            obj.put("birthday",result.getBirthday() == null ? "" : result.getBirthday().toString());
                            obj.put("name",result.getName() == null ? "" : result.getName().toString());
                            obj.put("gender",result.getGender() == null ? "" : result.getGender().toString());
                            obj.put("ethnic",result.getEthnic() == null ? "" : result.getEthnic().toString());

                        } else if (result.getIdCardSide().equals("back")) {
                            obj.put("signDate",result.getSignDate() == null ? "" : result.getSignDate().toString());
                            obj.put("expiryDate",result.getExpiryDate() == null ? "" : result.getExpiryDate().toString());
                            obj.put("issueAuthority",result.getIssueAuthority() == null ? "" : result.getIssueAuthority().toString());
                        }
                        callback.invokeAndKeepAlive(obj);
                    }catch (Exception e){

                    }

                }
            }

            @Override
            public void onError(OCRError error) {
                try {
                    JSONObject js = new JSONObject();
                    js.put("result","error");
                    // Only the error code is sent, as errorMsg; the error's message text is not
                    // included.
                    js.put("errorMsg",error.getErrorCode());
                    callback.invokeAndKeepAlive(js);
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * CameraActivity calls this with the captured file. The "recognize" notice always goes first,
     * then requestCode picks the recognizer; e.g. 201 runs front-side ID recognition on filePath.
     */
    @Override
    public void onSuccess(String resultCode, final String filePath) {
        final JSONObject data = new JSONObject();
        data.put("result","recognize");
        callback.invokeAndKeepAlive(data);

        if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT) {
            recIDCard("front", filePath);
        } else if(requestCode == REQUEST_CODE_PICK_IMAGE_BACK){
            recIDCard("back", filePath);
        }else if (requestCode == REQUEST_CODE_BANKCARD) {
            recBankCard();
        }else if(requestCode == REQUEST_CODE_LICENSE_PLATE){
            recLicensePlate();
        }else if(requestCode == REQUEST_CODE_BUSINESSCARD){
            recBusinessCard();
        }
    }

    /**
     * Reads the fixed cache path rather than the path that onSuccess received.
     */
    private void recBankCard() {
        String filePath = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), "pic.jpg")
        .getAbsolutePath();
        RecognizeService.recBankCard(mWXSDKInstance.getContext(), filePath,
                new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("result","success");
                        map.put("path",filePath);
                        try {
                            // The response text is parsed as a JSON object, and each top-level key
                            // is copied in after result and path. A response key named result or
                            // path therefore overwrites them. For example, {"words":"A"} yields
                            // result, path and words. Text that is not a JSON object goes under
                            // msg instead.
                            org.json.JSONObject obj = new org.json.JSONObject(result);
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, obj.get(key));
                            }
                        }catch (Exception e){
                            map.put("msg",result);
                        }
                        callback.invokeAndKeepAlive(new JSONObject(map));
                    }
                });
    }

    private void recLicensePlate() {
        String filePath = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), "pic.jpg")
                .getAbsolutePath();
        // Builds the reply the same way as the bank card recognizer: fixed cache path, copied JSON
        // keys, or msg when parsing fails.
        RecognizeService.recLicensePlate(mWXSDKInstance.getContext(), filePath,
                new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("result","success");
                        map.put("path",filePath);
                        try {
                            org.json.JSONObject obj = new org.json.JSONObject(result);
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, obj.get(key));
                            }
                        }catch (Exception e){
                            map.put("msg",result);
                        }
                        callback.invokeAndKeepAlive(new JSONObject(map));
                    }
                });
    }

    private void recBusinessCard(){
        String filePath = new File(mWXSDKInstance.getContext().getCacheDir().getAbsolutePath(), "pic.jpg")
                .getAbsolutePath();
        // Same reply shape as the bank card and plate recognizers, sent through the stored
        // callback.
        RecognizeService.recBusinessCard(mWXSDKInstance.getContext(), filePath,
                new RecognizeService.ServiceListener() {
                    @Override
                    public void onResult(String result) {
                        Map<String,Object> map = new HashMap<>();
                        map.put("result","success");
                        map.put("path",filePath);
                        try {
                            org.json.JSONObject obj = new org.json.JSONObject(result);
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                map.put(key, obj.get(key));
                            }
                        }catch (Exception e){
                            map.put("msg",result);
                        }
                        callback.invokeAndKeepAlive(new JSONObject(map));
                    }
                });
    }

    /**
     * Releases nothing; the stored JS callback and request code are not reset here.
     */
    @Override
    public void destroy() {
    }
}
