/* Part of the OCR SDK replacement (see OCR): the fields read from one side of an ID card. */
package com.baidu.ocr.sdk.model;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Keeps only the read fields of the requested side, the back for "back" and the front otherwise,
 * with each getter giving a Word or null when the field is absent.
 */
public class IDCardResult {
    private static final List<String> FRONT = Arrays.asList("name", "gender", "ethnic", "birthday", "address", "idNumber");
    private static final List<String> BACK = Arrays.asList("signDate", "expiryDate", "issueAuthority");

    private final String idCardSide;
    private final int direction;
    private final Map<String, String> words;

    public IDCardResult(String idCardSide, int direction, Map<String, String> words) {
        this.idCardSide = idCardSide;
        this.direction = direction;
        this.words = words;
        words.keySet().retainAll("back".equals(idCardSide) ? BACK : FRONT);
    }

    private Word word(String key) {
        String value = words.get(key);
        return value == null ? null : new Word(value);
    }

    public String getIdCardSide() {
        return idCardSide;
    }

    public int getDirection() {
        return direction;
    }

    public int getWordsResultNumber() {
        return words.size();
    }

    public Word getName() {
        return word("name");
    }

    public Word getGender() {
        return word("gender");
    }

    public Word getEthnic() {
        return word("ethnic");
    }

    public Word getBirthday() {
        return word("birthday");
    }

    public Word getAddress() {
        return word("address");
    }

    public Word getIdNumber() {
        return word("idNumber");
    }

    public Word getSignDate() {
        return word("signDate");
    }

    public Word getExpiryDate() {
        return word("expiryDate");
    }

    public Word getIssueAuthority() {
        return word("issueAuthority");
    }
}
