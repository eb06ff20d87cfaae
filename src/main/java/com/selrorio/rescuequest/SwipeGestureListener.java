package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class SwipeGestureListener extends android.view.GestureDetector.SimpleOnGestureListener { public void Reset() {} public boolean GetFlingDetected() { return false; } }
