/*
 * Holds the state of one RC channel, identified by the action constant it is built with: whether
 * it is required and calibrated, its last value, the channel types it supports, its calibrated
 * type and whether it is inverted. RcControllerModel creates one instance per action and fills it
 * from device notifications.
 */
package com.renrinix.freeflight.piloting.model.rccontroller;

import android.support.annotation.NonNull;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_RC_CHANNEL_TYPE_ENUM;

import java.util.ArrayList;
import java.util.List;

public class RcChannelInfo {

	private int mAction;
	private boolean mRequired;
	private boolean mCalibrated;
	/**
	 * Set from the short value of a channel value notification, sign kept.
	 */
	private int mValue;
	@NonNull
	private List<Integer> mSupportedChannelTypes = new ArrayList<>();
	/**
	 * Stored as a model CHANNEL_TYPE_* constant, not as the SDK enum value.
	 */
	private int mCalibratedChannelType;
	private boolean mInverted;

	public RcChannelInfo(int action) {
		mAction = action;
	}

	public int getAction() {
		return mAction;
	}

	public boolean isRequired() {
		return mRequired;
	}

	public void setRequired(boolean required) {
		mRequired = required;
	}

	public boolean isCalibrated() {
		return mCalibrated;
	}

	public void setCalibrated(boolean calibrated) {
		mCalibrated = calibrated;
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		mValue = value;
	}

	@NonNull
	public List<Integer> getSupportedChannelTypes() {
		return mSupportedChannelTypes;
	}

	/**
	 * Clears first, so each call replaces the list rather than adding to it. Bit n of the mask
	 * selects the enum constant whose getValue() is n. A mask of 6 has bits 1 and 2 set, which
	 * adds the model types for the constants with values 1 and 2, in values() order.
	 */
	public void setSupportedChannelTypes(int supportedChannelTypes) {
		mSupportedChannelTypes.clear();
		for (ARCOMMANDS_RC_CHANNEL_TYPE_ENUM channelTypeEnum : ARCOMMANDS_RC_CHANNEL_TYPE_ENUM.values()) {
			if (((supportedChannelTypes >> channelTypeEnum.getValue()) & 1) == 1) {
				mSupportedChannelTypes.add(RcControllerModel.getChannelType(channelTypeEnum));
			}
		}
	}

	public int getCalibratedChannelType() {
		return mCalibratedChannelType;
	}

	public void setCalibratedChannelType(int calibratedChannelType) {
		mCalibratedChannelType = calibratedChannelType;
	}

	public boolean isInverted() {
		return mInverted;
	}

	public void setInverted(boolean inverted) {
		mInverted = inverted;
	}

}
