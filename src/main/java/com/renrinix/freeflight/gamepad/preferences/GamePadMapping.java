package com.renrinix.freeflight.gamepad.preferences;

import android.support.annotation.NonNull;

import com.renrinix.freeflight.gamepad.command.CommandFilter;

import java.util.List;

/**
 * Wraps the action list without copying it, so filter() and callers that add to
 * getGamePadActions() change the list they passed in.
 */
@SuppressWarnings("rawtypes")
public class GamePadMapping {
    @NonNull
    private final List<GamePadAction> mGamePadActions;

    public GamePadMapping(@NonNull List<GamePadAction> gamePadActions) {
        mGamePadActions = gamePadActions;
    }

    @NonNull
    public List<GamePadAction> getGamePadActions() {
        return mGamePadActions;
    }

    @Override
    public String toString() {
        return mGamePadActions.toString();
    }

    /**
     * Filter the GamePadActions to remove forbidden actions.
     *
     * @param commandType     the command type.
     * @param settingsFilter  the settings filter.
     * @param type            the type of the gamePad.
     * @param accessoryFilter the accessory filter; 1 also filters by accessory.
     * @param accessoryType   the accessory type.
     */
    public void filter(int commandType,
                       int settingsFilter, int type,
                       int accessoryFilter, int accessoryType) {
        GamePadAction action;

        // Iterates backwards so that removing by index does not shift entries that are still to be
        // checked.
        for (int i = mGamePadActions.size() - 1; i >= 0; i--) {
            action = mGamePadActions.get(i);

            // An action is kept only if it passes every active filter. The accessory check runs
            // only when accessoryFilter is 1.
            if ((accessoryFilter == 1
                    && !CommandFilter.filterByAccessory(action.command, accessoryType))
                    || !CommandFilter.filterByCommandType(action.command, commandType)
                    || !CommandFilter.filterBySettingsAndGamePadType(action.command, settingsFilter, type)) {
                mGamePadActions.remove(i);
            }
        }
    }
}
