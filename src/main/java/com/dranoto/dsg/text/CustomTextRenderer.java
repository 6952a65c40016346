/*
 * Contract for a pluggable renderer that TextRenderer builds or receives, then drives through
 * init, getFrame and close.
 */
package com.dranoto.dsg.text;

import java.util.Map;

public interface CustomTextRenderer extends TextRendererConstant {
	
	public void init(Map<String, Object> renderParam);
	
	public TextRendererFrameParam getFrame(TextRendererFrameParam frameParam) ;
	
	public void close();
	
	
}
