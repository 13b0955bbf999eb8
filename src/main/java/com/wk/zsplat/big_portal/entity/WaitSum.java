/*
 * Holds a result string and a list of DataBean entries, each wrapping one SumsBean of eight int
 * counters: RK1, RJ1, total, YXKJ, QX, DQ1, DQ2 and DH. Getters and setters are the only behavior.
 * Nothing here computes total from the other counters, so whatever supplies the values decides
 * whether they agree.
 */
package com.wk.zsplat.big_portal.entity;

import java.util.List;

public class WaitSum {

    private String result;
    /**
     * Null until setData runs, and each DataBean's sums is likewise null until set, so readers
     * need two null checks before reaching a counter.
     */
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private SumsBean sums;

        public SumsBean getSums() {
            return sums;
        }

        public void setSums(SumsBean sums) {
            this.sums = sums;
        }

        public static class SumsBean {
            /**
             * All counters are primitive ints, so a missing value reads as 0 and cannot be told
             * apart from a real zero count.
             */
            private int RK1;
            private int RJ1;
            private int total;
            private int YXKJ;
            private int QX;
            private int DQ1;
            private int DQ2;
            private int DH;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getDQ2() {
                return DQ2;
            }

            public void setDQ2(int DQ2) {
                this.DQ2 = DQ2;
            }

            public int getDH() {
                return DH;
            }

            public void setDH(int DH) {
                this.DH = DH;
            }

            public int getDQ1() {
                return DQ1;
            }

            public void setDQ1(int DQ1) {
                this.DQ1 = DQ1;
            }

            public int getQX() {
                return QX;
            }

            public void setQX(int QX) {
                this.QX = QX;
            }

            public int getYXKJ() {
                return YXKJ;
            }

            public void setYXKJ(int YXKJ) {
                this.YXKJ = YXKJ;
            }

            public int getRJ1() {
                return RJ1;
            }

            public void setRJ1(int RJ1) {
                this.RJ1 = RJ1;
            }

            public int getRK1() {
                return RK1;
            }

            public void setRK1(int RK1) {
                this.RK1 = RK1;
            }
        }
    }
}
