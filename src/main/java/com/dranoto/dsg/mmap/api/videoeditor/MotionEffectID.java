package com.dranoto.dsg.mmap.api.videoeditor;

/**
 * Motion Effect IDs
 */
public enum MotionEffectID {

    /**
     * Ordinal values follow this order. Do not reorder or insert entries, because ordinals may be
     * passed across as numbers.
     */
    E_MVVE_MOTION_EX_NO_EFFECT,            //!< No Motion Effects will be applied
    E_MVVE_SLOW_MOTION_EX_CLIFF_SLOPE,     //!< Slow motion - <i>Cliff Slope</i>
    E_MVVE_SLOW_MOTION_EX_SLOPE_CLIFF,     //!< Slow motion - <i>Slope Cliff</i>
    E_MVVE_SLOW_MOTION_EX_U_SINK_HOLE,     //!< Slow motion - <i>U Sink Hole</i>
    E_MVVE_SLOW_MOTION_EX_V_SINK,          //!< Slow motion - <i>V Sink</i>
    E_MVVE_SLOW_MOTION_EX_V_SINK2,         //!< Slow motion - <i>V Sink 2</i>
    E_MVVE_MOTION_EX_UNIFORM,              //!< Uniform Effect
    E_MVVE_MOTION_EX_LINEAR,               //!< Linear Effect
    E_MVVE_SLOW_MOTION_EX_SLOPE_CLIFF2,    //!< Slow motion - <i>Slope Cliff 2</i>
    E_MVVE_SLOW_MOTION_EX_CLIFF_SLOPE2,    //!< Slow motion - <i>Cliff Slope 2</i>
    /**
     * Placeholders kept to preserve the ordinals of any entries after them.
     */
    E_MVVE_SLOW_MOTION_EX_NOT_USED_1,
    E_MVVE_SLOW_MOTION_EX_NOT_USED_2

}
