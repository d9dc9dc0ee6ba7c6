package com.lanvobex.downloader.main_class;

/**
 * A picture story: its thumbnail is the picture itself.
 */
public class ImageStory extends Story {

    public ImageStory(String thumbnail, String timestamp) {
        super(thumbnail, timestamp);
    }
}
