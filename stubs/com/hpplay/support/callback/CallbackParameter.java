/*
 * Stand-in for the outside plugin bean: an event from the plugin, a numeric id and its values.
 */
package com.hpplay.support.callback;

public class CallbackParameter {
    public int callback;
    public Object[] values;
}
