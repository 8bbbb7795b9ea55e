/*
 * Parse-backed attachment that holds up to two files, a type stored as an enum ordinal, a sender
 * and an optional ImageUpload. The URL getters fall back to a local tmpUrl while a set file has no
 * URL yet. getAttachViewFileUrl prefers the second file and otherwise uses the first.
 */
package com.quarovel.selfie.model;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;

@ParseClassName("Attachment")
public class Attachment extends ParseObject {

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;

    public static final String KEY_FILE = "file";
    public static final String KEY_FILE_2 = "file2";
    public static final String KEY_TYPE = "type";

    public static final String KEY_SENDER = "sender";

    public static final String KEY_IMAGEUPLOAD = "imageUpload";

    /**
     * fallback url returned while a set file has no url yet
     */
    private String tmpUrl;

    public void setFileAndType(ParseFile file, Type type) {
        put(KEY_FILE, file);
        // The Type ordinal is stored, not majorType, so VIDEO_MP4 is saved as 7, and reordering
        // the enum would change how stored rows are read.
        put(KEY_TYPE,type.ordinal());
    }

    public void setType(Type type) {
        put(KEY_TYPE, type.ordinal());
    }

    public String getFileUrl() {
        final ParseFile file = getParseFile(KEY_FILE);
        if (file == null) {
            return null;
        }
        if (file.getUrl() != null) {
            return file.getUrl();
        }
        // Reached only when a file is set but has no URL yet, for example before upload, and this
        // returns null if setTmpUrl was never called.
        return tmpUrl;
    }

    /**
     * Attach a second file to this attachment
     * @param file2 the second file
     */
    public void setFile2(ParseFile file2) {
        put(KEY_FILE_2,file2);
    }

    public String getFile2Url() {
        final ParseFile file = getParseFile(KEY_FILE_2);
        if (file == null) {
            return null;
        }
        if (file.getUrl() != null) {
            return file.getUrl();
        }
        // The same tmpUrl serves both files, so a second file without a URL reports the first
        // file's temporary URL.
        return tmpUrl;
    }

    // prefers the second file, falls back to the first one
    public String getAttachViewFileUrl() {
        final String url = getFile2Url();
        if(url == null) {
            return getFileUrl();
        }
        return url;
    }

    public Type getType() {
        // Maps the stored ordinal back by index, so a missing key reads as 0 (IMAGE_JPEG), while a
        // value outside 0 to 9 throws ArrayIndexOutOfBoundsException.
        return Type.values()[getInt(KEY_TYPE)];
    }

    public int getTypeNumber() {
        return getInt(KEY_TYPE);
    }

    public void setSender(SelfieUser sender) {
        put(KEY_SENDER, sender);
    }

    public SelfieUser getSender() {
        return (SelfieUser) getParseObject(KEY_SENDER);
    }

    public void fillSender() {
        // Stamps the attachment with whoever is currently logged in, at the moment of the call.
        put(KEY_SENDER, SelfieUser.getCurrentSelfieUser());
    }

    public void setTmpUrl(String tmpUrl) {
        this.tmpUrl = tmpUrl;
    }

    public void setImageUpload(ImageUpload imageUpload) {
        put(KEY_IMAGEUPLOAD, imageUpload);
    }

    public ImageUpload getImageUpload() {
        return (ImageUpload) getParseObject(KEY_IMAGEUPLOAD);
    }

    public enum Type {
        /**
         * The first constructor argument is the content type and the second is the name, for
         * example contentType "image/jpeg" with name "image.jpg".
         */
        IMAGE_JPEG("image/jpeg", "image.jpg", "jpg", TYPE_IMAGE),
        AUDIO_MP4("audio/mp4", "audio.mp4", "mp4", TYPE_AUDIO),
        AUDIO_MP4A("audio/mp4", "audio.m4a", "m4a", TYPE_AUDIO),
        AUDIO_MP3("audio/mpeg3", "audio.mp3", "mp3", TYPE_AUDIO),
        AUDIO_WAV("audio/x-wav", "audio.wav", "wav",TYPE_AUDIO),
        AUDIO_OGG("audio/ogg", "audio.ogg", "ogg", TYPE_AUDIO),
        VIDEO_3GP("video/3gp", "video.3gp", "3gp", TYPE_VIDEO),
        VIDEO_MP4("video/mp4", "video.mp4", "mp4", TYPE_VIDEO),
        IMAGE_UPLOAD("","","", TYPE_IMAGE),
        CHAT_IMAGE("","","", TYPE_IMAGE);


        public final String name;
        public final String contentType;
        public final String suffix;
        public final int majorType;

        Type(String contentType, String name, String suffix, int majorType) {
            this.contentType = contentType;
            this.name = name;
            this.suffix = suffix;
            this.majorType = majorType;
        }

        /**
         * Returns the first declared constant whose majorType matches and whose suffix ends the
         * filename. For example ("clip.mp4", TYPE_VIDEO) skips AUDIO_MP4 on majorType and returns
         * VIDEO_MP4, and ("x.mp4", TYPE_AUDIO) returns AUDIO_MP4. An empty suffix matches any
         * name, so ("x.png", TYPE_IMAGE) returns IMAGE_UPLOAD.
         */
        public static Type getTypeForFilename(String filename, int majorType) {
            for (Type type : Type.values()) {
                if (type.majorType == majorType && filename.endsWith(type.suffix)) {
                    return type;
                }
            }
            // An unmatched name gives AUDIO_MP3 even for other major types, so ("x.avi",
            // TYPE_VIDEO) returns AUDIO_MP3.
            return AUDIO_MP3;
        }

    }

}
