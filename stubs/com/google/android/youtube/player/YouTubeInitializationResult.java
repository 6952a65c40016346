// Stand-in for the YouTube Android player library (video service, not served by any registry):
// the result of a player initialisation.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * The real enum also lists failures.
     */
    SUCCESS
}
