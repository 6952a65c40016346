/*
 * Locates a template by its directory path and file name.
 */
package com.dranoto.dsg.mmap.api.videoeditor;

public class Template {
    public String templateDirectoryPath;
    public String templateFilename;
}
