/*
 * Per-frame holder passed to getFrame: renderParam may carry a map for that frame, and the default
 * renderer writes bufferWidth, bufferHeight, bufferSize and buffer back. Instances can be built
 * reflectively through invoke with "create".
 */
package com.dranoto.dsg.text;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class TextRendererFrameParam {

	public int time;

	public int reguestWidth;

	public int reguestHeight;

	public float requestTimeFactor;

	public int bufferWidth;

	public int bufferHeight;

	public int bufferSize;

	public ByteBuffer buffer;

	public float nextNewFrameTimeFactor;

	public int effectType;

	public Object renderParam;

	public static Object invoke(Object[] args) {
		if (args[1].equals("create"))
			return create(args);
		else
			return null;
	}

	private static TextRendererFrameParam create(Object[] args) {
		return new TextRendererFrameParam(args);
	}

	// args holds alternating public field names and values, starting at index 2
	public TextRendererFrameParam(Object[] args) {
		for (int i = 2; i < args.length; i++) {
			try {
				// i moves to the value before the lookup, so args[i - 1] is the name; a trailing
				// name with no value reads past the array end and throws, which is not caught.
				i++;
				Field field = getClass().getField((String) args[i - 1]);
				field.set(this, args[i]);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public TextRendererFrameParam() {
	}

}
