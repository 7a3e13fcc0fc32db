/*
 * Stand-in for the blood glucose meter that plugs into the phone's headset jack (the device
 * itself cannot be had here). It runs inside Robolectric next to the app and does the meter's
 * work on the app's real audio:
 * - plugging and unplugging it sends ACTION_HEADSET_PLUG with state 1 / 0;
 * - it is powered by the app's 18 kHz tone on the right channel and hears the app's command
 *   packets on the left channel (MeterAudioTrack, a shadow of AudioTrack's short[] write, hands
 *   it every write; Ear decodes them);
 * - it answers through the microphone (MeterMic, a ShadowAudioRecord source) with answer
 *   frames as the square-wave tones the app's decodeBitsLow reads;
 * - what a person does to it (insert a strip, apply blood, pull the strip) makes it report.
 * It starts no thread of its own: it works on the app's audio threads, in real time.
 *
 * Use: construct it before the app starts (it sets the phone's audio figures: the AudioTrack
 * minimum buffer and the microphone source), run with @Config(shadows = MeterAudioTrack.class),
 * and plugIn(context) once MainActivity.initialize() has run (Robolectric hands a sticky
 * broadcast to a receiver inside registerReceiver, before initialize() sizes its buffers). The
 * app's looper threads wait on Robolectric's clock, so the host keeps the main looper idling
 * with the clock moving (e.g. ShadowLooper idleFor a few ms, in a loop).
 */
package meter;

import android.content.Context;
import android.content.Intent;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;

public class Meter {
    /** The meter in the jack, if any. */
    static volatile Meter jack;

    static final int OFF = 0, IDLE = 1, SERIAL = 2, FIRMWARE = 3, QC = 4, READY = 5;
    /** Longer than this without the power tone and the meter is off. */
    static final long POWER_HOLD_MS = 2500;
    static final int AMPLITUDE = 20000;
    static final int BYTE_GAP = 60;
    static final int PACKET_LEAD = 64;

    final String serial;
    final String firmware;
    final int qcStatus;
    final boolean silent;
    /** How long the meter takes from blood to result. */
    public long measureMillis = 2000;

    Context context;
    int state = OFF;
    long lastPower;
    int strip;
    boolean measuring;
    long resultDue;
    int[] result;
    /** What the meter is saying and has not yet been heard, 44.1 kHz mono samples. */
    short[] voice = new short[0];
    int voiceLength;

    /** A meter of this kind: serial "2100012345", firmware "105", QC normal (0xff). */
    public Meter() {
        this("2100012345", "105", 0xff, false);
    }

    /** serial: 10 ASCII characters; firmware: 3 ASCII digits; qcStatus: 0xff is normal. */
    public Meter(String serial, String firmware, int qcStatus) {
        this(serial, firmware, qcStatus, false);
    }

    /** A meter that hears the app but never answers. */
    public static Meter silent() {
        return new Meter("2100012345", "105", 0xff, true);
    }

    Meter(String serial, String firmware, int qcStatus, boolean silent) {
        this.serial = serial;
        this.firmware = firmware;
        this.qcStatus = qcStatus;
        this.silent = silent;
        // The phone's side: a phone's AudioTrack minimum for 44.1 kHz stereo 16-bit, and the
        // microphone, which hears the meter while it is plugged in.
        ShadowAudioTrack.setMinBufferSize(14144);
        ShadowAudioRecord.setSourceProvider(record -> new MeterMic(record));
    }

    public void plugIn(Context context) {
        synchronized (this) {
            this.context = context;
            jack = this;
        }
        // A phone's ACTION_HEADSET_PLUG also carries a name extra, which this broadcast leaves
        // out.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 1).putExtra("microphone", 1));
    }

    public void unplug() {
        synchronized (this) {
            if (jack == this) {
                jack = null;
            }
            powerOff();
        }
        // Only the state is sent here; a phone's broadcast also carries the name and microphone
        // extras.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", 0));
    }

    /** status: 1 normal, 2 used, 3 too hot, 4 too cold, 5 hardware error. */
    public synchronized void insertStrip(int status) {
        strip = status;
        if (state == READY) {
            say(0x00, 0x03, status);
        }
    }

    /** Blood on a normal strip: the meter starts measuring and reports after measureMillis. */
    public synchronized void applyBlood(int temperature, int glucose, int adValue) {
        if (state != READY || strip != 1 || measuring) {
            return;
        }
        measuring = true;
        resultDue = System.currentTimeMillis() + measureMillis;
        result = new int[] {temperature >> 8, temperature & 0xff, glucose >> 8, glucose & 0xff,
                adValue >> 8, adValue & 0xff};
        say(0x00, 0x04);
    }

