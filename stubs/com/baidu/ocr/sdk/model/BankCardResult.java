/* Part of the OCR SDK replacement (see OCR): a bank card reply. */
package com.baidu.ocr.sdk.model;

public class BankCardResult extends OcrResponseResult {
}
