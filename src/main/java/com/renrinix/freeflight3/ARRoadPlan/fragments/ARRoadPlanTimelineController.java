package com.renrinix.freeflight3.ARRoadPlan.fragments;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.View;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.arroadplan.ARRoadPlanInstruction;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARLoadScriptFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARSimulatorFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineBaseAdapter;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineCell;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineFragment;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineViewController;
import com.renrinix.freeflight3.ARRoadPlan.network.ARNetWorkManagerSingleton;
import com.renrinix.freeflight3.ARRoadPlan.network.OnMetaDataListChangedListener;
import com.renrinix.freeflight3.ARRoadPlan.network.RoadPlanScriptMetadata;
import com.renrinix.freeflight3.ARRoadPlan.utils.Utils;
import com.renrinix.freeflight3.utils.MultiFragmentController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The road plan screen: the timeline buttons, the simulator, the lists of commands and actions and
 * the list of scripts to load, a layer each. It rules the drags of the lists (commands are dragged
 * into the plan's actions, never the other way), keeps the plan being edited as a script through
 * ARNetWorkManagerSingleton (on each drop, removal and move of the simulator, and when the screen
 * pauses), shows its path in the simulator and plays it on the robot.
 */
public class ARRoadPlanTimelineController extends MultiFragmentController implements ARTimelineViewController,
        ARRoadPlanTimelineButtons.OnTimelineButtonClickListener, ARSimulatorFragment.OnPlanChangedListener,
        ARLoadScriptFragment.OnLoadScriptListener, OnMetaDataListChangedListener
{
    /**
     * This is the Bundle key holding the uuid of the plan being edited.
     */
    private static final String CURRENT_UUID_KEY = "ARROADPLANTIMELINECONTROLLER_CURRENT_UUID_KEY";
    /**
     * This version is written into each new plan's script.
     */
    private static final byte SCRIPT_VERSION = 1;

    /**
     * These are the ids of the command and action lists in mainFragment, and actionListId indexes
     * its adapters and list data. They must be set before onResume.
     */
    private int commandListId;
    private int actionListId;

    private String loadScriptsFragmentTag;
    private String mainFragmentTag;
    private String simulatorTag;
    private String roadPlanTimelineButtonsTag;

    private ARLoadScriptFragment loadScriptsFragment;
    private ARTimelineFragment mainFragment;
    private ARSimulatorFragment simulatorFragment;
    private ARRoadPlanTimelineButtons roadPlanTimelineButtons;

    private ARNetWorkManagerSingleton networkManager;
    /** The script of the plan being edited; a new plan is kept once it has an action. */
    private RoadPlanScriptMetadata metadata;
    private ARTimelineBaseAdapter actionsAdapter;

    /** Every change of the plan's actions shows again in the simulator. */
    private final DataSetObserver actionsObserver = new DataSetObserver()
    {
        @Override
        public void onChanged()
        {
            // simulatorFragment must be set before the plan's actions change.
            simulatorFragment.setActions(getActionDatas());
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        networkManager = ARNetWorkManagerSingleton.getInstance(getARActivity());
        // A uuid that is not among the known scripts, as for a new plan never kept, gives a fresh
        // plan with a new uuid.
        String uuid = (savedInstanceState == null) ? null : savedInstanceState.getString(CURRENT_UUID_KEY);
        metadata = (uuid == null) ? null : networkManager.getMetadata().get(uuid);
        if (metadata == null)
        {
            metadata = newMetadata();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The list of scripts shows only on the load button.
        if (savedInstanceState == null)
        {
            setFragmentHidden(loadScriptsFragmentTag, true);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Listeners are set on every resume, and the metadata listener is cleared on pause, so a
        // paused screen hears no changes.
        loadScriptsFragment.setOnLoadScriptListener(this);
        loadScriptsFragment.setScripts(networkManager.getMetadata().values());
        networkManager.setOnMetadataListChangedListener(this);

        // The adapter is looked up on each resume and its observer unregistered on pause, so
        // registrations stay paired.
        actionsAdapter = mainFragment.getAdaptersList().get(actionListId);
        actionsAdapter.registerDataSetObserver(actionsObserver);
        // The observer only hears later changes, so the current actions are shown here directly.
        simulatorFragment.setActions(getActionDatas());
    }

    @Override
    public void onPause()
    {
        // The plan is saved first, while the observer and listener are still in place.
        saveScript();
        actionsAdapter.unregisterDataSetObserver(actionsObserver);
        networkManager.setOnMetadataListChangedListener(null);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (metadata != null)
        {
            outState.putString(CURRENT_UUID_KEY, metadata.uuid);
        }
    }

    /*
     * ARTimelineViewController
     */
    @Override
    public int getPlaceholderListId(ARTimelineFragment fragment)
    {
        return actionListId;
    }

    @Override
    public boolean askForShowPlaceholder(ARTimelineFragment fragment, int listId, int listSize)
    {
        // The placeholder shows only for the plan's list, and only while that list is empty.
        return (listId == actionListId) && (listSize == 0);
    }

    @Override
    public boolean askForDragPreview(ARTimelineFragment fragment, int listId, ARTimelineAction dragAction)
    {
        // The command list gets no preview, so dragging over it leaves it unchanged.
        return listId != commandListId;
    }

    @Override
    public boolean askForDragExit(ARTimelineFragment fragment, int listId, ARTimelineAction dragAction, ARTimelineAction cellAction)
    {
        // The placeholder label (the list id past the last list) adds a preview of the dragged
        // action to the empty plan and takes none out when the drag leaves it: it is taken out
        // here.
        if (listId == fragment.getLayoutElementListIds().size())
        {
            getActionDatas().remove(dragAction);
            fragment.notifyDataSetChanged(actionListId);
        }
        return listId != commandListId;
    }

    @Override
    public boolean askForDragDrop(ARTimelineFragment fragment, int listId, ARTimelineAction dragAction, ARTimelineAction cellAction)
    {
        // Drops into the command list are refused, so commands only go into the plan.
        return listId != commandListId;
    }

    @Override
    public void onItemDrop(ARTimelineFragment fragment, int listId, int position)
    {
        // Every drop and every removal saves, so the kept script follows the plan.
        saveScript();
    }

    @Override
    public void onItemRemoved(ARTimelineFragment fragment, int listId, int position)
    {
        saveScript();
    }

    @Override
    public void onListItemClick(ARTimelineFragment fragment, int listId, int position, ARTimelineCell cell)
    {
        // A negative list id means the click was on no list, so it is ignored.
        if (listId > -1)
        {
            fragment.displayActionSettings(listId, position);
        }
    }

    /*
     * Timeline buttons
     */
    @Override
    public void onNewButtonClick()
    {
        // The current plan is saved before it is replaced.
        saveScript();
        startNewPlan();
    }

    @Override
    public void onLoadButtonClick()
    {
        // The button toggles the list, and its scripts are refreshed just before it shows.
        boolean show = loadScriptsFragment.isHidden();
        if (show)
        {
            loadScriptsFragment.setScripts(networkManager.getMetadata().values());
        }
        setFragmentHidden(loadScriptsFragmentTag, !show);
    }

    @Override
    public void onPlayButtonClick()
    {
        // Saving first means the robot plays the latest actions. An empty new plan is never kept,
        // so in that case nothing plays.
        saveScript();
        // Only a kept plan can be played: the robot asks for the script when it lacks it.
        if (networkManager.getMetadata().containsKey(metadata.uuid))
        {
            networkManager.playScript(metadata.uuid);
        }
    }

    /*
     * Simulator
     */
    @Override
    public void onPlanChanged(float zoom, float xOffset, float yOffset)
    {
        // Any move or zoom of the simulator saves the plan, and saveScript reads the view from the
        // simulator.
        saveScript();
    }

    /*
     * Scripts to load
     */
    @Override
    public void onScriptSelected(RoadPlanScriptMetadata selected)
    {
        // The current plan is kept before switching to the selected one.
        saveScript();
        metadata = selected;
        ArrayList<Object> actionDatas = getActionDatas();
        // The fragment's own list is refilled in place, since that is the list its adapter shows,
        // and the fragment is then told of the change.
        actionDatas.clear();
        actionDatas.addAll(Utils.getTimeLineActionList(new ArrayList<ARRoadPlanInstruction>(networkManager.loadScript(selected.uuid))));
        mainFragment.notifyDataSetChanged(actionListId);
        // The simulator takes the view stored with the selected script.
        simulatorFragment.setView(selected.zoom, selected.xOffset, selected.yOffset);
        setFragmentHidden(loadScriptsFragmentTag, true);
    }

    @Override
    public void onScriptRemoved(RoadPlanScriptMetadata removed)
    {
        networkManager.removeScript(removed);
        // When the current plan is removed, a fresh plan starts without saving first, unlike the
        // new button.
        if (removed.uuid.equals(metadata.uuid))
        {
            startNewPlan();
        }
    }

    @Override
    public void onMetadataListChanged(final ConcurrentHashMap<String, RoadPlanScriptMetadata> scripts, ConcurrentHashMap<String, ArrayList<ARTimelineAction>> timelineActions)
    {
        // getActivity is null once detached, and the update is then dropped. The script list is
        // only changed on the UI thread.
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    loadScriptsFragment.setScripts(scripts.values());
                }
            });
        }
    }

    /*
     * The plan
     */
    private ArrayList<Object> getActionDatas()
    {
        return mainFragment.getListviewDatas().get(actionListId).getDatas();
    }

    private void startNewPlan()
    {
        // This clears the lists, gives a new uuid, and resets the view to zoom 1 with no offset.
        mainFragment.clearDatas();
        metadata = newMetadata();
        simulatorFragment.setView(1, 0, 0);
    }

    /** A plan for the Jumping Sumo, named after the time it was made. */
    private RoadPlanScriptMetadata newMetadata()
    {
        // The name has minute precision, so plans made in the same minute share a name while the
        // uuid tells them apart.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
        // The product id is written as at least four lowercase hex digits, zero padded: 0x3f gives
        // "003f".
        String product = String.format("%04x", ARDiscoveryService.getProductID(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS));
        return new RoadPlanScriptMetadata(UUID.randomUUID().toString(), getString(R.string.roadplan_script_name, date), SCRIPT_VERSION, product, 0);
    }

    /**
     * Keeps the plan's actions and the simulator's view in the plan's script; a new plan without
     * actions is not kept.
     */
    private void saveScript()
    {
        // Every item of the plan's list must be an ARTimelineAction, or the cast fails.
        ArrayList<ARTimelineAction> actions = new ArrayList<ARTimelineAction>();
        for (Object action : getActionDatas())
        {
            actions.add((ARTimelineAction) action);
        }
        // A plan unknown to the network manager is new and is kept only once it has an action.
        // firstCreated is stored in seconds: 1,500,123 ms gives 1,500.
        if (!networkManager.getMetadata().containsKey(metadata.uuid))
        {
            if (actions.isEmpty())
            {
                return;
            }
            // saveScript makes the new script known; updateScript writes its instructions.
            metadata.firstCreated = System.currentTimeMillis() / 1000;
            networkManager.saveScript(metadata.uuid, "", metadata, false);
        }
        // Every save writes the whole action list together with the simulator's current zoom and
        // offsets.
        networkManager.updateScript(metadata.uuid, actions, simulatorFragment.getZoom(), simulatorFragment.getXOffset(), simulatorFragment.getYOffset(), false);
    }

    /*
     * Setup, from the road plan's factory
     */
    public void setCommandListId(int commandListId)
    {
        this.commandListId = commandListId;
    }

    public void setActionListId(int actionListId)
    {
        this.actionListId = actionListId;
    }

    public void setLoadScriptsFragmentTag(String loadScriptsFragmentTag)
    {
        this.loadScriptsFragmentTag = loadScriptsFragmentTag;
    }

    public void setMainFragmentTag(String mainFragmentTag)
    {
        this.mainFragmentTag = mainFragmentTag;
    }

    public void setSimulatorTag(String simulatorTag)
    {
        this.simulatorTag = simulatorTag;
    }

    public void setRoadPlanTimelineButtonsTag(String roadPlanTimelineButtonsTag)
    {
        this.roadPlanTimelineButtonsTag = roadPlanTimelineButtonsTag;
    }

    public void setLoadScriptsFragment(ARLoadScriptFragment loadScriptsFragment)
    {
        this.loadScriptsFragment = loadScriptsFragment;
    }

    public void setMainFragment(ARTimelineFragment mainFragment)
    {
        this.mainFragment = mainFragment;
    }

    public void setSimulatorFragment(ARSimulatorFragment simulatorFragment)
    {
        this.simulatorFragment = simulatorFragment;
    }

    public void setRoadPlanTimelineButtons(ARRoadPlanTimelineButtons roadPlanTimelineButtons)
    {
        this.roadPlanTimelineButtons = roadPlanTimelineButtons;
    }
}
