/*
 * Stand-in for the outside plugin bean: an option the host sets on or reads from the plugin, a
 * numeric id and its values.
 */
package com.hpplay.support.option;

public class OptionParameter {
    public int option;
    public Object[] values;
}
