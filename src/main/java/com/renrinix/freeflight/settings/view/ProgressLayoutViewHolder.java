package com.renrinix.freeflight.settings.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.renrinix.freeflight.core.model.Model;
import com.renrinix.freeflight.settings.model.BoundedStateSettingsEntry;
import com.renrinix.freeflight.util.DoubleBoundedState;

/**
 *
 * ViewHolder permitting to choose a value between a min and max value with a slider.
 *
 */

public class ProgressLayoutViewHolder<M1 extends Model, M2 extends Model>
        extends AProgressLayoutViewHolder<M1, M2, DoubleBoundedState, BoundedStateSettingsEntry<M1, M2>> {

    /**
     * All behaviour comes from AProgressLayoutViewHolder; this class only fixes the state type to
     * DoubleBoundedState.
     */
    public ProgressLayoutViewHolder(@NonNull View v) {
        super(v);
    }
}
