// Stand-in for the Baidu face-login sample (not served by any registry): why a face request failed.
package com.baidu.aip.fl.exception;

public class FaceError extends Exception {

    public FaceError(String message) {
        super(message);
    }
}
