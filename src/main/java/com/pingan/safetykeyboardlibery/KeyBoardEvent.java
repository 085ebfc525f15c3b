/*
 * Callback that receives the string for each non-shift key KeyboardController handles.
 */
package com.pingan.safetykeyboardlibery;

public interface KeyBoardEvent {
	public String onKeyEvent(String key);

}
