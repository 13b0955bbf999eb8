/*
 * Gson-style reply holder: hasIdCard.do fills result and idCardCheck.do fills data.msg.
 */
package com.wk.zsplat.big_portal.entity;

/**
 * Reply of hasIdCard.do (result) and idCardCheck.do (data.msg).
 */
public class IdCard {

    private String result;
    private DataBean data;

    public String getResult() {
        return result;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
