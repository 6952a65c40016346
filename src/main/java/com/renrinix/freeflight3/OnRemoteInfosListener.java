package com.renrinix.freeflight3;

public interface OnRemoteInfosListener
{
    void onInfosRecovered(String manufacturer, String model, String softwareRevision);
}
