/*
 * Holds a category's id, title and image URL as strings. The home category adapter shows the title
 * and the image.
 */
package com.zendenex.bankmashaghel.Model;

public class CategoryModel {
    private String id, title, imgurl;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getImgurl() { return imgurl; }
    public void setImgurl(String imgurl) { this.imgurl = imgurl; }
}
