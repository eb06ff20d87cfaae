// Stand-in for the Facebook SDK 3 (3.23.1) graph object, part of the Request stand-in.
package com.facebook.model;

public interface GraphObject {
    Object getProperty(String propertyName);
}
