/*
 * Stand-in for the outside helper library's data report item: the HTTP request to send and the
 * listener that gets its result.
 */
package com.hpplay.common2.datareport;

import com.hpplay.common2.asyncmanager.AsyncHttpParameter;
import com.hpplay.common2.asyncmanager.AsyncHttpRequestListener;

public class ReportBean {
    public AsyncHttpParameter httpParameter;
    public AsyncHttpRequestListener listener;
}
