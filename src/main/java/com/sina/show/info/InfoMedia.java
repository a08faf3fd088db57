/*
 * Bare public ints for width, height, size and index, accessed directly.
 */
package com.sina.show.info;

public class InfoMedia {
    public int width;
    public int height;
    public int size;
    public int index;
}
