package com.talrarex.whiteboard;

/**
 * Automatically-generated file. Do not modify!
 */
public final class Manifest { 
    /**
     * Permission checks compare this string exactly, so it must match wherever the permission is
     * declared.
     */
    public static final class permission {
        public static final String SENDMAIL="oem.permission.SENDMAIL";
    }     
}
