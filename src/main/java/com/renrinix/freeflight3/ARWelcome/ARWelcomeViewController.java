/*
 * Shows the home screen for a connected product, or a generic screen when there is none, as a row
 * of up to five tile buttons that open menu pages, plus either a muted demo video or a live video
 * fragment. onCreateView fills the static lookup tables in initElements, picks a layout and a
 * table row from the product in the fragment arguments, and wires the buttons in drawView. It
 * defers state restoring to the first global layout, so the live video area can be sized from the
 * measured piloting button. Device controller lifecycle events arrive as local broadcasts
 * registered between onStart and onStop, and each handler updates deviceControllerState;
 * deviceControllerDidStart only shows video when that state is STARTING. onPause removes the video
 * fragment, and onResume shows it again when the activity reports STARTED.
 */
package com.renrinix.freeflight3.ARWelcome;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.renrinix.arsdk.arcodecs.ARCODECS_TYPE_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.freeflight3.ARViewControllers.ARVideoViewController;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight3.devicecontrollers.DeviceControllerVideoStreamControl;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.MiniDroneDeviceController;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTIONS_ENUM;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTION_ARMEDIA_PAGES_ENUM;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTION_ARPILOTING_PAGES_ENUM;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM;
import com.renrinix.freeflight3.menusmanager.APPLICATION_SECTION_ARUPDATER_PAGES_ENUM;
import com.renrinix.freeflight3.menusmanager.ARMenusManager;
import com.renrinix.freeflight3.menusmanager.MainARActivity;
import com.renrinix.freeflight3.utils.ARFactory;
import com.renrinix.freeflight3.utils.ApplicationTheme;
import com.renrinix.freeflight3.utils.DeviceUtils;

@SuppressLint("ValidFragment")
public class ARWelcomeViewController extends ARFragment
{
    private static final String     TAG                             = ARWelcomeViewController.class.getSimpleName();
    
    /**
     * Bundle keys for the saved video position and controller state, and the two pieces used to
     * build an android.resource URI for the bundled demo clip.
     */
    private static final String    
                                    CURRENT_POSITION_KEY                            = "current_position",
                                    DEVICE_CONTROLLER_STATE_KEY                     = "com.renrinix.freeflight3.ARWelcome.ARWelcomeCommon.deviceControllerState",
                                    ANDROID_RESOURCE_URI_SHEME                      = "android.resource://",
                                    ANDROID_URI_SEPARATOR                           = "/";

    /**
     * Indexed by product enum value and appended to the screen title; it is static, so every
     * instance shares it and initElements rewrites it on each onCreateView.
     */
    private static float[]          productVersion                                  = new float[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()];
    /**
     * Codec per product, indexed by product enum value; a real video codec selects the live video
     * area, while ARCODECS_TYPE_MAX or AUDIO selects the demo VideoView.
     */
    private static ARCODECS_TYPE_ENUM[] productVideoTypes                           = new ARCODECS_TYPE_ENUM[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()];
    /**
     * One row per product plus an extra last row, at index ARDISCOVERY_PRODUCT_MAX, for the
     * no-product screen; each row has five slots matching button0 to button4, and a null slot
     * means that button gets no tile.
     */
    private static ARButtonTile[][] buttonTileTable                                 = new ARButtonTile[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue() + 1][ARBUTTON_ID.ARBUTTON_ID_MAX.getValue()];

    /**
     * Row index into buttonTileTable and index into the two product arrays; it equals
     * ARDISCOVERY_PRODUCT_MAX when no device service was passed.
     */
    private int currentProduct;
    private ARDISCOVERY_PRODUCT_ENUM currentProductEnum;
    
    private Uri                     mVideoUri;
    
    /**
     * Only cleared in onDestroyView, where pending callbacks are dropped.
     */
    private Handler                 mHandler;
    
    private View                    rootLayout;
    /**
     * Container for the live video fragment; it is looked up only when the product has a streaming
     * codec, so showVideo does nothing while it is null.
     */
    private FrameLayout             videoLayout;
    /**
     * Demo video player; it is looked up only when the product has no streaming codec, and its
     * presence also tells the layout listener to give button 0 the video theme.
     */
    private VideoView               videoView;
    
    /**
     * Local mirror of the activity's controller lifecycle; it is restored from the saved Bundle or
     * read from the activity, then advanced by the broadcast handlers.
     */
    private MainARActivity.ENUM_APPLICATION_STATE deviceControllerState;
    
