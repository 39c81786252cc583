package com.gardavex.zl.carddetect;

import static org.junit.Assert.assertEquals;

import com.baidu.ocr.ui.camera.CameraView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CardDetectComponentTest {

    @Test
    public void autoScanRecognisesTheFrontInAPreviewFrame() throws Exception {
        WeexHost host = new WeexHost();
        CardDetectComponent component = host.showComponent("IDCardFront", true);
        CameraView cameraView = component.getHostView().findViewById(R.id.camera_view);

        WeexHost.feed(cameraView, WeexHost.frame("name:Li Ming", "gender:M", "idNumber:110101199001011234"));
        host.await(2);

        assertEquals("recognize", ((Map<?, ?>) host.received.get(0)).get("result"));
        Map<?, ?> answer = (Map<?, ?>) host.received.get(1);
        assertEquals("success", answer.get("result"));
        assertEquals("Li Ming", answer.get("name"));
        assertEquals("110101199001011234", answer.get("idNumber"));
        assertEquals("", answer.get("address"));
    }
}
