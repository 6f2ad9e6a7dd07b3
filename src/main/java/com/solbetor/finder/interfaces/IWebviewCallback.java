/*
 * Reports the start, completion and failure of a web view load.
 */
package com.solbetor.finder.interfaces;

public interface IWebviewCallback
{
    void onLoadStarted();

    void onLoadFinished();

    void onLoadFailed();
}
