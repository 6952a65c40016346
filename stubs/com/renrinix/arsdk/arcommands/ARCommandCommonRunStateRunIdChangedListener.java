// Stand-in for the drone SDK's listener of the decoded command CommonRunStateRunIdChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandCommonRunStateRunIdChangedListener {
    void onCommonRunStateRunIdChangedUpdate(String run_id);
}
