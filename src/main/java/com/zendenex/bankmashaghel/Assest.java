package com.zendenex.bankmashaghel;

public class Assest {
    /**
     * Its one caller lets the form go on only while this is true for every field, so it answers
     * true when the text holds more than white space.
     */
    public static boolean isNullOrEmpty(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
