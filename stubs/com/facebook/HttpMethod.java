// Stand-in for the Facebook SDK 3 (3.23.1) request methods, part of the Request stand-in.
package com.facebook;

public enum HttpMethod {
    GET, POST
}
