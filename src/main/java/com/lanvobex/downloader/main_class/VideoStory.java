/*
 * A Story that also carries a streaming URL. The first argument fills the inherited thumbnail
 * field, and the six-argument form also sets the poster's name, picture URL and id.
 */
package com.lanvobex.downloader.main_class;

import java.io.Serializable;

public class VideoStory extends Story implements Serializable{
    private String streamingUrl;

    public VideoStory(String viewUrl, String time, String streamUrl) {
        super(viewUrl, time);
        this.streamingUrl = streamUrl;
    }

    public VideoStory(String videoUrl, String time, String streamUrl, String username, String userthumbnail, String userId) {
        super(videoUrl,time,username,userthumbnail,userId);
        this.streamingUrl=streamUrl;
    }

    public String getStreamingUrl() {
        return this.streamingUrl;
    }
}
