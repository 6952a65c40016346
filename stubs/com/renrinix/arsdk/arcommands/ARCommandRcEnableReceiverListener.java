// Stand-in for the drone SDK's listener of the decoded command RcEnableReceiver.
package com.renrinix.arsdk.arcommands;

public interface ARCommandRcEnableReceiverListener {
    void onRcEnableReceiverUpdate(byte enable);
}
