package com.selrorio.rescuequest;
// PLACEHOLDER (issue 9)
public class ScaleGestureListener extends android.view.ScaleGestureDetector.SimpleOnScaleGestureListener { }
