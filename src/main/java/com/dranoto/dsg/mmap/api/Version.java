/*
 * Exposes a mutable static version string, which main prints to standard output, and declares one
 * native static query.
 */
package com.dranoto.dsg.mmap.api;

public class Version {

	/**
	 * the main jar version number
	 */
	
	public static String MAMS_JAR_VERSION = "MAMS_JAR_VERSION_20170122_1822PM";

	public native static String nativeVersion();

	public static void main(String[] args) {
		System.out.println(MAMS_JAR_VERSION );
	}
}
