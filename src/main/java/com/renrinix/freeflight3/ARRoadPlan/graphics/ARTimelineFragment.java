/*
 * A fragment that shows several timeline lists side by side, one of which is a command list whose
 * actions are long-pressed and dragged into the others. The layout id, list view ids, adapters and
 * data come in through setters before the view is built, or from the saved bundle; onCreateView
 * then looks up the lists and init wires each list, by index, to its adapter, data and listeners.
 * Index i means the same list in layoutElementListIds, layoutElementsList, adaptersList,
 * listviewDatas and dropInsertionControllersList, so these must stay aligned. Touch listeners set
 * currentDragAction and currentHoveredLayoutElement, which the drag and drop handlers later read.
 * Insertions from a drag are first put to the parent ARTimelineViewController, which may refuse
 * them, and drops and removals are reported to it afterwards.
 */
package com.renrinix.freeflight3.ARRoadPlan.graphics;

import android.content.ClipData;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.renrinix.arsdk.argraphics.ARAlertDialog;
import com.renrinix.arsdk.argraphics.ARApplication;
import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARFragment;
import com.renrinix.arsdk.argraphics.ARLabel;
import com.renrinix.freeflight3.ARRoadPlan.R;
import com.renrinix.freeflight3.ARRoadPlan.actionparameters.ARTimelineActionParameter;
import com.renrinix.freeflight3.ARRoadPlan.dragsortlistview.DragSortListView;
import com.renrinix.freeflight3.ARRoadPlan.dragsortlistview.ListViewDropInsertionController;
import com.renrinix.freeflight3.ARRoadPlan.utils.RoadPlanTheme;
import com.renrinix.freeflight3.ARRoadPlan.views.HorizontalListView;
import com.renrinix.freeflight3.utils.ApplicationTheme;
import com.renrinix.freeflight3.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * Serves as the remove and drop listener of every non-command DragSortListView, and as the click
 * listener of every list it initialises.
 */
public class ARTimelineFragment extends ARFragment implements AdapterView.OnItemClickListener, View.OnDragListener, DragSortListView.DropListener, DragSortListView.DragListener, DragSortListView.RemoveListener, DragSortListView.DragSortListener {

    private static final String TAG = ARTimelineFragment.class.getSimpleName();

    /**
     * Bundle keys written by onSaveInstanceState; onCreateView reads the layout, list ids, data,
     * adapters and placeholder label keys back.
     */
    public static final String ARTIMELINE_VIEWCONTROLLER_LAYOUT_ID_KEY = "ARTIMELINEVIEWCONTROLLER_LAYOUT_ID_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_ADAPTERS_KEY = "ARTIMELINE_VIEWCONTROLLER_ADAPTERS_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_PLACEHOLDER_LABEL_ID_KEY = "ARTIMELINE_VIEWCONTROLLER_PLACEHOLDER_LABEL_ID_KEY";

    public static final String ARTIMELINE_VIEWCONTROLLER_LAYOUT_ELEMENTS_LIST_ID_KEY = "ARTIMELINE_VIEWCONTROLLER_LAYOUT_ELEMENTS_LIST_ID_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_ACTION_LIST_KEY = "ARTIMELINE_VIEWCONTROLLER_LAYOUT_ELEMENTS_LIST_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_ACTION_LISTVIEW_ID_KEY = "ARTIMELINE_VIEWCONTROLLER_ACTION_LISTVIEW_ID_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_CURRENT_HOVERED_LAYOUT_KEY = "ARTIMELINE_VIEWCONTROLLER_CURRENT_HOVERED_LAYOUT_KEY";
    public static final String ARTIMELINE_VIEWCONTROLLER_LISTVIEW_DATAS_KEY = "ARTIMELINE_VIEWCONTROLLER_LISTVIEW_DATAS_KEY";

    /**
     * Set by setParent or by init from the activity's center fragment; every drag decision, drop
     * report and placeholder decision goes through it.
     */
    private ARTimelineViewController parent;

