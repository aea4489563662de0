/*
 * Stand-in for the hidden platform API android.media.videoeditor (not in the SDK nor in
 * Robolectric's android-all). Only the type the app names: an audio track of an editing project.
 */
package android.media.videoeditor;

public class AudioTrack {
}
