// Stand-in for the YouTube player's listener base class (not served).
package com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }
}
