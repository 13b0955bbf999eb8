package com.wk.zsplat.big_portal.entity;

/**
 * Reply of loginCheck and getMobileNo: data.msg is the status code, data.checkCode the SMS code
 * and data.mobile the phone bound now ("" when none).
 */
public class Message {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String msg;
        private String checkCode;
        private String mobile;

        public String getMsg() {
            return msg;
        }

        public String getCheckCode() {
            return checkCode;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
