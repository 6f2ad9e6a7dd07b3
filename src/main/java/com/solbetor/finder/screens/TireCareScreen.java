/*
 * Builds a roadside-assistance page over a background image, with three truck images, a button
 * that dials a phone number from settings, and a live display of the device's coordinates. Each
 * start of the activity registers for location updates through a background thread that waits for
 * the application's API client to connect; each stop removes them. The shared stopped flag ends a
 * thread that is still waiting. Coordinates are refreshed by the location updates, by a
 * client-connected event and by a permission result, each going through updateLocationText.
 * Opening the screen and pressing the call button each send an access-tracking query with a
 * different action type.
 */
package com.solbetor.finder.screens;

import BradeVik.StyledButtonView;
import BradeVik.StyledLinearLayout;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.entities.queries.requests.AccessTrackerRequest;
import com.solbetor.finder.interfaces.LocationPermissionsCallback;
import com.solbetor.finder.objects.models.events.LocationClientConnectedEvent;
import com.solbetor.finder.queries.AccessTrackerQuery;
import com.solbetor.finder.ui.StandardTextView;
import com.solbetor.finder.utils.DeviceUtils;
import com.solbetor.finder.utils.LocationUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.PermissionUtils;
import com.solbetor.finder.utils.UIUtils;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class TireCareScreen extends StandardActivity implements LocationPermissionsCallback,
        LocationListener
{
    private StyledLinearLayout scrollLayout;

    private StyledButtonView callButton;

    private StandardTextView locationText;

    /**
     * Written in onStart and onStop and read by the polling thread started in
     * startLocationRequests, which returns as soon as it sees true.
     */
    private boolean stopped = false;

    @Override
    protected void onStart()
    {
        super.onStart();

        // Cleared before the new request thread starts, so the thread does not quit at once on a
        // value left over from the previous onStop.
        stopped = false;
        startLocationRequests();

        setLocationPermissionsCallback(this);
    }

    private void startLocationRequests()
    {
        // Create the LocationRequest object
        final LocationRequest locationRequest = new LocationRequest();
        // Use high accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Set the update interval to 5 seconds
        locationRequest.setInterval(5 * 1000L);

        // Waits for the API client to connect, then registers for updates on the UI thread
        new Thread()
        {
            @Override
            public void run()
            {
                // The loop ends when the client connects, when the client is null (the posted
                // check below then does nothing), or when stopped is set. An interrupt is only
                // logged, and polling goes on.
                while(getGBApplication().getApiClient() != null && !getGBApplication().getApiClient().isConnected())
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        LogUtils.logException("RequestLocationThread", e);
                    }

                    if(stopped)
                    {
                        return;
                    }
                }

                // Registration is posted to the handler and checks the connection and the
                // fine-location permission again, since either may have changed during the wait;
                // without the permission, no updates are requested.
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(getGBApplication().getApiClient() != null && getGBApplication().getApiClient().isConnected() && PermissionUtils.hasFineLocationPermission(TireCareScreen.this))
                        {
                            LocationServices.FusedLocationApi.requestLocationUpdates(getGBApplication().getApiClient(),
                                    locationRequest,
                                    TireCareScreen.this);
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        stopped = true;
        // Updates are removed only from a connected client. Setting stopped first makes a thread
        // that is still polling for the connection return before it posts its registration.
        if(getGBApplication().getApiClient() != null && getGBApplication().getApiClient().isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(getGBApplication().getApiClient(), this);
        }
    }

    @Override
    protected void onInitExtras(Bundle savedInstanceState)
    {
    }

    @Override
    protected void onNewExtras(Bundle savedInstanceState)
    {
        buildContent();

        sendAccessTracking();
    }

    @Override
    public String getStyleId()
    {
        return "TireCareScreen";
    }

    @Override
    public int getAppSectionId()
    {
        return 16;
    }

    public void buildContent()
    {
        // Clearing the scroll view first lets buildContent run again from onActivityResult without
        // duplicating the page. The order of the add calls gives the page's top-to-bottom order.
        scrollView.removeAllViews();
        setBackgroundImage();
        createScrollLayout();
        addTruckImage1();
        addTruckImage2();
        addCallButton();
        addLocationRows();
        addTruckImage3();
    }

    private void setBackgroundImage()
    {
        // The background is decoded as RGB_565, two bytes per pixel instead of the four of
        // ARGB_8888, and the layout is drawn through a hardware layer.
        screenLayout.setBackgroundDrawable(getImageCache().getResourceDrawableWithConfig(R.drawable.background_image,
                Bitmap.Config.RGB_565, this));

        screenLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    private void createScrollLayout()
    {
        scrollLayout = UIUtils.addLinearLayoutWithParams(false, "tirecare_scrolly", brandId,
                scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), this);
        scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        scrollLayout.setPadding(0, UIUtils.dpToPx(10.0d), 0, 0);
    }

    private void addTruckImage1()
    {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.truck_tire_care1, this));
        scrollLayout.addView(imageView);
    }

    private void addTruckImage2()
    {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.truck_tire_care2, this));
        scrollLayout.addView(imageView);
    }

    private void addCallButton()
    {
        callButton = new StyledButtonView("callbutton", this);
        // The label comes from app settings; single-line mode is turned off so a long label can
        // wrap.
        callButton.setSingleLine(false);
        callButton.setDefaultText(getGBApplication().getSettings().getTruckTireCareCallLabel());
        callButton.setOnClickListener(this);

        LinearLayout.LayoutParams callButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // 8 dp on every side, e.g. 8 * 3.0 = 24 px on a density-3.0 screen.
        callButtonParams.setMargins((int) (8 * displayMetrics.density),
                (int) (8 * displayMetrics.density), (int) (8 * displayMetrics.density),
                (int) (8 * displayMetrics.density));
        scrollLayout.addView(callButton, callButtonParams);
    }

    private void addLocationRows()
    {
        addCurrentLocationView();
        addLocationView();
    }

    private void addCurrentLocationView()
    {
        StandardTextView currentLocation = new StandardTextView("currentlocation", brandId, this);
        currentLocation.setTypeface(Typeface.DEFAULT_BOLD);
        currentLocation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        currentLocation.setGravity(Gravity.CENTER);
        scrollLayout.addView(currentLocation);
    }

    private void addLocationView()
    {
        locationText = new StandardTextView("location", brandId, this);
        locationText.setGravity(Gravity.CENTER);
        locationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);

        // A starting position is read when the view is built. A null shows the placeholder dashes
        // and, only when GPS is enabled, also a toast about the missing fix.
        Location currentLocation = getCurrentLocation(-9999);

        updateLocationText(currentLocation);

        if(DeviceUtils.isGpsEnabled())
        {
            if(currentLocation == null)
            {
                ToastFactory.showFormattedToast(this, "mainscreen|gps_error", getGBApplication().getSettings().getSettingsId());
            }
        }

        scrollLayout.addView(locationText);
    }

    private void addTruckImage3()
    {
        ImageView imageView = new ImageView(this);
        imageView.setImageDrawable(getImageCache().getResourceDrawable(R.drawable.truck_tire_care3, this));
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageViewParams.setMargins(0, (int) (12 * displayMetrics.density), 0, 0);
        scrollLayout.addView(imageView, imageViewParams);
    }

    private void updateLocationText(final Location location)
    {
        // Before addLocationView has run there is no view to update, so the call is ignored; this
        // covers location callbacks that arrive before the page is built.
        if(locationText == null)
        {
            return;
        }

        // Posting through the handler moves the text change to the handler's thread, whatever
        // thread the caller is on; the final location is captured by the runnable.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                if(location != null)
                {
                    locationText.setDefaultText(LocationUtils.formatCoordinates(location));
                }
                else
                {
                    locationText.setDefaultText("---  ---");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only result code 1 rebuilds the page, which also reads the current location again; any
        // other code leaves the screen as it is.
        if(resultCode == 1)
        {
            buildContent();
        }
    }

    private void sendAccessTracking()
    {
        AccessTrackerRequest accessRequest = new AccessTrackerRequest();
        // Action type 10 is sent each time onNewExtras builds the page; the call button sends type
        // 11.
        accessRequest.setActionType(10);
        AccessTrackerQuery accessTrackerQuery = new AccessTrackerQuery(this, this,
                accessRequest);
        accessTrackerQuery.execute();
    }

    @Override
    protected boolean handleViewClick(View view)
    {
        boolean retValue = false;

        // A press first sends the call-tracking query and then dials, so the query goes out even
        // if dialing throws. A dialing failure is only logged, and the method then returns false.
        if(view == callButton)
        {
            AccessTrackerRequest accessRequest = new AccessTrackerRequest();
            accessRequest.setActionType(11);
            AccessTrackerQuery accessTrackerQuery = new AccessTrackerQuery(this, this,
                    accessRequest);
            accessTrackerQuery.execute();

            try
            {
                Intents.dialPhone(this, getGBApplication().getSettings().getTruckTireCarePhoneNumber());
                retValue = true;
            }
            catch(Exception e)
            {
                LogUtils.logErrorWithCause("TAG", "Failed to invoke call", e);
            }
        }
        else
        {
            retValue = super.handleViewClick(view);
        }

        return (retValue);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        updateLocationText(location);
    }

    /**
     * Handles the application's client-connected event by reading the current fix again, subject
     * to the permission check.
     */
    public void onEvent(LocationClientConnectedEvent locationClientConnectedEvent)
    {
        updateLocationIfPermitted();
    }

    private void updateLocationIfPermitted()
    {
        // Without fine-location permission nothing is read, and the displayed text stays as it
        // was.
        if(PermissionUtils.hasFineLocationPermission(this))
        {
            Location currentLocation = getCurrentLocation(-9999);
            updateLocationText(currentLocation);
        }
    }

    @Override
    public void onLocationPermissionResult()
    {
        updateLocationIfPermitted();
    }

    @Override
    protected String getScreenName()
    {
        return "Roadside Assistance";
    }
}
