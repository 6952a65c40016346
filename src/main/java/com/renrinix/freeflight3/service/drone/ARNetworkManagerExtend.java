/*
 * Subclasses the SDK network manager to choose, per buffer, what happens to data when its send
 * outcome is reported. Timeouts on buffers 10 and 11 return DATA_POP, the emergency buffer 12
 * returns RETRY, freed data is disposed and disconnects are only logged.
 */
package com.renrinix.freeflight3.service.drone;

import android.util.Log;

import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM;
import com.renrinix.arsdk.arnetwork.ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkIOBufferParam;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;
import com.renrinix.arsdk.arnetworkal.ARNetworkALManager;
import com.renrinix.arsdk.arsal.ARNativeData;

class ARNetworkManagerExtend extends ARNetworkManager
{
  private static final String TAG = "ARNetworkManagerExtend";

  public ARNetworkManagerExtend(ARNetworkALManager arnetworkAL, ARNetworkIOBufferParam[] c2dParams, ARNetworkIOBufferParam[] d2cParams)
  {
    // Passes the two buffer-parameter arrays through in client-to-device, then device-to-client
    // order.
    super(arnetworkAL, c2dParams, d2cParams, 0);
  }

  @Override
  public ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM onCallback(int id, ARNativeData data, ARNETWORK_MANAGER_CALLBACK_STATUS_ENUM cause, Object arg)
  {
    ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM returnStatus = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DEFAULT;

    // Sent and acknowledged statuses keep the default return value; only timeouts pick a
    // buffer-specific one.
    switch (cause)
    {
      case ARNETWORK_MANAGER_CALLBACK_STATUS_SENT:
      case ARNETWORK_MANAGER_CALLBACK_STATUS_ACK_RECEIVED:
        break;
      case ARNETWORK_MANAGER_CALLBACK_STATUS_TIMEOUT:
        // The literal IDs equal ARNetworkConfig's __CD_NONACK_COMMANDS_ID, __CD_ACK_COMMANDS_ID
        // and __CD_EMERGENCY_ID, so renumbering those constants means changing these cases; any
        // other ID, such as the video ack buffer 13, is only logged and keeps the default.
        switch (id)
        {
          case 10:
            returnStatus = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP;
            break;
          case 11:
            returnStatus = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_DATA_POP;
            break;
          case 12:
            returnStatus = ARNETWORK_MANAGER_CALLBACK_RETURN_ENUM.ARNETWORK_MANAGER_CALLBACK_RETURN_RETRY;
            break;
          default:
            Log.e(TAG, "buffer ID" + id + " not know");
            break;
        }
        break;
      case ARNETWORK_MANAGER_CALLBACK_STATUS_FREE:
        // Releases the native data once the manager reports it free; a null reference is logged
        // instead of dereferenced.
        if (data != null)
          data.dispose();
        else {
          Log.e(TAG, " cmd not found !!!!!!!!!!!!!!!!!!!!!");
        }
        break;
      default:
        Log.e(TAG, "default case status:" + cause);
    }

    return returnStatus;
  }

  @Override
  public void onDisconnect(ARNetworkALManager arnetworkALManager)
  {
    Log.e(TAG, " onDisconnect !!!!!!!!!!!!!!!!!!!!!!!!!!");
  }
}
