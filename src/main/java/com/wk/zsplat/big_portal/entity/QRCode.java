/*
 * Wraps a boolean STATUS and a DATA payload holding one int msg; an unset STATUS reads false and
 * an unset msg reads 0.
 */
package com.wk.zsplat.big_portal.entity;

public class QRCode {

    private DATABean DATA;
    private boolean STATUS;

    public boolean isSTATUS() {
        return STATUS;
    }

    public void setSTATUS(boolean STATUS) {
        this.STATUS = STATUS;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    public static class DATABean {
        private int msg;

        public int getMsg() {
            return msg;
        }

        public void setMsg(int msg) {
            this.msg = msg;
        }
    }
}
