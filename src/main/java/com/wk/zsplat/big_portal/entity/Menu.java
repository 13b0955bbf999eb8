/*
 * Models a menu tree three levels deep: a Menu holds a list of Data nodes, each Data node holds a
 * list of SubNodes, and each SubNodes holds a list of plain strings. Nodes at both object levels
 * carry the same descriptive strings (nodeId, nodeNam, modId, rtNum, isMenu, badgeCount,
 * STDMEN_NO, UPSTDMEN_NO), and only Data adds an int ID and an imgUrl. The classes only store
 * values; no code here builds, walks or validates the tree.
 */
package com.wk.zsplat.big_portal.entity;

import java.util.List;

public class Menu {
    /**
     * Stays null until setData is called, so callers walking the tree must check it.
     */
    private List<Data> data;

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Data is a non-static inner class, so an instance can only be created through an existing
     * Menu, as in menu.new Data(), and each one keeps a hidden reference to that Menu.
     */
    public class Data {
        /**
         * Numeric id held as an int, unlike the other identifiers here, which are strings; it
         * reads as 0 when never set.
         */
        private int ID;
        private String nodeId;
        private List<SubNodes> subNodes;
        private String STDMEN_NO;
        private String UPSTDMEN_NO;
        private String rtNum;
        private String modId;
        private String nodeNam;
        /**
         * Kept as text, so a count must be parsed before any arithmetic; null means it was never
         * set.
         */
        private String badgeCount;
        /**
         * Flag kept as text rather than a boolean, so checks on it compare strings and must allow
         * for null.
         */
        private String isMenu;
        private String imgUrl;

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setNodeId(String nodeId) {
            this.nodeId = nodeId;
        }

        public String getNodeId() {
            return nodeId;
        }

        public void setSubNodes(List<SubNodes> subNodes) {
            this.subNodes = subNodes;
        }

        public List<SubNodes> getSubNodes() {
            return subNodes;
        }

        public void setSTDMEN_NO(String STDMEN_NO) {
            this.STDMEN_NO = STDMEN_NO;
        }

        public String getSTDMEN_NO() {
            return STDMEN_NO;
        }

        public void setUPSTDMEN_NO(String UPSTDMEN_NO) {
            this.UPSTDMEN_NO = UPSTDMEN_NO;
        }

        public String getUPSTDMEN_NO() {
            return UPSTDMEN_NO;
        }

        public void setRtNum(String rtNum) {
            this.rtNum = rtNum;
        }

        public String getRtNum() {
            return rtNum;
        }

        public void setModId(String modId) {
            this.modId = modId;
        }

        public String getModId() {
            return modId;
        }

        public void setNodeNam(String nodeNam) {
            this.nodeNam = nodeNam;
        }

        public String getNodeNam() {
            return nodeNam;
        }

        public void setBadgeCount(String badgeCount) {
            this.badgeCount = badgeCount;
        }

        public String getBadgeCount() {
            return badgeCount;
        }

        public void setIsMenu(String isMenu) {
            this.isMenu = isMenu;
        }

        public String getIsMenu() {
            return isMenu;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        /**
         * Another non-static inner class, nested in Data, so creating one needs a Data instance,
         * which in turn needs a Menu.
         */
        public class SubNodes {
            /**
             * Children at this level are bare strings rather than further SubNodes objects, so the
             * tree ends here.
             */
            private List<String> subNodes;
            private String nodeId;
            private String STDMEN_NO;
            private String UPSTDMEN_NO;
            private String rtNum;
            private String modId;
            private String nodeNam;
            private String badgeCount;
            private String isMenu;

            public void setNodeId(String nodeId) {
                this.nodeId = nodeId;
            }

            public String getNodeId() {
                return nodeId;
            }

            public void setSubNodes(List<String> subNodes) {
                this.subNodes = subNodes;
            }

            public List<String> getSubNodes() {
                return subNodes;
            }

            public void setSTDMEN_NO(String STDMEN_NO) {
                this.STDMEN_NO = STDMEN_NO;
            }

            public String getSTDMEN_NO() {
                return STDMEN_NO;
            }

            public void setUPSTDMEN_NO(String UPSTDMEN_NO) {
                this.UPSTDMEN_NO = UPSTDMEN_NO;
            }

            public String getUPSTDMEN_NO() {
                return UPSTDMEN_NO;
            }

            public void setRtNum(String rtNum) {
                this.rtNum = rtNum;
            }

            public String getRtNum() {
                return rtNum;
            }

            public void setModId(String modId) {
                this.modId = modId;
            }

            public String getModId() {
                return modId;
            }

            public void setNodeNam(String nodeNam) {
                this.nodeNam = nodeNam;
            }

            public String getNodeNam() {
                return nodeNam;
            }

            public void setBadgeCount(String badgeCount) {
                this.badgeCount = badgeCount;
            }

            public String getBadgeCount() {
                return badgeCount;
            }

            public void setIsMenu(String isMenu) {
                this.isMenu = isMenu;
            }

            public String getIsMenu() {
                return isMenu;
            }
        }
    }
}
