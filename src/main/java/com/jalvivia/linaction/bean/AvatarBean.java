package com.jalvivia.linaction.bean;

/**
 * Payload of GetUploadAvatarURL: where to upload the avatar file and the path it gets.
 */
public class AvatarBean {
    private String upload_url;
    private String avatar_path;

    public String getUpload_url() {
        return upload_url;
    }

    public String getAvatar_path() {
        return avatar_path;
    }
}
