package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class TwoFingerScrollGestureDetector { public TwoFingerScrollGestureDetector(android.content.Context c, TwoFingerScrollGestureListener l) {} public boolean onTouchEvent(android.view.MotionEvent e) { return false; } public boolean isInProgress() { return false; } }
