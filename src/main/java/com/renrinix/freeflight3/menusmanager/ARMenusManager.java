package com.renrinix.freeflight3.menusmanager;

import android.util.SparseArray;

import com.renrinix.freeflight3.ARRoadPlan.ARRoadPlan;

/**
 * The application menu: its sections, indexed by APPLICATION_SECTIONS_ENUM value, each with its
 * pages, indexed by the value of the section's page enum. A page names its title string (langid)
 * and the ARFactory class that builds it; either may be unset, and the title then comes from the
 * factory. The road plan page is built by ARRoadPlan.
 */
public class ARMenusManager
{
    private final ARMenuApplication aRMenuApplication = new ARMenuApplication();

    public ARMenusManager()
    {
        addSection(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARPILOTING, APPLICATION_SECTION_ARPILOTING_PAGES_ENUM.values().length);
        addSection(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARMEDIA, APPLICATION_SECTION_ARMEDIA_PAGES_ENUM.values().length);
        addSection(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARROADPLAN, APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM.values().length);
        addSection(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARINFORMATIONS, APPLICATION_SECTION_ARINFORMATIONS_PAGES_ENUM.values().length);
        addSection(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARUPDATER, APPLICATION_SECTION_ARUPDATER_PAGES_ENUM.values().length);

        // Must run after addSection: the page exists only because one page was made per page-enum
        // constant, keyed by its value.
        aRMenuApplication.getSections().get(APPLICATION_SECTIONS_ENUM.APPLICATION_SECTION_ARROADPLAN.getValue()).getPages()
                .get(APPLICATION_SECTION_ARROADPLAN_PAGES_ENUM.APPLICATION_SECTION_ARROADPLAN_PAGE_ARROADPLAN.getValue()).setFactoryClass(ARRoadPlan.class);
    }

    private void addSection(APPLICATION_SECTIONS_ENUM sectionEnum, int pageCount)
    {
        ARMenuSection section = new ARMenuSection();
        // Pages are keyed 0 to pageCount-1, so a page value outside that range finds no page and
        // SparseArray.get returns null.
        for (int page = 0; page < pageCount; page++)
        {
            section.getPages().put(page, new ARMenuPage());
        }
        // A second section with the same value would replace the first.
        aRMenuApplication.getSections().put(sectionEnum.getValue(), section);
    }

    public ARMenuApplication getaRMenuApplication()
    {
        return aRMenuApplication;
    }

    public static class ARMenuApplication
    {
        private final SparseArray<ARMenuSection> sections = new SparseArray<ARMenuSection>();

        public SparseArray<ARMenuSection> getSections()
        {
            return sections;
        }
    }

    public static class ARMenuSection
    {
        private final SparseArray<ARMenuPage> pages = new SparseArray<ARMenuPage>();

        public SparseArray<ARMenuPage> getPages()
        {
            return pages;
        }
    }

    public static class ARMenuPage
    {
        /**
         * Both fields stay null until set; only the road plan page gets a factory here.
         */
        private String langid;
        private Class<?> factoryClass;

        public String getLangid()
        {
            return langid;
        }

        public void setLangid(String langid)
        {
            this.langid = langid;
        }

        public Class<?> getFactoryClass()
        {
            return factoryClass;
        }

        public void setFactoryClass(Class<?> factoryClass)
        {
            this.factoryClass = factoryClass;
        }
    }
}
