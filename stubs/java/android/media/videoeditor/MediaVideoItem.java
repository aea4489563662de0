/*
 * Stand-in for the hidden platform API android.media.videoeditor (not in the SDK nor in
 * Robolectric's android-all). Only the type the app names: the kind of a video media item.
 */
package android.media.videoeditor;

public abstract class MediaVideoItem extends MediaItem {
}