    /**
     * Receivers are rebuilt by initBroadcastReceivers on every onStart, so onStop unregisters
     * exactly the instances that were registered.
     */
    private BroadcastReceiver deviceControllerWillStart;
    private BroadcastReceiver deviceControllerDidStart;
    private BroadcastReceiver deviceControllerWillStop;
    private BroadcastReceiver deviceControllerDidStop;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        // Runs first because it resets currentProduct to the no-product row and fills the tables
        // that the layout choice, video choice and drawView read below.
        initElements();
        
        ARDiscoveryDeviceService deviceService = (ARDiscoveryDeviceService) getArguments().get("com.renrinix.freeflight3.menumanager.MainNavigationController.deviceServiceKey");
        String title = "";
        if (deviceService != null)
        {
            // The product enum value is both the table row and the array index used for the
            // version and the codec.
            currentProductEnum = ARDiscoveryService.getProductFromProductID(deviceService.getProductID());
            currentProduct = currentProductEnum.getValue();
            switch (currentProductEnum)
            {
                case ARDISCOVERY_PRODUCT_MINIDRONE:
                    rootLayout = inflater.inflate(R.layout.welcome_screen_minidrone, container, false);
                    // No separator is inserted here, and the float is printed with a decimal, so a
                    // version of 1 yields the product name followed directly by "1.0".
                    title = ARDiscoveryService.getProductName(currentProductEnum) + productVersion[currentProductEnum.getValue()];
                    break;
                case ARDISCOVERY_PRODUCT_JS:
                    rootLayout = inflater.inflate(R.layout.welcome_screen_jumpingsumo, container, false);
                    // With a version of 1, the title becomes the product name, a space, then
                    // "1.0".
                    title = ARDiscoveryService.getProductName(currentProductEnum) + " " + productVersion[currentProductEnum.getValue()];
                    break;
                default:
                    Log.e(TAG, "Wrong product !");
                    break;
            }
        }
        else
        /*
         * Disabled device.
         */
        {
            // Without a device, currentProduct stays at the ARDISCOVERY_PRODUCT_MAX row set by
            // initElements and the title stays empty.
            rootLayout = inflater.inflate(R.layout.welcome_screen, container, false);
        }

        getARActivity().setTitle(title);
        
        // The length check sends the no-product row to the VideoView branch, because its index
        // equals the array length. The jumping product's MJPEG codec picks videoLayout, and the
        // minidrone's ARCODECS_TYPE_MAX picks the VideoView.
        if (productVideoTypes.length > currentProduct &&
            productVideoTypes[currentProduct] != ARCODECS_TYPE_ENUM.ARCODECS_TYPE_MAX && 
            productVideoTypes[currentProduct] != ARCODECS_TYPE_ENUM.ARCODECS_TYPE_AUDIO)
        {
            videoLayout = (FrameLayout) rootLayout.findViewById(R.id.videoLayout);
        }
        else
        {
            videoView = (VideoView) rootLayout.findViewById(R.id.videoView);
        }

        /*
         * Restore state
         * showVideo during restoreWelcomeState
        * because fragment in frameLayout must be created after measurement of frameLayout
        */
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener( new OnGlobalLayoutListener()
        {            
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout()
            {
                // The listener removes itself so that the restore runs only once; API 16 renamed
                // the removal method, and older devices need the deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                    
                // A fresh creation takes the state live from the activity, while a recreation uses
                // the value stored by onSaveInstanceState.
                if (savedInstanceState == null)
                {
                    deviceControllerState = getActivityDeviceControllerState();
                }
                else
                {
                    deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.getEnum(savedInstanceState.getInt(DEVICE_CONTROLLER_STATE_KEY));
                }
                // Restoring here, after measurement, matters because showVideo copies the piloting
                // button's width and height, which are still zero before the first layout pass.
                restoreWelcomeState();
                // The VideoView case has no live stream, so button 0 takes the video theme to sit
                // over the demo clip.
                if (videoView != null)
                {
                    ARButton pilotingButton = getButton(0);
                    pilotingButton.setARTheme(ApplicationTheme.pilotingWithVideoTheme());
                    pilotingButton.invalidate();
                }
            }
        });
        
        drawView();
                
