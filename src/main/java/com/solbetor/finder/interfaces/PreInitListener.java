/*
 * Notified when a pre-initialization step starts and when it finishes.
 */
package com.solbetor.finder.interfaces;

public interface PreInitListener
{
    void onPreInitStarted();
    void onPreInitFinished();
}
