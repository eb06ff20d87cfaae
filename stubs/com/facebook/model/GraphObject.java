package com.facebook.model;
// PLACEHOLDER (issue 7)
public interface GraphObject { Object getProperty(String name); }
