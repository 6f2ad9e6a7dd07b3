/*
 * Generic event callback that receives an integer event code plus any number of untyped extras.
 */
package com.solbetor.finder.interfaces;

public interface Callback
{
	void dispatchEvent(int code, Object...extra);
}
