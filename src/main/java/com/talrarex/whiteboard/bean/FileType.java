/*
 * Enumerates three kinds of file: WB, PDF and image.
 */
package com.talrarex.whiteboard.bean;

public enum FileType {
    WB,
    PDF,
    IMAGE,
}
