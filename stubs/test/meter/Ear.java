/*
 * Part of the meter stand-in (see Meter): the meter's ear for the app's command tones on the
 * left channel of one AudioTrack. Each bit is one 22-sample slot, two cycles (templateA) for a 0,
 * four cycles (templateB) for a 1, told apart by the sign changes in the slot; a byte is a 0 start
 * slot, 8 bits MSB first and a 0 stop slot. Packets: '(' 0x02 0x00 cmd0 cmd1 xor-checksum ')'.
 */
package meter;

final class Ear {
    static final int SLOT = 22;
    static final int LOUD = 8000;

    int slot = -1;
    int position;
    int changes;
    int previous;
    int bits;
    final int[] packet = new int[7];

    /** One left-channel sample; answers cmd0 << 8 | cmd1 when a whole packet ends here, else -1. */
    int sample(int x) {
        if (slot < 0) {
            if (Math.abs(x) <= LOUD) {
                return -1;
            }
            slot = 0;
            position = 0;
            changes = 0;
            bits = 0;
        } else if (position > 0 && (x >= 0) != (previous >= 0)) {
            changes++;
        }
        previous = x;
        if (++position < SLOT) {
            return -1;
        }
        bits = bits << 1 | (changes >= 5 ? 1 : 0);
        position = 0;
        changes = 0;
        if (++slot < 10) {
            return -1;
        }
        slot = -1;
        if ((bits & 0x201) != 0) {
            return -1;
        }
        System.arraycopy(packet, 1, packet, 0, 6);
        packet[6] = bits >> 1 & 0xff;
        if (packet[0] != '(' || packet[1] != 0x02 || packet[2] != 0x00 || packet[6] != ')'
                || (packet[1] ^ packet[2] ^ packet[3] ^ packet[4]) != packet[5]) {
            return -1;
        }
        return packet[3] << 8 | packet[4];
    }
}
