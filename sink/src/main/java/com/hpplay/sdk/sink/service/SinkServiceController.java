/*
 * Controller of the sink service the session can hold in its sinkService field; the host assigns
 * it, nothing is built here.
 */
package com.hpplay.sdk.sink.service;

public class SinkServiceController {
}
