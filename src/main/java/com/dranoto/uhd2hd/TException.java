/*
 * Checked exception carrying an ETranscoderErrors code that getCode returns unchanged.
 */
package com.dranoto.uhd2hd;

public class TException extends Exception {
	ETranscoderErrors code = null;
	public TException(ETranscoderErrors errCode) {
		code = errCode;
	}

	public ETranscoderErrors getCode() {
		return code;
	}
}