    private int layoutId;
    /**
     * Index of the command list in all the parallel lists. Its actions are the source of every
     * drag, clearDatas leaves it alone, and initList gives it touch listeners rather than drop
     * targets.
     */
    private int commandListIndex;
    private int actionListIndex;
    /**
     * Resource id of the optional placeholder label; a value of zero or below leaves
     * placeholderLabel null, which turns updatePlaceholder into a no-op.
     */
    private int placeholderLabelId;
    /**
     * This view is handed to every ListViewDropInsertionController and tinted with the dragged
     * action's colour when a drag starts.
     */
    private int placeholderListViewResId = R.id.placeholderListView;

    /**
     * Milliseconds a finger must stay on a command cell before the delayed runnable starts the
     * drag.
     */
    private final int DRAG_PRESS_TIME = 250;
    /**
     * Alpha passed to ApplicationTheme.applyAlphaOnColor when tinting the placeholder list view.
     */
    private final int VIEW_PLACEHOLDER_ALPHA = 150;

    private View viewPlaceholderListView;
    private ARLabel placeholderLabel;

    /**
     * Views looked up from layoutElementListIds in onCreateView; an id of zero or below gets no
     * entry.
     */
    private ArrayList<ViewGroup> layoutElementsList = new ArrayList<ViewGroup>();
    private ArrayList<Integer> layoutElementListIds = new ArrayList<Integer>();
    private ArrayList<ARTimelineBaseAdapter> adaptersList = new ArrayList<ARTimelineBaseAdapter>();
    /**
     * One slot per list, filled with null in onCreateView and replaced in initList for non-command
     * DragSortListViews; deinitLists stops the non-null ones.
     */
    private ArrayList<ListViewDropInsertionController> dropInsertionControllersList = new ArrayList<ListViewDropInsertionController>();
    private ArrayList<ARTimelineCollectionData> listviewDatas = new ArrayList<ARTimelineCollectionData>();

    private View.OnDragListener placeholderDragListener;
    private ARTimelineBaseAdapter.OnTimelineDragListener cellDragListener;
    private View.OnTouchListener genericElementTouchListener;
    private DragSortListView.TouchListener dragSortElementTouchListener;
    private ARTimelineBaseAdapter.OnTimelineCellTouchListener cellTouchListener;
    private View.OnTouchListener commandListTouchListener;
    private ListViewDropInsertionController.OnDropListener listviewDropListener;

    /**
     * Position, within the command list, of the action being dragged; recorded on touch-down in
     * cellTouchListener and read by every drop handler.
     */
    private int currentDragAction;
    /**
     * Index of the list that is touched or hovered, or -1 for none. Touch-down, drag enter and
     * exit, the placeholder and the drop controller all overwrite it.
     */
    private int currentHoveredLayoutElement = -1;

    /**
     * Posts the delayed drag start; pendingDragStart keeps the last posted runnable so the next
     * touch-down or a lifted finger can cancel it.
     */
    private Handler dragPressHandler;
    private Runnable pendingDragStart;

    /**
     * Empties every list except the command list, both its data collection and its adapter's
     * action list, then refreshes each adapter and reports a size of 0 to updatePlaceholder so the
     * parent can decide whether the label reappears.
     */
    public void clearDatas(){

        for (int i = 0; i < listviewDatas.size(); i++){
            if (i != commandListIndex){
                listviewDatas.get(i).getDatas().clear();
            }
        }

        for (int i = 0; i < adaptersList.size(); i++){
            if (i != commandListIndex){
                adaptersList.get(i).getActionList().clear();
                adaptersList.get(i).notifyDataSetChanged();
                updatePlaceholder(i, 0);
            }
        }
    }

