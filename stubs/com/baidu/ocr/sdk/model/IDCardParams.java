/* Part of the OCR SDK replacement (see OCR): an ID card request for one side. */
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {
    private String idCardSide;
    private boolean detectDirection;

    public void setIdCardSide(String idCardSide) {
        this.idCardSide = idCardSide;
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public boolean isDetectDirection() {
        return detectDirection;
    }

    /** The upload's JPEG quality; the replacement reads the file as it is. */
    public void setImageQuality(int imageQuality) {
    }
}
