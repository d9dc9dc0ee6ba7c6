/*
 * Serializable profile for one account: id, user name, full name, picture URL, an optional
 * timestamp, follower and following counts held as strings, private and following flags that start
 * false, and an optional list of VideoStory items. The constructors chain from four to five to six
 * arguments, each adding one field, and the no-argument form leaves every reference null.
 */
package com.lanvobex.downloader.main_class;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
    private String followers;
    private String following;
    private boolean isPrivate =false;
    private boolean isfollowing =false;
    private String userId;
    private String profile_pic_url;
    private String fullName;
    private String userName;
    private String timestamp;
    private List<VideoStory> storiesList;

    public User()
    {

    }

    public User(String userId,String userName,String fullName, String profile_pic_url)
    {
        this.userId=userId;
        this.userName=userName;
        this.fullName=fullName;
        this.profile_pic_url=profile_pic_url;
    }
    public User(String userId, String userName, String fullName, String profile_pic_url, String timestamp)
    {
        // Delegates the four shared fields to the base constructor, then adds the timestamp.
        this(userId,userName,fullName,profile_pic_url);
        this.timestamp=timestamp;
    }
    public User(String userId, String userName, String fullName, String profile_pic_url, String timestamp, List<VideoStory> storiesList) {
        this(userId,userName,fullName,profile_pic_url,timestamp);
        this.storiesList = storiesList;
    }

    public void setisPrivate(boolean istrue){
        isPrivate=istrue;
    }
    public boolean getisPrivate(){
        return  isPrivate;
    }
    public void setIsfollowing(boolean istrue){
        isfollowing=istrue;
    }
    public boolean getisfollowing(){
        return isfollowing;
    }





    public void setUserName(String userName) {
        this.userName = userName;
    }




    public void setUserId(String userId)
    {
        this.userId=userId;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getFollowing() {
        return following;
    }

    public String getFollowers() {
        return followers;
    }


    public void setFollowing(String following) {
        this.following =following;
    }

    public void setFollowers(String followers) {
        this.followers = followers;
    }

    public String getUserName() {
        return this.userName;
    }
    /**
     * Returns the same field as getUserId.
     */
    public String getUserid() {
        return userId;
    }

    public String getFullName() {
        return this.fullName;
    }

    public String getProfilePicUrl() {
        return this.profile_pic_url;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the stored list reference itself, which is null unless it was passed in or set.
     */
    public List<VideoStory> getStoriesList() {
        return storiesList;
    }

    public void setStoriesList(List<VideoStory> storiesList) {
        this.storiesList = storiesList;
    }
}
