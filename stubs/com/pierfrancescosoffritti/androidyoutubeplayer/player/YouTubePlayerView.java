// Stand-in for the YouTube player view (a video device and service, not served): it reports ready right
// after initialize, and its player keeps the video it was told to load.
package com.pierfrancescosoffritti.androidyoutubeplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerListener;

public class YouTubePlayerView extends FrameLayout {
    private YouTubePlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls onInitSuccess and then onReady at once, where the real view reports both only after
     * its WebView loads.
     */
    public void initialize(YouTubePlayerInitListener initListener, boolean handleNetworkEvents) {
        player = new YouTubePlayer();
        initListener.onInitSuccess(player);
        for (YouTubePlayerListener listener : player.listeners) {
            listener.onReady();
        }
    }

    public YouTubePlayer getPlayer() {
        return player;
    }

    public void release() {
        player = null;
    }
}
