package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class TwoFingerScrollGestureListener { }
