/*
 * Implemented by objects that can reload their content, with a force flag passed through.
 */
package com.solbetor.finder.interfaces;

public interface Refreshable
{
	void refresh(boolean force);
}
