package com.gardavex.zl.carddetect;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraControl;
import com.baidu.ocr.ui.camera.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Plays Weex's part for the plug-in (a page on an Activity that receives the component's events and
 * the module's answers) and the camera device's (preview frames, made here, holding a card as a QR
 * code of "key:value" lines).
 */
class WeexHost {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Synchronized, because await reads the size while other threads may be adding answers.
     */
    final List<Object> received = Collections.synchronizedList(new ArrayList<>());
    /**
     * fireEvent is overridden, so the component's events land in received instead of a JS page.
     */
    final WXSDKInstance instance = new WXSDKInstance(activity) {
        @Override
        public void fireEvent(String elementRef, String type, Map<String, Object> data) {
            received.add(data);
        }
    };

    /** Puts the component on the page as Weex does; it asks for the camera when the page resumes. */
    CardDetectComponent putOnPage(String maskType, boolean autoScan) {
        CardDetectComponent component = new CardDetectComponent(instance, new WXVContainer(0, 0),
                new BasicComponentData("card"));
        component.createView();
        component.maskType(maskType);
        component.enableAutoScan(autoScan);
        component.setLightDetectEnable(true);
        component.addEvent("response");
        // The resume is what makes the component ask for the camera permission.
        component.onActivityResume();
        return component;
    }

    /** The user grants the camera, and Weex hands the answer on to the component. */
    CardDetectComponent grantCamera(CardDetectComponent component) {
        // The grant comes first, because start checks checkSelfPermission again and would
        // otherwise ask once more.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        component.onRequestPermissionsResult(CardDetectLayout.PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        return component;
    }

    /**
     * Calls startRecognize as the page's JS does, then runs the camera screen that it opens as
     * Android and the user do: the camera granted, a tap on the capture button, a preview frame.
     */
    CameraActivity startRecognize(String maskType, byte[] frame) throws Exception {
        CardDetectModule module = new CardDetectModule();
        module.mWXSDKInstance = instance;
        JSONObject options = new JSONObject();
        options.put("maskType", maskType);
        module.startRecognize(options, received::add);
        // The screen is built from the intent the module started, so it carries the module's
        // extras.
        CameraActivity screen = Robolectric.buildActivity(CameraActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(CardDetectLayout.PERMISSIONS_REQUEST_CAMERA,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The tap arms takePicture, so the frame fed afterwards is the one captured. The order
        // matters.
        screen.findViewById(R.id.take_photo_button).performClick();
        feed(screen.findViewById(R.id.camera_view), frame);
        return screen;
    }

    /** The device camera that the view opened, null while it is closed. */
    static Camera camera(CameraView view) throws ReflectiveOperationException {
        Field camera = CameraControl.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(view.getCameraControl());
    }

    static void feed(CameraView view, byte[] frame) throws ReflectiveOperationException {
        // Needs an open camera, that is, one granted before this call.
        shadowOf(camera(view)).invokePreviewCallback(frame);
    }

    /** Runs the main looper until `count` answers have arrived, or five seconds have passed. */
    void await(int count) throws InterruptedException {
        // 250 steps of 20 ms make five seconds. idle runs tasks posted to the main thread, such as
        // the autofocus calls.
        for (int i = 0; i < 250 && received.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An NV21 preview frame: a card written as a QR code, or a blank frame with no lines. */
    static byte[] frame(String... lines) throws WriterException {
        // 640×480×3/2 = 460800 bytes: 307200 bytes of luma, then 153600 bytes of interleaved
        // chroma.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 235);
        // Chroma at the mid value, so the frame has no colour and only luma carries the code.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (lines.length > 0) {
            // The UTF-8 hint keeps non-ASCII lines intact.
            BitMatrix code = new QRCodeWriter().encode(String.join("\n", lines), BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    if (code.get(x, y)) {
                        // The offset of 120 and 40 centres the 400×400 code: 120+400+120=640
                        // across and 40+400+40=480 down. Only luma is written.
                        nv21[(y + 40) * WIDTH + x + 120] = 16;
                    }
                }
            }
        }
        return nv21;
    }
}
