/*
 * Part of the meter stand-in (see Meter): the phone's microphone input (a ShadowAudioRecord
 * source). While the meter is plugged in it hears what the meter says, else silence; a read
 * returns once its samples have been recorded, in real time.
 */
package meter;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;

final class MeterMic implements ShadowAudioRecord.AudioRecordSource {
    final int rate;
    long recordedUntil;

    MeterMic(AudioRecord record) {
        rate = record.getSampleRate() > 0 ? record.getSampleRate() : 44100;
    }

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        long now = System.nanoTime();
        if (recordedUntil < now - 200000000L) {
            recordedUntil = now;
        }
        recordedUntil += size * 1000000000L / rate;
        try {
            Thread.sleep(Math.max(0, (recordedUntil - now) / 1000000));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Meter meter = Meter.jack;
        if (meter != null) {
            meter.listen(data, offset, size);
        } else {
            Arrays.fill(data, offset, offset + size, (short) 0);
        }
        return size;
    }
}
