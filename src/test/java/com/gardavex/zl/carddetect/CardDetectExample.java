/*
 * Runs one scripted session through WeexHost and prints the events of each step. An auto-scanning
 * component reads a front, then a back after setMaskType and resumeScan, then a blank frame. A
 * manual component reads a front after a button tap. Finally, the module's startRecognize runs
 * each card type and a blank bank card photo. show waits for a step's answers, prints them and
 * clears the list, so each step counts from zero.
 */
package com.gardavex.zl.carddetect;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.baidu.ocr.ui.camera.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plug-in's start: a page that uses the component and the module, with Weex's and the camera's
 * part played by WeexHost. It prints what the page receives. Left out of the default test run:
 * mvn -B test -Dtest=CardDetectExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetectExample {
    private final WeexHost host = new WeexHost();

    /**
     * When fewer answers arrive within five seconds, show prints what did arrive and the run goes
     * on, so a missing event appears as a short list instead of a failure.
     */
    private void show(String step, int answers) throws InterruptedException {
        host.await(answers);
        System.out.println("== " + step);
        for (Object answer : host.received) {
            System.out.println("   page received: " + answer);
        }
        host.received.clear();
    }

    @Test
    public void run() throws Exception {
        byte[] front = WeexHost.frame("name:张三", "gender:男", "ethnic:汉", "birthday:19900101",
                "address:北京市东城区1号", "idNumber:110101199001011234");
        byte[] back = WeexHost.frame("issueAuthority:北京市公安局", "signDate:20200101", "expiryDate:20400101");

        CardDetectComponent component = host.putOnPage("IDCardFront", true);
        System.out.println("== component on the page; camera permission asked with request code "
                + shadowOf(host.activity).getLastRequestedPermission().requestCode);
        host.grantCamera(component);
        CameraView camera = component.getHostView().findViewById(R.id.camera_view);
        WeexHost.feed(camera, front);
        show("auto scan, a front in the preview", 2);

        component.setMaskType("IDCardBack");
        component.resumeScan();
        WeexHost.feed(camera, back);
        show("setMaskType(IDCardBack), resumeScan(), a back in the preview", 2);

        // Called again because the back capture set the scan wait once more.
        component.resumeScan();
        WeexHost.feed(camera, WeexHost.frame());
        show("resumeScan(), a frame with no card", 2);

        // Pause, resume and destroy run only for their effect on the camera, timer and model;
        // nothing is printed.
        component.onActivityPause();
        component.onActivityResume();
        component.onActivityDestroy();

        CardDetectComponent manual = host.grantCamera(host.putOnPage("IDCardFront", false));
        View button = manual.getHostView().findViewById(R.id.take_photo_button);
        System.out.println("== autoScan false: capture button "
                + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        button.performClick();
        WeexHost.feed(manual.getHostView().findViewById(R.id.camera_view), front);
        show("a tap on the capture button, a front in the preview", 2);

        String[][] cards = {
                {"IDCardFront"}, {"IDCardBack"},
                {"BankCard", "bankCardNumber:6222020200112234", "bankName:ICBC", "validDate:12/30"},
                {"LicensePlate", "number:京A12345", "color:blue"},
                {"BusinessCard", "name:Li Ming", "company:Gardavex", "mobile:13800000000"},
        };
        for (String[] card : cards) {
            // ID cards reuse the frames built above; other types build a frame from the
            // "key:value" entries after the type name, so for LicensePlate copyOfRange(card, 1, 3)
            // gives the number and color lines.
            byte[] frame = card[0].equals("IDCardFront") ? front : card[0].equals("IDCardBack") ? back
                    : WeexHost.frame(java.util.Arrays.copyOfRange(card, 1, card.length));
            host.startRecognize(card[0], frame);
            show("module startRecognize({maskType: " + card[0] + "}), a tap, the card in the preview", 2);
        }
        host.startRecognize("BankCard", WeexHost.frame());
        show("module startRecognize({maskType: BankCard}), a photo with no card", 2);
    }
}
