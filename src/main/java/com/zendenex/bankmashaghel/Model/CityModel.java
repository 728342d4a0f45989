/*
 * Holds a city's id, its name and its map coordinates. Latitude and longitude are doubles that
 * stay 0.0 until set.
 */
package com.zendenex.bankmashaghel.Model;

public class CityModel {
    private String id, name;
    private double lat, lon;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLon() { return lon; }
    public void setLon(double lon) { this.lon = lon; }
}
