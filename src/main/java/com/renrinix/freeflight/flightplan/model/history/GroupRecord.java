package com.renrinix.freeflight.flightplan.model.history;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of records with a cursor: the records before the cursor are done, those after
 * it are undone and can be redone. A group is a record too, so a whole group can be undone and
 * redone as one step of another group.
 */
public class GroupRecord implements IRecordable
{
    @NonNull
    private final List<IRecordable> mRecords;

    /**
     * Number of records done.
     */
    private int mPosition;

    /**
     * Where {@link #redo()} stops: the cursor as it was when the group was last undone whole.
     */
    private int mRedoPosition;

    public GroupRecord()
    {
        mRecords = new ArrayList<>();
    }

    /**
     * Adds a record after the done ones; the undone ones can't be redone any more.
     */
    public void addRecord(@NonNull IRecordable record)
    {
        // Drops the undone records. With 5 records and the cursor at 3, records 3 and 4 go and the
        // new one becomes the fourth.
        mRecords.subList(mPosition, mRecords.size()).clear();
        mRecords.add(record);
        mPosition = mRecords.size();
        // A new record leaves the whole list done, so a later whole redo goes up to here.
        mRedoPosition = mPosition;
    }

    public void clear()
    {
        mRecords.clear();
        mPosition = 0;
        mRedoPosition = 0;
    }

    public boolean canUndo()
    {
        return mPosition > 0;
    }

    public boolean canRedo()
    {
        return mPosition < mRecords.size();
    }

    /**
     * Undoes the last done record.
     *
     * @return true if another record can still be undone
     */
    public boolean undoOneStep()
    {
        if (canUndo())
        {
            // The cursor moves before the call, so it points at the record being undone.
            mPosition--;
            mRecords.get(mPosition).undo();
        }
        return canUndo();
    }

    /**
     * Redoes the first undone record.
     *
     * @return true if another record can still be redone
     */
    public boolean redoOneStep()
    {
        if (canRedo())
        {
            mRecords.get(mPosition).redo();
            mPosition++;
        }
        return canRedo();
    }

    /**
     * Undoes every done record, the last one first.
     */
    @Override
    public void undo()
    {
        // Keeps the cursor, not the size, so records already undone one by one stay undone after a
        // whole redo.
        mRedoPosition = mPosition;
        while (canUndo())
        {
            undoOneStep();
        }
    }

    /**
     * Redoes the records that the last {@link #undo()} undid, in their order.
     */
    @Override
    public void redo()
    {
        // Stops at the remembered cursor. With 4 records and the cursor at 3, undo then redo
        // brings back 3 records and leaves the fourth undone.
        while (mPosition < mRedoPosition && canRedo())
        {
            redoOneStep();
        }
    }
}