        /*
         * Initialize the video view
         */
        if (videoView != null)
        {
            videoView.setOnPreparedListener(new OnPreparedListener()
            {
                
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    mp.setLooping(true);
                }
            });
            mVideoUri = Uri.parse(ANDROID_RESOURCE_URI_SHEME
                                  + ARApplication.getApp().getPackageName()
                                  + ANDROID_URI_SEPARATOR
                                  + R.raw.video_demo);
            // Mutes the demo clip once the player is prepared; the mp null check guards the
            // callback argument.
            videoView.setOnPreparedListener(new OnPreparedListener()
            {
                
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                    if (mp != null)
                        mp.setVolume(0, 0);
                }
            });
            videoView.setVideoURI(mVideoUri);
            
            // A saved position of 0 also covers a missing key, so playback then starts from the
            // beginning without a seek.
            int mSavedVideoPosition = 0;
            if (savedInstanceState != null)
            {
                mSavedVideoPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY, 0);
            }
            if (mSavedVideoPosition > 0)
            {
                videoView.seekTo(mSavedVideoPosition);
            }
            videoView.start();
        }

        return rootLayout;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        
        // A null token removes every pending callback and message, so nothing posted earlier runs
        // against a destroyed view.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Manage restoring of welcome screen state depending on deviceController state
     */
    private void restoreWelcomeState()
    {
        // Replays the stored state through the same handlers that the broadcasts use, so the
        // buttons and video match the state after creation or recreation.
        switch (deviceControllerState)
        {
        case APPLICATION_STATE_STARTED:
            // deviceControllerDidStart only acts when the state is STARTING, so the state is
            // stepped back first to make it apply the video theme and show the video again.
            deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTING;
            deviceControllerDidStart();
            break;
        case APPLICATION_STATE_STARTING:
            deviceControllerWillStart();
            break ;
        case APPLICATION_STATE_STOPPING:
            deviceControllerWillStop();
            break ;
        case APPLICATION_STATE_STOPPED:
            deviceControllerDidStop();
            break ;
        default:
            break ;
        } 
    }
    
    /********************************************
     * 
     * Round Pilotting Button 
     * 
     ********************************************/
    
    /* 
     * DeviceController Events Management
     */
    
    private void deviceControllerWillStop()
    {
        // Only records the state; the UI changes once DidStop arrives.
        deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STOPPING;
    }
    
    private void deviceControllerWillStart()
    {
        deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTING;
    }
    
    /**
     * Resets the piloting tile to its table theme and removes the video fragment; for the
     * no-product row getPilotingButton returns null, so only the state changes.
     */
    private void deviceControllerDidStop()
    {
        deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STOPPED;
        
        ARButton pilotingButton = getPilotingButton();
        if (pilotingButton != null)
        {
            hideVideo();
            // Reached only after getPilotingButton found a piloting tile; in the shown tables that
            // tile sits at slot 0, so the search stops before the null slot 4.
            pilotingButton.setARTheme(getPilotingButtonTile().theme);
        }
    }
    
    private void deviceControllerDidStart()
    {
        // Start events that arrive in any state other than STARTING are ignored with a warning, so
        // DidStart without a prior WillStart has no effect.
        if (MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTING == deviceControllerState)
        {
            deviceControllerState = MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTED;
            // show video
            ARButton pilotingButton = getPilotingButton();
            if (pilotingButton != null)
            {
                // The theme is switched before showVideo so that the button's look matches the
                // video placed over it.
                pilotingButton.setARTheme(ApplicationTheme.pilotingWithVideoTheme());
                showVideo();
            }
        }
        else 
        {
            Log.w(TAG, "deviceController not starting (state is " + deviceControllerState + ")");
        }
    }
    
    /*
     * Function to save / restore welcome screen state
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        // The state can still be null if the layout listener has not run yet, and then no key is
        // written.
        if (deviceControllerState!= null)
        {
            outState.putInt(DEVICE_CONTROLLER_STATE_KEY, deviceControllerState.getValue());
        }

        if (videoView != null) 
        {
            // The position is in milliseconds and is read back in onCreateView to seek the demo
            // clip.
            outState.putInt(CURRENT_POSITION_KEY, videoView.getCurrentPosition());
        }
    }
    
    /*******************
     * 
     * Events management
     * 
     *******************/
    
    @Override
    public void onStart()
    {
        // Receivers exist only while the fragment is started, so events sent while it is stopped
        // are missed and are caught up by onResume and the layout-time restore.
        registerDeviceControllerEvents();
        super.onStart();
    }

    @Override
    public void onStop()
    {
        unregisterDeviceControllerEvents();
        super.onStop();
    }
    
    private void registerDeviceControllerEvents()
    {
        initBroadcastReceivers();
        // The four action strings must match the names the controller side broadcasts; any
        // mismatch means the handler never fires.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceControllerDidStart,     new IntentFilter("DeviceControllerDidStartNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceControllerDidStop,      new IntentFilter("DeviceControllerDidStopNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceControllerWillStop,     new IntentFilter("DeviceControllerWillStopNotification"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(deviceControllerWillStart,    new IntentFilter("DeviceControllerWillStartNotification"));
    }
    
    protected void unregisterDeviceControllerEvents()
    {
        // Unregisters the same four instances that the last onStart created.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceControllerDidStart);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceControllerDidStop);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceControllerWillStop);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(deviceControllerWillStart);
    }
    
    private void initBroadcastReceivers()
    {
        // Each receiver only forwards to the private handler of the same name, so broadcasts and
        // restoreWelcomeState follow one path.
        deviceControllerDidStart = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                deviceControllerDidStart();
            }
        };
        
        deviceControllerDidStop = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                deviceControllerDidStop();
            }
        };
        
        deviceControllerWillStart = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                deviceControllerWillStart();
            }
        };
        
        deviceControllerWillStop = new BroadcastReceiver()
        {
            
            @Override
            public void onReceive(Context context, Intent intent)
            {
                deviceControllerWillStop();
            }
        };
    }
    
    /*****************************************************
     *
     * Activity management
     * 
     ******************************/
    
    protected void requestPiloting()
    {
        // Delegates to the hosting activity; if it is some other activity, the request is only
        // logged.
        if (getActivity() instanceof MainARActivity)
        {
            ((MainARActivity) getActivity()).requestPiloting();
        }
        else
        {
            Log.w(TAG, "Activity is not a MainARActivity!");
        }
    }
    
    private MainARActivity.ENUM_APPLICATION_STATE getActivityDeviceControllerState()
    {
        // Returns null when the host is not a MainARActivity, and the caller stores that as the
        // state.
        MainARActivity.ENUM_APPLICATION_STATE retVal = null;
        if (getActivity() instanceof MainARActivity)
        {
            retVal = ((MainARActivity) getActivity()).getDeviceControllerState();
        }
        else
        {
            Log.w(TAG, "Activity is not a MainARActivity!");
        }
        
        return retVal;
    }
    
    
    /*****************************
     *
     * Video management
     * 
     ******************************/
    private void hideVideo()
    {
        if (getFragmentManager() != null)
        {
            // Only a fragment placed in the videoLayout container is removed, so calling this with
            // no video shown is a no-op.
            Fragment videoFragment =  getFragmentManager().findFragmentById(R.id.videoLayout);
            if ( videoFragment != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction(); 
                ft.remove(getFragmentManager().findFragmentById(R.id.videoLayout)).commit();
            }
        }
        else
        {
            Log.e(TAG, "Fragment manager is null");
        }
    }
    
    private void showVideo()
    {
        // videoLayout is set only for products with a streaming codec, so for the others this
        // always takes the error branch.
        if (getFragmentManager() != null && videoLayout!= null)
        {
          ARVideoViewController videoController = null;
            // The live video fragment is built for the controller class of the current product,
            // and the codec from productVideoTypes tells it how to decode frames.
            switch (currentProductEnum)
            {
                case ARDISCOVERY_PRODUCT_MINIDRONE:
                    videoController = new ARVideoViewController(MiniDroneDeviceController.class);
                    break;
                case ARDISCOVERY_PRODUCT_JS:
                    videoController = new ARVideoViewController(JumpingSumoDeviceController.class);
                    break;
                default:
                    Log.e(TAG, "Wrong product !");
                    break;
            }
            videoController.setupVideo(productVideoTypes[currentProduct]);
            
            // Streaming is switched on only for controllers that implement the video stream
            // interface; other controllers are left as they are.
            DeviceController devCtrl =  ((MainARActivity)getARActivity()).getDeviceController();
            if (devCtrl != null && devCtrl instanceof DeviceControllerVideoStreamControl)
            {
                ((DeviceControllerVideoStreamControl) devCtrl).enableVideoStreaming(true);
            }
            
            FragmentTransaction ft = getARActivity().getSupportFragmentManager().beginTransaction();
            // replace rather than add, so repeated calls from onResume and DidStart leave only one
            // video fragment in the container.
            ft.replace(R.id.videoLayout, videoController).commit();
            
            // resize videoLayout with pilotingButton dimensions
            ARButton pilotingButton = getPilotingButton();
            // Gives the video area the same size as the piloting button, so the video covers that
            // button; this needs a finished layout.
            videoLayout.getLayoutParams().height = pilotingButton.getHeight();
            videoLayout.getLayoutParams().width = pilotingButton.getWidth();
            videoLayout.invalidate();
        }
        else
        {
            Log.e(TAG, "Can't set video because fragment manager is null");
        }
    }
    
        
    /*****************************
     *
     * Buttons interaction
     * 
     ******************************/
    private void onTileButtonClick(int buttonId)
    {
        // The slot index selects the tile in the current row, and its section value and element
        // give the page to open; a false return only logs.
        if (!((MainARActivity) getActivity()).getMainNavigationController().selectPageInSection(buttonTileTable[currentProduct][buttonId].element, buttonTileTable[currentProduct][buttonId].section.getValue()))
        {
            Log.e(TAG, "Can't open element");
        }
    }


    /*****************************
     *
     * Display
     * 
     ******************************/
    private ARButton getPilotingButton()
    {
        ARButton button = null;
        // Returns the view of the first slot whose tile is in the piloting section, or null when
        // the row has none, as with the no-product row.
        for (int currentButton = 0; currentButton < buttonTileTable[currentProduct].length; currentButton++)
        {
            if (buttonTileTable[currentProduct][currentButton] != null && buttonTileTable[currentProduct][currentButton].section == APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARPILOTING)
            {
                button = getButton(currentButton);
                break;
            }
        }
        return button;
    }
    
    private ARButtonTile getPilotingButtonTile()
    {
        ARButtonTile buttonTile = null;
        // Unlike getPilotingButton, this loop does not skip null slots, so it depends on a
        // piloting tile appearing before any empty slot.
        for (int currentButton = 0; currentButton < buttonTileTable[currentProduct].length; currentButton++)
        {
            if (buttonTileTable[currentProduct][currentButton].section == APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARPILOTING)
            {
                buttonTile = buttonTileTable[currentProduct][currentButton];
                break;
            }
        }
        return buttonTile;
    }
    
    @Override
    public void onPause()
    {
        // The video fragment is always removed on pause and rebuilt on resume when the controller
        // is started.
        hideVideo();
        
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Reads the state from the activity rather than the local mirror, since broadcasts may
        // have been missed while the fragment was stopped.
        if (getActivity() instanceof MainARActivity && ((MainARActivity) getActivity()).getDeviceControllerState() == MainARActivity.ENUM_APPLICATION_STATE.APPLICATION_STATE_STARTED)
        {
            showVideo();
        }
        // Clears any fixed orientation so that this screen can rotate.
        getARActivity().setARRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        
        super.onResume();
    }
    
    private void drawView()
    {
        // Walks all five slots; slot 4 has no tile in any row, so it always takes the logging
        // branch.
        for (int currentButton = 0; currentButton < buttonTileTable[currentProduct].length; currentButton++) 
        {
            /*
             * We want to be sure of the immutability of the current button in the for loop.
             */
            final int savedCurrentButton = currentButton;
            // Slots are matched to views by index through getButton, so slot n drives the view
            // with id button n.
            ARButtonTile buttonTile = buttonTileTable[currentProduct][currentButton];
            ARButton button = getButton(currentButton);
            if (buttonTile != null && button != null)
            {
                // set font
                button.setFont(Typeface.createFromAsset(getResources().getAssets(), "fonts/helveticaneue-condensedbold.otf"));
                ARButtonDisplay buttonDisplay;
                // Picks the portrait or landscape flag set for this tile from the current
                // orientation.
                if (DeviceUtils.isLandscape())
                {
                    buttonDisplay = buttonTileTable[currentProduct][currentButton].landscape;
                }
                else
                {
                    buttonDisplay = buttonTileTable[currentProduct][currentButton].portrait;
                }
                
                button.setARTheme(buttonTile.theme);
                boolean mustWrapContent = false;
                // Phone and large-screen devices use separate flags: for example, with
                // displayTitle false and displayTabletTitle true, only tablets show the text.
                if ((buttonDisplay.displayTitle && !DeviceUtils.isLargeScreen()) || (buttonDisplay.displayTabletTitle && DeviceUtils.isLargeScreen()))
                {
                    button.setText(getButtonTitle(buttonTile));
                }
                else
                {
                    // A hidden title or a hidden icon marks the button to shrink to its content
                    // instead of keeping its layout size.
                    mustWrapContent = true;
                }
                if ((buttonDisplay.displayIcon && !DeviceUtils.isLargeScreen()) || (buttonDisplay.displayTabletIcon && DeviceUtils.isLargeScreen()))
                {
                    button.setRightIconResource(getButtonImage(buttonTile));
                }
                else
                {
                    mustWrapContent = true;
                }
                
                // Every ARButtonDisplay built in initElements has all four flags true, so this
                // branch runs only if those tables change.
                if (mustWrapContent)
                {
                    boolean isParentHorizontal = false;
                    // A button whose parent is not a LinearLayout is treated as vertical.
                    if (button.getParent() instanceof LinearLayout) {
                        if (((LinearLayout) button.getParent()).getOrientation() == LinearLayout.HORIZONTAL)
                        {
                            isParentHorizontal = true;
                        }
                        else
                        {
                            isParentHorizontal = false;
                        }
                    }
                    
                    /*
                     * Set layout params
                     */
                    Object layoutParams = new LinearLayout.LayoutParams(isParentHorizontal ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT,
                                                                        isParentHorizontal ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                                                                        0);
                    // Weight 0 with WRAP_CONTENT along the parent's axis and MATCH_PARENT across
                    // it: in a horizontal row the button wraps its width and fills the height, and
                    // in a column the reverse.
                    button.setLayoutParams((LinearLayout.LayoutParams)layoutParams );
                }
                
                // The listener captures the final copy of the index, so each button opens its own
                // slot's page.
                button.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        onTileButtonClick(savedCurrentButton);
                    }
                });
            }
            else 
                Log.i(TAG, "buttonTile or button null");
        }
    }
    
    private String getButtonTitle(ARButtonTile buttonTile)
    {
        String buttonTitle = "";
        String langid = null;
        int id = 0;

        if (this.getARActivity() != null)
        {
            // The section is looked up by the section enum value, and the page by the tile's
            // element, which is its index within that section's pages.
            ARMenusManager.ARMenuSection section = ((MainARActivity)this.getARActivity()).getMenusManager().getaRMenuApplication().getSections().get(buttonTile.section.getValue());

            if (section != null)
            {
                ARMenusManager.ARMenuPage page = section.getPages().get(buttonTile.element);
                // The page caches its string-resource name; null or "0" means none is known yet,
                // so one is asked from the page's factory.
                langid = page.getLangid();

                if (langid == null || "0".equals(langid))
                {
                    try
                    {
                        ARDiscoveryDeviceService deviceService = (ARDiscoveryDeviceService) getArguments().get("com.renrinix.freeflight3.menumanager.MainNavigationController.deviceServiceKey");

                        Log.d(TAG, "getButtonTitle, deviceService = " + deviceService);
                        // The factory is created by reflection and given the same device service
                        // under the same key as the fragment arguments, so it can pick a
                        // product-specific name.
                        ARFactory factory = (ARFactory)page.getFactoryClass().newInstance();

                        Bundle extra = new Bundle();
                        extra.putParcelable("com.renrinix.freeflight3.menumanager.MainNavigationController.deviceServiceKey", deviceService);

                        langid = factory.LangId(extra);
                        if (langid != null)
                        {
                            // The result is cached on the page so later calls skip the reflection;
                            // a null result is not stored and is retried next time.
                            page.setLangid(langid);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure in creating the factory or in LangId is only printed, and
                        // the title then falls back to whatever langid holds.
                        e.printStackTrace();
                    }
                }
            }
        }
        if (langid != null)
        {
            // Resolves the name as a string resource in the app package, so a name such as "x"
            // matches R.string.x; an unknown name gives 0.
            id = ARApplication.getAppContext().getResources().getIdentifier(langid, "string", ARApplication.getAppContext().getPackageName());
        }

        // With no name or no matching resource, the title stays the empty string.
        if (id != 0)
        {
            buttonTitle = ARApplication.getAppContext().getResources().getString(id);
        }
        // Titles are shown in upper case, whatever the case of the string resource.
        return buttonTitle.toUpperCase();
    }
    

    
    private int getButtonImage(ARButtonTile buttonTile)
    {
        int resId = 0;
        // The icon depends only on the section, except in the informations section, where the page
        // index tells the buy tile from the video-demo tile.
        switch (buttonTile.section)
        {
        case APPLICATION_SECTION_ARPILOTING:
            resId = R.drawable.sidebar_icn_piloting;
            break;
        case APPLICATION_SECTION_ARMEDIA:
            resId = R.drawable.sidebar_icn_mygallery;
            break;
        case APPLICATION_SECTION_ARROADPLAN:
            resId = R.drawable.sidebar_icn_roadplan;
            break;
        case APPLICATION_SECTION_ARINFORMATIONS:
            if (buttonTile.element == APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARBUYADRONE.getValue())
            {
                resId = R.drawable.sidebar_icn_buy;
            }
            else if (buttonTile.element == APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARINFORMATIONSVIDEODEMO.getValue())
            {
                resId = R.drawable.sidebar_icn_play;
            }
            else 
                Log.e(TAG, "Image not found");
            break;
        case APPLICATION_SECTION_ARUPDATER:
            resId = R.drawable.sidebar_icn_update;
            break;
        // An unmapped section or page returns 0, which drawView passes on as the icon resource.
        default:
            Log.e(TAG, "Image not found");
            break;
        }
        return resId;
    }
    
    
    private ARButton getButton(int buttonId)
    {
        int resId = 0;
        // Maps slot indexes 0 to 4 onto the five button ids in the product layouts; any other
        // index leaves resId at 0.
        switch (buttonId)
        {
            case 0:
            {
                resId = R.id.button0;
                break;
            }
            case 1:
            {
                resId = R.id.button1;
                break;
            }
            case 2:
            {
                resId = R.id.button2;
                break;
            }
            case 3:
            {
                resId = R.id.button3;
                break;
            }
            case 4:
            {
                resId = R.id.button4;
                break;
            }
            default:
                break;
        }
        
        return (ARButton) rootLayout.findViewById(resId);
    }
    
    /*************************************
     * 
     * Classes definition
     * 
     *************************************/
    protected class ARButtonTile 
    {
        /**
         * The menu section that the tile opens; it also selects the icon and marks the piloting
         * tile used for the video.
         */
        APPLICATION_SECTIONS_ENUM section;
        /**
         * Page index within the section, used for navigation, for the menu page lookup in
         * getButtonTitle and for the informations icons.
         */
        int element;
        ARTheme theme;
        ARButtonDisplay portrait;
        ARButtonDisplay landscape;
        
        public ARButtonTile(APPLICATION_SECTIONS_ENUM section, int element, ARTheme theme, ARButtonDisplay portrait, ARButtonDisplay landscape)
        {
            this.section = section;
            this.element = element;
            this.theme = theme;
            this.portrait = portrait;
            this.landscape = landscape; 
        }
    }
    
    protected class ARButtonDisplay 
    {
        /**
         * The first pair applies to normal screens and the tablet pair to large screens, as tested
         * in drawView.
         */
        boolean displayTitle;
        boolean displayIcon;
        boolean displayTabletTitle;
        boolean displayTabletIcon;
        
        public ARButtonDisplay(boolean displayTitle, boolean displayIcon, boolean displayTabletTitle, boolean displayTabletIcon)
        {
            this.displayTitle = displayTitle;
            this.displayIcon = displayIcon;
            this.displayTabletTitle = displayTabletTitle;
            this.displayTabletIcon = displayTabletIcon; 
        }
    }

    /**
     * Slot indexes for the five buttons; ARBUTTON_ID_MAX gives the second dimension of
     * buttonTileTable.
     */
    public enum ARBUTTON_ID
    {
        ARBUTTON_ID_0   (0),
        ARBUTTON_ID_1   (1),
        ARBUTTON_ID_2   (2),
        ARBUTTON_ID_3   (3),
        ARBUTTON_ID_4   (4),
        ARBUTTON_ID_MAX (5);
        
        private final int value;
        private ARBUTTON_ID(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return value;
        }
    }
    
    /**
     * Rewrites the shared static tables on every call and then resets the current row to the
     * no-product row, which onCreateView overrides when a device is given.
     */
    private void initElements()
    {
        //products version
        productVersion[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()]              = 1;
        // Both versions are 1, which the title code prints as "1.0".
        productVersion[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()]       = 1;

        //products videotypes
        productVideoTypes[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()]           = ARCODECS_TYPE_ENUM.ARCODECS_TYPE_VIDEO_MJPEG_LIBJPEGTURBO;
        // ARCODECS_TYPE_MAX marks no live video, so the minidrone screen uses the demo VideoView
        // and never shows the video fragment.
        productVideoTypes[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()]    = ARCODECS_TYPE_ENUM.ARCODECS_TYPE_MAX;

        /*
         * Specific data for Non Product case.
         */
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()][ARBUTTON_ID.ARBUTTON_ID_0.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARINFORMATIONS,
                             APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARINFORMATIONSVIDEODEMO.getValue(),
                             ApplicationTheme.getHomeCellTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        // The no-product row has video demo, gallery, updater and buy tiles but no piloting tile,
        // so the piloting and video paths find nothing there.
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()][ARBUTTON_ID.ARBUTTON_ID_1.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARMEDIA,
                             APPLICATION_SECTION_ARMEDIA_PAGES_ENUM.APPLICATION_SECTION_ARMEDIA_PAGE_ARMEDIAGALLERY.getValue(),
                             ApplicationTheme.mediaGalleryTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()][ARBUTTON_ID.ARBUTTON_ID_2.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARUPDATER,
                             APPLICATION_SECTION_ARUPDATER_PAGES_ENUM.APPLICATION_SECTION_ARUPDATER_PAGE_ARUPDATER.getValue(),
                             ApplicationTheme.updaterTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX.getValue()][ARBUTTON_ID.ARBUTTON_ID_3.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARINFORMATIONS,
                             APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARBUYADRONE.getValue(),
                             ApplicationTheme.buyTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        /*
         *  Minidrone
         */
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()][ARBUTTON_ID.ARBUTTON_ID_0.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARPILOTING,
                             APPLICATION_SECTION_ARPILOTING_PAGES_ENUM.APPLICATION_SECTION_ARPILOTING_PAGE_ARPILOTING.getValue(),
                             ApplicationTheme.getHomeCellTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        // The minidrone row matches the no-product row except that slot 0 opens piloting instead
        // of the video demo.
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()][ARBUTTON_ID.ARBUTTON_ID_1.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARMEDIA,
                             APPLICATION_SECTION_ARMEDIA_PAGES_ENUM.APPLICATION_SECTION_ARMEDIA_PAGE_ARMEDIAGALLERY.getValue(),
                             ApplicationTheme.mediaGalleryTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()][ARBUTTON_ID.ARBUTTON_ID_2.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARUPDATER,
                             APPLICATION_SECTION_ARUPDATER_PAGES_ENUM.APPLICATION_SECTION_ARUPDATER_PAGE_ARUPDATER.getValue(),
                             ApplicationTheme.updaterTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MINIDRONE.getValue()][ARBUTTON_ID.ARBUTTON_ID_3.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARINFORMATIONS,
                             APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARBUYADRONE.getValue(),
                             ApplicationTheme.buyTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));

        /*
         * JumpingSumo
         */
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()][ARBUTTON_ID.ARBUTTON_ID_0.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARPILOTING,
                             APPLICATION_SECTION_ARPILOTING_PAGES_ENUM.APPLICATION_SECTION_ARPILOTING_PAGE_ARPILOTING.getValue(),
                             ApplicationTheme.getHomeCellTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        // The jumping row puts piloting in slot 0, and slot 3 opens the road plan instead of the
        // buy page.
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()][ARBUTTON_ID.ARBUTTON_ID_1.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARMEDIA,
                             APPLICATION_SECTION_ARMEDIA_PAGES_ENUM.APPLICATION_SECTION_ARMEDIA_PAGE_ARMEDIAGALLERY.getValue(),
                             ApplicationTheme.mediaGalleryTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()][ARBUTTON_ID.ARBUTTON_ID_2.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARUPDATER,
                             APPLICATION_SECTION_ARUPDATER_PAGES_ENUM.APPLICATION_SECTION_ARUPDATER_PAGE_ARUPDATER.getValue(),
                             ApplicationTheme.updaterTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));
        buttonTileTable[ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue()][ARBUTTON_ID.ARBUTTON_ID_3.getValue()] =
            new ARButtonTile(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARROADPLAN,
                             APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM.APPLICATION_SECTION_ARROADPLAN_PAGE_ARROADPLAN.getValue(),
                             ApplicationTheme.flightPlanTheme(),
                             new ARButtonDisplay(true, true, true, true),
                             new ARButtonDisplay(true, true, true, true));


        // Selecting the extra row by default keeps a valid table row in use when no device service
        // is passed.
        currentProductEnum = ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_MAX;
        currentProduct = currentProductEnum.getValue();
    }
}
