/*
 * Handles More screen list events: plain item clicks, a confirmed index, and items that carry a
 * web view description.
 */
package com.solbetor.finder.interfaces;

import com.solbetor.finder.entities.unsorted.WebViewDescription;

public interface MoreScreenListOnItemClickListener
{
    void onItemClick();

    void onIndexConfirmed(int index);

    void onWebViewItemClick(WebViewDescription payload);
}
