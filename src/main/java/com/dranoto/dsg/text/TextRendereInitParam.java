/*
 * Holder of public fields for a text renderer's init settings; TextRenderer.init returns one
 * carrying only renderParam. It can also be filled reflectively by field name through invoke or
 * the Object[] constructor.
 */
package com.dranoto.dsg.text;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

public class TextRendereInitParam {

	public static final int EFFECT_TYPE_SINGLE_BUFFER = 1;

	public static final int EFFECT_TYPE_TYPE_WRITER = 2;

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
		// Only the "create" command is handled; any other returns null.
		if (args[1].equals("create"))
			return create(args);
		else
			return null;
	}

	private static TextRendereInitParam create(Object[] args) {
		return new TextRendereInitParam(args);
	}

	// args holds alternating public field names and values, starting at index 2
	public TextRendereInitParam(Object[] args) {
		for (int i = 2; i < args.length; i++) {
			try {
				// getField finds only public fields; the i++ on the name leaves i on the value,
				// and the loop's i++ moves to the next name. A bad name or wrongly typed value is
				// printed and skipped.
				Field field = getClass().getField((String) args[i++]);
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

	public TextRendereInitParam() {
	}

}
