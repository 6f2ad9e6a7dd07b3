/*
 * Keeps the user's favorite stations as a static list mirrored in preferences, loaded lazily from
 * indexed preference entries on first use. Every add or remove that changes the list rewrites all
 * entries, optionally sends the full id list to the server, and posts a SlidesDirtyDataEvent for
 * favorites and a FavoritesChangedEvent on the default EventBus. Because the list is static, a
 * single copy is shared by all callers for the life of the process.
 */
package com.solbetor.finder.controllers;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.entities.queries.requests.FavoritesStoreRequest;
import com.solbetor.finder.entities.stations.FavoriteStored;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.objects.models.events.FavoritesChangedEvent;
import com.solbetor.finder.objects.models.events.SlidesDirtyDataEvent;
import com.solbetor.finder.queries.station.FavoritesStoreQuery;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavoritesController {

    private static List<FavoriteStored> favorites;
    private static FavoritesStoreQuery storeQuery;

    /**
     * Loads only once; later calls return at once, even with another context. Reads the stored
     * count, then the id and name at each index from 0 to count-1.
     */
    private static void loadFavorites(Context context) {
        // Already loaded
        if (favorites != null) { return; }

        GBPreferenceManager preferences = new GBPreferenceManager(context);

        int len = preferences.getFavoritesLength();
        favorites = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            FavoriteStored favorite = new FavoriteStored();

            favorite.setStaionId(preferences.getFavorite(i));
            favorite.setName(preferences.getFavoriteName(i));

            favorites.add(favorite);
        }
    }

    public static List<Integer> getStationIds(Context context) {
        loadFavorites(context);

        if (favorites == null){
            favorites = new ArrayList<>();
        }

        List<Integer> ids = new ArrayList<>();

        for (FavoriteStored favorite : favorites) {
            ids.add(favorite.getStaionId());
        }

        return ids;
    }

    /**
     * Linear scan by station id, returning -1 when the id is absent. With ids [4, 9], indexOf(9)
     * gives 1.
     */
    public static int indexOf(int id, Context context) {
        loadFavorites(context);

        for (int i = 0; i < favorites.size(); i ++) {
            if (favorites.get(i).getStaionId() == id) {
                return i;
            }
        }
        return -1;
    }

    public static boolean isFavorite(int id, Context context) {
        return indexOf(id, context)> -1;
    }

    /**
     * Duplicates are ignored: when the id is already present, nothing is stored, synced or
     * announced.
     */
    public static void addFavorite(int id, boolean sync, String name, Context context) {
        loadFavorites(context);
        int index = indexOf(id, context);

        if (index < 0) {
            FavoriteStored fav = new FavoriteStored();
            fav.setStaionId(id);
            fav.setName(name);
            favorites.add(fav);

            saveFavorites(sync, context);
        }
    }

    /**
     * Removing an id that is not present writes, syncs and posts nothing.
     */
    public static void removeFavorite(int id, boolean sync, Context context) {
        loadFavorites(context);
        int index = indexOf(id, context);

        if (index > -1) {
            favorites.remove(index);

            saveFavorites(sync, context);
        }
    }

    /**
     * Loading reads only up to the stored length, so after a removal the shorter length hides any
     * higher-index entries left from before.
     */
    private static void saveFavorites(boolean sync, Context context) {
        GBPreferenceManager preferences = new GBPreferenceManager(context);

        preferences.setFavoritesLength(favorites.size());

        for (int i = 0; i < favorites.size(); i++) {
            FavoriteStored favorite = favorites.get(i);

            preferences.setFavorite(i, favorite.getStaionId());
            preferences.setFavoriteName(i, favorite.getName());
        }

        if (sync) {
            syncFavoritesToServer(context);
        }
        notifyFavoritesChanged();
        EventBus.getDefault().post(new FavoritesChangedEvent(context));
    }

    /**
     * Cancels any earlier store query before sending the full current id list, so only one store
     * query is held at a time.
     */
    public static void syncFavoritesToServer(Context context) {
        if (storeQuery != null) { storeQuery.cancel(); }

        FavoritesStoreRequest request = new FavoritesStoreRequest();
        request.setStationIds(getStationIds(context));

        storeQuery = new FavoritesStoreQuery(context, null, request);
        storeQuery.execute();
    }

    /**
     * Marks slide data that depends on favorites as dirty.
     */
    private static void notifyFavoritesChanged() {
        EventBus.getDefault().post(
                new SlidesDirtyDataEvent(SlideScheduleDependency.Type.Favorites));
    }
}
