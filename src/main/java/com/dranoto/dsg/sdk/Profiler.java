/*
 * Declares two native profiling tests taking loop and count arguments.
 */
package com.dranoto.dsg.sdk;

public class Profiler {
	
	public native int ProfilerTestAverage(int loop, int count);

	public native int ProfilerTestStartStop(int loop);

}
