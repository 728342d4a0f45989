/*
 * Holds one ad's id, title, image URL and time text as strings, set through setters and read by
 * the home list adapter.
 */
package com.zendenex.bankmashaghel.Model;

public class AdsModel {
    private String id, title, imgUrl, time;

    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
