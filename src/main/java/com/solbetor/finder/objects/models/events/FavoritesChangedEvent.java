/*
 * Carries the Context given at construction, which cannot be changed afterward because there is no
 * setter.
 */
package com.solbetor.finder.objects.models.events;

import android.content.Context;

public class FavoritesChangedEvent {

    private Context context;

    public FavoritesChangedEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
