// Stand-in for the YouTube player's event listener (not served).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

/**
 * Declares only onReady, unlike the library's listener with its many callbacks.
 */
public interface YouTubePlayerListener {
    void onReady();
}
