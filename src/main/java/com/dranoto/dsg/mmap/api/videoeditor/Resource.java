package com.dranoto.dsg.mmap.api.videoeditor;

/**
 *
 * Structure to describe information on an additional resource required for the effect selected
 */
public class Resource {

	/**
	 *
	 * Identifier of the effect parameter this resource belongs to.
	 */

	public int effectParamID;

	/**
	 *
	 * The source path of a external resource
	 */
	public String resourcePath;

	/**
	 *
	 * The media type of the resource
	 */

	public MediaType mediaType;

	/**
	 * Source range of the resource, in milliseconds.
	 */
	public Interval mediaInterval;
}
