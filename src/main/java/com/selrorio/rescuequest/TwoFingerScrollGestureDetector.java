package com.selrorio.rescuequest;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Two fingers moving together make a scroll: it begins once the point between them has moved past
 * the touch slop further than the distance between them has changed (that would be a pinch), and it
 * lasts until a finger is lifted.
 */
public class TwoFingerScrollGestureDetector
{
	private final TwoFingerScrollGestureListener m_Listener;
	private final int m_TouchSlop;

	private boolean m_Tracking = false;
	private boolean m_InProgress = false;
	private float m_StartX, m_StartY, m_StartSpan;

	public TwoFingerScrollGestureDetector( Context context, TwoFingerScrollGestureListener listener )
	{
		m_Listener = listener;
		m_TouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
	}

	public boolean isInProgress()
	{
		return m_InProgress;
	}

	public boolean onTouchEvent( MotionEvent event )
	{
		switch( event.getActionMasked() )
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			if( event.getPointerCount() == 2 )
			{
				m_Tracking = true;
				m_StartX = FocusX( event );
				m_StartY = FocusY( event );
				m_StartSpan = Span( event );
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if( !m_Tracking )
				break;
			float x = FocusX( event );
			float y = FocusY( event );
			if( !m_InProgress )
			{
				float moved = (float)Math.hypot( x - m_StartX, y - m_StartY );
				if( moved <= m_TouchSlop || Math.abs( Span( event ) - m_StartSpan ) >= moved )
					break;
				m_InProgress = true;
				m_Listener.onScrollBegin();
			}
			m_Listener.onScroll( x, y );
			break;

		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_Tracking = false;
			if( m_InProgress )
			{
				m_InProgress = false;
				m_Listener.onScrollEnd();
			}
			break;
		}
		return m_InProgress;
	}

	private static float FocusX( MotionEvent event )
	{
		return ( event.getX( 0 ) + event.getX( 1 ) ) / 2;
	}

	private static float FocusY( MotionEvent event )
	{
		return ( event.getY( 0 ) + event.getY( 1 ) ) / 2;
	}

	private static float Span( MotionEvent event )
	{
		return (float)Math.hypot( event.getX( 0 ) - event.getX( 1 ), event.getY( 0 ) - event.getY( 1 ) );
	}
}
