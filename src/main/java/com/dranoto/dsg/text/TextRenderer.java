/*
 * Renders text frames for a caller that reaches it through invoke, passing the target in slot 0, a
 * command name in slot 1 and an argument in slot 2. init records the parameter map and may set up
 * a custom renderer; each later getFrame either delegates to that renderer or lays the text out
 * itself and returns its pixels in a new direct ByteBuffer on the frame parameter. close is passed
 * on to the custom renderer only.
 */
package com.dranoto.dsg.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.Map;

public class TextRenderer implements TextRendererConstant {

	static public Object invoke(Object ob[]) {
		Object result = null;
		Log.i(TextRenderer.class.getName(),"::invoke:"+ob[1]);
		// "create" ignores slot 0; "close" and unknown commands return null.
		if (ob[1].equals("create")) {
			result = new TextRenderer();
		} else if (ob[1].equals("init")) {
			result = ((TextRenderer) ob[0]).init((Map<String, Object>) ob[2]);
		} else if (ob[1].equals("close")) {
			((TextRenderer) ob[0]).closeCustomRenderer();
		} else if (ob[1].equals("getFrame")) {

			result = ((TextRenderer) ob[0]).getFrame((TextRendererFrameParam) ob[2]);
		}
		return result;
	}

	private void closeCustomRenderer() {
		if(customRenderer!=null) {
			customRenderer.close();
		}
	}

	
	private TextRendereInitParam initParam;
	private CustomTextRenderer customRenderer;
	
	public TextRenderer() {
	}
	
	public TextRendereInitParam init(Map<String, Object> renderParam) {
		// Logs the previous initParam, which is null on the first call.
		Log.i(TextRenderer.class.getName(),String.format("TextRenderer::init: %s",initParam));
		initParam = new TextRendereInitParam();
		initParam.renderParam = renderParam;

		// renderParam must not be null. The named class needs an accessible no-argument
		// constructor; loading or construction failures are printed and leave customRenderer
		// unchanged.
		String customRendererClassName = (String) (renderParam.get(KEY_TEXT_CUSTOM_RENDERER_CLASS));
		if (customRendererClassName != null) {
			try {
				customRenderer = (CustomTextRenderer) Class.forName(customRendererClassName).newInstance();
				customRenderer.init(renderParam);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		
		// Checked after the class name, so a supplied object replaces a renderer created from the
		// class, which has already had init called.
		Object customRendererObject = renderParam.get(KEY_TEXT_CUSTOM_RENDERER_OBJECT);
		if (customRendererObject != null) {
			customRenderer = (CustomTextRenderer) customRendererObject;
			customRenderer.init(renderParam);
		}
		
		return initParam;
	}

	public TextRendererFrameParam getFrame(TextRendererFrameParam frameParam) {
		if (customRenderer != null) {
			frameParam = customRenderer.getFrame(frameParam);
		} else {
			Map<String, Object> renderParam = (Map<String, Object>)frameParam.renderParam;
			// Falls back to the map given at init, so getFrame needs init first when the frame
			// carries no map.
			if (renderParam == null ) {
				renderParam = (Map<String, Object>)initParam.renderParam;
			}
			
			String text_value = "No Text Value or empty text (" + KEY_TEXT + ") set";
			int length = text_value.length();
			TextPaint text_paint = new TextPaint();
			text_paint.setAntiAlias(true);
			text_paint.setColor(0xffffffff);

			Object value = renderParam.get(KEY_TEXT_COLOR);
			if (value != null) text_paint.setColor((Integer) value);
			
			text_paint.setTextSize(72);
			Layout.Alignment layout_alignment = Layout.Alignment.ALIGN_NORMAL;
			value = renderParam.get(KEY_TEXT_ALIGNMENT);
			if (value != null) {
				int alignmentValue = (Integer) value;
				if ((alignmentValue & VALUE_TEXT_ALIGNMENT_RIGHT) == VALUE_TEXT_ALIGNMENT_RIGHT) {
					layout_alignment = Layout.Alignment.ALIGN_OPPOSITE;
				}
				if ((alignmentValue & VALUE_TEXT_ALIGNMENT_HORIZONTAL_CENTER) == VALUE_TEXT_ALIGNMENT_HORIZONTAL_CENTER) {
					layout_alignment = Layout.Alignment.ALIGN_CENTER;
				}
			}
			// Layout width and bitmap width are both fixed at 1280 pixels; only the height follows
			// the wrapped text, and the size and font keys are not read on this path.
			int layout_width = 1280;
			float lineSpacingAdd = 1.0f;
			float lineSpacingMult = 1.0f;
			boolean includePad = false;
			int ellipsizedWidth = 0;
			CharSequence text = null;
			value = renderParam.get(KEY_TEXT);
			if (value != null) {
				text = (CharSequence) value;
			}
			if (text == null) {
				text = text_value;
			}
			length = text.length();

			StaticLayout myStaticLayout = new StaticLayout(text, 0, length, 
					text_paint, layout_width, layout_alignment, lineSpacingMult, lineSpacingAdd, includePad, null, ellipsizedWidth);

			int height = myStaticLayout.getHeight();
			int width = 1280;

			Bitmap textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			Canvas textCanvas = new Canvas(textBitmap);
			myStaticLayout.draw(textCanvas);
			frameParam.bufferWidth = width;
			frameParam.bufferHeight = height;
			// ARGB_8888 uses 4 bytes per pixel; example: a 100-pixel-high layout gives 1280 * 100
			// * 4 = 512000 bytes.
			frameParam.bufferSize = frameParam.bufferWidth * frameParam.bufferHeight * 4;
			frameParam.buffer = ByteBuffer.allocateDirect(frameParam.bufferSize);
			// copyPixelsToBuffer advances the buffer position past the pixels, so a relative read
			// needs a rewind first; recycle then frees the bitmap, whose pixels now sit in the
			// buffer.
			textBitmap.copyPixelsToBuffer(frameParam.buffer);
			textBitmap.recycle();
		}
		return frameParam;
	}
	
	
}
