package com.renrinix.freeflight3.ARRoadPlan.graphics;

/**
 * The screen that hosts an ARTimelineFragment: it rules which drags, drops and removals its lists
 * accept, and hears of the changes made. A list is named by its index in the fragment; a drag
 * over the placeholder label comes with the index one past the last list.
 */
public interface ARTimelineViewController
{
    /** Index of the list that the placeholder label stands for, -1 for none. */
    int getPlaceholderListId (ARTimelineFragment fragment);

    /** True when the placeholder label is shown for that list at that size. */
    boolean askForShowPlaceholder (ARTimelineFragment fragment, int listId, int listSize);

    /** True when the dragged action may be previewed in that list. */
    boolean askForDragPreview (ARTimelineFragment fragment, int listId, ARTimelineAction dragAction);

    /** True when the preview of the dragged action leaves that list. */
    boolean askForDragExit (ARTimelineFragment fragment, int listId, ARTimelineAction dragAction, ARTimelineAction cellAction);

    /** True when the dragged action may be dropped in that list. */
    boolean askForDragDrop (ARTimelineFragment fragment, int listId, ARTimelineAction dragAction, ARTimelineAction cellAction);

    /**
     * A dragged action was dropped in that list at that position.
     */
    void onItemDrop (ARTimelineFragment fragment, int listId, int position);

    /**
     * The action at that position was removed from that list.
     */
    void onItemRemoved (ARTimelineFragment fragment, int listId, int position);

    /**
     * The cell at that position in that list was clicked.
     */
    void onListItemClick (ARTimelineFragment fragment, int listId, int position, ARTimelineCell cell);
}
