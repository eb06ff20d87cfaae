// Stand-in for the Facebook SDK 3 (3.23.1) graph user, part of the Request stand-in.
package com.facebook.model;

public interface GraphUser extends GraphObject {
    String getId();

    String getName();

    String getFirstName();
}
