/*
 * Part of the meter stand-in (see Meter): the phone's microphone input (a ShadowAudioRecord
 * source). While the meter is plugged in it hears what the meter says, else silence, always with
 * a faint hiss, as a real input has; a read returns once its samples have been recorded, in real
 * time.
 */
package meter;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Arrays;
import java.util.Random;

/**
 * Feeds the meter's sound or silence, plus hiss, to AudioRecord reads, ignoring isBlocking: each
 * read sleeps its samples' real time, unlike AudioRecord's non-blocking mode.
 */
final class MeterMic implements ShadowAudioRecord.AudioRecordSource {
    static final int HISS = 300;
    final int rate;
    final Random hiss = new Random(1);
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
        for (int i = offset; i < offset + size; i++) {
            data[i] += hiss.nextInt(2 * HISS + 1) - HISS;
        }
        return size;
    }
}
