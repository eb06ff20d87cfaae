package com.facebook.model;
// PLACEHOLDER (issue 7)
public interface GraphUser extends GraphObject { String getId(); String getName(); String getFirstName(); }
