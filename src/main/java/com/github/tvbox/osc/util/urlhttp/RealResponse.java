/*
 * Mutable holder for an HTTP status code and its body and error streams.
 */
package com.github.tvbox.osc.util.urlhttp;

import java.io.InputStream;

public class RealResponse {


    public InputStream inputStream;
    public int statusCode;

    public InputStream errorStream;


}
