/*
 * Media constants: integer codes for none, unknown, image and video, plus MIME type lists for
 * images, videos and audio, exposed with a shared INSTANCE whose getDefaultType returns TYPE_NONE.
 */
package app.media2;

public final class MediaResolver {
    final public static int TYPE_NONE = 0;
    final public static MediaResolver INSTANCE = new MediaResolver();
    final public static String TAG = "MediaResolver";

    /**
     * Negative, so it stays distinct from TYPE_NONE's 0 and the positive media codes.
     */
    final public static int TYPE_UNKNOWN = -1;
    final public static int TYPE_IMAGE = 1;
    final public static int TYPE_VIDEO = 2;

    final public static String[] IMAGE_MIME_TYPES = new String[]{
            "image/jpg",
            "image/jpeg",
            "image/png",
            "image/*"
    };

    final public static String[] VIDEO_MIME_TYPES = new String[]{
            "video/mp4",
            "video/quicktime",
            "video/mpeg",
            "video/3gpp",
            "video/x-msvideo"
    };

    final public static String[] AUDIO_MIME_TYPES = new String[]{
            "audio/mpeg",
            "audio/aac",
            "audio/mp4",
            "audio/ogg",
            "audio/x-wav",
            "audio/x-aac"
    };

    public int getDefaultType(){
        return TYPE_NONE;
    }
}
