/*
 * Splits the raw string on semicolons and, for each known key, keeps the text between "key={" and
 * the last closing brace of that part. Fields stay null when the input is null or a key is
 * missing.
 */
package com.talmemex.android.cartoondxd.comic.order;

/**
 * Result of a pay call, parsed from a string of the form
 * "resultStatus={9000};memo={...};result={...}": "9000" paid, "8000" being confirmed, anything
 * else cancelled or failed.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String part : rawResult.split(";")) {
            // resultStatus is tested first because "result" is also a prefix of "resultStatus".
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = getValue(part, "result");
            } else if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // For "memo={ok}" the prefix length is 6 and the last brace is at 8, giving "ok"; a part
        // with no brace after the prefix gives an empty string.
        return content.startsWith(prefix) && end >= prefix.length() ? content.substring(prefix.length(), end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
