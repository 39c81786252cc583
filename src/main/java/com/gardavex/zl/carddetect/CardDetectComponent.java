/*
 * A Weex component that shows a camera card scanner and turns its results into "response" events
 * for the page. The three-argument constructor requests an OCR access token and reports a failure
 * as a "response" error. The host view is a CardDetectLayout whose camera is set up when the view
 * is created. Props and JS methods pass through to that layout, and registering the "response"
 * event links the layout's listener to fireEvent. Activity pause, resume and destroy stop, start
 * and release the layout's camera work.
 */
package com.gardavex.zl.carddetect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class CardDetectComponent extends WXComponent<CardDetectLayout> {

    /**
     * 构造函数
     *
     * @param instance        实例
     * @param parent          父控件
     * @param basicComponentData 组件数据
     */
    public CardDetectComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);

        //对应component属性top
        int top = (int) parent.getCSSLayoutTop();
        //对应component属性left
        int left = (int) parent.getCSSLayoutLeft();



        // A granted token needs no handling here; only a failure is reported, with its error code
        // as errorMsg.
        OCR.getInstance(getContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {

            }

            @Override
            public void onError(final OCRError error) {
                // Posting to a Handler on the main looper makes fireEvent run on the UI thread,
                // whatever thread delivered the error.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,Object> map = new HashMap<>();
                        map.put("result","error");
                        map.put("errorMsg",error.getErrorCode());

                        fireEvent("response", map);
                    }
                });
            }
        }, getContext().getApplicationContext());

    }

    /**
     * 构造函数
     *
     * @param instance        WXSDKInstance
     * @param parent          WXVContainer
     * @param type            组件类型
     * @param basicComponentData basicComponentData
     */
    public CardDetectComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        // Unlike the three-argument constructor, this one requests no access token.
        super(instance, parent, type, basicComponentData);
    }

    /**
     * 需要重写该方法，创建对应的HostView
     *
     * @param context
     * @return HostView
     */
    @Override
    protected CardDetectLayout initComponentHostView(@NonNull Context context) {
        // initCamera sets the preview orientation, the permission request, auto scan, the
        // auto-capture callback and the native quality helper before the view is handed to Weex.
        CardDetectLayout layout = new CardDetectLayout(context);
        layout.initCamera();
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 800 is the code CardDetectLayout uses when it asks for the camera permission. Only the
        // first grant result is checked because that request asks for one permission. An empty
        // result array, as on a cancelled request, is ignored.
        if (requestCode == CardDetectLayout.PERMISSIONS_REQUEST_CAMERA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getHostView().cameraRefresh();
            }
        }
    }

    @Override
    public void addEvent(String type) {
        super.addEvent(type);
        // The layout's listener is set only once the page registers "response". Until then the
        // layout's null checks drop every result and error map.
        if(type.equals("response")){
            getHostView().setONCallBackListener(new CardDetectLayout.OnCallbackListener() {
                @Override
                public void callbackResult(Map<String,Object> map) {
                    fireEvent("response",map);
                }
            });
        }

    }

    /**
     * Runs on the UI thread. It installs the auto-capture callback again, then aborts the current
     * scan state and resumes the camera control, so automatic capture can run again after an
     * earlier result.
     */
    @JSMethod(uiThread = true)
    public void resumeScan(){
        getHostView().initRescan();
        getHostView().resume();
    }

    @WXComponentProp(name = "outputPath")
    public void setOutputPath(String path) {

    }

    @WXComponentProp(name = "autoScan")
    public void enableAutoScan(boolean autoScan){
        getHostView().enableAutoScan(autoScan);
    }

    /**
     * The maskType prop and the setMaskType JS method both reach the same layout call, so either
     * one changes the card side and the capture button rules.
     */
    @WXComponentProp(name = "maskType")
    public void maskType(String type){
        getHostView().setMaskType(type);
    }

    @JSMethod
    public void setMaskType(String type){
        getHostView().setMaskType(type);
    }

    /**
     * The layout hides the light view whatever value is passed.
     */
    @WXComponentProp(name = "lightDetect")
    public void setLightDetectEnable(boolean detectEnable){
        getHostView().setLightDetectEnable(detectEnable);

    }


    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // Stopping the camera view on pause and starting it on resume ties camera use to the
        // activity being in the foreground.
        getHostView().stop();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        getHostView().start();
    }

    @Override
    public void onActivityDestroy() {
        // The layout call also cancels the camera auto-focus timer before it checks the mask type.
        super.onActivityDestroy();
        // Local quality models are released only for mask types containing "idcard", in any case.
        getHostView().destory();
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);

    }

}
