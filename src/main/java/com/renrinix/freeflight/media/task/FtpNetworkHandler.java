/*
 * Holds one fixed set of FTP connection settings (context, discovered device, destination and FTP
 * type) and applies it to any number of ARUtilsManager instances. init opens their FTP sessions
 * and close shuts them down. MediaTask uses it to open its listing manager and its queue manager
 * with identical settings, and later to close each one separately.
 */
package com.renrinix.freeflight.media.task;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.arutils.ARUTILS_DESTINATION_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_ERROR_ENUM;
import com.renrinix.arsdk.arutils.ARUTILS_FTP_TYPE_ENUM;
import com.renrinix.arsdk.arutils.ARUtilsManager;

@SuppressWarnings("WeakerAccess,unused")
public class FtpNetworkHandler {

	@SuppressWarnings("unused")
	private static final String TAG = "FtpHandler";

	@NonNull
	private final Context mContext;

	@NonNull
	private final ARDiscoveryDeviceService mDeviceService;

	@NonNull
	private final ARUTILS_DESTINATION_ENUM mDestination;

	@NonNull
	private final ARUTILS_FTP_TYPE_ENUM mFtpType;

	public FtpNetworkHandler(@NonNull Context context, @NonNull ARDiscoveryDeviceService deviceService,
							 @NonNull ARUTILS_DESTINATION_ENUM destination,
							 @NonNull ARUTILS_FTP_TYPE_ENUM ftpType) {

		mContext = context;
		mDeviceService = deviceService;
		mDestination = destination;
		mFtpType = ftpType;
	}

	/**
	 * Initialises the managers in argument order and returns the first non-OK result; managers
	 * after the failing one are left uninitialised. With no managers it returns ARUTILS_OK.
	 */
	public ARUTILS_ERROR_ENUM init(@NonNull ARUtilsManager... managers) {

		ARUTILS_ERROR_ENUM result = ARUTILS_ERROR_ENUM.ARUTILS_OK;

		for(ARUtilsManager manager : managers) {
			result = manager.initFtp(mContext, mDeviceService, mDestination, mFtpType);
			if(result != ARUTILS_ERROR_ENUM.ARUTILS_OK) {
				break;
			}
		}

		return result;
	}

	/**
	 * Closes every given manager without checking a result; MediaTask.clean passes only managers
	 * that report correct initialisation.
	 */
	public void close(@NonNull ARUtilsManager... managers) {

		for(ARUtilsManager manager : managers) {
			manager.closeFtp(mContext, mDeviceService);
		}
	}

}
