/*
 * Contract for a cache that can be filled ahead of use through preload.
 */
package com.solbetor.finder.interfaces;

public interface IPreloadCache
{
	void preload();
}
