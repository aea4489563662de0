/*
 * Stand-in for the hidden platform API android.media.videoeditor (not in the SDK nor in
 * Robolectric's android-all). Only the types the app names: a media item of an editing project.
 */
package android.media.videoeditor;

public abstract class MediaItem {
}
