/*
 * Turns an invisible, focusable view into a soft-keyboard target that forwards every key down and
 * key up to the engine. Hardware-style key events reach onKey directly. Text the keyboard commits
 * is turned back into key events, which then take the same path.
 */
package com.selrorio.engine;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

/**
 * The invisible text field that takes the soft keyboard's input and hands each key to the engine.
 */
public class DummyEdit extends View implements View.OnKeyListener
{
	public DummyEdit(Context context)
	{
		super(context);
		// The view must be able to take focus in touch mode, or the soft keyboard has no view to
		// attach to.
		setFocusableInTouchMode(true);
		setFocusable(true);
		setOnKeyListener(this);
	}

	@Override
	public boolean onCheckIsTextEditor()
	{
		return true;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Actions other than down and up are still consumed by the return below, so they reach
		// neither the engine nor other handlers.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
			SDLActivity.onNativeKeyDown(keyCode);
		else if (event.getAction() == KeyEvent.ACTION_UP)
			SDLActivity.onNativeKeyUp(keyCode);
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs)
	{
		// Without this flag the keyboard could show its full-screen extract editor over the game.
		outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		return new BaseInputConnection(this, false)
		{
			/** Typed text reaches the engine as the key presses that make it. */
			@Override
			public boolean commitText(CharSequence text, int newCursorPosition)
			{
				KeyCharacterMap map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD);
				// getEvents returns null when the virtual keyboard map cannot type the text, and
				// the text is then dropped. Each character it can type gives a down and an up
				// event, so the engine sees a full press.
				KeyEvent[] events = map.getEvents(text.toString().toCharArray());
				if (events != null)
				{
					for (KeyEvent event : events)
						onKey(DummyEdit.this, event.getKeyCode(), event);
				}
				return true;
			}
		};
	}
}
