/*
 * Holds DrawingMode, an empty annotation kept only in source.
 */
package com.renrinix.engine3d;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class GLInterface
{
	@Retention(RetentionPolicy.SOURCE)
	public @interface DrawingMode
	{
	}
}
