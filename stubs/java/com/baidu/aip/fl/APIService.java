// Stand-in for the Baidu face-login sample (not served by any registry).
// There is no face service here, so nothing is granted: getting an access token fails (no keys) and looking up
// a user's registered face fails (none registered). Answers come on the main thread.
package com.baidu.aip.fl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.fl.exception.FaceError;
import com.baidu.aip.fl.model.AccessToken;
import com.baidu.aip.fl.model.RegResult;
import com.baidu.aip.fl.utils.OnResultListener;

public class APIService {

    private static final APIService INSTANCE = new APIService();

    private final Handler main = new Handler(Looper.getMainLooper());
    private String groupId;

    public static APIService getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void initAccessTokenWithAkSk(OnResultListener<AccessToken> listener, Context context, String ak,
                                        String sk) {
        fail(listener, "no face service: no access token for the given keys");
    }

    public void get(OnResultListener<RegResult> listener, String idCode) {
        fail(listener, "no face registered for " + idCode + " in group " + groupId);
    }

    private void fail(final OnResultListener<?> listener, final String message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new FaceError(message));
            }
        });
    }
}
