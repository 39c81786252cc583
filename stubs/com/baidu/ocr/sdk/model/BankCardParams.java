/* Part of the OCR SDK replacement (see OCR): a bank card request. */
package com.baidu.ocr.sdk.model;

public class BankCardParams extends OcrRequestParams {
}
