/*
 * Holds a file's two addresses, the thumbnail and the full file, which are set only by parsing
 * since there are no setters.
 */
package com.ralnevel.app.view.mine.bean;

/**
 * 证书文件：缩略图地址和原图地址
 */
public class ImgQiNiuEntity {
    private String thumbnailUrl;
    private String absFileUrl;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getAbsFileUrl() {
        return absFileUrl;
    }
}
