package com.renrinix.freeflight3.menusmanager;

/**
 * The pages of the information section; a value is the page's index in its section.
 */
public enum APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM
{
    APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARINFORMATIONSVIDEODEMO(0),
    APPLICATION_SECTION_ARINFORMATIONS_PAGE_ARBUYADRONE(1);

    /**
     * ARMenusManager makes pages at keys 0 to count-1; values must match that.
     */
    private final int value;

    APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
