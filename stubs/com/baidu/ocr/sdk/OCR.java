/*
 * Replacement for the cloud OCR SDK, which no registry serves. The cloud service is replaced by
 * reading the words printed on the card from a QR code in the image (zxing): one "key:value" a
 * line. ID cards answer the fields of the side that was asked for; other cards answer a flat JSON
 * object of the pairs. Like the cloud service, a request runs in the background and its answer
 * comes on the main thread. Token set-up is the service's sign-in: it is granted here, and the grant is
 * then the licence that getLicense() hands on.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OCR {
    public static final int ERROR_IMAGE_UNREADABLE = 1001;
    public static final int ERROR_NO_CARD = 1002;

    private static final ExecutorService requests = Executors.newSingleThreadExecutor();
    private static OCR instance;
    private final Context context;
    private AccessToken accessToken;

    private OCR(Context context) {
        this.context = context;
    }

    /** One instance for each application. */
    public static synchronized OCR getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new OCR(app);
        }
        return instance;
    }

    /**
     * The context is ignored and the token is made up on the spot, with the listener called before
     * this returns; the SDK reads its licence file and asks the server first.
     */
    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        accessToken = new AccessToken(UUID.randomUUID().toString());
        listener.onResult(accessToken);
    }

    /** The licence of the granted token, null before the token is set up. */
    public String getLicense() {
        return accessToken == null ? null : accessToken.getAccessToken();
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        request(listener, () -> {
            Result code = decode(params.getImageFile());
            int direction = params.isDetectDirection() ? direction(code) : -1;
            return new IDCardResult(params.getIdCardSide(), direction, fields(code.getText()));
        });
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        request(listener, () -> flat(params, new BankCardResult()));
    }

    public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        request(listener, () -> flat(params, new OcrResponseResult()));
    }

    public void recognizeBusinessCard(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        request(listener, () -> flat(params, new OcrResponseResult()));
    }

    private interface Recognition<T> {
        T run() throws OCRError;
    }

    private static <T> void request(OnResultListener<T> listener, Recognition<T> recognition) {
        requests.execute(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                T result = recognition.run();
                main.post(() -> listener.onResult(result));
            } catch (OCRError e) {
                main.post(() -> listener.onError(e));
            }
        });
    }

    private static <T extends OcrResponseResult> T flat(OcrRequestParams params, T result) throws OCRError {
        result.setJsonRes(new JSONObject(fields(decode(params.getImageFile()).getText())).toString());
        return result;
    }

    private static Result decode(File file) throws OCRError {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new OCRError(ERROR_IMAGE_UNREADABLE, "image can't be read: " + file.getName());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8"));
        } catch (ReaderException e) {
            throw new OCRError(ERROR_NO_CARD, "no card found in the image");
        }
    }

    /** 0 upright, 1, 2, 3: turned 90, 180, 270 degrees counterclockwise. */
    private static int direction(Result code) {
        // the code's points: bottom left, top left, top right finder patterns
        ResultPoint[] points = code.getResultPoints();
        float dx = points[2].getX() - points[1].getX();
        float dy = points[2].getY() - points[1].getY();
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx > 0 ? 0 : 2;
        }
        return dy < 0 ? 1 : 3;
    }

    private static Map<String, String> fields(String text) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String line : text.split("\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                fields.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return fields;
    }
}
