/*
 * Carries one video's fields. As a LitePalSupport subclass it can be saved and queried as a
 * LitePal row; the feed test finds a liked video by videoUrl. Being Serializable lets a whole item
 * travel in an Intent extra, which the grid test reads back from "data".
 */
package com.fenmera.lifes.gcw.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.List;

/**
 * One video of the list server; liked videos are stored as rows of this class.
 */
public class HomeBean extends LitePalSupport implements Serializable {

    private String name;
    /**
     * count and loveCount are strings, so callers must parse them before any arithmetic.
     */
    private String count;
    // 1 竖屏，其他 横屏
    private int orientation;
    private String imgUrl;
    private String imgUrl2;
    private String videoUrl;
    private List<String> tags;
    private String loveCount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getLoveCount() {
        return loveCount;
    }
}
