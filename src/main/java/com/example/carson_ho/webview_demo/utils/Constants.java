package com.example.carson_ho.webview_demo.utils;

/**
 * The publisher's details that Yssm puts into the privacy terms.
 */
public class Constants {
    public static final String Company = "Example Games Co., Ltd.";
    public static final String Email = "privacy@example.com";
    public static final String Date = "2026-12-16";
}
