package com.zendenex.bankmashaghel;

public class Assest {
    /** True when the text is null or holds only white space. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
