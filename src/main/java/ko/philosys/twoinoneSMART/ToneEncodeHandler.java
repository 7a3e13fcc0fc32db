/*
 * Builds a short command packet chosen by the message code, then turns each packet byte into audio
 * samples in the activity's shared toneBuffer and writes that buffer to silentTrack. Each packet
 * is '(', four fixed bytes, an XOR checksum of those four bytes, and ')'. Samples are interleaved
 * with a second value that is always 0, and the track plays with the right channel volume at 0, so
 * only the left channel carries the signal. Nothing is written while the activity's stopped flag
 * is set.
 */
package ko.philosys.twoinoneSMART;

import android.os.Handler;
import android.os.Message;

class ToneEncodeHandler extends Handler {
	final MainActivity activity;

	ToneEncodeHandler(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what selects the command; codes outside 0 to 6 leave data_size at 0, so no bytes are
		// encoded and the track gets the buffer as it stands.
		int responseNum = msg.what;
		final short[] buffer = new short[activity.minBufferSize];
		char checksum = 0;
		int data_index = 0; 
		int index = 0;
    	// The 64 slots are far more than the 7-byte packets built here need.
    	char[] splitted_bytes = new char[64];   
    	int data_size = 0;

    	// packet: '(' model length cmd0 cmd1 checksum ')'
    	switch(responseNum) {
    	    case 0:
    	        splitted_bytes[1] = 0x02;
    	        splitted_bytes[2] = 0x00;
    	        splitted_bytes[3] = 0x00;
    	        splitted_bytes[4] = 0x01;
    	        data_size = 5;

    	        // The checksum is the XOR of indices 1 to 4 only, taken before the brackets are
    	        // added. Here 0x02 ^ 0x00 ^ 0x00 ^ 0x01 = 0x03, so case 0 sends 28 02 00 00 01 03
    	        // 29.
    	        for (index = 1; index < data_size; index++) {
    	    		checksum = (char)(checksum ^ splitted_bytes[index]);
    	    	}

    	        splitted_bytes[0] = 0x28;
    	        splitted_bytes[data_size] = checksum;
    	        // The pre-increment puts ')' at index 6, right after the checksum; the increment
    	        // after it makes data_size the full count of 7.
    	        splitted_bytes[++data_size] = 0x29;
    	        data_size++;
    	        
                break;
    	    case 1:							
                splitted_bytes[1] = 0x02;
                splitted_bytes[2] = 0x00;
                splitted_bytes[3] = 0x01;
                splitted_bytes[4] = 0x00;
                data_size = 5;

                for (index = 1; index < data_size; index++) {
                	checksum = (char)(checksum ^ splitted_bytes[index]);
                }

                splitted_bytes[0] = 0x28;
                splitted_bytes[data_size] = checksum;
                splitted_bytes[++data_size] = 0x29;
				data_size++;

                break;
			case 2:
			        splitted_bytes[1] = 0x02;
			        splitted_bytes[2] = 0x00;
			        splitted_bytes[3] = 0x02;
			        splitted_bytes[4] = 0x00;
			        data_size = 5;
					
			        // 0x02 ^ 0x02 cancels, so this packet's checksum byte is 0x00.
			        for (index = 1; index < data_size; index++) {
			    		checksum = (char)(checksum ^ splitted_bytes[index]);
			    	}

			        splitted_bytes[0] = 0x28;
			        splitted_bytes[data_size] = checksum;
			        splitted_bytes[++data_size] = 0x29;
			        data_size++;
			        
			    break;
    	    case 3: 
                splitted_bytes[1] = 0x02;
                splitted_bytes[2] = 0x00;
                splitted_bytes[3] = 0x00;
                splitted_bytes[4] = 0x07;
                data_size = 5;

                // Here 0x02 ^ 0x07 gives the checksum 0x05.
                for (index = 1; index < data_size; index++) {
                	checksum = (char)(checksum ^ splitted_bytes[index]);
                }

                splitted_bytes[0] = 0x28;
                splitted_bytes[data_size] = checksum;
                splitted_bytes[++data_size] = 0x29;
				data_size++;
                
                break;
    	        
		        case 4:
			        splitted_bytes[1] = 0x02;
			        splitted_bytes[2] = 0x00;
			        splitted_bytes[3] = 0x00;
			        splitted_bytes[4] = 0x02;
			        data_size = 5;

			        for (index = 1; index < data_size; index++) {				        	
			    		checksum = (char)(checksum ^ splitted_bytes[index]);
			    	}

			        splitted_bytes[0] = 0x28;
			        splitted_bytes[data_size] = checksum;
			        splitted_bytes[++data_size] = 0x29;
			        data_size++;
			        
			        break;
	
			    case 5:
			        splitted_bytes[1] = 0x02;
			        splitted_bytes[2] = 0x00;
			        splitted_bytes[3] = 0x03;
			        splitted_bytes[4] = 0x00;
			        data_size = 5;
			        
			        for (index = 1; index < data_size; index++) {
			    		checksum = (char)(checksum ^ splitted_bytes[index]);
			    	}
	
			        splitted_bytes[0] = 0x28;
			        splitted_bytes[data_size] = checksum;
			        splitted_bytes[++data_size] = 0x29;
			        data_size++;
			        
			        break;
	
			    case 6:
			        splitted_bytes[1] = 0x02;
			        splitted_bytes[2] = 0x00;
			        splitted_bytes[3] = 0x04;
			        splitted_bytes[4] = 0x00;
			        data_size = 5;
			        
			        for (index = 1; index < data_size; index++) {
			    		checksum = (char)(checksum ^ splitted_bytes[index]);
			    	}
	
			        splitted_bytes[0] = 0x28;
			        splitted_bytes[data_size] = checksum;
			        splitted_bytes[++data_size] = 0x29;
			        data_size++;
			        
			        break;
		    }

					// each byte: lead-in, start tone, 8 bits MSB first, stop tone, silence
					for (index = 0; index < data_size; index++) {
						// Each byte takes 490 buffer entries: 20 for the lead-in, 44 for the start
						// tone, 8 × 44 for the bits, 44 for the stop tone and 30 for silence. A
						// 7-byte packet therefore fills 3430 entries, and toneBuffer must be at
						// least that long or an ArrayIndexOutOfBoundsException is thrown.
						final char input_data = splitted_bytes[index];
						for (int i = 0; i < 10; i++) {
							activity.toneBuffer[data_index++] = -1000;
							activity.toneBuffer[data_index++] = 0;
						}
						for (int i = 0; i < 22; i++) {
							// The start tone uses the zeroWave shape, so it sounds the same as a 0
							// bit.
							activity.toneBuffer[data_index++] = (short)activity.zeroWave[i];
							activity.toneBuffer[data_index++] = 0;
						}
						// Bits go out most significant first: i runs from 8 down to 1 and shifts
						// by i - 1, so 0x03 sends six zeroWave periods and then two oneWave
						// periods.
						for (int i = 8; i > 0; i--) {
							if (((input_data >> (i - 1)) & 0x01) == 1) {
								for (int j = 0; j < 22; j++) {
									activity.toneBuffer[data_index++] = (short)activity.oneWave[j];
									activity.toneBuffer[data_index++] = 0;
								}
							} else {
								for (int j = 0; j < 22; j++) {
									activity.toneBuffer[data_index++] = (short)activity.zeroWave[j];
									activity.toneBuffer[data_index++] = 0;
								}
							}
						}
						for (int i = 0; i < 22; i++) {
							activity.toneBuffer[data_index++] = (short)activity.zeroWave[i];
							activity.toneBuffer[data_index++] = 0;
						}

						for (int i = 0; i < 10; i++) {
							buffer[data_index++] = 0;
							activity.toneBuffer[data_index++] = 0;
							activity.toneBuffer[data_index++] = 0;
						}
					}

		        // play is called before write. setStereoVolume(volume, 0) silences the right
		        // channel. The write length is toneBuffer.length, so the full array is sent
		        // however many entries this packet filled.
		        if (!activity.stopped) {
		        	activity.silentTrack.play();
		        	activity.silentTrack.setStereoVolume(activity.volume, 0);
		            activity.silentTrack.write(activity.toneBuffer, 0, activity.toneBuffer.length);
		        }		
	}
}
