/* Part of the OCR SDK replacement (see OCR): a reply as JSON text. */
package com.baidu.ocr.sdk.model;

public class OcrResponseResult {
    private String jsonRes;

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
