/*
 * Callback that receives a remote's CSR and MCU versions and its serial number.
 */
package com.renrinix.freeflight3;

public interface OnRemoteInfosListener
{
    void onInfosRecovered(String csrVersion, String mcuVersion, String serialNumber);
}
