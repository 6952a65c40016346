// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAudioSettingsStateThemeChanged.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAudioSettingsStateThemeChangedListener {
    void onJumpingSumoAudioSettingsStateThemeChangedUpdate(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGSSTATE_THEMECHANGED_THEME_ENUM theme);
}
