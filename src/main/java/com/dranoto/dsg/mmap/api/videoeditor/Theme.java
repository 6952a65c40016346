/*
 * Locates a theme file and a separate credits directory.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class Theme {

    public String themeDirectoryPath;
    public String themeFilename;
    public String creditsDirectoryPath;

}
