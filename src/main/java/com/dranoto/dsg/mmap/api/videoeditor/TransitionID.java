package com.dranoto.dsg.mmap.api.videoeditor;

/**
 * Ordinal order matters if these values are exchanged as numbers.
 */
public enum TransitionID {


    E_MVVE_NO_TRANSITION,            //!< No Transition effect
    E_MVVE_CROSS_DISSOLVE,           //!< The <i>Cross Dissolve</i> Transition Effect
    E_MVVE_GRADIENT_WIPE,            //!< The <i>Gradient Wipe</i> Transition Effect
    E_MVVE_SURFACE_FLIP,             //!< The <i>Surface Flip</i> Transition Effect
    E_MVVE_CUBE,                     //!< The <i>Cube</i> Transition Effect
    E_MVVE_SLIDE,                    //!< The <i>Slide</i> Transition Effect
    E_MVVE_MULTILAYER,               //!< The <i>Multi Layer</i> Transition Effect
    E_MVVE_PAGE_CURL,                //!< The <i>Page Curl</i> Transition Effect
    /**
     * Count marker placed after all real transitions.
     */
    E_MVVE_MAX_TRANSITION

}
