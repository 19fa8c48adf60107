/*
 * Holds project, access key and platform application identifiers as public static final strings
 * that any class can read.
 */
package com.calvotor.dragonparade;

public class Constants {
    public static final String PROJECT_ID = "YOUR_PROJECT_ID";

    public static final String ACCESS_KEY_ID = "YOUR_ACCESS_KEY_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String PLATFORM_APPLICATION_ARN = "YOUR_PLATFORM_APPLICATION_ARN";
}
