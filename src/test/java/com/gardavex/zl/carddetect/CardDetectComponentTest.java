/*
 * Drives CardDetectComponent through WeexHost under Robolectric. Each test puts the component on a
 * page, grants the camera, feeds synthetic NV21 frames that carry a card as a QR code, and reads
 * the events collected in host.received. For a captured frame the page first gets a "recognize"
 * event and then the result, so tests await pairs and read answers by index. The tests cover the
 * automatic scan and its wait, the manual button, a blank frame, the camera lifecycle, and a
 * licence error.
 */
package com.gardavex.zl.carddetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.baidu.idcardquality.IDcardQualityProcess;
import com.baidu.ocr.ui.camera.CameraThreadPool;
import com.baidu.ocr.ui.camera.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardDetectComponentTest {
    /**
     * Built once per class; a QR encoding failure in the static block becomes
     * ExceptionInInitializerError and fails every test in the class.
     */
    static final byte[] FRONT;
    static final byte[] BACK;

    static {
        try {
            FRONT = WeexHost.frame("name:Li Ming", "gender:M", "idNumber:110101199001011234");
            BACK = WeexHost.frame("signDate:20200101", "expiryDate:20300101", "issueAuthority:City Office");
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private final WeexHost host = new WeexHost();

    private static CameraView cameraView(CardDetectComponent component) {
        return component.getHostView().findViewById(R.id.camera_view);
    }

    /**
     * Each answer is a map with keys such as "result", "name" and "path"; index 0 is the first
     * event fired.
     */
    private Map<?, ?> answer(int index) {
        return (Map<?, ?>) host.received.get(index);
    }

    @Test
    public void autoScanRecognisesTheFrontInAPreviewFrame() throws Exception {
        CardDetectComponent component = host.grantCamera(host.putOnPage("IDCardFront", true));

        WeexHost.feed(cameraView(component), FRONT);
        host.await(2);

        assertEquals("recognize", answer(0).get("result"));
        assertEquals("success", answer(1).get("result"));
        assertEquals("Li Ming", answer(1).get("name"));
        assertEquals("110101199001011234", answer(1).get("idNumber"));
        // The front frame has no address line, yet the key is present with an empty value, unlike
        // the back test below, where the absent name is null.
        assertEquals("", answer(1).get("address"));
        assertTrue(new File((String) answer(1).get("path")).isFile());
    }

    @Test
    public void scanWaitsAfterACaptureUntilResumeScanAndSetMaskTypeSwitchesToTheBack() throws Exception {
        CardDetectComponent component = host.grantCamera(host.putOnPage("IDCardFront", true));
        WeexHost.feed(cameraView(component), FRONT);
        host.await(2);

        // A second front arriving while the scan waits must produce nothing; await(3) times out
        // after five seconds with the count still at 2.
        WeexHost.feed(cameraView(component), FRONT);
        host.await(3);
        assertEquals(2, host.received.size());

        // Switching to the back and resuming lets the next frame through, and the answer then
        // carries only back-side fields.
        component.setMaskType("IDCardBack");
        component.resumeScan();
        WeexHost.feed(cameraView(component), BACK);
        host.await(4);
        assertEquals("recognize", answer(2).get("result"));
        assertEquals("City Office", answer(3).get("issueAuthority"));
        assertEquals("20300101", answer(3).get("expiryDate"));
        assertNull(answer(3).get("name"));
    }

    @Test
    public void aFrameWithNoCardGivesAnError() throws Exception {
        CardDetectComponent component = host.grantCamera(host.putOnPage("IDCardFront", true));

        // frame() with no lines is a plain light frame with no QR code, so no card can be read
        // from it.
        WeexHost.feed(cameraView(component), WeexHost.frame());
        host.await(2);

        assertEquals("error", answer(1).get("result"));
        assertNotNull(answer(1).get("errorMsg"));
        assertNotNull(answer(1).get("errorCode"));
    }

    @Test
    public void withoutAutoScanTheButtonShowsAndATapRecognises() throws Exception {
        CardDetectComponent component = host.grantCamera(host.putOnPage("IDCardFront", false));
        View button = component.getHostView().findViewById(R.id.take_photo_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, component.getHostView().findViewById(R.id.light_view).getVisibility());

        WeexHost.feed(cameraView(component), FRONT);
        // Without autoScan a frame on its own must not produce an answer; this wait runs for the
        // full five seconds before the check.
        host.await(1);
        assertEquals(0, host.received.size());

        // The click sets CameraView's one-shot picture callback, so only the frame fed after it is
        // captured.
        button.performClick();
        WeexHost.feed(cameraView(component), FRONT);
        host.await(2);
        assertEquals("Li Ming", answer(1).get("name"));

        component.enableAutoScan(true);
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void cameraOpensAfterTheGrantAndFollowsThePageLifecycle() throws Exception {
        CardDetectComponent component = host.putOnPage("IDCardFront", true);
        assertEquals(CardDetectLayout.PERMISSIONS_REQUEST_CAMERA,
                shadowOf(host.activity).getLastRequestedPermission().requestCode);
        // So far the permission has only been requested, so CameraControl.start returned without
        // opening a camera.
        assertNull(WeexHost.camera(cameraView(component)));

        host.grantCamera(component);
        assertTrue(shadowOf(WeexHost.camera(cameraView(component))).isPreviewing());

        component.onActivityPause();
        assertNull(WeexHost.camera(cameraView(component)));
        component.onActivityResume();
        assertNotNull(WeexHost.camera(cameraView(component)));

        // Private static and instance fields read by reflection, to check that onActivityDestroy
        // clears the autofocus timer and the quality model.
        Field timer = CameraThreadPool.class.getDeclaredField("autoFocusTimer");
        timer.setAccessible(true);
        Field model = IDcardQualityProcess.class.getDeclaredField("modelLoaded");
        model.setAccessible(true);
        assertNotNull(timer.get(null));
        assertTrue((boolean) model.get(IDcardQualityProcess.getInstance()));
        component.onActivityDestroy();
        assertNull(timer.get(null));
        assertFalse((boolean) model.get(IDcardQualityProcess.getInstance()));
    }

    @Test
    public void aRefusedLicenceForTheQualityModelReachesTheListener() throws Exception {
        // no token is set up for this application, so OCR hands on no licence
        CardDetectLayout layout = new CardDetectLayout(host.activity);
        layout.setONCallBackListener(host.received::add);
        layout.initCamera();
        host.await(1);

        assertEquals("error", answer(0).get("result"));
        assertNotEquals("11", answer(0).get("errorMsg"));
    }
}