    /**
     * When recreated, restores configuration from the bundle first; then inflates layoutId and
     * resolves the placeholder views and the list views before init wires them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Recuperation des parametre
        if (savedInstanceState != null) {
            layoutId = savedInstanceState.getInt(ARTIMELINE_VIEWCONTROLLER_LAYOUT_ID_KEY);
            layoutElementListIds = savedInstanceState.getIntegerArrayList(ARTIMELINE_VIEWCONTROLLER_LAYOUT_ELEMENTS_LIST_ID_KEY);
            listviewDatas = (ArrayList<ARTimelineCollectionData>) savedInstanceState.getSerializable(ARTIMELINE_VIEWCONTROLLER_LISTVIEW_DATAS_KEY);
            adaptersList = (ArrayList<ARTimelineBaseAdapter>) savedInstanceState.getSerializable(ARTIMELINE_VIEWCONTROLLER_ADAPTERS_KEY);
            placeholderLabelId = savedInstanceState.getInt(ARTIMELINE_VIEWCONTROLLER_PLACEHOLDER_LABEL_ID_KEY);
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(layoutId, container, false);

        // Get the placeholder list view
        viewPlaceholderListView = rootView.findViewById(placeholderListViewResId);

        // Search the placehoder label view
        if (placeholderLabelId > 0){
            // The label must be an ARLabel in the inflated layout; its text is set from a string
            // resource.
            placeholderLabel = (ARLabel) rootView.findViewById(placeholderLabelId);

            placeholderLabel.setTextAndRefresh(ARApplication.getAppContext().getString(R.string.RO001010));

        }

        // Get the layout element views
        layoutElementsList.clear();
        // A null controller slot is added for each list found, so initList can later call
        // set(index) on it without going out of range.
        for (int id : layoutElementListIds) {
            if (id > 0){
                ViewGroup v = (ViewGroup) rootView.findViewById(id);
                layoutElementsList.add(v);
                dropInsertionControllersList.add(null);
            }
        }


        // Must run after layoutElementsList is filled, since initList indexes it for each list.
        init();

        // Return the inflated view
        return rootView;
    }

    /**
     * Because putParcelableArrayList is used, ARTimelineBaseAdapter and ARTimelineCollectionData
     * must implement Parcelable for this to compile.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARTIMELINE_VIEWCONTROLLER_LAYOUT_ID_KEY, layoutId);
        outState.putIntegerArrayList(ARTIMELINE_VIEWCONTROLLER_LAYOUT_ELEMENTS_LIST_ID_KEY, layoutElementListIds);
        outState.putParcelableArrayList(ARTIMELINE_VIEWCONTROLLER_ADAPTERS_KEY, adaptersList);
        outState.putParcelableArrayList(ARTIMELINE_VIEWCONTROLLER_LISTVIEW_DATAS_KEY, listviewDatas);
        outState.putInt(ARTIMELINE_VIEWCONTROLLER_CURRENT_HOVERED_LAYOUT_KEY, currentHoveredLayoutElement);
        outState.putInt(ARTIMELINE_VIEWCONTROLLER_PLACEHOLDER_LABEL_ID_KEY, placeholderLabelId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Controllers are stopped before the fragment is torn down so none keeps managing its list
     * view.
     */
    @Override
    public void onDestroy() {
        // Stop the drop insertion controllers
        deinitLists();
        super.onDestroy();
    }

