/*
 * Stand-in for the outside plugin bean: a question from the plugin to the host, by numeric id.
 */
package com.hpplay.support.callback;

public class QueryParameter {
    public int query;
}