    public synchronized void pullStrip() {
        strip = 0;
        measuring = false;
        if (state == READY) {
            say(0x00, 0x06);
        }
    }

    /** One write of the app's audio: the power tone on the right, commands on the left. */
    synchronized void hear(Ear ear, short[] data, int offset, int size, int channels,
            float leftVolume, float rightVolume) {
        int frames = size / channels;
        if (channels > 1) {
            int tone = 0;
            int prev = 0;
            for (int i = 0; i < frames; i++) {
                int r = (int) (data[offset + i * channels + 1] * rightVolume);
                if (Math.abs(r) > 8000 && (r > 0) != (prev > 0)) {
                    tone++;
                }
                prev = r;
            }
            if (frames > 0 && tone * 4 >= frames) {
                powered();
            }
        }
        for (int i = 0; i < frames; i++) {
            int c = ear.sample((int) (data[offset + i * channels] * leftVolume));
            if (c >= 0) {
                request(c >> 8, c & 0xff);
            }
        }
    }

    void powered() {
        long now = System.currentTimeMillis();
        if (state == OFF || now - lastPower > POWER_HOLD_MS) {
            powerOff();
            state = IDLE;
            say(0x00, 0x00);
        }
        lastPower = now;
    }

    void powerOff() {
        state = OFF;
        measuring = false;
        voiceLength = 0;
    }

    /** A command packet heard from the app; each is answered once, in its step. */
    void request(int cmd0, int cmd1) {
        int command = cmd0 << 8 | cmd1;
        if (state == IDLE && command == 0x0001) {
            say(0x00, 0x01, ascii(serial));
            state = SERIAL;
        } else if (state == SERIAL && command == 0x0007) {
            say(0x00, 0x07, ascii(firmware));
            state = FIRMWARE;
        } else if (state == FIRMWARE && command == 0x0002) {
            say(0x00, 0x02, qcStatus);
            state = QC;
        } else if (state == QC && command == 0x0100) {
            say(0x00, 0x03, strip);
            state = READY;
        }
    }

    /** The meter's own clock, run whenever the microphone takes a look. */
    void tick() {
        long now = System.currentTimeMillis();
        if (state != OFF && now - lastPower > POWER_HOLD_MS) {
            powerOff();
        }
        if (measuring && now >= resultDue) {
            measuring = false;
            say(0x00, 0x05, result);
        }
    }

    /** The microphone's samples: what the meter says, or silence. */
    synchronized void listen(short[] out, int offset, int size) {
        tick();
        int n = Math.min(size, voiceLength);
        System.arraycopy(voice, 0, out, offset, n);
        Arrays.fill(out, offset + n, offset + size, (short) 0);
        System.arraycopy(voice, n, voice, 0, voiceLength - n);
        voiceLength -= n;
    }

    static int[] ascii(String s) {
        int[] b = new int[s.length()];
        for (int i = 0; i < b.length; i++) {
            b[i] = s.charAt(i);
        }
        return b;
    }

    /** An answer frame: '(' 0x01 length cmd0 cmd1 data... checksum ')'. */
    void say(int cmd0, int cmd1, int... data) {
        if (silent) {
            return;
        }
        int checksum = data.length ^ 0x01 ^ cmd0 ^ cmd1;
        for (int d : data) {
            checksum ^= d;
        }
        int[] frame = new int[data.length + 7];
        frame[0] = '(';
        frame[1] = 0x01;
        frame[2] = data.length;
        frame[3] = cmd0;
        frame[4] = cmd1;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = ')';
        frame[frame.length - 2] = checksum;
        speak(PACKET_LEAD, 0);
        for (int b : frame) {
            speakBit(0);
            for (int i = 7; i >= 0; i--) {
                speakBit((b >> i) & 1);
            }
            speakBit(0);
            speak(BYTE_GAP, 0);
        }
    }

    /** A 0: two cycles of 4 samples low, 5 high; a 1: four cycles of 2 low, 2 high. */
    void speakBit(int bit) {
        for (int c = 0; c < (bit == 0 ? 2 : 4); c++) {
            speak(bit == 0 ? 4 : 2, -AMPLITUDE);
            speak(bit == 0 ? 5 : 2, AMPLITUDE);
        }
    }

    void speak(int count, int level) {
        if (voiceLength + count > voice.length) {
            voice = Arrays.copyOf(voice, Math.max(voice.length * 2, voiceLength + count + 4096));
        }
        Arrays.fill(voice, voiceLength, voiceLength + count, (short) level);
        voiceLength += count;
    }
}