    /**
     * Binds list index to its adapter and data; a null adapter leaves the list untouched. The
     * command list gets cellTouchListener on its cells and commandListTouchListener on itself.
     * Other DragSortListViews get remove and drop callbacks plus a
     * ListViewDropInsertionController, and other ListView or HorizontalListView lists get
     * genericElementTouchListener plus cellDragListener on their cells.
     */
    private void initList(int index) {
        ViewGroup list = layoutElementsList.get(index);
        ARTimelineCollectionData datas = listviewDatas.get(index);
        ARTimelineBaseAdapter adapter = adaptersList.get(index);

        // Init adapter
        if (adapter != null) {
            adapter.setActionList(datas.getDatas());

            // Only the command list's cells can start a drag; initListeners must already have
            // built these listeners.
            if (index == commandListIndex){
                adapter.setOnItemTouchListener(cellTouchListener);
                list.setOnTouchListener(commandListTouchListener);
            }

            // Init listview
            if (list instanceof DragSortListView) {
                // The adapter is attached only once, so running initList again, as
                // setListviewDatas does, only replaces the adapter's action list.
                if (((DragSortListView) list).getAdapter() == null) {
                    ((DragSortListView) list).setAdapter(adapter);
                }
                // List Action events
                ((DragSortListView) list).setOnItemClickListener(this);
                ((DragSortListView) list).setTouchListener(dragSortElementTouchListener);
                if (index != commandListIndex) {
                    ((DragSortListView) list).setRemoveListener(this);
                    ((DragSortListView) list).setDropListener(this);

                    // The cell height comes from the large-screen or normal dimension resource,
                    // matching DeviceUtils.isLargeScreen.
                    ListViewDropInsertionController listViewDropInsertionController = new ListViewDropInsertionController(((DragSortListView) list), viewPlaceholderListView, getResources().getDimensionPixelSize(DeviceUtils.isLargeScreen() ? R.dimen.artimeline_action_cell_height_large : R.dimen.artimeline_action_cell_height));
                    listViewDropInsertionController.setOnDropListener(listviewDropListener);
                    listViewDropInsertionController.startManagingListView();
                    // Stored at the list's own index so deinitLists can stop it; this relies on
                    // the null slot added in onCreateView.
                    dropInsertionControllersList.set(index, listViewDropInsertionController);

                } else {
                    ((DragSortListView) list).setOnItemClickListener(this);
                }

            } else if (list instanceof ListView) {
                if (((ListView) list).getAdapter() == null) {
                    ((ListView) list).setAdapter(adapter);
                }

                ((ListView) list).setOnItemClickListener(this);

                if (index != commandListIndex) {
                    ((ListView) list).setOnTouchListener(genericElementTouchListener);
                    adapter.setOnItemDragListener(cellDragListener);
                } else {
                    ((ListView) list).setOnItemClickListener(this);
                }

            } else if (list instanceof HorizontalListView) {
                if (((HorizontalListView) list).getAdapter() == null) {
                    ((HorizontalListView) list).setAdapter(adapter);
                }

                ((HorizontalListView) list).setOnItemClickListener(this);

                if (index != commandListIndex) {
                    ((HorizontalListView) list).setOnTouchListener(genericElementTouchListener);
                    adapter.setOnItemDragListener(cellDragListener);
                } else {
                    ((HorizontalListView) list).setOnItemClickListener(this);
                }

            } else {
                // Any other view type in the layout ends initialisation with this exception.
                throw new IllegalArgumentException("List argument must be a ListView or a HorizontalListView");
            }
        }
    }

    /**
     * Stops every controller created by initList; null slots are skipped.
     */
    private void deinitLists() {
        for (ListViewDropInsertionController diController : dropInsertionControllersList) {
            if (diController != null) {
                diController.stopManagingListView();
            }
        }
    }

    /**
     * Resolves the parent, then builds the listeners before initAdapters hands them to the lists,
     * and finally shows or hides the placeholder label.
     */
    private void init() {
        ARFragment centerFragment = getARActivity().getCenterFragment();
        if ((centerFragment != null) && (centerFragment instanceof ARTimelineViewController)) {
            parent = (ARTimelineViewController) centerFragment;
        } else {
            // parent stays as before; later calls on it, such as updatePlaceholder, expect it to
            // have been set by setParent.
            Log.e(TAG, "center fragment is not a ARTimelineViewController parent is null then");
        }

        // Init drag sort listeners
        initListeners();

        // Init drag sort adapters
        initAdapters();

        // Init Placeholder
        if (placeholderLabel != null) {
            placeholderLabel.setOnDragListener(placeholderDragListener);
            placeholderLabel.setTypeface(RoadPlanTheme.getTypeFace());

            // The parent names which list the placeholder stands for; that list's current size
            // decides the label's first visibility.
            updatePlaceholder(parent.getPlaceholderListId(this), adaptersList.get(parent.getPlaceholderListId(this)).getActionList().size());
        }
    }

