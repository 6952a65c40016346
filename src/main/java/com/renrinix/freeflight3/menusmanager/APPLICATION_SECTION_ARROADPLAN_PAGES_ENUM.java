package com.renrinix.freeflight3.menusmanager;

/**
 * The pages of the road plan section; a value is the page's index in its section.
 */
public enum APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM
{
    APPLICATION_SECTION_ARROADPLAN_PAGE_ARROADPLAN(0);

    /**
     * ARMenusManager makes pages at keys 0 to count-1; values must match that.
     */
    private final int value;

    APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
