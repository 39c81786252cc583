/*
 * Calls CardDetectModule.startRecognize through WeexHost, which also drives the CameraActivity it
 * opens up to a captured frame. Each test checks the extras the screen was started with and the
 * answers the callback receives. Answers come in pairs, a "recognize" event and then the result,
 * so the result of the n-th call, counting from zero, is at index 2n+1.
 */
package com.gardavex.zl.carddetect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardDetectModuleTest {

    private final WeexHost host = new WeexHost();

    private Map<?, ?> answer(int index) {
        return (Map<?, ?>) host.received.get(index);
    }

    @Test
    public void idCardsOpenTheCameraScreenAndAnswerTheSideAsked() throws Exception {
        CameraActivity screen = host.startRecognize("IDCardFront",
                WeexHost.frame("name:Li Ming", "idNumber:110101199001011234", "expiryDate:20300101"));
        host.await(2);

        String path = screen.getIntent().getStringExtra("outputFilePath");
        assertEquals("IDCardFront", screen.getIntent().getStringExtra("contentType"));
        assertTrue(new File(path).isFile());
        assertTrue(screen.isFinishing());
        assertEquals("recognize", answer(0).get("result"));
        assertEquals("success", answer(1).get("result"));
        assertEquals(path, answer(1).get("path"));
        assertEquals("Li Ming", answer(1).get("name"));
        // The front answer leaves out back-side fields even when the QR code carries them; the
        // back call below checks the reverse.
        assertNull(answer(1).get("expiryDate"));

        host.startRecognize("IDCardBack", WeexHost.frame("name:Li Ming", "expiryDate:20300101"));
        host.await(4);
        assertEquals("20300101", answer(3).get("expiryDate"));
        assertNull(answer(3).get("name"));
    }

    @Test
    public void otherCardsCopyTheReplyKeysAndUnknownTypesGoTheLicensePlateWay() throws Exception {
        // Each row holds the maskType sent, the contentType the screen should receive, and a key
        // and value placed in the frame and expected back; Passport, an unknown type, goes the
        // "general" way like LicensePlate and BusinessCard.
        String[][] cards = {
                {"BankCard", "BankCard", "bankCardNumber", "6222020200112234"},
                {"LicensePlate", "general", "number", "ABC123"},
                {"BusinessCard", "general", "company", "Gardavex"},
                {"Passport", "general", "number", "XYZ789"},
        };
        for (int i = 0; i < cards.length; i++) {
            CameraActivity screen = host.startRecognize(cards[i][0], WeexHost.frame(cards[i][2] + ":" + cards[i][3]));
            // The count is cumulative: after card i there are 2i+2 answers, for example 4 after
            // the second card.
            host.await(2 * i + 2);
            assertEquals(cards[i][1], screen.getIntent().getStringExtra("contentType"));
            assertEquals("success", answer(2 * i + 1).get("result"));
            assertEquals(cards[i][3], answer(2 * i + 1).get(cards[i][2]));
        }
    }

    @Test
    public void aPhotoWithNoCardAnswersTheError() throws Exception {
        host.startRecognize("IDCardFront", WeexHost.frame());
        host.await(2);
        assertEquals("error", answer(1).get("result"));
        assertEquals(OCR.ERROR_NO_CARD, answer(1).get("errorMsg"));

        host.startRecognize("BusinessCard", WeexHost.frame());
        host.await(4);
        // Unlike the ID card, a business card photo with no card answers "success" with a message.
        assertEquals("success", answer(3).get("result"));
        assertEquals("no card found in the image", answer(3).get("msg"));
    }
}
