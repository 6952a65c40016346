/*
 * Shared string keys for the render parameter map and bit flags for alignment values, inherited by
 * implementing classes so they use the names unqualified.
 */
package com.dranoto.dsg.text;

public interface TextRendererConstant {
	public static final String KEY_TEXT_BUFFER_START="key.text.start";
	public static final String KEY_TEXT_BUFFER_END="key.text.end";

	public static final String KEY_TEXT_WIDTH_PIXEL="key.text.width.pixel";
	public static final String KEY_TEXT_WIDTH_RATIO="key.text.width.ratio";
	public static final String KEY_TEXT_HEIGHT_PIXEL="key.text.height.pixel";
	public static final String KEY_TEXT_HEIGHT_RATIO="key.text.height.ratio";
	
	public static final String KEY_TEXT_FONT_OBJECT_TYPE="key.text.font.object.type";

	public static final String KEY_TEXT_CUSTOM_RENDERER_CLASS="key.text.custom.renderer.class";
	public static final String KEY_TEXT_CUSTOM_RENDERER_OBJECT="key.text.custom.renderer.object";

	public static final String KEY_TEXT="key.text";
	public static final String KEY_TEXT_FONT="key.text.font";
	public static final String KEY_TEXT_COLOR="key.text.color";
	public static final String KEY_TEXT_SIZE_RATIO="key.text.size.ratio";
	public static final String KEY_TEXT_SIZE_PIXEL="key.text.size.pixel";
	public static final String KEY_TEXT_ALIGNMENT="key.text.alignment";
	/**
	 * Each alignment value is one bit, so flags combine with |; example: RIGHT | BOTTOM = 4 | 8 =
	 * 12. The renderers test only RIGHT and HORIZONTAL_CENTER under KEY_TEXT_ALIGNMENT and, in
	 * TextRenderHelper, BOTTOM and VERTICAL_CENTER under KEY_TEXT_LAYOUT_ALIGNMENT; other bits
	 * leave the defaults.
	 */
	public static final int VALUE_TEXT_ALIGNMENT_LEFT = 1;
	public static final int VALUE_TEXT_ALIGNMENT_TOP = 1<<1;
	public static final int VALUE_TEXT_ALIGNMENT_RIGHT = 1<<2;
	public static final int VALUE_TEXT_ALIGNMENT_BOTTOM = 1<<3;
	public static final int VALUE_TEXT_ALIGNMENT_HORIZONTAL_CENTER = 1<<4;
	public static final int VALUE_TEXT_ALIGNMENT_VERTICAL_CENTER = 1<<5;
	public static final String KEY_TEXT_LAYOUT_ALIGNMENT="key.text.layout.alignment";
	
	
}
