/*
 * Base fragment that keeps a typed reference to the host StandardActivity and the application's
 * image cache, and ties each instance to the default EventBus. It registers with the bus in
 * onAttach and unregisters in onDetach, so subclass onEvent methods get events only while
 * attached. Arguments go to readArguments during onCreate. The activity reference is set again at
 * attach, create and activity-created.
 */
package com.solbetor.finder.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.objects.models.events.DummyEvent;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.SearchBar;

import de.greenrobot.event.EventBus;

/**
 * Subclasses must supply handleItemClick and getScreenName. getHandler and getSearchBar delegate
 * to the host activity, so they need an attached StandardActivity.
 */
public abstract class StandardFragment extends Fragment {

    protected GBApplication application;
    protected ImageCache imageCache;
    protected StandardActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.application = GBApplication.getInstance();
        this.imageCache = application.getImageCache();
        // The cast requires the host to be a StandardActivity; any other host throws
        // ClassCastException here.
        this.setActivity((StandardActivity) context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            // Runs inside this onCreate, so subclasses that call super first already have their
            // arguments read.
            readArguments(arguments);
        }
        this.setActivity((StandardActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.setActivity((StandardActivity) getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Unregistering before super.onDetach keeps events from reaching the fragment once it has
        // left its activity.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    public SearchBar getSearchBar() {
        return getStandardActivity().getSearchBar();
    }

    public Handler getHandler() {
        return getStandardActivity().getHandler();
    }

    /**
     * Subclass hook, called only when arguments exist; empty here.
     */
    protected void readArguments(Bundle arguments) {

    }

    public void onEvent(DummyEvent event) {
        // placeholder subscriber so every fragment has an event handler for EventBus
    }

    public void onReady() {

    }

    public abstract boolean handleItemClick(View view);

    public void onRefreshed() {

    }

    public abstract String getScreenName();

    public StandardActivity getStandardActivity() {
        return this.activity;
    }

    public void setActivity(StandardActivity activity) {
        this.activity = activity;
    }
}