    // Init listeners
    private void initListeners() {

        // Created on the thread that runs init, the one that builds the view, so the drag start
        // runs there too.
        dragPressHandler = new Handler();
        // On touch-down a new runnable replaces any pending one and is posted after
        // DRAG_PRESS_TIME; the touched position becomes currentDragAction and the command list
        // becomes the hovered list. Returning false lets the list see the rest of the gesture.
        cellTouchListener = new ARTimelineBaseAdapter.OnTimelineCellTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event, int position) {
                final Runnable r = new Runnable() {
                    public void run() {

                        // The clip data is empty; the cell view itself is passed as local state
                        // and used for the drag shadow.
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                        view.startDrag(data, shadowBuilder, view, 0);

                        // Reads currentDragAction when the runnable runs, DRAG_PRESS_TIME after
                        // the touch, and tints the placeholder list view with that action's
                        // highlighted background.
                        viewPlaceholderListView.setBackgroundColor(ApplicationTheme.applyAlphaOnColor(((ARTimelineAction) listviewDatas.get(commandListIndex).getDatas().get(currentDragAction)).getARTheme().getColorSetHighlighted().getBackgroundColor(), VIEW_PLACEHOLDER_ALPHA));
                    }
                };

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dragPressHandler.removeCallbacks(pendingDragStart);
                        pendingDragStart = r;
                        dragPressHandler.postDelayed(r, DRAG_PRESS_TIME);
                        // Save the position of this action
                        currentHoveredLayoutElement = commandListIndex;
                        currentDragAction = position;
                        break;
                }
                return false;
            }
        };

        // As the cells leave the touch to the list, only the list sees the finger lifted or the
        // gesture cancelled; either removes the pending drag start.
        commandListTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    dragPressHandler.removeCallbacks(pendingDragStart);
                }
                // Not consuming the event leaves the list's own scrolling and clicks working.
                return false;
            }
        };


        // Handles dragging of items
        cellDragListener = new ARTimelineBaseAdapter.OnTimelineDragListener() {
            // Drag events on a cell of a plain ListView or HorizontalListView, applied to the list
            // at currentHoveredLayoutElement. Entering shows the dragged action as a preview at
            // the cell's position, exiting removes it, and dropping replaces it with a clone.
            public boolean onDrag(View v, DragEvent event, int position) {
                ARTimelineAction dragAction = null;
                ARTimelineAction cellAction = null;
                ARTimelineBaseAdapter adapter = null;

                if (currentHoveredLayoutElement > -1){
                    dragAction = (ARTimelineAction) listviewDatas.get(commandListIndex).getDatas().get(currentDragAction);

                    // A position at or past the end has no cell action: with 3 actions, position 3
                    // gives null.
                    if (position < listviewDatas.get(currentHoveredLayoutElement).getDatas().size()){
                        cellAction = (ARTimelineAction) listviewDatas.get(currentHoveredLayoutElement).getDatas().get(position);
                    }else{
                        cellAction = null;
                    }

                    adapter = adaptersList.get(currentHoveredLayoutElement);

                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // The preview inserts the command list's own instance, not a copy:
                            // with [A, B] and position 1 the list becomes [A, X, B] until exit or
                            // drop.
                            if (parent.askForDragPreview(ARTimelineFragment.this, currentHoveredLayoutElement, dragAction)) {
                                adapter.getActionList().add(position, dragAction);
                                updatePlaceholder(currentHoveredLayoutElement, adapter.getActionList().size());
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            // No preview allowed: handled like an exit

                        case DragEvent.ACTION_DRAG_EXITED:
                            // Undoes the preview by removing whatever is now at position, if the
                            // parent agrees.
                            if (parent.askForDragExit(ARTimelineFragment.this, currentHoveredLayoutElement, dragAction, cellAction)) {
                                adapter.getActionList().remove(position);
                                updatePlaceholder(currentHoveredLayoutElement, adapter.getActionList().size());
                                adapter.notifyDataSetChanged();
                            }
                            break;

                        case DragEvent.ACTION_DROP:
                            if (parent.askForDragDrop(ARTimelineFragment.this, currentHoveredLayoutElement, dragAction, cellAction)) {
                                // The preview at position is swapped for a clone, so no timeline
                                // list ever holds the command list's instance after a drop; the
                                // adapter is then pointed at the updated data.
                                listviewDatas.get(currentHoveredLayoutElement).getDatas().remove(position);
                                listviewDatas.get(currentHoveredLayoutElement).getDatas().add(position, dragAction.getClone());

                                adapter.setActionList(listviewDatas.get(currentHoveredLayoutElement).getDatas());
                                adapter.notifyDataSetChanged();

                                parent.onItemDrop(ARTimelineFragment.this, currentHoveredLayoutElement, position);
                            }
                            break;
                    }
                }


                // Returning true keeps the cell receiving the later events of this drag.
                return true;
            }
        };

        // On touch-down records which list was touched, so later clicks, removals and drops apply
        // to it; returns false so the list still handles the touch.
        genericElementTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        selectCurrentHoveredLayoutElement(v);

                        break;
                }
                return false;
            }
        };

        // Same bookkeeping for DragSortListViews, whose touch callback returns nothing.
        dragSortElementTouchListener = new DragSortListView.TouchListener() {

            @Override
            public void onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        selectCurrentHoveredLayoutElement(v);

                        break;
                }
            }
        };

        // The placeholder label acts as a drop target for the list the parent names. The parent is
        // given, as list id, the number of lists, one past the last index (3 for lists 0 to 2),
        // while local updates use currentHoveredLayoutElement.
        placeholderDragListener = new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                currentHoveredLayoutElement = parent.getPlaceholderListId(ARTimelineFragment.this);
                final int listId = layoutElementListIds.size();

                if (currentHoveredLayoutElement > -1){
                    ARTimelineAction dragAction = (ARTimelineAction) listviewDatas.get(commandListIndex).getDatas().get(currentDragAction);
                    ARTimelineBaseAdapter adapter = adaptersList.get(currentHoveredLayoutElement);

                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_EXITED:
                            parent.askForDragExit(ARTimelineFragment.this, listId, dragAction, null);

                            break;

                        case DragEvent.ACTION_DRAG_ENTERED:
                            if (parent.askForDragPreview(ARTimelineFragment.this, listId, dragAction)) {
                                // The dragged action is added only to an empty list, so entering
                                // the label again does not stack previews.
                                if (adapter.getActionList().size() == 0) {
                                    adapter.getActionList().add(dragAction);
                                }

                                adapter.notifyDataSetChanged();
                                updatePlaceholder(currentHoveredLayoutElement, adapter.getActionList().size());
                            }

                            break;

                        case DragEvent.ACTION_DROP:
                            if (parent.askForDragDrop(ARTimelineFragment.this, listId, dragAction, null)) {
                                // The preview sits at the last index: after a preview in an empty
                                // list the size is 1, so position 0 is replaced by a clone. With
                                // no preview the size is 0, position is -1 and nothing is dropped.
                                int position = listviewDatas.get(currentHoveredLayoutElement).getDatas().size() - 1;

                                if (position > -1) {
                                    if (position < listviewDatas.get(currentHoveredLayoutElement).getDatas().size()) {
                                        listviewDatas.get(currentHoveredLayoutElement).getDatas().remove(position);

                                    }
                                    listviewDatas.get(currentHoveredLayoutElement).getDatas().add(position, dragAction.getClone());

                                    adapter.setActionList(listviewDatas.get(currentHoveredLayoutElement).getDatas());
                                    adapter.notifyDataSetChanged();

                                    parent.onItemDrop(ARTimelineFragment.this, currentHoveredLayoutElement, position);
                                }
                            }

                            break;
                    }
                }


                return true;
            }
        };

        // Called by a ListViewDropInsertionController; the target list is found by identity in
        // layoutElementsList. Nothing is previewed here, so the clone is inserted rather than
        // swapped: with [A, B] and position 2 it is appended and cellAction is null.
        listviewDropListener = new ListViewDropInsertionController.OnDropListener() {
            @Override
            public void onDrop(ListView v, int position, DragEvent event) {
                currentHoveredLayoutElement = layoutElementsList.indexOf(v);

                ARTimelineCollectionData collectionData = listviewDatas.get(currentHoveredLayoutElement);
                ARTimelineAction dragAction = (ARTimelineAction) listviewDatas.get(commandListIndex).getDatas().get(currentDragAction);
                ARTimelineAction cellAction = null;

                if (position < collectionData.getDatas().size()) {
                    cellAction = (ARTimelineAction) collectionData.getDatas().get(position);
                } else {
                    cellAction = null;
                }

                if (parent.askForDragDrop(ARTimelineFragment.this, currentHoveredLayoutElement, dragAction, cellAction)) {

                    ARTimelineBaseAdapter adapter = adaptersList.get(currentHoveredLayoutElement);

                    collectionData.getDatas().add(position, dragAction.getClone());

                    adapter.setActionList(listviewDatas.get(currentHoveredLayoutElement).getDatas());
                    adapter.notifyDataSetChanged();

                    parent.onItemDrop(ARTimelineFragment.this, currentHoveredLayoutElement, position);
                }
            }
        };
    }

    // Init adapters
    private void initAdapters() {
        // -1 means every list that was found in the layout.
        initAdapters(-1);
    }

    private void initAdapters(int index) {
        if (index == -1) {
            int i;
            for (i = 0; i < layoutElementsList.size(); i++) {
                initList(i);
            }
        } else {
            initList(index);
        }
    }

    /**
     * The placeholder is updated from the adapter's size before the adapter refreshes.
     */
    public void notifyDataSetChanged(int index){

        updatePlaceholder(index, adaptersList.get(index).getActionList().size());

        adaptersList.get(index).notifyDataSetChanged();
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    public void addLayoutElement(int viewGroupId) {
    }

    /**
     * Returns the live list, so changes made by the caller show up in this fragment.
     */
    public ArrayList<ARTimelineBaseAdapter> getAdaptersList() {
        return adaptersList;
    }

    public void setAdaptersList(ArrayList<ARTimelineBaseAdapter> adaptersList) {
        this.adaptersList = adaptersList;
    }

    public ArrayList<Integer> getLayoutElementListIds() {
        return layoutElementListIds;
    }

    public void setLayoutElementListIds(ArrayList<Integer> layoutElementListIds) {
        this.layoutElementListIds = layoutElementListIds;
    }

    public ARTimelineViewController getParent() {
        return parent;
    }

    public void setParent(ARTimelineViewController parent) {
        this.parent = parent;
    }

    public ArrayList<ARTimelineCollectionData> getListviewDatas() {
        return listviewDatas;
    }

    /**
     * Replaces the data and re-runs initList for each list; before onCreateView layoutElementsList
     * is empty, so only the field is set.
     */
    public void setListviewDatas(ArrayList<ARTimelineCollectionData> listviewDatas) {
        this.listviewDatas = listviewDatas;

        initAdapters();
    }

    public int getCommandListIndex() {
        return commandListIndex;
    }

    /**
     * initList reads this, so a change takes effect on a list only when that list is next
     * initialised.
     */
    public void setCommandListIndex(int commandListIndex) {
        this.commandListIndex = commandListIndex;
    }

    public void setActionListIndex(int actionListIndex) {
        this.actionListIndex = actionListIndex;
    }

    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public void setPlaceholderListViewResId(int placeholderListViewResId) {
        this.placeholderListViewResId = placeholderListViewResId;
    }

    public int getPlaceholderLabelId() {
        return placeholderLabelId;
    }

    /**
     * Read in onCreateView; zero or below means no label.
     */
    public void setPlaceholderLabelId(int placeholderLabelId) {
        this.placeholderLabelId = placeholderLabelId;
    }

    /**
     * The list index passed on is the last touched or hovered list, not one derived from the
     * clicked AdapterView; a fresh ARTimelineCell is created on every click.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.parent.onListItemClick(this, currentHoveredLayoutElement, position, new ARTimelineCell(getActivity()));
    }

    /**
     * Opens a dialog with one row per parameter of the action at listId and position, or a label
     * when there are none.
     */
    public void displayActionSettings(final int listId, final int position) {
        ARTimelineAction action = (ARTimelineAction) listviewDatas.get(listId).getDatas().get(position);

        // Performs actions to display the settings of the action
        ARAlertDialog.Builder dialogBuilder = new ARAlertDialog.Builder(getActivity());
        // Actions from the command list get a suffix from string RO015008 in the title.
        dialogBuilder.setTitle(action.getName() + (listId == commandListIndex ? " (" +  getString(R.string.RO015008) + ")" : ""));

        final ARButton positiveButton = new ARButton(ARApplication.getAppContext());
        positiveButton.setText(getString(R.string.UT000000));
        // The positive button is only added when there are parameters to save.
        if (action.getParameterList().size() > 0){
            dialogBuilder.setPositiveButton(positiveButton);
        }

        final ARButton negativeButton = new ARButton(ARApplication.getAppContext());
        negativeButton.setText(getString(R.string.UT000001));
        dialogBuilder.setNegativeButton(negativeButton);

        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        final ARAlertDialog dialog = dialogBuilder.create();
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is looked up again at click time, from the list and position given
                // when the dialog was opened.
                ARTimelineAction action = (ARTimelineAction) listviewDatas.get(listId).getDatas().get(position);

                action.saveParametersInAction();
                // Edits made on a command list action are also stored as its defaults.
                if (listId == commandListIndex) {
                    action.saveParametersInActionAsDefault();
                }

                adaptersList.get(listId).notifyDataSetChanged();

                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        if (action.getParameterList().size() > 0) {
            TableLayout table = new TableLayout(getActivity());
            // Column 1 stretches to fill the dialog's width.
            table.setColumnStretchable(1, true);

            for (ARTimelineActionParameter param : ((ARTimelineAction) listviewDatas.get(listId).getDatas().get(position)).getParameterList()) {

                param.initView();
                table.addView(param.getView());
            }

            dialog.addElement(table);
        }else{
            ARLabel noSettingsLabel = new ARLabel(getActivity());
            noSettingsLabel.setGravity(Gravity.CENTER);
            noSettingsLabel.setTextAndRefresh(getString(R.string.RO015007));

            dialog.addElement(noSettingsLabel);
        }


        dialog.show();
    }

    /**
     * DragSortListView remove callback: deletes the element at which from the hovered list,
     * refreshes, then tells the parent.
     */
    public void remove(int which) {
        listviewDatas.get(currentHoveredLayoutElement).getDatas().remove(listviewDatas.get(currentHoveredLayoutElement).getDatas().get(which));
        notifyDataSetChanged(currentHoveredLayoutElement);

        parent.onItemRemoved(this, currentHoveredLayoutElement, which);
    }

    /**
     * Reorders within the hovered list: with [A, B, C], from 0 to 2 removes A to give [B, C], then
     * inserts it at 2 for [B, C, A]. Ignored when no list is hovered.
     */
    public void drop(int from, int to) {
        if (currentHoveredLayoutElement > -1){
            ARTimelineAction dragAction = (ARTimelineAction) listviewDatas.get(currentHoveredLayoutElement).getDatas().get(from);
            listviewDatas.get(currentHoveredLayoutElement).getDatas().remove(from);
            listviewDatas.get(currentHoveredLayoutElement).getDatas().add(to, dragAction);

            notifyDataSetChanged(currentHoveredLayoutElement);

            parent.onItemDrop(this, currentHoveredLayoutElement, to);
        }
    }

    @Override
    public void drag(int from, int to) {
    }

    /**
     * Tracks the hovered list on enter and exit; returning false leaves the event to other
     * handlers.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_ENTERED:
                currentHoveredLayoutElement = layoutElementsList.indexOf(v);
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                currentHoveredLayoutElement = -1;
                break;
        }
        return false;
    }

    /**
     * indexOf gives -1 for a view that is not one of the lists.
     */
    private void selectCurrentHoveredLayoutElement(View v) {
        currentHoveredLayoutElement = layoutElementsList.indexOf(v);
    }

    /**
     * The parent decides visibility from the list id and its size; GONE also frees the label's
     * space in the layout. With no label the parent is not asked.
     */
    public void updatePlaceholder(int listId, int adapterSize) {
        if (placeholderLabel != null) {
            boolean show = parent.askForShowPlaceholder(this, listId, adapterSize);
            placeholderLabel.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
