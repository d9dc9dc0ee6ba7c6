/*
 * Serializable record of one story item. It holds a media URL in thumbnail, a timestamp string
 * and, optionally, the poster's name, picture URL and id. The two-argument constructor leaves the
 * three user fields null. Fields are public and also readable through getters, and only timestamp
 * has a setter.
 */
package com.lanvobex.downloader.main_class;

import java.io.Serializable;

public class Story implements Serializable {


    public String thumbnail;
    public String timestamp;
    public String username;
    public String userthumbnail;
    public String userid;

    public Story(String thumbnail, String timestamp) {
        this.thumbnail = thumbnail;
        this.timestamp = timestamp;
    }

    public Story(String thumbnail, String time, String username, String userthumbnail, String userId) {
        this.thumbnail = thumbnail;
        this.timestamp = time;
        this.username = username;
        this.userthumbnail = userthumbnail;
        this.userid = userId;
    }
    public String getUserName()
    {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getProfilePicUrl()
    {
        return userthumbnail;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimeStamp(String timestamp)
    {
        this.timestamp=timestamp;
    }
}
