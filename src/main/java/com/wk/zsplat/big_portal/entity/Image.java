/*
 * Banner reply holder. Each DataBean carries one picture's address and name, in the order the
 * server sent them.
 */
package com.wk.zsplat.big_portal.entity;

import java.util.List;

/**
 * Reply of getcarouselAddressAndId: the banner pictures.
 */
public class Image {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pictureAddress;
        private String pictureName;

        public String getPictureAddress() {
            return pictureAddress;
        }

        public String getPictureName() {
            return pictureName;
        }
    }
}
