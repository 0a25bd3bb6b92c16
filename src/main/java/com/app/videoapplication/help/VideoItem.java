package com.app.videoapplication.help;

/**
 * One row of the video grid: a video from the server (type "earning") or the paging placeholder
 * (type "load").
 */
public class VideoItem {
    public String type;
    private int id;
    private int groupId;
    private String videoUrl;
    private String videoThumb;

    public VideoItem(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }
}
