/*
 * Declares an empty class with no fields or methods.
 */
package com.dranoto.dsg.mmap.api.videorecord;

public class MatrixUtil {

}
