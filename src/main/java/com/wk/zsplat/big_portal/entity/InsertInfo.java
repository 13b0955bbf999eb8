package com.wk.zsplat.big_portal.entity;

/**
 * Reply of inOrQueryWaitDealList with "method":"I": result.msg is "success" when the rows were added.
 */
public class InsertInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
