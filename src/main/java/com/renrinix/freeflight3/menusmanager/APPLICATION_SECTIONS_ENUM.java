package com.renrinix.freeflight3.menusmanager;

/**
 * The sections of the application menu; a value is the section's index in the menu.
 */
public enum APPLICATION_SECTIONS_ENUM
{
    APPLICATION_SECTION_ARPILOTING(0),
    APPLICATION_SECTION_ARMEDIA(1),
    APPLICATION_SECTION_ARROADPLAN(2),
    APPLICATION_SECTION_ARINFORMATIONS(3),
    APPLICATION_SECTION_ARUPDATER(4);

    /**
     * ARMenusManager keys sections by this value; each must stay distinct, 0 to 4.
     */
    private final int value;

    APPLICATION_SECTIONS_ENUM(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
