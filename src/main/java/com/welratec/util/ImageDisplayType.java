/*
 * Lists the two image display shapes: square and rectangle.
 */
package com.welratec.util;

public enum ImageDisplayType {
    IMAGE_DISPLAY_TYPE_SQUARE,
    IMAGE_DISPLAY_TYPE_RECTANGLE
}
