package com.eldano.sportsman.data.tag;

/**
 * One checkable text row: the name shown, a hint kept with it (a file path) and the value shown
 * under the name (a size).
 */
public class TagText {
    public String name;
    public String hint;
    public String value;
}
