/*
 * Keeps a local store of road-plan scripts under the app's files directory in step with the
 * connected device, and passes script metadata and timeline actions to a listener. One lazily
 * created instance loads local metadata files and script bodies on a background thread and asks
 * the device for its script list. On each notification-dictionary broadcast it compares the
 * device's lastModified values with the cached ones, then downloads missing or newer scripts over
 * FTP. Two concurrent maps keyed by uuid, one for metadata and one for timeline actions, are
 * shared by the loader thread, the AsyncTask, the transfer callbacks and the UI thread. To play a
 * script it asks the device, and if the device reports no such script it rebuilds, saves and
 * uploads it; after a successful upload the device is told, and the device's upload notification
 * asks it to play again.
 */
package com.renrinix.freeflight3.ARRoadPlan.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.JsonReader;
import android.util.Log;
import android.view.Gravity;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_DOWNLOADER_RESUME_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_ERROR_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDATATRANSFER_UPLOADER_RESUME_ENUM;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDownloader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDownloaderCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferDownloaderProgressListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferException;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferManager;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploader;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploaderCompletionListener;
import com.renrinix.arsdk.ardatatransfer.ARDataTransferUploaderProgressListener;
import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceNetService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryDeviceService;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.arsdk.argraphics.ARActivity;
import com.renrinix.arsdk.argraphics.ARAlertDialog;
import com.renrinix.arsdk.argraphics.ARButton;
import com.renrinix.arsdk.argraphics.ARSpinner;
import com.renrinix.arsdk.argraphics.ARTheme;
import com.renrinix.arsdk.arroadplan.ARRoadPlanInstruction;
import com.renrinix.arsdk.arroadplan.ARRoadPlanManager;
import com.renrinix.arsdk.arutils.ARUtilsException;
import com.renrinix.arsdk.arutils.ARUtilsManager;
import com.renrinix.controller.devicecontrollers.ARBundle;
import com.renrinix.freeflight3.ARRoadPlan.graphics.ARTimelineAction;
import com.renrinix.freeflight3.ARRoadPlan.utils.Utils;
import com.renrinix.controller.devicecontrollers.DeviceController;
import com.renrinix.freeflight3.devicecontrollers.JumpingSumoDeviceController;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiver;
import com.renrinix.freeflight3.devicecontrollers.NotificationDictionaryReceiverDelegate;
import com.renrinix.freeflight3.menusmanager.MainARActivity;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ARNetWorkManagerSingleton implements ARDataTransferUploaderProgressListener,
													ARDataTransferUploaderCompletionListener,
													ARDataTransferDownloaderProgressListener,
													ARDataTransferDownloaderCompletionListener,
													NotificationDictionaryReceiverDelegate{
	
	private static final String TAG = ARNetWorkManagerSingleton.class.getSimpleName();
	/**
	 * Subdirectory of getFilesDir() that holds each script body in a file named by its uuid,
	 * beside a companion "<uuid>_metadata" JSON file.
	 */
	private final static String PATH_OF_SCRIPTS = "roadplans_scripts";

	/**
	 * FTP port used for both download and upload, always with user "anonymous" and an empty
	 * password.
	 */
	private static final int DEVICE_PORT = 21;



	/**
	 * Set once by getInstance and then kept, together with the first activity and context it was
	 * built from.
	 */
	private static ARNetWorkManagerSingleton mInstance = null;
	
	private Context mContext;
	private JumpingSumoDeviceController mDeviceController;
	/**
	 * Device notification dictionary. downloadScript and uploadScript read the mass-storage lists
	 * from it, and every dictionary change refreshes it. It stays null when the controller is not
	 * a JumpingSumoDeviceController.
	 */
	private ARBundle mDictionnary;
	private ARActivity mARActivity;
	/**
	 * One shared parser and builder. Every caller parses with buildFromString_JSSTree and reads
	 * getARRoadPlanInstructions straight after, so the two calls stay paired on one instance.
	 */
	private ARRoadPlanManager arRoadPlanManager;
	/**
	 * uuid to metadata. It is filled from local metadata files, from the device's script list and
	 * by saveScript, and it is handed to the listener as the live map.
	 */
	private ConcurrentHashMap<String, RoadPlanScriptMetadata> mHashUuidNames;
	private IntentFilter mMetadataListIntentFilter;
	private NotificationDictionaryReceiver mMetadataListBroadcastReceiver;
	/**
	 * uuid to timeline actions. An entry exists only for scripts with a local body file or ones
	 * set by updateScript, and getLocalScripts fills it through runOnUiThread, so it can trail the
	 * metadata map.
	 */
	private ConcurrentHashMap<String, ArrayList<ARTimelineAction>> mHashUuidTimeLineActions;
	/**
	 * uuid of the script last played or uploaded. didUploadComplete and the no-such-script and
	 * upload-changed notifications all act on this value, so a later playScript changes which
	 * script they use.
	 */
	private String currentUuid;

    private ARAlertDialog uploadingAlertViewDialog;

    /**
     * Requires the activity to be a MainARActivity because of the cast below. Without the expected
     * controller type, the device requests below are skipped and mDictionnary stays null.
     */
    private ARNetWorkManagerSingleton(ARActivity activity) {
		mARActivity = activity;
		mContext = activity.getApplicationContext();

        DeviceController controller = ((MainARActivity) mARActivity).getDeviceController();


        if (controller instanceof JumpingSumoDeviceController) {
            mDeviceController = (JumpingSumoDeviceController) controller;
        }


        if (mDeviceController != null) {
            mDictionnary = mDeviceController.getNotificationDictionary();
        }

		arRoadPlanManager = new ARRoadPlanManager();
		mHashUuidNames = new ConcurrentHashMap<String, RoadPlanScriptMetadata>();
		mHashUuidTimeLineActions = new ConcurrentHashMap<String, ArrayList<ARTimelineAction>>();
		
		mMetadataListIntentFilter = new IntentFilter();
		mMetadataListIntentFilter.addAction("JumpingSumoDeviceControllerRoadPlanStateAllScriptsMetadataChangedNotification");
		mMetadataListBroadcastReceiver = new NotificationDictionaryReceiver(this);
		
		// The local load and the device metadata request run at the same time with no ordering.
		// SyncScripts compares against whatever the local load has put in the map by the time the
		// list arrives.
		new LoadLocalScriptsMetadata().start();
		new SyncScriptsMetadata().start();

		// The same receiver gets both the generic dictionary-changed action and the metadata-list
		// action. Each delivery ends in onNotificationDictionaryChanged.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMetadataListBroadcastReceiver, new IntentFilter("DeviceControllerNotificationDictionaryChanged"));
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMetadataListBroadcastReceiver, mMetadataListIntentFilter);
		
		// Register broadcast listeners
		BroadcastReceiver connectionEventListener = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("DeviceControllerDidStartNotification")) {
					Log.d(TAG, "onReceive didstart");
					new SyncScriptsMetadata().start();
				}
				else {
					Log.d(TAG, "onReceive didstop");
					
				}
			}
		};
		
		IntentFilter connectionEventFilter = new IntentFilter("DeviceControllerDidStartNotification");
		connectionEventFilter.addAction("DeviceControllerDidStopNotification");
		LocalBroadcastManager.getInstance(mARActivity).registerReceiver(connectionEventListener, connectionEventFilter);
	}
	
	/**
	 * Not synchronized. Once the instance exists, the activity passed to later calls is ignored.
	 */
	public static ARNetWorkManagerSingleton getInstance(ARActivity activity) {
		Log.d(TAG, "getting instance");
		if (mInstance == null) {
			mInstance = new ARNetWorkManagerSingleton(activity);
		}
		return mInstance;
	}

	/**
	 * Parses every "*_metadata" file in the scripts directory as one flat JSON object and stores
	 * the result under its uuid. Only the listed keys are read. A field missing from a file keeps
	 * its constructor default: empty strings, version 0 and times 0. After an IOException the
	 * partly filled object is still stored, under whatever uuid was read so far.
	 */
	private void getLocalMetadata() {
		File outDir = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS);
		// Creates the directory on first run so that listFiles has a directory to list.
		if (!outDir.isDirectory())
			outDir.mkdir();
		File[] files = outDir.listFiles();
		for (File f : files) {
			JsonReader reader;
			FileReader localFileReader; 
			// The argument order is (uuid, name, version, product, lastModified), matching the
			// call in SyncScripts. Here every field starts empty or zero.
			RoadPlanScriptMetadata metadata = new RoadPlanScriptMetadata("", "", (byte)0, "", 0);
			if (f.getName().endsWith("_metadata")) {
                Log.d(TAG, "file name: " + f.getName());

				try {
					localFileReader = new FileReader(f);
					reader = new JsonReader(localFileReader);
					reader.beginObject();
					reader.setLenient(true);
					while (reader.hasNext()) {
						String name = reader.nextName();
						if (name.equals("name")) {
							Log.d(TAG, "name found");
							metadata.name = reader.nextString();
						} else if (name.equals("uuid")) {
							Log.d(TAG, "uuid found");
							metadata.uuid = reader.nextString();
						} else if (name.equals("version")) {
							// The int is narrowed to a byte, so a stored 300 becomes 44.
							metadata.version = (byte) reader.nextInt();
						} else if (name.equals("product")) {
							metadata.product = reader.nextString();
						} else if (name.equals("firstCreated")) {
							metadata.firstCreated = reader.nextLong();
						} else if (name.equals("lastModified")) {
							Log.d(TAG, "lastModified found");
							metadata.lastModified = reader.nextLong();
						}  else if (name.equals("zoom")) {
                            // saveScript writes zoom, the offsets and firstCreated, but
                            // downloadScript does not. Freshly downloaded scripts therefore load
                            // with these fields at their defaults.
                            metadata.zoom = (float) reader.nextDouble();
                        } else if (name.equals("xOffset")) {
                            metadata.xOffset = (float) reader.nextDouble();
                        } else if (name.equals("yOffset")) {
                            metadata.yOffset = (float) reader.nextDouble();
                        }
					}
					Log.d(TAG, "metadata: " + metadata);
					reader.endObject();
					reader.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mHashUuidNames.put(metadata.uuid, metadata);
			}
		}		
	}
	
	/**
	 * Reads each cached uuid's body file whole, parses it with the shared manager, and on the UI
	 * thread turns the instructions into timeline actions for that uuid. Uuids without a body file
	 * are skipped, which leaves any earlier timeline entry in place. The listener is notified on
	 * the calling thread at the end, possibly before the posted conversions have run.
	 */
	private void getLocalScripts() {
		Log.d(TAG, "begin");
		String result;
		for (final String uuid : mHashUuidNames.keySet()) {
			FileInputStream fileStream = null;

			File f = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS + File.separator + uuid);
			Log.d(TAG, "getting script with uuid: " + uuid);
			result = "";
			if (f.exists()) {
				Log.d(TAG, "script exists");
				try {
					fileStream = new FileInputStream(f);
					// Each byte read is widened to one char, and the loop ends when available()
					// reports 0.
					while (fileStream.available() > 0) {
						char current = (char) fileStream.read();
						result += String.valueOf(current);
					}
				} catch (Exception e) {
					Log.d("TourGuide", e.toString());
				} finally {
					if (fileStream != null)
					try {
						fileStream.close();
					} catch (IOException e) {
					}
				}
				// Parsing runs even when reading failed, on whatever text was gathered, possibly
				// an empty string.
				arRoadPlanManager.buildFromString_JSSTree(result);
				// The list is captured now because the next loop pass parses another script with
				// the same manager.
				final ArrayList<ARRoadPlanInstruction> instructionList = arRoadPlanManager.getARRoadPlanInstructions();

				Log.d(TAG, "arRoadPlanManager.getARRoadPlanInstructions().size(): " + instructionList.size());


                // The conversion and map update run later on the UI thread, after this loop may
                // already have moved on or returned.
                mARActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ARTimelineAction> timelineActions = Utils.getTimeLineActionList(instructionList);
                        mHashUuidTimeLineActions.put(uuid,timelineActions);
                    }
                });


			}
		}
		// Runs on whichever thread called this method: the loader thread, a saveScript caller or
		// the download callback.
		if (mListener != null) {
			mListener.onMetadataListChanged(mHashUuidNames, mHashUuidTimeLineActions);
		}
		Log.d(TAG, "done");
	}
	
	/**
	 * Metadata loads first because getLocalScripts iterates over the uuids that getLocalMetadata
	 * puts in the map.
	 */
	private class LoadLocalScriptsMetadata extends Thread {
		public void run() {
			getLocalMetadata();
			getLocalScripts();
		}
	}

	/**
	 * Returns the live map, not a copy, so callers see later updates and their changes affect this
	 * class.
	 */
	public  ConcurrentHashMap<String, RoadPlanScriptMetadata> getMetadata() {
		return mHashUuidNames;
	}
	
	public ConcurrentHashMap<String, ArrayList<ARTimelineAction>> getTimelineActionList() {
		return mHashUuidTimeLineActions;
	}

	private OnMetaDataListChangedListener mListener;
	
	public void setOnMetadataListChangedListener(OnMetaDataListChangedListener listener) {
		mListener = listener;
	}
	
	/**
	 * Blocks the calling thread. It finds the first mass storage that is both plugged and
	 * internal, downloads "<uuid>.json" from it into the scripts directory, joins the transfer,
	 * then writes the metadata file and returns. Any other case ends with nothing written: no IP,
	 * no storage lists, or no matching storage. didDownloadComplete reloads everything from disk.
	 */
	public void downloadScript(RoadPlanScriptMetadata metadata) {
		Log.d(TAG, "downloadScript: " + metadata.name);

		
		File outDir = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS);
		if (!outDir.isDirectory())
			outDir.mkdir();

		// Rejects uuids whose file would not sit directly in the scripts directory, such as "../x"
		// or "a/b", before any network work.
		if (!isScriptFileName(metadata.uuid)) {
			Log.e(TAG, "Invalid script uuid: " + metadata.uuid);
			return;
		}
	
		ARUtilsManager ftpListManager = null;
		try {
			ftpListManager = new ARUtilsManager();
		
			String ip = getProductIP();
		
			// An empty IP means the current service is not a network device (see getProductIP), so
			// no transfer is attempted.
			if ((ip != null) && !ip.isEmpty()) {
				Log.d(TAG, "ip: " + ip);
				ftpListManager.initWifiFtp(ip, DEVICE_PORT, "anonymous", "");
				// Both bundles are keyed by mass-storage id. The info bundle gives the plugged,
				// internal and id bytes, and the state bundle gives the storage name.
				Bundle notificationInfoBundle = mDictionnary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
                Bundle notificationBundle = mDictionnary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification");
                if (notificationInfoBundle != null)
                {
                    Set<String> massStorageIdSet = notificationInfoBundle.keySet();
			

                    for (String massStorageIdKey : massStorageIdSet)
                    {
                        Bundle notificationMassStorageInfo = notificationInfoBundle.getBundle(massStorageIdKey);
                        // notificationBundle may still be missing, in which case the storage is skipped.
                        Bundle notificationMassStorage = (notificationBundle != null) ? notificationBundle.getBundle(massStorageIdKey) : null;

                        if ((notificationMassStorageInfo != null) && (notificationMassStorage != null))
                        {
                            String name = notificationMassStorage.getString("DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey");

                            int plugged = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey");
                            int internal = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey");

                            // Only a storage with both flags non-zero is used.
                            if ((plugged != 0) && (internal != 0))
                            {
                                int identifier = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey");

                                try
                                {
                                    ARDataTransferManager dataTransferManager = new ARDataTransferManager();
                                    ARDataTransferDownloader downloader = dataTransferManager.getARDataTransferDownloader ();

                                    String productName = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS);
                                    String productNameComputed = productName.replace(" ", "_");
                                    // For storage name "int" with identifier 7, the path is
                                    // "/int_007/<product>/scripts/<uuid>.json". %03d pads the id
                                    // to three digits, and spaces in the product name become
                                    // underscores, so "A B" turns into "A_B".
                                    String pathName = String.format("/%s_%03d/%s/scripts/%s.json", name, identifier, productNameComputed, metadata.uuid);

                                    Log.d(TAG, "save uuid in: " + outDir.getAbsolutePath() + "/" + metadata.uuid);
                                    Log.d(TAG, "save uuid from: " + pathName);

                                    // This object supplies the progress and completion listeners.
                                    // RESUME_FALSE asks for a fresh download rather than resuming
                                    // a partial file.
                                    downloader.createDownloader (ftpListManager,
                                            pathName,
                                            outDir.getAbsolutePath() + "/" + metadata.uuid,
                                            this,
                                            this,
                                            this,
                                            this,
                                            ARDATATRANSFER_DOWNLOADER_RESUME_ENUM.ARDATATRANSFER_DOWNLOADER_RESUME_FALSE);

                                    //create the runnable thread
                                    final Runnable downloader_runner= downloader.getDownloaderRunnable ();

                                    // The join makes the download synchronous. An interrupted join
                                    // is only logged, and disposal goes ahead anyway.
                                    Thread downloader_thread = new Thread( downloader_runner );
                                    downloader_thread.start();
                                    try
                                    {
                                        downloader_thread.join();
                                    }
                                    catch( InterruptedException e)
                                    {
                                        Log.d("DBG","join " + e.toString());
                                    }

                                    // Disposal runs only after the transfer thread has ended:
                                    // first the downloader, then its manager, then the FTP
                                    // connection.
                                    downloader.dispose ();

                                    dataTransferManager.dispose ();
                                    ftpListManager.closeWifiFtp();
                                    ftpListManager.dispose ();

                                    // The metadata written here omits firstCreated, zoom and the
                                    // offsets, so getLocalMetadata later reads their defaults for
                                    // this script.
                                    File outFileMetadata = new File(outDir, metadata.uuid + "_metadata");
                                    JSONObject json = new JSONObject();
                                    try {
                                        json.put("name", metadata.name);
                                        json.put("uuid", metadata.uuid);
                                        json.put("product", metadata.product);
                                        json.put("version", metadata.version);
                                        json.put("lastModified", metadata.lastModified);
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                    try {
                                        Log.d(TAG, "json: " + json.toString());
                                        Writer writer = new BufferedWriter(new FileWriter(outFileMetadata));
                                        writer.write(json.toString());
                                        writer.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    // Stops after the first matching storage. If an
                                    // ARDataTransferException is thrown, the loop instead goes on
                                    // to the next storage id.
                                    return;
                                }
                                catch (ARDataTransferException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
                }

			} else {
				Log.e(TAG, "Could not get Device ip");
			}
		} catch (ARUtilsException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamps lastModified in seconds, records the view state and serializes the timeline actions
	 * to JSON. It then writes both files through saveScript and stores the given action list in
	 * the map. An unknown uuid is only logged, and nothing is written.
	 */
	public void updateScript(String uuid, ArrayList<ARTimelineAction> timelineActionList, float zoom, float xOffset, float yOffset, boolean reloadLocalScripts) {
        RoadPlanScriptMetadata metadata = mHashUuidNames.get(uuid);
        if (metadata != null) {
            // Seconds since the epoch, the same unit saveScript writes and SyncScripts compares
            // against the device's value.
            metadata.lastModified = System.currentTimeMillis() / 1000;
            metadata.zoom = zoom;
            metadata.xOffset = xOffset;
            metadata.yOffset = yOffset;
            ArrayList<ARRoadPlanInstruction> arrayOfInst = Utils.getARRoadPlanInstructionList(timelineActionList);
            String json = arRoadPlanManager.buildString_JSSTree(metadata.uuid, metadata.name, metadata.version, metadata.product, (int) metadata.lastModified, arrayOfInst);
            saveScript(uuid, json, metadata, reloadLocalScripts);
            // Stored after saving. When reloadLocalScripts is true, getLocalScripts has already
            // posted a UI-thread put for this uuid that can run later and replace this list with
            // the re-parsed one.
            mHashUuidTimeLineActions.put(uuid, timelineActionList);
        } else {
            Log.e(TAG, "Trying to update a script that does not exist!");
        }
	}
	
	/**
	 * Changes the caller's metadata object in place and rebuilds the JSON from the cached timeline
	 * actions for its uuid. It then saves with a full reload, which also notifies the listener.
	 */
	public void renameScript(RoadPlanScriptMetadata metadata, String newName) {
		Log.d(TAG, "Rename script: " + newName);
		
		metadata.name = newName;
		metadata.lastModified = System.currentTimeMillis() / 1000;
		ArrayList<ARRoadPlanInstruction> arrayOfInst = Utils.getARRoadPlanInstructionList(mHashUuidTimeLineActions.get(metadata.uuid));

		String json = arRoadPlanManager.buildString_JSSTree(metadata.uuid, metadata.name, metadata.version, metadata.product, (int)metadata.lastModified, arrayOfInst);
		saveScript(metadata.uuid, json, metadata, true);
	}

    /**
     * Registers the metadata under uuid, writes the script body and then the full metadata JSON,
     * and optionally reloads every local script. The files are named from metadata.uuid while the
     * map key is uuid, so both are expected to match. Write errors are only logged, and the body
     * File is returned in either case.
     */
    public File saveScript(String uuid, String script, RoadPlanScriptMetadata metadata, boolean reloadLocalScripts) {

        mHashUuidNames.put(uuid, metadata);
        Writer output; 
		File outDir = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS);
		if (!outDir.isDirectory())
			outDir.mkdir();
		File outputFile = new File(outDir, metadata.uuid);
		File outFileMetadata = new File(outDir, metadata.uuid + "_metadata");
		JSONObject json = new JSONObject();
		Log.d(TAG, "saveScript - zoom: " + metadata.zoom);
        try {
			json.put("name", metadata.name);
			json.put("uuid", metadata.uuid);
			json.put("product", metadata.product);
			json.put("version", metadata.version);
			json.put("firstCreated", metadata.firstCreated);
			json.put("lastModified", metadata.lastModified);
			json.put("zoom", metadata.zoom);
			json.put("xOffset", metadata.xOffset);
			json.put("yOffset", metadata.yOffset);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
            
		try {
			output = new BufferedWriter(new FileWriter(outputFile));
		    output.write(script);
		    output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			Log.d(TAG, "json: " + json.toString());
			output = new BufferedWriter(new FileWriter(outFileMetadata));
		    output.write(json.toString());
		    output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (reloadLocalScripts) {
			getLocalScripts();
		}

		return outputFile;
	}
	
	/**
	 * Sets currentUuid so that didUploadComplete reports the right script. It saves the script
	 * locally with a reload, then uploads it to the first plugged internal storage, at the same
	 * remote path downloadScript uses. It blocks the caller until the transfer ends, so
	 * onNotificationDictionaryChanged runs it on its own thread.
	 */
	public void uploadScript(String uuid, String script, RoadPlanScriptMetadata metadata) {
		currentUuid = metadata.uuid;

        ARTheme theme = new ARTheme();

        theme.getColorSetNormal().setTextColor(Color.BLACK);

        ARButton button = new ARButton(mARActivity);
        button.setText("Ok");
        button.setTextGravity(Gravity.CENTER);
        button.setGravity(Gravity.CENTER);
        new ARSpinner(mARActivity);
        Log.d(TAG, "show the spinner");


        // Saving first means the uploaded file holds exactly the script text passed in.
        final File outputFile = saveScript(uuid, script, metadata, true);

		ARUtilsManager ftpListManager = null;
		try {
			ftpListManager = new ARUtilsManager();
		
			String ip = getProductIP();
		
			if ((ip != null) && !ip.isEmpty()) {
				Log.d(TAG, "ip: " + ip);

                Bundle notificationInfoBundle = mDictionnary.getBundle("DeviceControllerCommonStateMassStorageInfoStateListChangedNotification");
                Bundle notificationBundle = mDictionnary.getBundle("DeviceControllerCommonStateMassStorageStateListChangedNotification");
                if (notificationInfoBundle != null)
                {
                    Set<String> massStorageIdSet = notificationInfoBundle.keySet();


                    for (String massStorageIdKey : massStorageIdSet)
                    {
                        Bundle notificationMassStorageInfo = notificationInfoBundle.getBundle(massStorageIdKey);
                        Bundle notificationMassStorage = (notificationBundle != null) ? notificationBundle.getBundle(massStorageIdKey) : null;

                        if ((notificationMassStorageInfo != null) && (notificationMassStorage != null))
                        {
                            String name = notificationMassStorage.getString("DeviceControllerCommonStateMassStorageStateListChangedNotificationNameKey");

                            int plugged = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationPluggedKey");
                            int internal = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationInternalKey");

                            int identifier = notificationMassStorageInfo.getByte("DeviceControllerCommonStateMassStorageInfoStateListChangedNotificationMass_storage_idKey");


                            String productName = ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_JS);
                            String productNameComputed = productName.replace(" ", "_");
                            String pathName = String.format("/%s_%03d/%s/scripts/%s.json", name, identifier, productNameComputed, metadata.uuid);
                            Log.d(TAG, "Transfering " + outputFile.getAbsolutePath() + " to " + pathName);
                            // The FTP connection is opened only once a matching storage is found,
                            // unlike in downloadScript.
                            if ((plugged != 0) && (internal != 0)) {

                                ftpListManager.initWifiFtp(ip, DEVICE_PORT, "anonymous", "");
                                ARDataTransferManager dataTransferManager = new ARDataTransferManager();
                                ARDataTransferUploader uploader = dataTransferManager.getARDataTransferUploader();
                                // The completion callback this registers is didUploadComplete,
                                // which tells the device about currentUuid when the transfer
                                // succeeds.
                                uploader.createUploader (ftpListManager,
                                        pathName,
                                        outputFile.getAbsolutePath(),
                                        this,
                                        this,
                                        this,
                                        this,
                                        ARDATATRANSFER_UPLOADER_RESUME_ENUM.ARDATATRANSFER_UPLOADER_RESUME_FALSE);

                                //create the runnable thread
                                final Runnable uploader_runner= uploader.getUploaderRunnable ();

                                Thread uploader_thread = new Thread( uploader_runner );
                                uploader_thread.start();
                                try
                                {
                                    uploader_thread.join();
                                }
                                catch( InterruptedException e)
                                {
                                    Log.d("DBG","join " + e.toString());
                                }

                                uploader.dispose ();

                                dataTransferManager.dispose ();
                                ftpListManager.closeWifiFtp();
                                ftpListManager.dispose ();

                                // Returns after the first upload, so other storages are not tried.
                                return;
                            }
                        }
                    }

                }
			} else {
				Log.e(TAG, "Could not get Device ip");
			}
		} catch (ARUtilsException e) {
			e.printStackTrace();
		} catch (ARDataTransferException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when the canonical form of dir/fileName has the canonical scripts
	 * directory as its direct parent. For example, "abc" passes, but "../abc" resolves to the
	 * files directory itself and fails. Null input or an IOException during canonicalization also
	 * return false.
	 */
	private boolean isScriptFileName(String fileName) {
		if (fileName == null) {
			return false;
		}
		File dir = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS);
		try {
			File target = new File(dir, fileName).getCanonicalFile();
			return dir.getCanonicalFile().equals(target.getParentFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Returns "" when there is no current service or its device is not an
	 * ARDiscoveryDeviceNetService, and otherwise the net device's address. Callers test for both
	 * null and empty.
	 */
	private String getProductIP() {
		ARDiscoveryDeviceService deviceService;
        String ip = "";
			deviceService = ((MainARActivity) mARActivity).getMainNavigationController().getCurrentService();
			if ((deviceService != null) && (deviceService.getDevice() instanceof ARDiscoveryDeviceNetService)) {
				ARDiscoveryDeviceNetService netDevice = (ARDiscoveryDeviceNetService) deviceService.getDevice();
				ip = netDevice.getIp();
			}
		return ip;
	}
	
	/**
	 * Posts the request through the handler, so SyncScriptsMetadata.run() executes as a plain
	 * Runnable on the handler's Looper thread, not as a new thread.
	 */
	public void getScriptsMetadata() {
		Log.d(TAG, "getScriptsMetadata");
		handler.post(new SyncScriptsMetadata());
	}
	
	/**
	 * Used both as a started thread (at construction and on reconnect) and as a Runnable posted to
	 * the handler.
	 */
	private class SyncScriptsMetadata extends Thread {
		public void run() {
			if (mDeviceController != null) {
				mDeviceController.userRequestAskAllScriptsMetadata();
			}
		}
	}
	
	/**
	 * The device answers later with a play-script notification, and
	 * onNotificationDictionaryChanged handles that result for currentUuid.
	 */
	public void playScript(String uuid) {
		currentUuid = uuid;
		if (mDeviceController != null) {
			Log.d(TAG, "Sending request to play script");
			mDeviceController.userRequestPlayScript(currentUuid);
		}
	}
	
	/**
	 * Compares the device's script list with the local map on a background thread, downloading one
	 * script at a time. With a cached lastModified of 100, a remote value of 150 triggers a
	 * download, while 100 or lower is skipped. A script that is newer locally is not uploaded
	 * here.
	 */
	private class SyncScripts extends AsyncTask<Bundle, Integer, Long> {
		@Override
		protected Long doInBackground(Bundle ... listDictionary) {
			synchronized(listDictionary) {
				for (String key : listDictionary[0].keySet()) 
				{
					Log.d(TAG, "getting metadata to know if we must download");

					String uuid = key;
					// Device uuids that would leave the scripts directory are skipped before
					// anything is cached or downloaded.
					if (!isScriptFileName(uuid)) {
						Log.e(TAG, "Invalid script uuid: " + uuid);
						continue;
					}
					Bundle metadataBundle = listDictionary[0].getBundle(key);
					String name = metadataBundle.getString("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationNameKey");
					// A missing version or lastModified defaults to 0, and a remote 0 is never
					// newer than a cached entry.
					byte version = metadataBundle.getByte("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationVersionKey", (byte) 0);
					String product = metadataBundle.getString("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationProductKey");
					long lastModified = metadataBundle.getLong("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotificationLastModifiedKey", 0);
					
					RoadPlanScriptMetadata metadata = new RoadPlanScriptMetadata(uuid, name, version, product, lastModified);
					Log.d(TAG, "GoT uuid: " + uuid + " name: " + name);
					if (!mHashUuidNames.containsKey(uuid)) {
						Log.d(TAG, "Download script because not on the phone");
						// The entry is stored before downloading, so later comparisons use the
						// remote timestamp whether or not the download succeeds.
						mHashUuidNames.put(metadata.uuid, metadata);
						Log.d(TAG, "mHashUuidNames size: " + mHashUuidNames.size());

						downloadScript(metadata);
					} else {
						Log.d(TAG, "lastModified from metadata: " + lastModified);
						Log.d(TAG, "lastModified from hash: " + mHashUuidNames.get(uuid).lastModified);
						// Strictly newer only, so equal timestamps never trigger a download.
						if (mHashUuidNames.get(uuid).lastModified < lastModified) {
							Log.d(TAG, "Getting newer script");
							mHashUuidNames.put(metadata.uuid, metadata);
							downloadScript(metadata);
						}
					}
				}
			}
			return 0L;
		}
		
		@Override
		 protected void onPostExecute(Long result) {


			
		}
		
		
		@Override
		 protected void onProgressUpdate(Integer... progress) {
			
		}
		
	}
	
	/**
	 * Refreshes the cached dictionary, then handles only the first of three notification kinds
	 * present: a metadata list starts a sync, an upload-changed event asks the device to play
	 * currentUuid, and a play result of no-such-script rebuilds the script and uploads it. Other
	 * play results are only logged or ignored.
	 */
	@Override
	public void onNotificationDictionaryChanged(Bundle dictionary) {
		if (mDeviceController != null) {
			mDictionnary = mDeviceController.getNotificationDictionary();
		}
		
		Log.d(TAG, "dictionary: " + dictionary);

        if (dictionary != null) {
            if (dictionary.containsKey("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification")) {
                final Bundle listDictionary = dictionary.getBundle("JumpingSumoDeviceControllerRoadPlanStateScriptMetadataListChangedNotification");

                Log.d(TAG, "launch getting scripts on ftp in background");
                // The listener is called at once with the current maps, before any download
                // finishes. didDownloadComplete notifies again once files land.
                new SyncScripts().execute(listDictionary);
                if (mListener != null) {
                    mListener.onMetadataListChanged(mHashUuidNames, mHashUuidTimeLineActions);
                }
            } else if (dictionary.containsKey("JumpingSumoDeviceControllerRoadPlanStateScriptUploadChangedNotification")) {
                Log.d(TAG, "script received by js");
                // The device now holds the uploaded file, so the play request is repeated, closing
                // the play, upload and play loop.
                mDeviceController.userRequestPlayScript(currentUuid);
            } else if (dictionary.containsKey("JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification")) {
                Bundle playScriptDictionnary = dictionary.getBundle("JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotification");
                int result = playScriptDictionnary.getInt("JumpingSumoDeviceControllerRoadPlanStatePlayScriptChangedNotificationResultCodeKey");
                ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM resultEnum = ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM.getFromValue(result);
                if (resultEnum.equals(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_SCRIPT_STARTED)) {
                    Log.d(TAG, "script started!");
                } else if (resultEnum.equals(ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_ENUM.ARCOMMANDS_JUMPINGSUMO_ROADPLANSTATE_PLAYSCRIPTCHANGED_RESULTCODE_SCRIPT_NO_SUCH_SCRIPT)) {
                    Log.d(TAG, "script not on js, uploading");
                    // The script is rebuilt from the cached timeline actions rather than read from
                    // its local file. Metadata must exist for currentUuid because its fields are
                    // read directly.
                    ArrayList<ARTimelineAction> timelineActionList = mHashUuidTimeLineActions.get(currentUuid);
                    RoadPlanScriptMetadata metadata = mHashUuidNames.get(currentUuid);
                    ArrayList<ARRoadPlanInstruction> arrayOfInst = Utils.getARRoadPlanInstructionList(timelineActionList);
                    String json = arRoadPlanManager.buildString_JSSTree(metadata.uuid, metadata.name, metadata.version, metadata.product, (int)metadata.lastModified, arrayOfInst);
                    final RoadPlanScriptMetadata uploadMetadata = metadata;
                    final String uploadJson = json;
                    // Runs on its own thread so this callback returns while uploadScript blocks on
                    // the transfer.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadScript(uploadMetadata.uuid, uploadJson, uploadMetadata);
                        }
                    }).start();
                }
            }
        }
	}
	
	/**
	 * Reads the local body file for the uuid, or an empty string if it is absent, parses it with
	 * the shared manager and returns that manager's instruction list.
	 */
	public List<ARRoadPlanInstruction> loadScript(String uuid) {
		String result = "";
		File f = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS + File.separator + uuid);
		FileInputStream fileStream = null;
		if(f.exists()) {
			Log.d(TAG, "script exists");
			try {
				fileStream = new FileInputStream(f);
				while(fileStream.available()>0 ) {
					char current = (char)fileStream.read();
					result += String.valueOf(current);
				}
			} catch (Exception e) {
				Log.d("TourGuide", e.toString());
			} finally {
				if(fileStream != null)
				try {
					fileStream.close();
				} catch (IOException e) {
				}
			}
		}
            
		Log.d(TAG, "result:" + result);
		
			Log.d(TAG, "buildFromString_JSSTree");
		arRoadPlanManager.buildFromString_JSSTree(result);
		Log.d(TAG, "arRoadPlanManager.getARRoadPlanInstructions");
		return arRoadPlanManager.getARRoadPlanInstructions();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
	 * getInstance must first be called on a thread with a Looper.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Deletes both local files, asks the device to delete its copy, removes the uuid from both
	 * maps and then notifies the listener.
	 */
	public void removeScript(RoadPlanScriptMetadata metadata) {
		File f = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS + File.separator + metadata.uuid);
		Log.d(TAG, "removing script");
		if(f.exists()) {
			f.delete();
		}
		f = new File(mContext.getFilesDir() + File.separator + PATH_OF_SCRIPTS + File.separator + metadata.uuid + "_metadata");
		Log.d(TAG, "removing script metadata");
		if(f.exists()) {
			f.delete();
		}
		
		if (mDeviceController != null) {
			mDeviceController.userRequestedDeleteScript(metadata.uuid);
		}
		
		mHashUuidNames.remove(metadata.uuid);
		mHashUuidTimeLineActions.remove(metadata.uuid);
		
		if (mListener != null) {
            Log.d(TAG, "sendind onMetadataChanged after removing script");
			mListener.onMetadataListChanged(mHashUuidNames, mHashUuidTimeLineActions);
		}
	}
	
	/**
	 * The uuid must already be a key of the metadata map, since the lookup result is dereferenced
	 * directly.
	 */
	public String getNameFromUuid(String uuid) {
		return mHashUuidNames.get(uuid).name;
	}

    /**
     * On success, tells the device that currentUuid was uploaded. The device's upload-changed
     * notification then makes onNotificationDictionaryChanged request play.
     */
    @Override
    public void didUploadComplete(Object arg, ARDATATRANSFER_ERROR_ENUM error) {
        if (error.equals(ARDATATRANSFER_ERROR_ENUM.ARDATATRANSFER_OK)) {
            mDeviceController.userUploadedScript(currentUuid);
        } else {
            Log.e(TAG, "Issue during script transfert!");

        }
    }

    @Override
    public void didUploadProgress(Object arg, float percent) {
        Log.d(TAG, "didUploadProgress: " + percent);

    }

    /**
     * Rereads every metadata file and script body whatever the error code. The listener is
     * notified twice, once inside getLocalScripts and once here.
     */
    @Override
    public void didDownloadComplete(Object arg, ARDATATRANSFER_ERROR_ENUM error) {
        Log.d(TAG, "didDownloadComplete - mHashUuidNames size: " + mHashUuidNames.size() + " - error code: " + error);
        getLocalMetadata();
        getLocalScripts();
        if (mListener != null) {
            mListener.onMetadataListChanged(mHashUuidNames, mHashUuidTimeLineActions);
        }
    }

    @Override
    public void didDownloadProgress(Object arg, float percent) {

    }
}
