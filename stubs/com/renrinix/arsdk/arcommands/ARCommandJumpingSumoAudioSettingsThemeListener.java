// Stand-in for the drone SDK's listener of the decoded command JumpingSumoAudioSettingsTheme.
package com.renrinix.arsdk.arcommands;

public interface ARCommandJumpingSumoAudioSettingsThemeListener {
    void onJumpingSumoAudioSettingsThemeUpdate(ARCOMMANDS_JUMPINGSUMO_AUDIOSETTINGS_THEME_THEME_ENUM theme);
}
