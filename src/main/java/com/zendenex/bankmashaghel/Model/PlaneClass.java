/*
 * Holds a plan's id, name, price and description as strings, plus an int image count that stays 0
 * until set.
 */
package com.zendenex.bankmashaghel.Model;

public class PlaneClass {
    private String id, name, price, desc;
    private int imageCount;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public int getImageCount() { return imageCount; }
    public void setImageCount(int imageCount) { this.imageCount = imageCount; }
}
