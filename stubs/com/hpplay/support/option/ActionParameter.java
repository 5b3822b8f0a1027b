/*
 * Stand-in for the outside plugin bean: an action the host asks the plugin to perform, a numeric
 * id and its values.
 */
package com.hpplay.support.option;

public class ActionParameter {
    public int action;
    public Object[] values;
}
