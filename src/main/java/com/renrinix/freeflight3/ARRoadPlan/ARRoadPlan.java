/*
 * Builds the road-plan screen: a timeline controller that hosts four child fragments (timeline
 * buttons, simulator, a main timeline holding a command palette and an action list, and a script
 * loader) and is told both their tags and their instances. instantiateMultiLayerFragment creates
 * every fragment new and inserts it. configureMFC first looks each fragment up in the controller's
 * child FragmentManager by its fixed tag and reuses what it finds. It creates, configures and
 * inserts only the ones that are missing, then reattaches parents, listeners and portrait flags on
 * all four. shouldVisible shows the feature only when a stored product ID maps to the JS default
 * product.
 */
package com.renrinix.freeflight3.ARRoadPlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPAnimation;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPJump;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPLed;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPPosture;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPRecord;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPSpeed;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPStraight;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPTakePicture;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPTurn;
import com.renrinix.freeflight3.ARRoadPlan.action.TimelineActionRPWait;
import com.renrinix.freeflight3.ARRoadPlan.adapters.ARTimelineCommandAdapter;
import com.renrinix.freeflight3.ARRoadPlan.adapters.ARTimelineListviewAdapter;
import com.renrinix.freeflight3.ARRoadPlan.fragments.ARRoadPlanTimelineButtons;
import com.renrinix.freeflight3.ARRoadPlan.fragments.ARRoadPlanTimelineController;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARLoadScriptFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARSimulatorFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineCollectionData;
import com.renrinix.freeflight3.utils.ARFactory;
import com.renrinix.freeflight3.utils.ARProductUtils;
import com.renrinix.freeflight3.utils.MultiFragmentController;

