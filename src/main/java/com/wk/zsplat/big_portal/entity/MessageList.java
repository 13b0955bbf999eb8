/*
 * Holds a result string and a data payload that groups a count, a list of type entries and a list
 * of pending items. Each QueryWaitDealInfoBean carries its own TYP and TYPNAM pair, the same shape
 * as a QueryTypBean's TYP and typNam, so the two lists share TYP as a common string field. The
 * nested classes are static, so each can be created without an enclosing instance. Beyond plain
 * getters and setters there is no logic.
 */
package com.wk.zsplat.big_portal.entity;

import java.util.List;

public class MessageList {

    /**
     * Null until setData runs; the lists inside it are likewise null until set.
     */
    private DataBean data;
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that defaults to 0; nothing here ties it to the size of either list, so it may
         * differ from them.
         */
        private int sum;
        private List<QueryTypBean> queryTyp;
        private List<QueryWaitDealInfoBean> queryWaitDealInfo;

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public List<QueryTypBean> getQueryTyp() {
            return queryTyp;
        }

        public void setQueryTyp(List<QueryTypBean> queryTyp) {
            this.queryTyp = queryTyp;
        }

        public List<QueryWaitDealInfoBean> getQueryWaitDealInfo() {
            return queryWaitDealInfo;
        }

        public void setQueryWaitDealInfo(List<QueryWaitDealInfoBean> queryWaitDealInfo) {
            this.queryWaitDealInfo = queryWaitDealInfo;
        }

        /**
         * TYP is upper-case while typNam is camel case; the accessors mirror each spelling
         * exactly, as getTYP and getTypNam.
         */
        public static class QueryTypBean {
            private String TYP;
            private String typNam;

            public String getTypNam() {
                return typNam;
            }

            public void setTypNam(String typNam) {
                this.typNam = typNam;
            }

            public String getTYP() {
                return TYP;
            }

            public void setTYP(String TYP) {
                this.TYP = TYP;
            }
        }

        /**
         * Every field except PK_NO is a String, ARRIVETIME and VIEWTIME included, so times arrive
         * as unparsed text.
         */
        public static class QueryWaitDealInfoBean {
            private String VIEWTIME;
            private String STATE;
            private String USER_ID;
            private String ARRIVETIME;
            private String TODONO;
            private String NODE_SHT;
            private String PERSON;
            private String DESCRIPTION;
            /**
             * Primitive int, so an unset value reads as 0 rather than null and cannot be told
             * apart from a real 0.
             */
            private int PK_NO;
            private String TYP;
            /**
             * Spelled TYPNAM here but typNam in QueryTypBean, so code copying between the two must
             * use the different accessor names.
             */
            private String TYPNAM;

            public String getPERSON() {
                return PERSON;
            }

            public void setPERSON(String PERSON) {
                this.PERSON = PERSON;
            }

            public String getDESCRIPTION() {
                return DESCRIPTION;
            }

            public void setDESCRIPTION(String DESCRIPTION) {
                this.DESCRIPTION = DESCRIPTION;
            }

            public String getTODONO() {
                return TODONO;
            }

            public void setTODONO(String TODONO) {
                this.TODONO = TODONO;
            }

            public String getNODE_SHT() {
                return NODE_SHT;
            }

            public void setNODE_SHT(String NODE_SHT) {
                this.NODE_SHT = NODE_SHT;
            }

            public String getARRIVETIME() {
                return ARRIVETIME;
            }

            public void setARRIVETIME(String ARRIVETIME) {
                this.ARRIVETIME = ARRIVETIME;
            }

            public String getUSER_ID() {
                return USER_ID;
            }

            public void setUSER_ID(String USER_ID) {
                this.USER_ID = USER_ID;
            }

            public String getSTATE() {
                return STATE;
            }

            public void setSTATE(String STATE) {
                this.STATE = STATE;
            }

            public String getVIEWTIME() {
                return VIEWTIME;
            }

            public void setVIEWTIME(String VIEWTIME) {
                this.VIEWTIME = VIEWTIME;
            }

            public String getTYP() {
                return TYP;
            }

            public void setTYP(String TYP) {
                this.TYP = TYP;
            }

            public String getTYPNAM() {
                return TYPNAM;
            }

            public void setTYPNAM(String TYPNAM) {
                this.TYPNAM = TYPNAM;
            }

            public int getPK_NO() {
                return PK_NO;
            }

            public void setPK_NO(int PK_NO) {
                this.PK_NO = PK_NO;
            }
        }
    }
}
