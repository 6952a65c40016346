/*
 * Draws text from a key-value parameter map straight onto a supplied Canvas, defaulting to white
 * 72-pixel text wrapped to the canvas width. setRenderParam stores the map; each draw reads color,
 * text, alignment, size and font from it, lays the text out with StaticLayout and may shift it
 * down for bottom or centered placement.
 */
package com.dranoto.dsg.text;

import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class TextRenderHelper implements TextRendererConstant {
	
	private Map<String, Object> renderParams = new HashMap<String, Object>();

	public void draw(Canvas canvas) {
		// Fallback text, used only when KEY_TEXT is absent; an empty CharSequence is drawn as
		// empty.
		String textValue = "No Text Value or empty text "
			+ "(" + KEY_TEXT + ") set";
		int length = textValue.length();
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xffffffff);
		textPaint.setTextSize(72);
		Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
		int layoutWidth = canvas.getWidth();
		float lineSpacingAdd = 1.0f;
		float lineSpacingMult = 1.0f;
		boolean includePad = false;
		int ellipsizedWidth = 0;

		// Values are cast directly, so the color must be an Integer and the sizes Floats; another
		// boxed type throws ClassCastException.
		Object value = renderParams.get(KEY_TEXT_COLOR);
		if (value!=null) {
			textPaint.setColor((Integer)value);
		}
		
		CharSequence text = null;
		value = renderParams.get(KEY_TEXT);
		if (value!=null) {
			text = (CharSequence) value;
		}
		if (text==null) {
			text = textValue;
		}
		length = text.length();

		value = renderParams.get(KEY_TEXT_ALIGNMENT);
		if (value!=null) {
			int alignmentValue = (Integer)value;
			if ((alignmentValue & VALUE_TEXT_ALIGNMENT_RIGHT) == VALUE_TEXT_ALIGNMENT_RIGHT) {
				alignment= Layout.Alignment.ALIGN_OPPOSITE;
			} 
			// Center is tested after right, so when both bits are set center wins.
			if ((alignmentValue & VALUE_TEXT_ALIGNMENT_HORIZONTAL_CENTER) == VALUE_TEXT_ALIGNMENT_HORIZONTAL_CENTER) {
				alignment= Layout.Alignment.ALIGN_CENTER;
			} 
		}
		
		// The ratio scales the canvas width and the pixel size, read next, overrides it; a
		// negative value skips either. Example: width 1280 and ratio 0.05 give 64.
		value = renderParams.get(KEY_TEXT_SIZE_RATIO);
		if (value!=null) {
			float fontRatio = (Float)(value);
			if (fontRatio>=0) {
				textPaint.setTextSize(canvas.getWidth() * fontRatio);
			}
		}
		
		value = renderParams.get(KEY_TEXT_SIZE_PIXEL);
		if (value!=null) {
			float size = (Float)value;
			if (size>=0) {
				textPaint.setTextSize(size);
			}
		}

		value = renderParams.get(TextRendererConstant.KEY_TEXT_FONT);
		if (value!=null) {
			textPaint.setTypeface((Typeface)value);
		}
		StaticLayout myStaticLayout = new StaticLayout(text, 0, length,	textPaint, layoutWidth,	alignment, lineSpacingMult,
				lineSpacingAdd, includePad, null, ellipsizedWidth);
		int height = myStaticLayout.getHeight();
		canvas.save();
		value = renderParams.get(KEY_TEXT_LAYOUT_ALIGNMENT);
		if (value!=null) {
			int alignmentValue = (Integer)value;
			// Example: canvas height 720 and layout height 200 shift the text down 520 for bottom,
			// or 260 for vertical center; restore below undoes the shift.
			if ((alignmentValue & VALUE_TEXT_ALIGNMENT_BOTTOM) == VALUE_TEXT_ALIGNMENT_BOTTOM) {
				canvas.translate(0, canvas.getHeight() - height);
			}
			if ((alignmentValue & VALUE_TEXT_ALIGNMENT_VERTICAL_CENTER) == VALUE_TEXT_ALIGNMENT_VERTICAL_CENTER) {
				canvas.translate(0, (canvas.getHeight() - height)/2); 
			}
		}
		myStaticLayout.draw(canvas);
		canvas.restore();
	}
	
	public void setRenderParam(Map<String, Object> renderParam) {
		// A null map becomes an empty one so draw never reads from null; a non-null map is kept by
		// reference, so later changes show on the next draw.
		if (renderParam==null) {
			renderParams = new HashMap<String, Object>();
		} else {
			renderParams = renderParam;
		}
	}

}
