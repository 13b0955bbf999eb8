package com.dalrevia.jiarbleaar;

/**
 * Result of a scan, stop or open. onSuccess gets a JSON object as text (a scan hit carries
 * "devUnique"), onFailed a reason or the door's result code.
 */
public interface SDKCallback {
    void onSuccess(String json);

    void onFailed(String s);
}
