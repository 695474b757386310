package com.cmcm.homepage;

/**
 * Define a api to get both title and number for a tab
 */

public interface INavigationTab {

    /**
     * Get the display title for a tab
     *
     * @return a string
     */
    String getTitle();

    /**
     * Get the id for a tab
     *
     * @return a string
     */
    String getNumber();
}
