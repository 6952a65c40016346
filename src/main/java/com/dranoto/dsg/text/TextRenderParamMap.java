/*
 * Chainable builder over the parameter map read by TextRenderer and TextRenderHelper.
 */
package com.dranoto.dsg.text;

import android.graphics.Typeface;

import java.util.HashMap;

public class TextRenderParamMap extends HashMap<String, Object> implements TextRendererConstant{

	public TextRenderParamMap setTextColor(int color) {
		put(KEY_TEXT_COLOR,color);
		return this;
	}
	
	public TextRenderParamMap setTextSizePixel(float size) {
		put(KEY_TEXT_SIZE_PIXEL,size);
		// Setting one size kind stores -1 for the other, which the helper's >=0 checks skip, so
		// the last size setter called decides the size.
		put(KEY_TEXT_SIZE_RATIO,-1f);
		return this;
	}
	
	public TextRenderParamMap setTextSizeRatio(float sizeRatio) {
		put(KEY_TEXT_SIZE_RATIO,sizeRatio);
		put(KEY_TEXT_SIZE_PIXEL,-1f);
		return this;
	}
	
	public TextRenderParamMap setTextFont(Typeface font) {
		put(KEY_TEXT_FONT,font);
		return this;
	}
	
	public void setTextAlignment(int alignment) {
		put(KEY_TEXT_ALIGNMENT,alignment);
	}
	
	public void setTextLayoutAlignment(int layoutAlignment) {
		put(KEY_TEXT_LAYOUT_ALIGNMENT,layoutAlignment);
	}
	
}
