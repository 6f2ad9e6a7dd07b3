/*
 * Single-method contract for an object that can flip its own favorite state.
 */
package com.solbetor.finder.interfaces;

public interface FavoritesToggleInterface
{
    void toggleFavorite();
}
