/*
 * Each rec method wraps the file at the given path in the SDK's request parameters and asks the
 * shared OCR instance to read one card type. replyTo turns either outcome into a single string for
 * the listener, so from the callback alone the caller cannot tell a reply from an error.
 */
package com.gardavex.zl.carddetect;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

/**
 * Bank card, license plate and business card recognition through the OCR SDK. The listener gets
 * the reply's JSON text, or the error's message.
 */
public class RecognizeService {

    public interface ServiceListener {
        void onResult(String result);
    }

    public static void recBankCard(Context ctx, String filePath, ServiceListener listener) {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeBankCard(param, replyTo(listener));
    }

    public static void recLicensePlate(Context ctx, String filePath, ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeLicensePlate(param, replyTo(listener));
    }

    public static void recBusinessCard(Context ctx, String filePath, ServiceListener listener) {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(ctx).recognizeBusinessCard(param, replyTo(listener));
    }

    /**
     * Generic, so one adapter serves both the bank card request and the general requests used for
     * plates and business cards.
     */
    private static <T extends OcrResponseResult> OnResultListener<T> replyTo(final ServiceListener listener) {
        return new OnResultListener<T>() {
            @Override
            public void onResult(T result) {
                // The JSON text is passed on unparsed; picking out fields is left to the listener.
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // Only the error's message is passed on; its code is dropped.
                listener.onResult(error.getMessage());
            }
        };
    }
}
