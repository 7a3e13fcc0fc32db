/*
 * Part of the meter stand-in (see Meter): a Robolectric shadow of AudioTrack whose short[] write
 * (which ShadowAudioTrack leaves unshadowed) plays the app's audio into the jack, where the
 * plugged meter hears it, and takes as long as the samples last, as a blocking write on a phone.
 * Give it in @Config(shadows = MeterAudioTrack.class).
 */
package meter;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class MeterAudioTrack extends ShadowAudioTrack {
    @RealObject AudioTrack track;
    final Ear ear = new Ear();
    float leftVolume = 1f;
    float rightVolume = 1f;
    long playedUntil;

    @Implementation
    protected void native_setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    @Implementation
    protected int native_write_short(short[] data, int offsetInShorts, int sizeInShorts,
            int format, boolean isBlocking) {
        int channels = Math.max(1, track.getChannelCount());
        int rate = track.getSampleRate() > 0 ? track.getSampleRate() : 44100;
        Meter meter = Meter.jack;
        if (meter != null) {
            meter.hear(ear, data, offsetInShorts, sizeInShorts, channels, leftVolume, rightVolume);
        }
        long now = System.nanoTime();
        playedUntil = Math.max(now, playedUntil) + sizeInShorts / channels * 1000000000L / rate;
        if (isBlocking) {
            try {
                Thread.sleep((playedUntil - now) / 1000000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Always reports the whole size as written. A phone's AudioTrack may write fewer samples
        // in non-blocking mode, or return a negative error code.
        return sizeInShorts;
    }
}
