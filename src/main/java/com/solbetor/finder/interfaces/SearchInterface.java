/*
 * Single-method contract for triggering the submission of a search.
 */
package com.solbetor.finder.interfaces;

public interface SearchInterface
{
    void submitSearch();
}
