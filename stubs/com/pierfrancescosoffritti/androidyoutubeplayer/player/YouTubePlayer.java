// Stand-in for the YouTube player (a video device, not served): keeps the video id and start time it was told to load.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayer {
    final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private float startSeconds;

    public void addListener(YouTubePlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Only stores both values, where the real player starts playing the video.
     */
    public void loadVideo(String videoId, float startSeconds) {
        this.videoId = videoId;
        this.startSeconds = startSeconds;
    }

    public String getVideoId() {
        return videoId;
    }

    public float getStartSeconds() {
        return startSeconds;
    }
}
