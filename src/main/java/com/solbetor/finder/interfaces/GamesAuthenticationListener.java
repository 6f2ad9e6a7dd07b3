/*
 * Reports the outcome of an authentication attempt, with a message on failure.
 */
package com.solbetor.finder.interfaces;

public interface GamesAuthenticationListener
{
    void onAuthenticationSuccess();

    void onAuthenticationError(String message);
}