import java.util.Collection;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class ARRoadPlan extends ARFactory
{
    private static final String TAG = ARRoadPlan.class.getSimpleName();

    /**
     * These tags are used both when inserting fragments and when configureMFC looks them up, so a
     * fragment is only found and reused if it was inserted under the same string.
     */
    private static final String MAIN_FRAGMENT_TAG = "main_fragment";
    private static final String TIMELINE_BUTTONS_FRAGMENT_TAG = "timeline_buttons_fragment";
    private static final String SIMULATOR_FRAGMENT_TAG = "simulator_fragment";
    private static final String LOAD_SCRIPTS_FRAGMENT_TAG = "load_scripts_fragment";

    /**
     * Builds a fresh controller that receives extra as its fragment arguments, then wires every
     * child fragment to it before returning it.
     */
    @Override
    public MultiFragmentController instantiateMultiLayerFragment(Bundle extra)
    {
        ARRoadPlanTimelineController arptc = new ARRoadPlanTimelineController();
        arptc.setArguments(extra);

        ARRoadPlanTimelineButtons roadPlanTimelineButtons = new ARRoadPlanTimelineButtons();

        // Slot 0 is the command palette and slot 1 the user's action list. The layout IDs,
        // adapters and list data below are each added in that same order, so position 0 of each
        // list belongs to the commands and position 1 to the actions.
        arptc.setCommandListId(0);
        arptc.setActionListId(1);

        ARTimelineFragment mainFragment = new ARTimelineFragment();
        mainFragment.setParent(arptc);
        mainFragment.setPlaceholderLabelId(R.id.placeholderLabel);
        mainFragment.setPlaceholderListViewResId(R.id.placeholderListView);
        mainFragment.setLayoutId(R.layout.main_fragment);
        mainFragment.setCommandListIndex(0);
        mainFragment.setActionListIndex(1);
        mainFragment.getLayoutElementListIds().add(R.id.commandsListview);
        mainFragment.getLayoutElementListIds().add(R.id.actionListview);
        mainFragment.getAdaptersList().add(new ARTimelineCommandAdapter());
        mainFragment.getAdaptersList().add(new ARTimelineListviewAdapter());

        // Palette of the ten action types offered to the user, shown in this order.
        ARTimelineCollectionData commandList = new ARTimelineCollectionData();
        commandList.getDatas().add(new TimelineActionRPStraight());
        commandList.getDatas().add(new TimelineActionRPTurn());
        commandList.getDatas().add(new TimelineActionRPSpeed());
        commandList.getDatas().add(new TimelineActionRPWait());
        commandList.getDatas().add(new TimelineActionRPTakePicture());
        commandList.getDatas().add(new TimelineActionRPRecord());
        commandList.getDatas().add(new TimelineActionRPPosture());
        commandList.getDatas().add(new TimelineActionRPJump());
        commandList.getDatas().add(new TimelineActionRPLed());
        commandList.getDatas().add(new TimelineActionRPAnimation());

        // The action list starts with no entries and is filled as the user builds a plan.
        ARTimelineCollectionData emptyActionsList = new ARTimelineCollectionData();

        mainFragment.setPlaceholderLabelId(R.id.placeholderLabel);
        mainFragment.getListviewDatas().add(commandList);
        mainFragment.getListviewDatas().add(emptyActionsList);

        ARSimulatorFragment simulatorFragment = new ARSimulatorFragment();
        simulatorFragment.setParent(arptc);
        simulatorFragment.setLayoutId(R.layout.simulator_fragment);
        simulatorFragment.getLayoutElementListIds().add(R.id.simulatorView);
        // The controller receives the simulator's plan-change notifications as well as being its
        // parent.
        simulatorFragment.setOnPlanChangedListener(arptc);

        ARLoadScriptFragment loadScriptsFragment = new ARLoadScriptFragment();

        roadPlanTimelineButtons.setOnTimelineButtonClickListener(arptc);
        // All four children get the same portrait flag, here and again in configureMFC.
        roadPlanTimelineButtons.setHideInPortrait(true);
        simulatorFragment.setHideInPortrait(true);
        mainFragment.setHideInPortrait(true);
        loadScriptsFragment.setHideInPortrait(true);

        // Insertion order is buttons, simulator, main, load scripts; configureMFC inserts missing
        // fragments in the same order. Here the tags that insertFragment returns are stored rather
        // than the constants.
        String roadPlanTimelineButtonsTag = arptc.insertFragment(roadPlanTimelineButtons, TIMELINE_BUTTONS_FRAGMENT_TAG);
        String simulatorTag = arptc.insertFragment(simulatorFragment, SIMULATOR_FRAGMENT_TAG);
        String mainFragmentTag = arptc.insertFragment(mainFragment, MAIN_FRAGMENT_TAG);
        String loadScriptsFragmentTag = arptc.insertFragment(loadScriptsFragment, LOAD_SCRIPTS_FRAGMENT_TAG);

        arptc.setLoadScriptsFragmentTag(loadScriptsFragmentTag);
        arptc.setMainFragmentTag(mainFragmentTag);
        arptc.setSimulatorTag(simulatorTag);
        arptc.setRoadPlanTimelineButtonsTag(roadPlanTimelineButtonsTag);

        // The controller keeps both the tag and the instance of each child.
        arptc.setLoadScriptsFragment(loadScriptsFragment);
        arptc.setMainFragment(mainFragment);
        arptc.setSimulatorFragment(simulatorFragment);
        arptc.setRoadPlanTimelineButtons(roadPlanTimelineButtons);

        return arptc;
    }

    /**
     * Returns true for any service argument, null included, because the argument is never read.
     */
    @Override
    public boolean isPresent(ARDiscoveryDeviceService service)
    {   // available for every product
        return true;
    }

    /**
     * Scans every saved preference value as a product ID. For example, a map with one entry whose
     * ID resolves to a product whose default product is JS returns true at the first match. An
     * empty map, null values, or IDs that map to other defaults all fall through to false.
     */
    @Override
    public boolean shouldVisible(Bundle extra)
    {
        SharedPreferences sp = ARApplication.getAppContext().getSharedPreferences("DEVICECONTROLLER_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE);
        // The cast is unchecked: every stored value must be an Integer, because assigning a value
        // of another type at the get below throws ClassCastException.
        @SuppressWarnings("unchecked")
        Map<String, Integer> productsMap = (Map<String, Integer>) sp.getAll();
        if (productsMap != null)
        {
            Collection<String> keys = productsMap.keySet();
            for (String key : keys)
            {
                Integer value = productsMap.get(key);
                if (value != null)
                {
                    ARDISCOVERY_PRODUCT_ENUM product = ARDiscoveryService.getProductFromProductID(value);
                    // Products are compared by their default product, so an ID counts whenever
                    // getDefaultProduct maps it to JS, even if the product itself is not JS.
                    ARDISCOVERY_PRODUCT_ENUM defaultProduct = ARProductUtils.getDefaultProduct(product);
                    if (defaultProduct.getValue() == ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS.getValue())
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Rebuilds the controller's wiring around any children its FragmentManager already holds. mfc
     * must be an ARRoadPlanTimelineController, or the cast throws ClassCastException.
     */
    @Override
    public void configureMFC(MultiFragmentController mfc)
    {
        ARRoadPlanTimelineController arptc = (ARRoadPlanTimelineController)mfc;
        FragmentManager fragmentManager = mfc.getChildFragmentManager();

        ARRoadPlanTimelineButtons roadPlanTimelineButtons = ((ARRoadPlanTimelineButtons) fragmentManager.findFragmentByTag(TIMELINE_BUTTONS_FRAGMENT_TAG));
        // The missing-or-found result is kept before the null is replaced, because later steps
        // need it to decide whether to configure and insert this fragment.
        boolean insertRoadPlanButtons = roadPlanTimelineButtons == null ? true : false;
        roadPlanTimelineButtons = (roadPlanTimelineButtons == null) ? new ARRoadPlanTimelineButtons() : roadPlanTimelineButtons;

        // Sets the same slot indices as instantiateMultiLayerFragment, for both reused and new
        // children.
        arptc.setCommandListId(0);
        arptc.setActionListId(1);

        ARTimelineFragment mainFragment = ((ARTimelineFragment)fragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG));
        boolean insertMainFragment = (mainFragment == null) ? true : false;
        mainFragment = (mainFragment == null) ? new ARTimelineFragment() : mainFragment;
        // List setup runs only for a newly created fragment. On a reused one these add calls would
        // append a second copy of every layout ID, adapter and data list, shifting the 0/1 slot
        // pairing.
        if (insertMainFragment)
        {
            mainFragment.setPlaceholderLabelId(R.id.placeholderLabel);
            mainFragment.setPlaceholderListViewResId(R.id.placeholderListView);
            mainFragment.setLayoutId(R.layout.main_fragment);
            mainFragment.setCommandListIndex(0);
            mainFragment.setActionListIndex(1);
            mainFragment.getLayoutElementListIds().add(R.id.commandsListview);
            mainFragment.getLayoutElementListIds().add(R.id.actionListview);
            mainFragment.getAdaptersList().add(new ARTimelineCommandAdapter());
            mainFragment.getAdaptersList().add(new ARTimelineListviewAdapter());

            ARTimelineCollectionData commandList = new ARTimelineCollectionData();
            commandList.getDatas().add(new TimelineActionRPStraight());
            commandList.getDatas().add(new TimelineActionRPTurn());
            commandList.getDatas().add(new TimelineActionRPSpeed());
            commandList.getDatas().add(new TimelineActionRPWait());
            commandList.getDatas().add(new TimelineActionRPTakePicture());
            commandList.getDatas().add(new TimelineActionRPRecord());
            commandList.getDatas().add(new TimelineActionRPPosture());
            commandList.getDatas().add(new TimelineActionRPJump());
            commandList.getDatas().add(new TimelineActionRPLed());
            commandList.getDatas().add(new TimelineActionRPAnimation());

            mainFragment.getListviewDatas().add(commandList);

            ARTimelineCollectionData emptyActionsList = new ARTimelineCollectionData();
            mainFragment.getListviewDatas().add(emptyActionsList);

            mainFragment.setPlaceholderLabelId(R.id.placeholderLabel);
        }
        // The parent link is set for found and new fragments alike, so it runs outside the block
        // above.
        mainFragment.setParent(arptc);

        ARSimulatorFragment simulatorFragment = ((ARSimulatorFragment)fragmentManager.findFragmentByTag(SIMULATOR_FRAGMENT_TAG));
        boolean insertSimulator = (simulatorFragment == null) ? true : false;
        simulatorFragment = (simulatorFragment == null) ? new ARSimulatorFragment() : simulatorFragment;
        // Layout and view ID are added only when the simulator is new, for the same
        // duplicate-entry reason as the main fragment.
        if (insertSimulator)
        {
            simulatorFragment.setLayoutId(R.layout.simulator_fragment);
            simulatorFragment.getLayoutElementListIds().add(R.id.simulatorView);
        }
        // Parent and plan-change listener are reattached on every call, including for a simulator
        // found by tag.
        simulatorFragment.setParent(arptc);
        simulatorFragment.setOnPlanChangedListener(arptc);

        // The script loader needs no setup beyond the portrait flag, so only its missing-or-found
        // result is tracked.
        ARLoadScriptFragment loadScriptsFragment = ((ARLoadScriptFragment)fragmentManager.findFragmentByTag(LOAD_SCRIPTS_FRAGMENT_TAG));
        boolean insertLoadScripts = (loadScriptsFragment == null) ? true : false;
        loadScriptsFragment = (loadScriptsFragment == null) ? new ARLoadScriptFragment() : loadScriptsFragment;

        // The click listener and portrait flags are applied to all four children whether they were
        // found or created.
        roadPlanTimelineButtons.setOnTimelineButtonClickListener(arptc);
        roadPlanTimelineButtons.setHideInPortrait(true);
        simulatorFragment.setHideInPortrait(true);
        mainFragment.setHideInPortrait(true);
        loadScriptsFragment.setHideInPortrait(true);

        // Only children that were not found are inserted, which avoids adding a second fragment
        // under a tag the manager already holds.
        if (insertRoadPlanButtons)
        {
            arptc.insertFragment(roadPlanTimelineButtons, TIMELINE_BUTTONS_FRAGMENT_TAG);
        }

        if (insertSimulator)
        {
            arptc.insertFragment(simulatorFragment, SIMULATOR_FRAGMENT_TAG);
        }

        if (insertMainFragment)
        {
            arptc.insertFragment(mainFragment, MAIN_FRAGMENT_TAG);
        }

        if (insertLoadScripts)
        {
            arptc.insertFragment(loadScriptsFragment, LOAD_SCRIPTS_FRAGMENT_TAG);
        }

        // Here the fixed constants are stored as tags, while instantiateMultiLayerFragment stores
        // the values insertFragment returns.
        arptc.setLoadScriptsFragmentTag(LOAD_SCRIPTS_FRAGMENT_TAG);
        arptc.setMainFragmentTag(MAIN_FRAGMENT_TAG);
        arptc.setSimulatorTag(SIMULATOR_FRAGMENT_TAG);
        arptc.setRoadPlanTimelineButtonsTag(TIMELINE_BUTTONS_FRAGMENT_TAG);

        // The controller gets the current instance of each child, whether found or new, so it
        // refers to the same objects the FragmentManager holds.
        arptc.setLoadScriptsFragment(loadScriptsFragment);
        arptc.setMainFragment(mainFragment);
        arptc.setSimulatorFragment(simulatorFragment);
        arptc.setRoadPlanTimelineButtons(roadPlanTimelineButtons);
    }

}
