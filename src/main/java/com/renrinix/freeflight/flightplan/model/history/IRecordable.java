package com.renrinix.freeflight.flightplan.model.history;

/**
 * One step of the plan's edit history: it can take its edit back and apply it again.
 */
public interface IRecordable
{
    /**
     * redo must apply again exactly what undo took back.
     */
    void undo();

    void redo();
}
