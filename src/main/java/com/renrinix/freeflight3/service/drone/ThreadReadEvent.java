/*
 * Polls the drone's event buffer on a dedicated thread and decodes each received command, which
 * makes ARCommand call its registered listeners such as the service's flat-trim callback. The loop
 * runs until stop clears the flag and ends once the current read or sleep returns.
 */
package com.renrinix.freeflight3.service.drone;

import android.util.Log;

import com.renrinix.arsdk.arcommands.ARCOMMANDS_DECODER_ERROR_ENUM;
import com.renrinix.arsdk.arcommands.ARCommand;
import com.renrinix.arsdk.arcommands.ARCommandARDrone3PilotingStateFlatTrimChangedListener;
import com.renrinix.arsdk.arnetwork.ARNETWORK_ERROR_ENUM;
import com.renrinix.arsdk.arnetwork.ARNetworkManager;

public final class ThreadReadEvent implements Runnable {
    public static final String TAG = "ThreadReadEvent";
    
    public static final int readTimeoutMs = 1000; // 1000 ms
    
    boolean m_isAlive;
    ARNetworkManager m_networkManager;
    
    public ThreadReadEvent(ARNetworkManager networkManager, ARCommandARDrone3PilotingStateFlatTrimChangedListener flattrimListener) {
        m_isAlive = true;
        m_networkManager = networkManager;
        
        // The setter is static, so the listener applies to ARCommand as a whole and the last
        // instance constructed replaces any earlier one.
        ARCommand.setARDrone3PilotingStateFlatTrimChangedListener(flattrimListener);
        
    }
    
    @Override
    public void run() {
        ARNETWORK_ERROR_ENUM status;
        status = ARNETWORK_ERROR_ENUM.ARNETWORK_OK;
        
        // One command object is reused for every read.
        ARCommand dataRecv = new ARCommand(128);

        while ((m_isAlive == true))
        {
            ARNETWORK_ERROR_ENUM error = m_networkManager.readDataWithTimeout(ARNetworkConfig.__DC_EVENT_ID, dataRecv, readTimeoutMs);
            if(error == ARNETWORK_ERROR_ENUM.ARNETWORK_OK)
            {
                // An OK read with no data is skipped without decoding.
                if (dataRecv.getDataSize() > 0)
                {
                    ARCOMMANDS_DECODER_ERROR_ENUM decodeStatus = dataRecv.decode();
                    
                    if (decodeStatus != ARCOMMANDS_DECODER_ERROR_ENUM.ARCOMMANDS_DECODER_OK)
                    {
                        Log.e (TAG, "data not Decoded");
                    }
                }
                // read again at once, sleep only when nothing was read
                continue;
            }
            else if (error != ARNETWORK_ERROR_ENUM.ARNETWORK_ERROR_BUFFER_EMPTY)
            {
                Log.e (TAG, "read error: " + error);
            }
            
            try {
                // Waits 10 ms after an empty buffer or an error before polling again. An empty
                // buffer after the timeout is normal and is not logged.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
    
    public void stop() {
        // The loop sees the cleared flag only after the current read or sleep returns.
        m_isAlive = false;
    }

}
