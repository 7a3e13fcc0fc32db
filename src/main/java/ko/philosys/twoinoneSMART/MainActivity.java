/*
 * Runs the main screen of a glucose-record app. It lists readings stored in a local SQLite table
 * under month headers, can write a continuous tone to an audio track, and decodes bytes that
 * arrive as bursts on the microphone input. Each of the four sample-level decoders filters 16-bit
 * samples with an IIR filter. It then turns each burst into a start bit, eight data bits and a
 * closing bit, and posts the finished byte as a message code to decoderThread's looperHandler.
 * initialize must run before startPowerThread or startRecording, because it sets bufferSize, the
 * per-model volume and thresholds, and starts the looper threads that the decoders post to. The
 * volatile recording flag and the stopped flag are the only signals that end the capture and tone
 * loops.
 */
package ko.philosys.twoinoneSMART;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.DatePicker;
import android.widget.ImageView;

import java.io.File;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.cranix.android.ui.PinnedHeaderListView;

public class MainActivity extends Activity {

	/**
	 * Two-valued level markers that every decoder keeps in prevBit, so that a change of level or
	 * sign between samples can be counted.
	 */
	public static final Integer BIT_HIGH = 2;
	public static final Integer BIT_LOW = 1;

	/**
	 * bitState steps through these values. A new burst sets IDLE, the first accepted bit moves it
	 * to START, and from START to 8 each data bit is stored at bitBuffer[bitState - 1] before
	 * bitState increments. After eight data bits it reaches END (9), and the next bit period then
	 * closes the frame.
	 */
	public static final Integer STATE_IDLE = 0;
	public static final Integer STATE_START = 1;
	public static final Integer STATE_2 = 2;
	public static final Integer STATE_3 = 3;
	public static final Integer STATE_4 = 4;
	public static final Integer STATE_5 = 5;
	public static final Integer STATE_6 = 6;
	public static final Integer STATE_7 = 7;
	public static final Integer STATE_8 = 8;
	public static final Integer STATE_END = 9;

	public static final Integer MODE_1 = 1;
	public static final Integer MODE_2 = 2;
	public static final Integer MODE_3 = 3;
	public static final Integer MODE_4 = 4;

	public static final Integer FLAG_64 = 0x40;

	/**
	 * firmwareVersionText, serialText and igConnected are the values that updateDeviceStatus
	 * writes to the 2in1SMART preferences.
	 */
	String firmwareVersionText;
	String serialText;
	int serialNumber, firmwareVersion;
	boolean igConnected;
	/**
	 * Holds bit values 0 or 1. Every decoder uses only indices 0 to 7 and packs them into one byte
	 * with index 0 as the most significant bit.
	 */
	char[] bitBuffer = new char[16];

	char rxCommand, rxDataIndex, rxDataLength;
	int rxCommandIndex;

	int tempValue;
	char rxChecksum, pendingChecksum, pendingDataCount;
	boolean normalIdleFlag, deviceSelFlag, deviceSelWaiting, qcModeFlag, qcModeWaiting,
			measureStartFlag, measureEndFlag, stripOutFlag, stripCheckFlag, versionFlag,
			versionWaiting;
	boolean unplugged, plugged;
	char stripStatus, qcModeStatus;

	/**
	 * timeoutHandler is created by onCreateDialog for dialog 0 and posts DismissProgressRunnable
	 * timeoutMs later.
	 */
	Handler timeoutHandler;
	/**
	 * The progress dialog opened by onCreateDialog. Each error dialog method dismisses it first if
	 * it is showing.
	 */
	ProgressDialog progressDialog;
	/**
	 * Gate for the error dialogs: showAlert, showComError and showWrongDeviceDialog build a new
	 * dialog only while this is null.
	 */
	DialogInterface errorDialog;

	Handler mainHandler = new Handler();

	long lastDateTime;

	GlcDbHelper dbHelper;
	Intent intent;

	/**
	 * Set by startRecording and cleared by stopRecording on the calling thread, while the decode
	 * loop on recordThread reads it at the top of each pass. volatile makes the clear visible to
	 * that thread, so its while loop can exit.
	 */
	volatile boolean recording;

	/* AudioTrack */
	final private int audioChannels = 1;
	final private int sampleRate = 44100;
	final private int playbackRate = 44100;
	/**
	 * One entry per output frame, covering one second at playbackRate. initSineTable fills it
	 * once.
	 */
	private final double sineTable[] = new double[playbackRate];
	private final double toneAmplitude = 18000;
	/**
	 * Twice sineTable's length because it holds interleaved left and right samples: 88200 shorts,
	 * which is one second of stereo at 44100 frames a second.
	 */
	final short toneBuffer[] = new short[playbackRate * 2];
	private AudioTrack playTrack = null;
	/**
	 * Created alongside playTrack in startPowerThread, and stopped and released with it in
	 * stopAudioThreads.
	 */
	AudioTrack silentTrack = null;
	final short silenceBuffer[] = new short[playbackRate];

	/* AudioRecord */
	private AudioRecord recorder = null;
	/**
	 * Zero until initialize sets it from AudioRecord.getMinBufferSize. The same number is passed
	 * as the recorder's buffer size and used as each decoder's read length and array size.
	 */
	private int bufferSize = 0;
	/**
	 * Runs a StateDispatchRunnable. stopRecording joins it before releasing the recorder.
	 */
	private Thread recordThread = null;
	/**
	 * Runs a PollRunnable as a daemon. stopAudioThreads interrupts it and drops the reference.
	 */
	private Thread powerThread = null;

	double zeroWave[] = { -17679, -29770, -32452, -24876,
			-9438, 8983, 24565, 32383, 29965, 18076, 474,
			-17278, -29569, -32514, -25182, -9890, 8527, 24249, 32307, 30153,
			18469, 947 };
	double oneWave[] = { -29770, -24876, 8983, 32383, 18076, -17278, -32514,
			-9890, 24249, 30153, 947, -29362, -25482, 8069, 32225, 18858,
			-16467, -32618, -10789, 23602, 30511, 1893 };

	char lastSymbol = 0;

	int glcValue = 0;

	char[] rxCommandBuff = new char[2];

	char[] serialBuff = new char[10];
	char decodedByte;

	char[] rxData = new char[64];
	char dataChar = 0, connected;
	char hiddenChar6 = 0;
	char hiddenChar7 = 0;

	char speakerGain;

	/**
	 * Per-model playback volume set by logDeviceInfo (0.9 or 1). playTone applies it to both
	 * channels on every pass.
	 */
	float volume;

	int minBufferSize;

	PinnedHeaderListView listView;
	PinnedListViewAdapter listAdapter;
	ArrayList recordItems;

	/**
	 * 15 seconds: the delay before DismissProgressRunnable runs after progress dialog 0 opens.
	 */
	public final long timeoutMs = 15000;

	public int glcAdValue;

	/**
	 * Every decoder posts each finished byte to this thread's looperHandler, so initialize must
	 * have started it before any capture runs.
	 */
	BackgroundLooperThread decoderThread; // Decoding Thread
	/**
	 * Started by initialize with resultHandler, as a daemon like decoderThread.
	 */
	LooperThread uartTx;

	CountDownTimer measureTimer;

	int rxState = 1; // waiting for the header
	int deviceStatus;
	int stripMode;
	int timerCount;

	/**
	 * Static so that loadRecordList can toggle it. onCreate sets it, and it must be set before
	 * loadRecordList runs.
	 */
	public static ImageView emptyImageView;

	/**
	 * decodeBitsLow negates every burst sample while this is true. It becomes true when a burst
	 * opens on the positive side, so both polarities go through the same edge tests.
	 */
	boolean invertSignal = false;

	/**
	 * Both handlers are built during construction, so each is bound to the thread that creates the
	 * activity. initialize later hands uiHandler to decoderThread and resultHandler to uartTx.
	 */
	public MainActivity() {
		super();
		this.uiHandler = new UartRxHandler(this);
		this.resultHandler = new ToneEncodeHandler(this);
	}

	/* AudioTrack */
	private void initSineTable() {
		// Starts an AudioInitRunnable on its own thread and then fills both tables on the calling
		// thread. onCreate calls this once per creation.
		new Thread(new AudioInitRunnable(this)).start();

		// The period is 2.45 samples, so at the 44100 samples per second the tracks play, one
		// second of tone holds 18000 cycles. Entries stay within -1 to 1.
		for (int i = 0; i < playbackRate; i++) {
			this.sineTable[i] = Math.sin((2.0 * Math.PI * i)
					/ (2.45));
		}

		int idx = 0;

		// interleaved stereo: left channel silent, right channel full-scale sine
		for (double dVal : sineTable) {
			toneBuffer[idx++] = (short) (0.0 * dVal);
			// Because sine values stay within -1 to 1, scaling by Short.MAX_VALUE keeps every
			// product inside the short range, and the cast cannot wrap.
			toneBuffer[idx++] = (short) (Short.MAX_VALUE * dVal);
		}
	}

	// 하드웨어 키 이벤트 콜백 함수
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu and both volume keys are only logged and then reported as handled, so they are not
		// passed on while this activity has focus. Back opens a quit confirmation instead of
		// finishing at once. Any other key returns false without calling the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			Log.d("My Tag", "KEYCODE_MENU Clicked!");
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			Log.d("My Tag", "KEYCODE_VOLUME_DOWN Clicked!");
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			Log.d("My Tag", "KEYCODE_VOLUME_UP Clicked!");
			break;
		case KeyEvent.KEYCODE_BACK:
			final String title = getResources().getString(R.string.app_name);
			final String message = getResources().getString(R.string.QuitAlert);
			final String positiveBtn = getResources().getString(R.string.YES);
			final String negativeBtn = getResources().getString(R.string.NO);
			// ExitClickListener handles the positive button. The negative button has no listener,
			// so it only closes the dialog.
			new AlertDialog.Builder(MainActivity.this).setTitle(title)
					.setMessage(message)
					.setPositiveButton(positiveBtn, new ExitClickListener(this))
					.setNegativeButton(negativeBtn, null).show();
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Log.d("My Tag", "onRestoreInstanceState");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Log.d("My Tag", "onSaveInstanceState");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d("My Tag", "onPause");
	}

	@Override
	public void onStart() {
		super.onStart();

		Log.d("My Tag", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d("My Tag", "onStop");
	}

	private void disablePermanentMenuKey() {
		// Uses reflection to set the private sHasPermanentMenuKey flag of the shared
		// ViewConfiguration to false, so the framework treats the device as having no hardware
		// menu key. getDeclaredField throws when the field is absent. That, and any access
		// failure, lands in the catch and is only printed.
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The splash activity is launched before this activity's own layout is set, so it appears
		// on top of this screen.
		startActivity(new Intent(this, SplashActivity.class));

		setContentView(R.layout.activity_main);

		disablePermanentMenuKey();

		// This must be assigned before loadRecordList runs, since that method sets its visibility.
		emptyImageView = (ImageView) findViewById(R.id.emptyImage);

		// Tone tables are built once per activity creation, not per playback.
		initSineTable();
	}

	@Override
	public void onRestart() {
		// Onboarding gate run on every restart. Without initviewCheck, the first setup screen
		// opens. With initviewCheck but without initUserSetting, the user information screen
		// opens. The record list is rebuilt only when both flags are true. Missing keys read as
		// false.
		SharedPreferences sharedPref = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		boolean initviewCheck = sharedPref.getBoolean("initviewCheck", false);

		if (initviewCheck == true) {
			boolean userDataCheck = sharedPref.getBoolean("initUserSetting",
					false);
			if (userDataCheck == true) {
				loadRecordList();
			} else {
				intent = new Intent(this, User_Information.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and closes
				// the activities above it, rather than stacking a new copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.right_in, R.anim.left_out); // transition
			}
		} else {
			intent = new Intent(this, InitOneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.hold); // transition
		}

		// The superclass call comes after the branch, so the launches or list load above run
		// before it.
		super.onRestart();
		Log.d("My Tag", "onRestart");
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.d("My Tag", "MainActivity onResume");
	}

	/**
	 * Opens a mono 16-bit microphone recorder at 44100 Hz using the bufferSize that initialize
	 * set. recording is marked true before the reader thread exists so that its loop does not exit
	 * at once. The StateDispatchRunnable thread then starts after a pause.
	 */
	final void startRecording() {
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		recorder.startRecording();
		recording = true;
		recordThread = new Thread(new StateDispatchRunnable(this),
				"AudioRecorder Thread");

		try {
			// Blocks the caller for 500 ms between starting capture and starting the reader. An
			// interrupt only cuts the wait short and is printed.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		recordThread.start();
	}

	/**
	 * Replaces the playback tracks and the power thread, sets the audio routing and the music
	 * volume, then starts the power thread with stopped cleared so that playTone can loop.
	 */
	final void startPowerThread() {
		// When a power thread exists, this stops and releases the earlier tracks and drops that
		// thread, so a repeat call replaces the previous setup instead of adding to it.
		stopAudioThreads();
		// Both tracks are stereo 16-bit streams with a 44100-byte buffer. playTone writes
		// toneBuffer to playTrack.
		silentTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playbackRate,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, playbackRate,
				AudioTrack.MODE_STREAM);
		playTrack = new AudioTrack(AudioManager.STREAM_MUSIC, playbackRate,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, playbackRate,
				AudioTrack.MODE_STREAM);

		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Unmutes the microphone, turns off speakerphone and Bluetooth SCO routing, and selects
		// normal mode, so that capture and playback use the ordinary audio path.
		audioMgr.setMicrophoneMute(false);

		audioMgr.setSpeakerphoneOn(false);
		audioMgr.setBluetoothScoOn(false);
		audioMgr.setMode(AudioManager.MODE_NORMAL);

		// Raises the music stream to its maximum index. FLAG_SHOW_UI shows the system volume panel
		// while it changes.
		int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
				AudioManager.FLAG_SHOW_UI);

		Log.d("My Tag", "max volume" + maxVolume);

		// When stopAudioThreads found a power thread, it has already set powerThread to null, so
		// this check finds null on that path.
		if (powerThread != null) {
			powerThread.interrupt();
			powerThread = null;
		}
		powerThread = new Thread(new PollRunnable(this), "Power Thread");
		// A daemon thread does not keep the process alive on its own.
		powerThread.setDaemon(true);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// stopAudioThreads raised stopped; the new playTone loop runs until the next one.
		stopped = false;
		powerThread.start();
	}

	/**
	 * Raised by stopAudioThreads and cleared by startPowerThread just before the power thread
	 * starts. playTone reads it once per pass, so playback stops only after the current buffer
	 * write returns.
	 */
	boolean stopped;

	final void playTone() { // 특정 주파수 음원 연속 출력
		// Each pass restarts playback, reapplies the per-model volume to both channels and writes
		// the whole one-second tone buffer. In stream mode write blocks until the data is queued,
		// which paces the loop. Any exception, such as one from a released or null track, is
		// swallowed, and the loop checks stopped again.
		while (!stopped) {
			try {
				playTrack.play();
				playTrack.setStereoVolume(volume, volume);
				playTrack.write(toneBuffer, 0, toneBuffer.length);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shared by every decoder and rewritten per model by logDeviceInfo. signalThreshold decides
	 * where a burst may open. upperLevel and lowerLevel bound the middle band that decodeBitsLow
	 * treats as no change of level.
	 */
	static int signalThreshold = -6000;
	static int upperLevel = 4000;
	static int lowerLevel = -4000;

	// Decodes bits by counting high/low level samples between falling edges.
	final void decodeBitsLow() {
		// Each pass reads up to bufferSize shorts. Because the short-array form of read is used,
		// the return value counts shorts. All decoding state lives in locals, so it carries across
		// reads but restarts on each call.
		short[] bufferShort = new short[bufferSize];
		short[] filterdBufferShort = new short[bufferSize];

		// bursting marks an open burst and frameDone marks that its byte has been emitted.
		// sampleCount times the burst, edgeCount counts falling edges since the last accepted bit,
		// and highCount and lowCount count samples on each side of the middle band.
		int bursting = 0;
		int frameDone = 0;
		int sampleCount = 0;
		int edgeCount = 0;
		int prevBit = 1;
		int highCount = 0;
		int lowCount = 0;
		int bitState = 1;
		int bitUsed = 0;

		short[] prevBufferShort = new short[2];
		short[] prevFilterdBufferShort = new short[2];

		// IIR filter: numerator [1 2 1], feedback b1 b2, output scaled by gain
		double a0 = 1;
		double a1 = 2;
		double a2 = 1;
		double b1 = -0.1909748596;
		double b2 = -0.3307230873;
		// Each output is truncated to int before it is multiplied by gain, so stored filtered
		// values are one fifth of the filter sum. The feedback terms reuse those scaled values.
		double gain = 0.2;

		prevBufferShort[0] = 0;
		prevBufferShort[1] = 0;
		prevFilterdBufferShort[0] = 0;
		prevFilterdBufferShort[1] = 0;

		filterdBufferShort[0] = 0;
		filterdBufferShort[1] = 0;

		while (recording) {
			int bytesRead = recorder.read(bufferShort, 0, bufferSize);

			if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead) {

				// The first two outputs of a read continue the filter from the previous read's
				// last two raw and filtered samples. When the saved filtered sample is zero, as on
				// the first read, both start from zero instead.
				if (prevFilterdBufferShort[0] == 0) {
					filterdBufferShort[0] = (short) 0;
					filterdBufferShort[1] = (short) 0;
				} else {
					double r = (a0 * prevBufferShort[0])
							+ (a1 * prevBufferShort[1])
							+ (a2 * bufferShort[0])
							+ (b1 * prevFilterdBufferShort[0]) + (b2 * prevFilterdBufferShort[1]);
					filterdBufferShort[0] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[1]) + (a1 * bufferShort[0])
							+ (a2 * bufferShort[1])
							+ (b1 * prevFilterdBufferShort[1]) + (b2 * filterdBufferShort[0]);
					filterdBufferShort[1] = (short) ((int) r * gain);
				}

				// Fills outputs 2 to bytesRead - 1 strictly in order, because each output uses
				// three raw inputs and the two outputs before it. For example, idx 0 writes output
				// 2 from raw samples 0 to 2 and outputs 0 and 1.
				for (int idx = 0; idx < bytesRead - 2; idx++) {
					double r = (a0 * bufferShort[idx])
							+ (a1 * bufferShort[idx + 1])
							+ (a2 * bufferShort[idx + 2])
							+ (b1 * filterdBufferShort[idx]) + (b2 * filterdBufferShort[idx + 1]);
					filterdBufferShort[idx + 2] = (short) ((int) r * gain);
				}

				for (int i = 0; i < bytesRead; i++) {

					int input;

					input = filterdBufferShort[i];

					// Inside a burst, a sample above upperLevel is high and one below lowerLevel
					// is low. A sample in between adds to whichever level came last, without
					// counting as an edge.
					if (0 != bursting) {
						sampleCount += 1;

						if (invertSignal)
							input *= -1;

						// From sample 190 on, bit detection stops. At 210 the burst closes whether
						// or not a byte was emitted, and the next sample past the threshold may
						// open a new burst.
						if (sampleCount >= 190) {
							if (frameDone != 0) {
								if (sampleCount >= 210) {
									bursting = 0;
									frameDone = 0;
									sampleCount = 0;
								}
							} else if (sampleCount >= 210) {
								bursting = 0;
								frameDone = 0;
								sampleCount = 0;
							}
						} else if (input > upperLevel) {
							// A rising edge, where each bit is judged. After two falling edges, a
							// period of 14 to 17 samples with 4 to 14 low samples counts as a 0.
							// After four falling edges, 5 to 20 low samples count as a 1. Example:
							// from the first falling edge, 4 low, 5 high, 4 low and the rising
							// sample give 8 low and 6 high, a total of 14, so a 0.
							if (prevBit == BIT_LOW) {
								highCount++;
								prevBit = BIT_HIGH;
								if (edgeCount == 2) {
									if (highCount + lowCount >= 14
											&& highCount + lowCount < 18) {
										if (lowCount >= 4 && lowCount <= 14) {
											// A 0 in IDLE is the start bit. A 0 in END completes
											// the frame and marks the byte for hand-off. In any
											// other state it is stored as the next data bit.
											if (bitState == STATE_IDLE) {
												bitState = STATE_START;
												edgeCount = 0;
												highCount = 0;
												lowCount = 0;
											} else if (bitState == STATE_END) {
												bitState = STATE_IDLE;
												bitUsed = 1;
												frameDone = 1;
												edgeCount = 0;
												highCount = 0;
												lowCount = 0;
											} else {
												bitBuffer[bitState - 1] = 0;
												bitState++;
												edgeCount = 0;
												highCount = 0;
												lowCount = 0;
											}
										} else {
											Log.d("My Tag",
													"1. LOW 비트 인식 실패!! Low : "
															+ lowCount);
										}
									}
								} else if (edgeCount == 4) {
									// A 1 never starts or completes a frame. In IDLE it only
									// resets the counters, and in END it returns to IDLE without
									// emitting, so that byte is dropped.
									if (lowCount >= 5 && lowCount <= 20) {
										if (bitState == STATE_IDLE) {
											bitState = STATE_IDLE;
											edgeCount = 0;
											highCount = 0;
											lowCount = 0;
										} else if (bitState == STATE_END) {
											bitState = STATE_IDLE;
											edgeCount = 0;
											highCount = 0;
											lowCount = 0;
										} else {
											bitBuffer[bitState - 1] = 1;
											bitState++;
											edgeCount = 0;
											highCount = 0;
											lowCount = 0;
										}
									} else {
										Log.d("My Tag",
												"LOW 비트 인식 실패!! Low : "
														+ lowCount);
										Log.d("My Tag",
												"HIGH 비트 인식 실패!! HIGH : "
														+ highCount);
									}
								}
							} else {
								highCount++;
							}
						} else if (input >= lowerLevel && input <= upperLevel) {
							if (prevBit == BIT_LOW) {
								lowCount++;
								prevBit = BIT_LOW;
							} else {
								prevBit = BIT_HIGH;
								highCount++;
							}
						} else {
							// A falling edge. The first one after an accepted bit clears both
							// counts, so the next bit period is measured from this edge.
							if (prevBit == BIT_LOW) {
								lowCount++;
								prevBit = BIT_LOW;
							} else {
								prevBit = BIT_LOW;

								if (edgeCount == 0) {
									lowCount = 0;
									highCount = 0;
								}

								lowCount++;
								edgeCount++;
							}
						}
					} else if (input <= signalThreshold) {
						// Outside a burst, a sample at or below signalThreshold opens a burst as
						// it is. A sample at or above the negated threshold opens one with all
						// later samples negated. With the default -6000 these are samples below
						// -6000 or above 6000. The opening sample counts as the first falling edge
						// and the first low sample.
						bitState = STATE_IDLE;
						bitUsed = 0;
						prevBit = BIT_LOW;
						invertSignal = false;
						bursting = 1;
						frameDone = 0;
						sampleCount = 0;
						edgeCount = 1;
						highCount = 0;
						lowCount = 1;
					} else if (input >= signalThreshold * -1) {
						bitState = STATE_IDLE;
						bitUsed = 0;
						prevBit = BIT_LOW;
						invertSignal = true;
						bursting = 1;
						frameDone = 0;
						sampleCount = 0;
						edgeCount = 1;
						highCount = 0;
						lowCount = 1;
					} else {
						// A quiet sample clears the counters and leaves the burst closed.
						sampleCount = 0;
						highCount = 0;
						lowCount = 0;
						invertSignal = true;
					}

					// Packs bitBuffer[0..7] with the first received bit as the high bit. For
					// example, bits 0,0,1,0,1,0,0,0 give 0x28, the value that also sets connected.
					// The byte becomes the message code posted to decoderThread's handler.
					if (0 != bitUsed) {
						bitUsed = 0;
						char temp = 0;

						for (char x = 0; x < 8; x++) {
							temp <<= 1;
							temp += bitBuffer[x];
						}

						decodedByte = (char) temp;
						if (decodedByte == 0x28) {
							connected = 1;
						}

						decoderThread.looperHandler.sendEmptyMessage(decodedByte);
					}

					// Saves the read's last two raw and filtered samples for the next read's first
					// two outputs. A read of two or fewer samples saves zeros, and the next read's
					// filter then starts from zero.
					if (bytesRead > 2) {
						prevBufferShort[0] = bufferShort[bytesRead - 2];
						prevBufferShort[1] = bufferShort[bytesRead - 1];

						prevFilterdBufferShort[0] = filterdBufferShort[bytesRead - 2];
						prevFilterdBufferShort[1] = filterdBufferShort[bytesRead - 1];
					} else {
						prevBufferShort[0] = 0;
						prevBufferShort[1] = 0;

						prevFilterdBufferShort[0] = 0;
						prevFilterdBufferShort[1] = 0;
					}
				}
			}
		}
	}

	// Decodes bits by counting sign transitions in windows of 18 samples.
	final void decodeBitsMid() {
		// Read and filter steps match decodeBitsLow. Bursts and bits are found here by counting
		// sign changes in fixed windows instead of timing edges.
		short[] bufferShort = new short[bufferSize];
		short[] filterdBufferShort = new short[bufferSize];

		int bursting = 0;
		int frameDone = 0;
		int sampleCount = 0;
		// midCount counts samples in the current 18-sample window. transitionCount counts the sign
		// changes within it.
		int midCount = 0;
		int transitionCount = 0;
		int prevBit = 1;
		int bitState = 1;
		int bitUsed = 0;

		short[] prevBufferShort = new short[2];
		short[] prevFilterdBufferShort = new short[2];

		// IIR filter: numerator [1 2 1], feedback b1 b2, output scaled by gain
		double a0 = 1;
		double a1 = 2;
		double a2 = 1;
		double b1 = -0.1909748596;
		double b2 = -0.3307230873;
		double gain = 0.2;

		prevBufferShort[0] = 0;
		prevBufferShort[1] = 0;

		prevFilterdBufferShort[0] = 0;
		prevFilterdBufferShort[1] = 0;

		filterdBufferShort[0] = 0;
		filterdBufferShort[1] = 0;

		while (recording) {
			int bytesRead = recorder.read(bufferShort, 0, bufferSize);

			if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead) {

				if (prevFilterdBufferShort[0] == 0) {
					filterdBufferShort[0] = (short) 0;
					filterdBufferShort[1] = (short) 0;
				} else {
					double r = (a0 * prevBufferShort[0])
							+ (a1 * prevBufferShort[1])
							+ (a2 * bufferShort[0])
							+ (b1 * prevFilterdBufferShort[0]) + (b2 * prevFilterdBufferShort[1]);
					filterdBufferShort[0] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[1]) + (a1 * bufferShort[0])
							+ (a2 * bufferShort[1])
							+ (b1 * prevFilterdBufferShort[1]) + (b2 * filterdBufferShort[0]);
					filterdBufferShort[1] = (short) ((int) r * gain);
				}

				for (int idx = 0; idx < bytesRead - 2; idx++) {
					double r = (a0 * bufferShort[idx])
							+ (a1 * bufferShort[idx + 1])
							+ (a2 * bufferShort[idx + 2])
							+ (b1 * filterdBufferShort[idx]) + (b2 * filterdBufferShort[idx + 1]);
					filterdBufferShort[idx + 2] = (short) ((int) r * gain);
				}

				for (int i = 0; i < bytesRead; i++) {

					int input;

					input = filterdBufferShort[i];

					if (0 != bursting) {
						sampleCount += 1;
						midCount++;

						// Negative samples set prevBit to BIT_HIGH in this decoder. Only changes
						// are counted, so the polarity of the labels does not affect the result.
						boolean bitComp = input < 0;

						// Once the byte is out, samples are ignored until sampleCount reaches 225
						// and the burst closes. Without a byte, detection stops at 195 and the
						// burst still closes at 225.
						if (frameDone != 0) {
							if (sampleCount >= 225) {
								bursting = 0;
								frameDone = 0;
								sampleCount = 0;
								midCount = 0;
							}
						} else if (sampleCount >= 195) {
							if (frameDone != 0) {
								if (sampleCount >= 225) {
									bursting = 0;
									frameDone = 0;
									sampleCount = 0;
								}
							} else if (sampleCount >= 225) {
								bursting = 0;
								frameDone = 0;
								sampleCount = 0;
							}
						} else if (midCount % 18 == 0) {
							if (bitComp) {
								if (prevBit == BIT_LOW)
									transitionCount++;
								prevBit = BIT_HIGH;
							} else {
								if (prevBit == BIT_HIGH)
									transitionCount++;
								prevBit = BIT_LOW;
							}

							if (bitState == STATE_END) {
								bitState = STATE_IDLE;
								bitUsed = 1;
								frameDone = 1;
								Log.d("My Tag", "END!!");
							} else if (transitionCount <= 6) {
								if (bitState == STATE_IDLE) {
									Log.d("My Tag", "START!!");
									bitState = STATE_START;
								} else if (bitState == STATE_END) {
									bitState = STATE_IDLE;
									bitUsed = 1;
									frameDone = 1;
									Log.d("My Tag", "END!!");
								} else {
									bitBuffer[bitState - 1] = 0;
									bitState++;
									Log.d("My Tag", "data: LOW ");
								}
							} else if (bitState == STATE_IDLE) {
								bitState = STATE_START;
							} else if (bitState == STATE_END) {
								Log.d("My Tag", "2.END 비트 인식 실패!! :  "
										+ transitionCount);
								bitState = STATE_IDLE;
							} else {
								bitBuffer[bitState - 1] = 1;
								bitState++;
								Log.d("My Tag", "data:HIGH");
							}
							invertSignal = true;
							midCount = 0;
							transitionCount = 0;
						} else if (bitComp) {
							if (prevBit == BIT_LOW)
								transitionCount++;
							prevBit = BIT_HIGH;
						} else {
							if (prevBit == BIT_HIGH)
								transitionCount++;
							prevBit = BIT_LOW;
						}

					} else if (input <= signalThreshold) {
						// A burst starts only if the next two samples of this read are also
						// negative, so a lone sample below signalThreshold does not open one.
						if (i + 2 < bytesRead && filterdBufferShort[i + 1] < 0
								&& filterdBufferShort[i + 2] < 0) {
							bitState = STATE_IDLE;
							bitUsed = 0;
							prevBit = BIT_HIGH;
							invertSignal = true;
							bursting = 1;
							frameDone = 0;
							sampleCount = 0;
							midCount = 0;
							transitionCount = 0;
						}
					} else {
						// Outside a burst, any sample above signalThreshold keeps the burst closed
						// and clears the counters.
						bursting = 0;
						sampleCount = 0;
						transitionCount = 0;
					}

					// Same byte packing and hand-off as decodeBitsLow.
					if (0 != bitUsed) {
						bitUsed = 0;
						char temp = 0;
						for (char x = 0; x < 8; x++) {
							temp <<= 1;
							temp += bitBuffer[x];
						}
						decodedByte = (char) temp;

						if (decodedByte == 0x28) {
							connected = 1;
						}

						decoderThread.looperHandler.sendEmptyMessage(decodedByte);
					}

				}
				// Saves the read's last two raw and filtered samples for the next read's first two
				// filter outputs.
				prevBufferShort[0] = bufferShort[bytesRead - 2];
				prevBufferShort[1] = bufferShort[bytesRead - 1];

				prevFilterdBufferShort[0] = filterdBufferShort[bytesRead - 2];
				prevFilterdBufferShort[1] = filterdBufferShort[bytesRead - 1];

			}
		}
	}

	// Decodes bits by counting sign transitions in windows of 19 then 18 samples,
	// after smoothing single-sample spikes.
	final void decodeBitsHigh() {
		// Read and filter steps match decodeBitsMid. Here positive samples are the high side, and
		// 5 or fewer sign changes per window read as 0.
		short[] bufferShort = new short[bufferSize];
		short[] filterdBufferShort = new short[bufferSize];

		int bursting = 0;
		int frameDone = 0;
		int sampleCount = 0;
		int highCount = 0;
		int transitionCount = 0;
		int prevBit = 1;
		int bitState = 1;
		int bitUsed = 0;
		// 0 while the next window is 19 samples long and 1 while it is 18. The two alternate, so
		// bits average 18.5 samples.
		int firstHigh = 0;

		// IIR filter: numerator [1 2 1], feedback b1 b2, output scaled by gain
		double a0 = 1;
		double a1 = 2;
		double a2 = 1;
		double b1 = -0.1909748596;
		double b2 = -0.3307230873;
		double gain = 0.2;

		short[] prevBufferShort = new short[2];
		prevBufferShort[0] = 0;
		prevBufferShort[1] = 0;

		short[] prevFilterdBufferShort = new short[2];
		prevFilterdBufferShort[0] = 0;
		prevFilterdBufferShort[1] = 0;

		filterdBufferShort[0] = 0;
		filterdBufferShort[1] = 0;

		while (recording) {

			int bytesRead = recorder.read(bufferShort, 0, bufferSize);
			if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead) {

				if (prevFilterdBufferShort[0] == 0) {
					filterdBufferShort[0] = (short) 0;
					filterdBufferShort[1] = (short) 0;
				} else {
					double r = (a0 * prevBufferShort[0])
							+ (a1 * prevBufferShort[1])
							+ (a2 * bufferShort[0])
							+ (b1 * prevFilterdBufferShort[0]) + (b2 * prevFilterdBufferShort[1]);
					filterdBufferShort[0] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[1]) + (a1 * bufferShort[0])
							+ (a2 * bufferShort[1])
							+ (b1 * prevFilterdBufferShort[1]) + (b2 * filterdBufferShort[0]);
					filterdBufferShort[1] = (short) ((int) r * gain);
				}

				for (int idx = 0; idx < bytesRead - 2; idx++) {
					double r = (a0 * bufferShort[idx])
							+ (a1 * bufferShort[idx + 1])
							+ (a2 * bufferShort[idx + 2])
							+ (b1 * filterdBufferShort[idx]) + (b2 * filterdBufferShort[idx + 1]);
					filterdBufferShort[idx + 2] = (short) ((int) r * gain);
				}

				for (int i = 0; i < bytesRead; i++) {

					int input;

					input = filterdBufferShort[i];

					// Inside a burst, the smoothing first rewrites only sample i+2 from a look at
					// samples i+1 to i+5. The current input is never changed, and later inputs see
					// the smoothed value. Since i+2 is at most bytesRead - 4, the two samples
					// saved for the next read are never smoothed. Because smoothing happens after
					// filtering, it does not feed back into the filter.
					if (0 != bursting) {

						// smooth out single-sample spikes, while five samples of this read follow
						if (i + 5 < bytesRead && filterdBufferShort[i + 2] < filterdBufferShort[i + 1]) {
							// Valley
							if (filterdBufferShort[i + 2] < filterdBufferShort[i + 3]) {
								// Sample i+2, already below i+1 and i+3, becomes the mean of those
								// two when i+4 is lower still, or when i+3, i+4 and i+5 keep
								// falling. Example: neighbours of 100 and 200 turn it into 150.
								if (filterdBufferShort[i + 2] > filterdBufferShort[i + 4]) {
									filterdBufferShort[i + 2] = (short) ((filterdBufferShort[i + 1] + filterdBufferShort[i + 3]) / 2);
								} else if (filterdBufferShort[i + 3] > filterdBufferShort[i + 4]
										&& filterdBufferShort[i + 4] > filterdBufferShort[i + 5]) {
									filterdBufferShort[i + 2] = (short) ((filterdBufferShort[i + 1] + filterdBufferShort[i + 3]) / 2);
								}
							}
						} else if (i + 5 < bytesRead) {
							// Mountain
							if (filterdBufferShort[i + 3] < filterdBufferShort[i + 2]) {
								// When i+2 is not below i+1 but is above i+3, it becomes the mean
								// of i+1 and i+3 if i+4 is above it, or if i+3, i+4 and i+5 keep
								// rising.
								if (filterdBufferShort[i + 2] < filterdBufferShort[i + 4]) {
									filterdBufferShort[i + 2] = (short) ((filterdBufferShort[i + 1] + filterdBufferShort[i + 3]) / 2);
								} else if (filterdBufferShort[i + 3] < filterdBufferShort[i + 4]
										&& filterdBufferShort[i + 4] < filterdBufferShort[i + 5]) {
									filterdBufferShort[i + 2] = (short) ((filterdBufferShort[i + 1] + filterdBufferShort[i + 3]) / 2);
								}
							}
						}

						sampleCount += 1;
						highCount++;

						boolean bitComp = input > 0;

						// Same closing rule as decodeBitsMid: after the byte, or once detection
						// stops at 195, the burst closes at sampleCount 225.
						if (frameDone != 0) {
							if (sampleCount >= 225) {
								bursting = 0;
								frameDone = 0;
								sampleCount = 0;
								highCount = 0;
							}
						} else if (sampleCount >= 195) {
							if (frameDone != 0) {
								if (sampleCount >= 225) {
									bursting = 0;
									frameDone = 0;
									sampleCount = 0;
								}
							} else if (sampleCount >= 225) {
								bursting = 0;
								frameDone = 0;
								sampleCount = 0;
							}
						} else if (firstHigh == 0) {
							// First window of each pair, ending when highCount reaches 19. The
							// burst starts preload highCount with 2 or 5, so this first window
							// ends at sampleCount 19 either way. Windows then alternate 18 and 19
							// samples, and the closing tenth window ends at sampleCount 185, below
							// the 195 cutoff.
							if (highCount % 19 == 0) {
								if (bitComp) {
									if (prevBit == BIT_LOW)
										transitionCount++;
									prevBit = BIT_HIGH;
								} else {
									if (prevBit == BIT_HIGH)
										transitionCount++;
									prevBit = BIT_LOW;
								}

								// In END the window completes the frame. Otherwise more than 5
								// sign changes read as 1, and both values move IDLE to START.
								if (bitState == STATE_END) {
									bitState = STATE_IDLE;
									bitUsed = 1;
									frameDone = 1;
									Log.d("My Tag", "END!!");
								} else if (transitionCount <= 5) {
									if (bitState == STATE_IDLE) {
										Log.d("My Tag", "START!!");
										bitState = STATE_START;
									} else if (bitState == STATE_END) {
										bitState = STATE_IDLE;
										bitUsed = 1;
										frameDone = 1;
										Log.d("My Tag", "END!!");
									} else {
										bitBuffer[bitState - 1] = 0;
										bitState++;
										Log.d("My Tag", "data: LOW ");
									}
								} else if (bitState == STATE_IDLE) {
									bitState = STATE_START;
								} else if (bitState == STATE_END) {
									Log.d("My Tag", "2.END 비트 인식 실패!! :  "
											+ transitionCount);
									bitState = STATE_IDLE;
								} else {
									bitBuffer[bitState - 1] = 1;
									bitState++;
									Log.d("My Tag", "data:HIGH");
								}
								invertSignal = true;
								highCount = 0;
								transitionCount = 0;
								firstHigh = 1;
							} else if (bitComp) {
								if (prevBit == BIT_LOW)
									transitionCount++;
								prevBit = BIT_HIGH;
							} else {
								if (prevBit == BIT_HIGH)
									transitionCount++;
								prevBit = BIT_LOW;
							}
						} else if (highCount % 18 == 0) {
							highCount = 0;
							if (bitComp) {
								if (prevBit == BIT_LOW)
									transitionCount++;
								prevBit = BIT_HIGH;
							} else {
								if (prevBit == BIT_HIGH)
									transitionCount++;
								prevBit = BIT_LOW;
							}

							if (bitState == STATE_END) {
								bitState = STATE_IDLE;
								bitUsed = 1;
								frameDone = 1;
								Log.d("My Tag", "END!!");
							} else if (transitionCount <= 5) {
								if (bitState == STATE_IDLE) {
									Log.d("My Tag", "START!!");
									bitState = STATE_START;
								} else if (bitState == STATE_END) {
									bitState = STATE_IDLE;
									bitUsed = 1;
									frameDone = 1;
									Log.d("My Tag", "END!!");
								} else {
									bitBuffer[bitState - 1] = 0;
									bitState++;
									Log.d("My Tag", "data: LOW ");
								}
							} else if (bitState == STATE_IDLE) {
								bitState = STATE_START;
							} else if (bitState == STATE_END) {
								Log.d("My Tag", "2.END 비트 인식 실패!! :  "
										+ transitionCount);
								bitState = STATE_IDLE;
							} else {
								bitBuffer[bitState - 1] = 1;
								bitState++;
								Log.d("My Tag", "data:HIGH");
							}
							invertSignal = true;
							firstHigh = 0;
							transitionCount = 0;
						} else if (bitComp) {
							if (prevBit == BIT_LOW)
								transitionCount++;
							prevBit = BIT_HIGH;
						} else {
							if (prevBit == BIT_HIGH)
								transitionCount++;
							prevBit = BIT_LOW;
						}
					} else if (input >= signalThreshold) {

						// With the default -6000, samples at or above the threshold take this
						// branch and samples below it take the next one. With a positive per-model
						// threshold T, samples at or above T start here, samples at or below -T
						// start below, and samples in between clear the counters. A positive start
						// needs the next two samples of this read positive; its counters begin at 2.
						if (i + 2 < bytesRead && filterdBufferShort[i + 1] > 0) {
							if (filterdBufferShort[i + 2] > 0) {
								bitState = STATE_IDLE;
								prevBit = BIT_HIGH;
								invertSignal = true;
								bursting = 1;
								frameDone = 0;
								sampleCount = 2;
								highCount = 2;
								transitionCount = 0;
								firstHigh = 0;
								bitUsed = 0;
							} else {
								bursting = 0;
								sampleCount = 0;
								transitionCount = 0;
							}
						} else {
							bursting = 0;
							sampleCount = 0;
							transitionCount = 0;
						}
					} else if (input <= signalThreshold * -1) {
						// Negative start: the next two samples of this read must also be negative.
						// Counters are preloaded as if 5 samples and one transition had passed. A
						// sample without two more samples left in this read closes instead.
						if (i + 2 < bytesRead && filterdBufferShort[i + 1] < 0) {
							if (filterdBufferShort[i + 2] < 0) {
								bitState = STATE_IDLE;
								prevBit = BIT_LOW;
								invertSignal = true;
								bursting = 1;
								frameDone = 0;
								sampleCount = 5;
								highCount = 5;
								transitionCount = 1;
								firstHigh = 0;
								bitUsed = 0;
							} else {
								bursting = 0;
								sampleCount = 0;
								transitionCount = 0;
							}
						} else {
							bursting = 0;
							sampleCount = 0;
							transitionCount = 0;
						}
					} else {
						bursting = 0;
						sampleCount = 0;
						transitionCount = 0;
					}

					// Same byte packing and hand-off as the other decoders.
					if (0 != bitUsed) {
						bitUsed = 0;
						char temp = 0;
						for (char x = 0; x < 8; x++) {
							temp <<= 1;
							temp += bitBuffer[x];
						}
						decodedByte = (char) temp;

						if (decodedByte == 0x28) {
							connected = 1;
						}

						decoderThread.looperHandler.sendEmptyMessage(decodedByte);
					}

				}
				// Saves the read's last two raw and filtered samples for the next read.
				prevBufferShort[0] = bufferShort[bytesRead - 2];
				prevBufferShort[1] = bufferShort[bytesRead - 1];

				prevFilterdBufferShort[0] = filterdBufferShort[bytesRead - 2];
				prevFilterdBufferShort[1] = filterdBufferShort[bytesRead - 1];
			}
		}

	}

	// Same scheme as decodeBitsHigh, with a 4th-order filter and a two-stage start detection.
	final void decodeBitsWide() {
		// The filter carries four samples across reads instead of two. Windows alternate between
		// 19 and 18 samples, with firstHigh tracking which comes next; 6 or fewer sign changes
		// reads as 0.
		short[] bufferShort = new short[bufferSize];

		int bursting = 0;
		int frameDone = 0;
		int sampleCount = 0;
		int highCount = 0;
		int transitionCount = 0;
		int prevBit = 1;
		int bitState = 1;
		int bitUsed = 0;
		int firstHigh = 0;
		// Set when a sample at or above signalThreshold is followed by two positive samples. The
		// first later sample below signalThreshold that is negative, with a negative sample after
		// it, then opens a burst and clears armed. If that check fails, armed stays set.
		int armed = 0;

		// IIR filter: numerator [1 4 6 4 1], feedback b1..b4, output scaled by gain
		double a0 = 1;
		double a1 = 4;
		double a2 = 6;
		double a3 = 4;
		double a4 = 1;
		double b1 = -0.0202414073;
		double b2 = 0.078016764;
		double b3 = -0.5277442247;
		double b4 = 0.363164167;
		double gain = 0.2;

		// Five slots are allocated and four are used: the last four raw and filtered samples of
		// each read.
		short[] prevBufferShort = new short[5];
		prevBufferShort[0] = 0;
		prevBufferShort[1] = 0;
		prevBufferShort[2] = 0;
		prevBufferShort[3] = 0;

		short[] prevFilterdBufferShort = new short[5];
		prevFilterdBufferShort[0] = 0;
		prevFilterdBufferShort[1] = 0;
		prevFilterdBufferShort[2] = 0;
		prevFilterdBufferShort[3] = 0;

		// Twice bufferSize long, while each read fills at most bufferSize entries.
		short[] filterdBufferShort = new short[bufferSize * 2];
		filterdBufferShort[0] = 0;
		filterdBufferShort[1] = 0;
		filterdBufferShort[2] = 0;
		filterdBufferShort[3] = 0;

		while (recording) {

			int bytesRead = recorder.read(bufferShort, 0, bufferSize);
			if (AudioRecord.ERROR_INVALID_OPERATION != bytesRead) {

				// The first four outputs of a read carry the filter over from the previous read's
				// last four samples. Each output uses five raw inputs and the four outputs before
				// it. They start at zero when the saved filtered sample is zero.
				if (prevFilterdBufferShort[0] == 0) {
					filterdBufferShort[0] = (short) 0;
					filterdBufferShort[1] = (short) 0;
					filterdBufferShort[2] = (short) 0;
					filterdBufferShort[3] = (short) 0;
				} else {
					double r = (a0 * prevBufferShort[0])
							+ (a1 * prevBufferShort[1])
							+ (a2 * prevBufferShort[2])
							+ (a3 * prevBufferShort[3])
							+ (a4 * bufferShort[0])
							+ (b1 * prevFilterdBufferShort[0])
							+ (b2 * prevFilterdBufferShort[1])
							+ (b3 * prevFilterdBufferShort[2]) + (b4 * prevFilterdBufferShort[3]);
					filterdBufferShort[0] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[1])
							+ (a1 * prevBufferShort[2])
							+ (a2 * prevBufferShort[3])
							+ (a3 * bufferShort[0]) + (a4 * bufferShort[1])
							+ (b1 * prevFilterdBufferShort[1])
							+ (b2 * prevFilterdBufferShort[2])
							+ (b3 * prevFilterdBufferShort[3]) + (b4 * filterdBufferShort[0]);
					filterdBufferShort[1] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[2])
							+ (a1 * prevBufferShort[3])
							+ (a2 * bufferShort[0])
							+ (a3 * bufferShort[1]) + (a4 * bufferShort[2])
							+ (b1 * prevFilterdBufferShort[2])
							+ (b2 * prevFilterdBufferShort[3])
							+ (b3 * filterdBufferShort[0]) + (b4 * filterdBufferShort[1]);
					filterdBufferShort[2] = (short) ((int) r * gain);

					r = (a0 * prevBufferShort[3]) + (a1 * bufferShort[0])
							+ (a2 * bufferShort[1]) + (a3 * bufferShort[2])
							+ (a4 * bufferShort[3])
							+ (b1 * prevFilterdBufferShort[3])
							+ (b2 * filterdBufferShort[0])
							+ (b3 * filterdBufferShort[1]) + (b4 * filterdBufferShort[2]);
					filterdBufferShort[3] = (short) ((int) r * gain);

				}

				// Fills outputs 4 to bytesRead - 1 strictly in order, because each output feeds
				// the next four.
				for (int idx = 0; idx < bytesRead - 4; idx++) {

					double r = (a0 * bufferShort[idx])
							+ (a1 * bufferShort[idx + 1])
							+ (a2 * bufferShort[idx + 2])
							+ (a3 * bufferShort[idx + 3])
							+ (a4 * bufferShort[idx + 4])
							+ (b1 * filterdBufferShort[idx])
							+ (b2 * filterdBufferShort[idx + 1])
							+ (b3 * filterdBufferShort[idx + 2]) + (b4 * filterdBufferShort[idx + 3]);
					filterdBufferShort[idx + 4] = (short) ((int) r * gain);
				}

				for (int i = 0; i < bytesRead; i++) {

					int input;

					input = filterdBufferShort[i];

					if (0 != bursting) {
						sampleCount += 1;
						highCount++;

						boolean bitFlag = input > 0;

						// Same closing rule at 195 and 225 as decodeBitsHigh. The burst starts
						// preload 6 samples, so the first 19-sample window ends at sampleCount 19
						// and the tenth at 185.
						if (frameDone != 0) {
							if (sampleCount >= 225) {
								frameDone = 0;
								bursting = 0;
								highCount = 0;
								sampleCount = 0;
							}
						} else if (sampleCount >= 195) {
							if (frameDone != 0) {
								if (sampleCount >= 225) {
									frameDone = 0;
									bursting = 0;
									sampleCount = 0;
								}
							} else if (sampleCount >= 225) {
								frameDone = 0;
								bursting = 0;
								sampleCount = 0;
							}
						} else if (firstHigh == 0) {
							// First window of each pair, 19 samples. It sets firstHigh so that the
							// next window is 18 samples long.
							if (highCount % 19 == 0) {
								if (bitFlag) {
									if (prevBit == BIT_LOW)
										transitionCount++;
									prevBit = BIT_HIGH;
								} else {
									if (prevBit == BIT_HIGH)
										transitionCount++;
									prevBit = BIT_LOW;
								}

								if (bitState == STATE_END) {
									bitState = STATE_IDLE;
									bitUsed = 1;
									frameDone = 1;
									Log.d("My Tag", "END!!");
								} else if (transitionCount <= 6) {
									if (bitState == STATE_IDLE) {
										Log.d("My Tag", "START!!");
										bitState = STATE_START;
									} else if (bitState == STATE_END) {
										bitState = STATE_IDLE;
										bitUsed = 1;
										frameDone = 1;
										Log.d("My Tag", "END!!");
									} else {
										bitBuffer[bitState - 1] = 0;
										bitState++;
										Log.d("My Tag", "data: LOW : "
												+ transitionCount);
									}
								} else if (bitState == STATE_IDLE) {
									bitState = STATE_START;
								} else if (bitState == STATE_END) {
									Log.d("My Tag", "2.END 비트 인식 실패!! :  "
											+ transitionCount);
									bitState = STATE_IDLE;
								} else {
									bitBuffer[bitState - 1] = 1;
									bitState++;
									Log.d("My Tag", "data:HIGH : "
											+ transitionCount);
								}
								invertSignal = true;
								firstHigh = 1;
								transitionCount = 0;
								highCount = 0;
							} else if (bitFlag) {
								if (prevBit == BIT_LOW)
									transitionCount++;
								prevBit = BIT_HIGH;
							} else {
								if (prevBit == BIT_HIGH)
									transitionCount++;
								prevBit = BIT_LOW;
							}
						} else if (highCount % 18 == 0) {
							if (bitFlag) {
								if (prevBit == BIT_LOW)
									transitionCount++;
								prevBit = BIT_HIGH;
							} else {
								if (prevBit == BIT_HIGH)
									transitionCount++;
								prevBit = BIT_LOW;
							}

							if (bitState == STATE_END) {
								bitState = STATE_IDLE;
								bitUsed = 1;
								frameDone = 1;
								Log.d("My Tag", "END!!");
							} else if (transitionCount <= 6) {
								if (bitState == STATE_IDLE) {
									Log.d("My Tag", "START!!");
									bitState = STATE_START;
								} else if (bitState == STATE_END) {
									bitState = STATE_IDLE;
									bitUsed = 1;
									frameDone = 1;
									Log.d("My Tag", "END!!");
								} else {
									bitBuffer[bitState - 1] = 0;
									bitState++;
									Log.d("My Tag", "data: LOW : "
											+ transitionCount);
								}
							} else if (bitState == STATE_IDLE) {
								bitState = STATE_START;
							} else if (bitState == STATE_END) {
								Log.d("My Tag", "2.END 비트 인식 실패!! :  "
										+ transitionCount);
								bitState = STATE_IDLE;
							} else {
								bitBuffer[bitState - 1] = 1;
								bitState++;
								Log.d("My Tag", "data:HIGH : "
										+ transitionCount);
							}
							invertSignal = true;
							firstHigh = 0;
							highCount = 0;
							transitionCount = 0;
						} else if (bitFlag) {
							if (prevBit == BIT_LOW)
								transitionCount++;
							prevBit = BIT_HIGH;
						} else {
							if (prevBit == BIT_HIGH)
								transitionCount++;
							prevBit = BIT_LOW;
						}
					} else if (input >= signalThreshold) {
						// Stage one of the start: only arms, without opening a burst.
						if (filterdBufferShort[i + 1] > 0
								&& filterdBufferShort[i + 2] > 0) {
							armed = 1;
						}
					} else if (armed != 0) {
						// Stage two: with armed set, a sample below signalThreshold opens the
						// burst if it and the next sample are negative. Counters start as if 6
						// samples and one transition had passed.
						if (input < 0 && filterdBufferShort[i + 1] < 0) {
							bitState = STATE_IDLE;
							prevBit = BIT_LOW;
							invertSignal = true;
							Log.d("My Tag", "데이터 체크 시작~~!!");

							frameDone = 0;
							bursting = 1;
							highCount = 6;
							sampleCount = 6;
							transitionCount = 1;
							firstHigh = 0;
							armed = 0;
							bitUsed = 0;
						}
					} else if (input < -signalThreshold) {
						// Without arming, a sample below the negated threshold opens a burst
						// directly if the next two samples are negative. With the default -6000
						// this branch sees only samples below -6000.
						if (filterdBufferShort[i + 1] < 0
								&& filterdBufferShort[i + 2] < 0) {
							bitState = STATE_IDLE;
							prevBit = BIT_LOW;
							invertSignal = true;
							Log.d("My Tag", "데이터 체크 시작~~!!");

							frameDone = 0;
							bursting = 1;
							highCount = 6;
							sampleCount = 6;
							transitionCount = 1;
							firstHigh = 0;
							armed = 0;
							bitUsed = 0;
						}
					} else {
						// Reached only when no start branch applies. It keeps the burst closed and
						// clears the counters.
						bursting = 0;
						sampleCount = 0;
						transitionCount = 0;
					}

					// Packs the byte as in the other decoders and also logs it in hex before the
					// hand-off.
					if (0 != bitUsed) {
						bitUsed = 0;
						char temp = 0;
						for (char x = 0; x < 8; x++) {
							temp <<= 1;
							temp += bitBuffer[x];
						}
						decodedByte = (char) temp;
						String s = Integer.toHexString(temp);
						Log.d("My Tag", "inputData  " + s);

						if (decodedByte == 0x28) {
							connected = 1;
						}

						decoderThread.looperHandler.sendEmptyMessage(decodedByte);
					}

				}
				// Saves the last four raw and filtered samples for the next read's first four
				// outputs.
				prevBufferShort[0] = bufferShort[bytesRead - 4];
				prevBufferShort[1] = bufferShort[bytesRead - 3];
				prevBufferShort[2] = bufferShort[bytesRead - 2];
				prevBufferShort[3] = bufferShort[bytesRead - 1];

				prevFilterdBufferShort[0] = filterdBufferShort[bytesRead - 4];
				prevFilterdBufferShort[1] = filterdBufferShort[bytesRead - 3];
				prevFilterdBufferShort[2] = filterdBufferShort[bytesRead - 2];
				prevFilterdBufferShort[3] = filterdBufferShort[bytesRead - 1];

			}
		}
	}

	public void stopAudioThreads() // 파워쓰레드 중단 및 오디오 객체 해제한다.
	{

		// Nothing is released unless a power thread exists. stopped is raised before the track
		// stops, so playTone leaves its loop after the current pass, and playTrack is then set to
		// null. The power thread is interrupted and dropped last.
		if (powerThread != null) {

			if (playTrack != null) {
				stopped = true;
				playTrack.stop();
				playTrack.release();
				playTrack = null;
			}
			if (silentTrack != null) {
				silentTrack.stop();
				silentTrack.release();
			}

			powerThread.interrupt();
			powerThread = null;
		} else {
			Log.d("My Tag", "PowerTHread alive!!");
		}

	}

	final void stopRecording() // 녹음 쓰레드 중단시킨다.
	{
		// recording is cleared before the recorder stops so the decode loop leaves its while. The
		// reader thread is joined, so it ends its last read before the recorder is released.
		if (recorder != null) {
			recording = false;
			try {
				recordThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			recorder.stop();
			recorder.release();
			recorder = null;
			recordThread = null;
		}
	}

	/**
	 * Both are built in the constructor, and initialize passes them to decoderThread and uartTx
	 * respectively.
	 */
	Handler uiHandler;
	Handler resultHandler;

	/**
	 * Scans records newest first and returns the cursor position of the first one whose month and
	 * year, formatted as M/yyyy with no leading zero on the month, equal curDate. It returns 0
	 * when none matches, which is the same value as a match on the newest row.
	 */
	int findPositionByMonth(String curDate) {

		int returnIndex = 0;

		// Each query method builds its own GlcDbHelper, stores it in dbHelper and closes it before
		// returning.
		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		Cursor c = db.rawQuery(query, null);

		while (c.moveToNext()) {
			String recordDate = DateFormat.format("M/yyyy", c.getLong(5))
					.toString();

			if (curDate.equals(recordDate)) {
				returnIndex = c.getPosition();
				Log.d("My Tag", "returnIndex : " + returnIndex);
				break;
			}

		}

		c.close();// 커서 종료
		dbHelper.close();// DB 종료

		return returnIndex;
	}

	public void initialize() {

		// Keeps the screen on for as long as this activity's window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver(this);

		// Registers a HeadsetPlugReceiver for headset plug broadcasts. Each call registers a new
		// receiver.
		registerReceiver(headsetPlugReceiver, filter);

		// Marks the link as connected from the start. The decoders also set it when they decode
		// 0x28.
		connected = 1;

		// Both looper threads are daemons and must be running before any decoder posts a byte.
		decoderThread = new BackgroundLooperThread(this, uiHandler);
		decoderThread.setDaemon(true);
		decoderThread.start();

		uartTx = new LooperThread(this, resultHandler);
		uartTx.setDaemon(true);
		uartTx.start();

		/* AudioRecord */
		// The minimum buffer for 44100 Hz mono 16-bit; the same value sizes the recorder and every
		// decoder buffer.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		Log.d("My Tag", "bufferSize  : " + bufferSize);

		/* AudioTrack */
		minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT);

		// minBufferSize is the stereo playback minimum. It is stored and logged here.
		Log.d("My Tag", "minBufferSize:" + minBufferSize);

		// Also sets the per-model volume, speaker gain and thresholds, so they are in place once
		// initialize returns.
		logDeviceInfo();
	}

	public void showAlert(int num) { // 통신 과정 중 에러 발생시 dialog 표시

		String m = null;
		String t = null;
		// Codes 0 to 6 each select a message and a title. Any other code leaves both null.
		switch (num) {
		case 0:
			m = getResources().getString(R.string.USEDSTRIPERROR);
			t = getResources().getString(R.string.USEDSTRIPERRORTITLE);
			break;
		case 1:
			m = getResources().getString(R.string.HITEMPERROR);
			t = getResources().getString(R.string.ERROR);
			break;
		case 2:
			m = getResources().getString(R.string.LOWTEMPERROR);
			t = getResources().getString(R.string.ERROR);
			break;
		case 3:
			m = getResources().getString(R.string.HARDWAREERROR);
			t = getResources().getString(R.string.ERROR);
			break;
		case 4:
			m = getResources().getString(R.string.STRIPOUT);
			t = getResources().getString(R.string.STRIPOUTTITLE);
			break;

		case 5:
			m = getResources().getString(R.string.QC_ERROR_MESSAGE);
			t = getResources().getString(R.string.QC_ERROR_TITLE);
			break;

		case 6:
			m = getResources()
					.getString(R.string.SIDE_VOLUME_TOUCH_ERROR_MESSAGE);
			t = getResources().getString(R.string.SIDE_VOLUME_TOUCH_ERROR_TITLE);
			break;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so only the OK button, handled by CancelDialogListener, closes it.
		builder.setMessage(m).setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.OK), new CancelDialogListener(this));

		builder.setTitle(t); // dialog 제목 지정
		AlertDialog alert = builder.create(); // dialog 생성 객체 얻기
		// A showing progress dialog is dismissed first, so the error is not hidden behind it.
		if (progressDialog != null) {

			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

		// 이미 에러 다이얼로그가 생성되었다면 더이상 생성하지 않는다.
		if (errorDialog == null)
			errorDialog = builder.show(); // dialog 띄우기

	}

	public void clearCacheDir(File path) {

		File rootPath = null;
		// null selects the app cache directory. The recursion passes each subdirectory in its
		// place.
		if (path == null) {
			rootPath = getCacheDir();
		} else
			rootPath = path;

		if (rootPath != null) {
			// Session cookies are removed on every call, including each recursive one. Files are
			// deleted, while directories are emptied but left in place. Any exception, such as a
			// null listFiles result, ends the walk of that directory without a message.
			File[] files = rootPath.listFiles();
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeSessionCookie();

				for (int i = 0; i < files.length; i++) {

					if (files[i].isDirectory()) {

						clearCacheDir(files[i]); // 재귀호출로 하부탐색

					} else {

						files[i].delete();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	public static String getUnitForCountry(String countryCode) {

		// Case-insensitive lookup of two-letter country codes. A true entry means mmol/L, and a
		// false entry or any unlisted code means mg/dL. For example, gb gives mmol/L and us gives
		// mg/dL. A null code throws NullPointerException at the first comparison.
		boolean isMmol = countryCode.equalsIgnoreCase("DZ") ? false
				: countryCode.equalsIgnoreCase("AR") ? false
				: countryCode.equalsIgnoreCase("AU") ? true
				: countryCode.equalsIgnoreCase("AT") ? false
				: countryCode.equalsIgnoreCase("BH") ? false
				: countryCode.equalsIgnoreCase("BD") ? false
				: countryCode.equalsIgnoreCase("BE") ? false
				: countryCode.equalsIgnoreCase("BR") ? false
				: countryCode.equalsIgnoreCase("CA") ? true
				: countryCode.equalsIgnoreCase("CL") ? false
				: countryCode.equalsIgnoreCase("CN") ? true
				: countryCode.equalsIgnoreCase("CO") ? false
				: countryCode.equalsIgnoreCase("CZ") ? true
				: countryCode.equalsIgnoreCase("DK") ? true
				: countryCode.equalsIgnoreCase("EC") ? false
				: countryCode.equalsIgnoreCase("EG") ? false
				: countryCode.equalsIgnoreCase("FI") ? true
				: countryCode.equalsIgnoreCase("FR") ? false
				: countryCode.equalsIgnoreCase("GE") ? false
				: countryCode.equalsIgnoreCase("DE") ? false
				: countryCode.equalsIgnoreCase("GR") ? false
				: countryCode.equalsIgnoreCase("HK") ? true
				: countryCode.equalsIgnoreCase("IN") ? false
				: countryCode.equalsIgnoreCase("ID") ? false
				: countryCode.equalsIgnoreCase("IE") ? true
				: countryCode.equalsIgnoreCase("IL") ? false
				: countryCode.equalsIgnoreCase("IT") ? false
				: countryCode.equalsIgnoreCase("JP") ? false
				: countryCode.equalsIgnoreCase("KZ") ? true
				: countryCode.equalsIgnoreCase("KR") ? false
				: countryCode.equalsIgnoreCase("KW") ? false
				: countryCode.equalsIgnoreCase("LB") ? false
				: countryCode.equalsIgnoreCase("LU") ? false
				: countryCode.equalsIgnoreCase("MY") ? true
				: countryCode.equalsIgnoreCase("MT") ? true
				: countryCode.equalsIgnoreCase("MX") ? false
				: countryCode.equalsIgnoreCase("NL") ? true
				: countryCode.equalsIgnoreCase("NZ") ? true
				: countryCode.equalsIgnoreCase("NO") ? true
				: countryCode.equalsIgnoreCase("OM") ? false
				: countryCode.equalsIgnoreCase("PE") ? false
				: countryCode.equalsIgnoreCase("PH") ? false
				: countryCode.equalsIgnoreCase("PL") ? false
				: countryCode.equalsIgnoreCase("PT") ? false
				: countryCode.equalsIgnoreCase("QA") ? false
				: countryCode.equalsIgnoreCase("RU") ? true
				: countryCode.equalsIgnoreCase("SA") ? false
				: countryCode.equalsIgnoreCase("SG") ? true
				: countryCode.equalsIgnoreCase("SK") ? true
				: countryCode.equalsIgnoreCase("SI") ? true
				: countryCode.equalsIgnoreCase("ZA") ? true
				: countryCode.equalsIgnoreCase("ES") ? false
				: countryCode.equalsIgnoreCase("SE") ? true
				: countryCode.equalsIgnoreCase("CH") ? true
				: countryCode.equalsIgnoreCase("SY") ? false
				: countryCode.equalsIgnoreCase("TW") ? false
				: countryCode.equalsIgnoreCase("TH") ? false
				: countryCode.equalsIgnoreCase("TN") ? false
				: countryCode.equalsIgnoreCase("TR") ? false
				: countryCode.equalsIgnoreCase("UA") ? true
				: countryCode.equalsIgnoreCase("AE") ? false
				: countryCode.equalsIgnoreCase("GB") ? true
				: countryCode.equalsIgnoreCase("US") ? false
				: countryCode.equalsIgnoreCase("UY") ? false
				: countryCode.equalsIgnoreCase("VE") ? false
				: countryCode.equalsIgnoreCase("VN") ? true
				: countryCode.equalsIgnoreCase("YE") ? false
				: false;

		return isMmol ? "mmol/L" : "mg/dL";
	}

	public void saveUnitSetting() {
		SharedPreferences sharedPref = getSharedPreferences("2in1SMART",
				MODE_PRIVATE);
		// The unit is worked out again from the network country on every call while autoUnitSet is
		// true or missing. Once false is stored, the saved unit is left alone.
		boolean autoUnitSet = sharedPref.getBoolean("autoUnitSet", true);

		if (autoUnitSet == true) {
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean("autoUnitSet", true);

			String countryCode = getCountryCode();
			Log.d("My Tag", "countryCode : " + countryCode);

			String autoUnit = getUnitForCountry(countryCode);
			Log.d("My Tag", "Unit : " + autoUnit);
			editor.putString("UnitSet", autoUnit);

			// commit writes synchronously, so the unit is on disk before this method returns.
			editor.commit();
		}
	}

	public void updateDeviceStatus(int mode) {
		// Mode 1 saves the serial, mode 2 the firmware text and mode 3 the connection flag. Mode 4
		// saves the serial and the flag and stores firmware as "0". Any other mode writes nothing.
		if (mode == 1) {
			SharedPreferences.Editor editor = getSharedPreferences("2in1SMART",
					MODE_PRIVATE).edit();
			editor.putString("serialNumber", serialText);
			editor.commit();
		} else if (mode == 2) {
			SharedPreferences.Editor editor = getSharedPreferences("2in1SMART",
					MODE_PRIVATE).edit();
			editor.putString("fwversion", firmwareVersionText);
			editor.commit();
		} else if (mode == 3) {
			SharedPreferences.Editor editor = getSharedPreferences("2in1SMART",
					MODE_PRIVATE).edit();
			editor.putBoolean("igConnection", igConnected);
			editor.commit();
		} else if (mode == 4) {
			SharedPreferences.Editor editor = getSharedPreferences("2in1SMART",
					MODE_PRIVATE).edit();
			editor.putString("serialNumber", serialText);
			editor.putString("fwversion", "0");
			editor.putBoolean("igConnection", igConnected);
			editor.commit();
		}

	}

	public void loadRecordList() {

		SharedPreferences pref = getSharedPreferences("2in1SMART", MODE_PRIVATE);
		// Unit for display, defaulting to mg/dL when none is saved.
		String units = pref.getString("UnitSet", "mg/dL");

		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		// Same query as the other readers, with rows newest first.
		Cursor c = db.rawQuery(query, null);

		int dbcount = c.getCount();

		// Each call builds a new list and adapter that replace the old ones. Every record is added
		// to both.
		recordItems = new ArrayList();
		listAdapter = new PinnedListViewAdapter(this, R.layout.listview_item,
				recordItems); // 리스트뷰에서 보여줄 데이터들

		int k = 0;

		List<String> sections = new ArrayList<String>();
		List<Integer> indexList = new ArrayList<Integer>();
		int[] projectedSection = new int[dbcount];

		String previousHeader = "";

		while (c.moveToNext()) {
			String date = c.getString(0);
			String time = c.getString(1);
			String temp = c.getString(2);
			String commentImage = c.getString(3);
			String description = c.getString(4);
			long datetime = c.getLong(5);
			String unit = c.getString(6);

			// Column 2 holds the reading as text, and parseInt throws on a non-numeric value.
			int glc = Integer.parseInt(temp);

			String glcData;
			// For mmol/L the stored value is divided by 18 and formatted with one decimal, so 126
			// becomes 7.0.
			if (units.equals("mmol/L") == true) {
				float div = (float) (glc / 18.0);
				glcData = String.format("%.1f", div);
			} else {
				glcData = String.format("%d", glc);
			}

			GlucoseRecord record = new GlucoseRecord(date, time, glc, commentImage,
					description, datetime, unit);
			listAdapter.addRecord(record);
			recordItems.add(record);

			// month/year section header
			String currentHeader = DateUtils.formatDateTime(this, datetime,
					DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
							| DateUtils.FORMAT_NO_MONTH_DAY);
			// Rows arrive newest first, so a new section starts whenever the month header changes.
			// sections holds the headers, indexList the row where each section starts, and
			// projectedSection each row's section index; the first row keeps the default 0.
			// Example: headers A, A, B give sections [A, B], starts [0, 2] and rows [0, 0, 1].
			if (previousHeader.equals("")) {
				sections.add(currentHeader);
				indexList.add(k);
				previousHeader = currentHeader;
				k++;
				continue;
			}
			if (previousHeader.equals(currentHeader)) {
				projectedSection[k] = sections.size() - 1;
				k++;
				continue;
			}
			sections.add(currentHeader);
			projectedSection[k] = sections.size() - 1;
			indexList.add(k);
			previousHeader = currentHeader;
			k++;
		}
		String[] sectionsArr = sections.toArray(new String[sections.size()]);
		Integer[] indexArr = indexList.toArray(new Integer[indexList.size()]);

		listAdapter.setSections(sectionsArr, indexArr, projectedSection);

		c.close(); // DB 종료
		dbHelper.close();

		listView = (PinnedHeaderListView) findViewById(R.id.list);
		listView.setPinnedHeaderInterface(listAdapter);
		listView.setAdapter(listAdapter);

		// The placeholder image shows only when the table has no rows.
		if (dbcount == 0) {
			emptyImageView.setVisibility(ImageView.VISIBLE);
		} else {
			emptyImageView.setVisibility(ImageView.INVISIBLE);

		}

		// Restores a saved scroll position once. Row 1 scrolls past the header view. Rows 8 and up
		// put row selectedRow - (8 - selectedRow % 8) at the top, so 10 gives 4 and 16 gives 8.
		// Rows 2 to 7 do not scroll. The stored index is then reset to 0.
		if (pref.getInt("disclosureIndex", 0) != 0) {
			int selectedRow = pref.getInt("disclosureIndex", 0);
			int firstVisibleRow = 0;
			if (selectedRow == 0) {
			} else if (selectedRow == 1) {
				listView.setSelectionAfterHeaderView();
			} else if (selectedRow >= 8) {
				firstVisibleRow = selectedRow % 8;
				listView.setSelectionFromTop(selectedRow
						- (8 - selectedRow % 8), 0);
			}

			// 해당 위치 정보를 저장하고 있는 Shared Preference 항목 초기화
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("disclosureIndex", 0);
			editor.commit();
		}

		// Long clicks and clicks on records are handled by the two listeners, each given this
		// activity.
		listView.setOnItemLongClickListener(new ListItemLongClickListener(this));
		listView.setOnItemClickListener(new DisclosureItemClickListener(this));

	}

	long readFirstRecordTime() {

		long dateTime = 0;

		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		Cursor c = db.rawQuery(query, null);

		// Reads the newest record's datetime, since rows are newest first. With no rows,
		// moveToFirst fails and getLong throws, so the search menu reaches this only after
		// countRecords is nonzero.
		c.moveToFirst();

		dateTime = c.getLong(5);

		Log.d("My Tag", "readFirstDBDate DateTime : " + dateTime);

		c.close();// 커서 종료
		dbHelper.close();// DB 종료

		return dateTime;
	}

	long readLastRecordTime() {

		long dateTime = 0;

		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		Cursor c = db.rawQuery(query, null);

		// The last row of the descending query is the oldest record.
		c.moveToLast(); // database cursor를 마지막 데이터에 위치시킨다.

		dateTime = c.getLong(5);

		Log.d("My Tag", "readLastDBDate DateTime : " + dateTime);

		c.close();// 커서 종료
		dbHelper.close();// DB 종료

		return dateTime;

	}

	int countRecords() {

		int dbcount = 0;

		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		Cursor c = db.rawQuery(query, null);

		// Counts all rows in the table.
		dbcount = c.getCount();

		c.close();// 커서 종료
		dbHelper.close();// DB 종료

		return dbcount;
	}

	int countBloodRecords() {
		int dbcount = 0;

		dbHelper = new GlcDbHelper(this, this);

		SQLiteDatabase db;
		db = dbHelper.getReadableDatabase();

		// 데이터베이스에 저장되어 있는 데이터를 날짜 기준 내림차순으로 정렬하여 순서대로 리스팅한다.
		String query = "SELECT date, time,glc ,commantimage , commant , datetime, unit ,advalue , tempvalue ,fwver , serialnum FROM glcTable order by datetime desc";
		Cursor c = db.rawQuery(query, null);

		while (c.moveToNext()) {
			// Column 6 is unit in the select list. Only rows whose value is exactly "blood" are
			// counted.
			String type = c.getString(6);

			if (type.equals("blood")) {

				dbcount++;

			}
		}

		c.close();// 커서 종료
		dbHelper.close();// DB 종료

		return dbcount;
	}

	private void logDeviceInfo() {

		// Logs build fields, then matches model strings from top to bottom, and the first match
		// sets volume, speaker gain and thresholds. An unmatched model gets volume 1 and gain 0
		// and keeps whatever values the static thresholds already hold.
		Log.d("My Tag", "BOARD: " + Build.BOARD);
		Log.d("My Tag", "BRAND: " + Build.BRAND);
		Log.d("My Tag", "CPU_ABI: " + Build.CPU_ABI);
		Log.d("My Tag", "DEVICE: " + Build.DEVICE);
		Log.d("My Tag", "DISPLAY: " + Build.DISPLAY);
		Log.d("My Tag", "FINGERPRINT: " + Build.FINGERPRINT);
		Log.d("My Tag", "HOST: " + Build.HOST);
		Log.d("My Tag", "ID: " + Build.ID);
		Log.d("My Tag", "MANUFACTURER: " + Build.MANUFACTURER);
		Log.d("My Tag", "MODEL: " + Build.MODEL);
		Log.d("My Tag", "PRODUCT: " + Build.PRODUCT);
		Log.d("My Tag", "TAGS: " + Build.TAGS);
		Log.d("My Tag", "TIME: " + Build.TIME);
		Log.d("My Tag", "TYPE: " + Build.TYPE);
		Log.d("My Tag", "USER: " + Build.USER);

		// per-model volume, speaker gain and signal thresholds
		if (Build.MODEL.equals("SHV-E210S") || Build.MODEL.equals("SHV-E210K")
				|| Build.MODEL.equals("SHV-E210L")) {

			Log.d("My Tag", "MODEL:한국 갤럭시 3 ");
			volume = 1f;
			speakerGain = 0;

		} else if (Build.MODEL.equals("GT-I9300")
				|| Build.MODEL.equals("GT-I9300T")) {
			Log.d("My Tag", "MODEL:International 3G 갤럭시 3 ");

			volume = 1f;
			speakerGain = 0;

		} else if (Build.MODEL.equals("GT-I9305")
				|| Build.MODEL.equals("GT-I9305T")) {
			Log.d("My Tag", "MODEL:International LTE 갤럭시 3 ");

			volume = 1f;
			speakerGain = 0;
		} else if (Build.MODEL.equals("SGH-T999")
				|| Build.MODEL.equals("SAMSUNG-SGH-T999")) {
			volume = 1f;

			Log.d("My Tag", "MODEL:United Status& CANADA 갤럭시 3 ");
			speakerGain = 1;

		} else if (Build.MODEL.equals("SGH-I747")
				|| Build.MODEL.equals("SAMSUNG-SGH-I747")) {

			volume = 1f;

			Log.d("My Tag", "MODEL:United Status& CANADA LTE 갤럭시 3 ");
			speakerGain = 1;

		} else if (Build.MODEL.equals("SCH-R530")
				|| Build.MODEL.equals("SCH-I535")
				|| Build.MODEL.equals("SPH-L710")) {
			Log.d("My Tag", "MODEL:United Status LTE 갤럭시 3 ");

			volume = 1f;

			speakerGain = 1;

		}

		else if (Build.MODEL.equals("SHW-M380W")) {
			Log.d("My Tag", "MODEL:한국 갤럭시 Tab 10.1 ");
			volume = 1f;
			speakerGain = 0;

		} else if (Build.MODEL.equals("SGH-I777")
				|| Build.PRODUCT.equals("SGH-I777")) {
			Log.d("My Tag", "MODEL:미국 갤럭시 2 ");
			volume = 1f;
			speakerGain = 0;

		} else if (Build.MODEL.equals("GT-N7100")) {
			Log.d("My Tag", "MODEL: 인도 노트2 ");

			volume = 0.9f;
			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900S")) {
			Log.d("My Tag", "MODEL: 한국 삼성 갤럭시노트3 ");

			// This group narrows the middle band of decodeBitsLow by setting upperLevel and
			// lowerLevel to ±1000 instead of ±4000, and keeps signalThreshold at -6000.
			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900K")) {
			Log.d("My Tag", "MODEL: 한국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900L")) {
			Log.d("My Tag", "MODEL: 한국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900A")) {
			Log.d("My Tag", "MODEL: 미국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900T")) {
			Log.d("My Tag", "MODEL: 미국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900P")) {
			Log.d("My Tag", "MODEL: 미국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N900V")) {
			Log.d("My Tag", "MODEL: 미국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N9002")) {
			Log.d("My Tag", "MODEL: 중국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N9006")) {
			Log.d("My Tag", "MODEL: 중국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N9008V")) {
			Log.d("My Tag", "MODEL: 중국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N9008")) {
			Log.d("My Tag", "MODEL: 중국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N9009")) {
			Log.d("My Tag", "MODEL: 중국 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SC-01F")) {
			Log.d("My Tag", "MODEL: 일본 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SCL22")) {
			Log.d("My Tag", "MODEL: 일본 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.startsWith("SM-N900")) {
			Log.d("My Tag", "MODEL: 일본 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.startsWith("SM-N9005")) {
			Log.d("My Tag", "MODEL: 일본 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.startsWith("SM-N9007")) {
			Log.d("My Tag", "MODEL: 일본 삼성 갤럭시노트3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.startsWith("SM-N900")) {
			Log.d("My Tag", "MODEL: 갤럭시 NOTE3 ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;

		} else if (Build.MODEL.equals("SM-N7505")) {
			Log.d("My Tag", "MODEL: 갤럭시 NOTE3 네오 LTE ");

			signalThreshold = -6000;
			upperLevel = 1000;
			lowerLevel = -1000;
			volume = 1f;

			speakerGain = 0;
		}

		else if (Build.MODEL.equals("SM-G900V")) {
			Log.d("My Tag", "MODEL: 미국 갤럭시 S5 ");

			// -600 lets bursts open on far smaller swings than the default -6000.
			signalThreshold = -600;
			volume = 1f;

			speakerGain = 1;
		}

		else if (Build.MODEL.equals("SM-G900F")) {
			Log.d("My Tag", "MODEL: 오스트리아 갤럭시 S5 5.0 롤리팝 ");

			// A positive threshold flips the start tests. decodeBitsHigh and decodeBitsWide then
			// let a sample at or above 200 start a positive burst, and decodeBitsLow opens a burst
			// on any sample at or below 200.
			signalThreshold = 200;
			volume = 1f;

			speakerGain = 4;
		} else if (Build.MODEL.startsWith("SM-G900")) {
			// Within the remaining models of this prefix, release 5.0 gets threshold 400 and gain
			// 4, and other releases get 800 and gain 2.
			if (Build.VERSION.RELEASE.equals("5.0")) {
				Log.d("My Tag", "MODEL: 한국 갤럭시 S5 5.0 롤리팝  ");
				signalThreshold = 400;
				volume = 1f;

				speakerGain = 4;
			} else {
				Log.d("My Tag", "MODEL: 갤럭시 S5 ");
				signalThreshold = 800;
				volume = 1f;
				speakerGain = 2;
			}

		} else {
			// Default for unmatched models. The static thresholds are left unchanged.
			volume = 1f;
			speakerGain = 0;
		}

		// Locale and telephony values below are only logged.
		Locale locale = getResources().getConfiguration().locale;
		String strDisplayCountry = locale.getDisplayCountry();
		String strCountry = locale.getCountry();
		String strLanguage = locale.getLanguage();

		Log.d("My Tag", "strDisplayCountry : " + strDisplayCountry);
		Log.d("My Tag", "strCountry : " + strCountry);
		Log.d("My Tag", "strLanguage : " + strLanguage);

		// Used here only for logging call, data, SIM and network state.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		Log.d("My Tag", "getCallState :" + tm.getCallState());
		Log.d("My Tag", "getDataState :" + tm.getDataState());
		Log.d("My Tag", "getDeviceSoftwareVersion :"
				+ tm.getDeviceSoftwareVersion());
		Log.d("My Tag", "getNETWORKCountryIso :" + tm.getNetworkCountryIso());
		Log.d("My Tag", "getSimCountryIso :" + tm.getSimCountryIso());
		Log.d("My Tag", "getNetworkOperator :" + tm.getNetworkOperator());
		Log.d("My Tag", "getSimOperator :" + tm.getSimOperator());
		Log.d("My Tag", "getNetworkOperatorName :"
				+ tm.getNetworkOperatorName());
		Log.d("My Tag", "getSimOperatorName :" + tm.getSimOperatorName());
		Log.d("My Tag", "getNetworkType :" + tm.getNetworkType());
		Log.d("My Tag", "getPhoneType :" + tm.getPhoneType());
		Log.d("My Tag", "getSimState :" + tm.getSimState());

	}

	public String getTopActivityName() {

		String name = "";

		try {

			// Asks for one running task and returns the class name of its top activity. Any
			// failure, including an empty task list, returns an empty string.
			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

			name = activityManager.getRunningTasks(1).get(0).topActivity
					.getClassName();

		} catch (Exception e) {

			e.printStackTrace();

		}

		return name;

	}

	public void onMeasureTimeout() { // 측정 결과가 오지 않으면 목록으로 돌아가서 에러 표시
		// Clears stripMode and brings this activity back to the front with CLEAR_TOP and
		// SINGLE_TOP, so the screens above it close. It then shows the communication error.
		stripMode = 0;
		intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit); // transition
		showComError();
	}

	public void showComError() { // 통신 중 에러 발생시 에러 알람창 보여주기
		// Follows the same single-dialog rule as showAlert. CancelPromptListener handles OK.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(
				getResources().getString(R.string.COM_ERROR_MESSAGE))
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.OK),
						new CancelPromptListener(this));

		builder.setTitle(getResources().getString(R.string.COM_ERROR_TITLE)); // dialog 제목 지정

		AlertDialog alert = builder.create(); // dialog 생성 객체 얻기

		// 로딩 다이얼로그가 활성화 상태라면 비활성화 시킨다.
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

		// 이미 에러 다이얼로그가 생성되었다면 더이상 생성하지 않는다.
		if (errorDialog == null)
			errorDialog = builder.show(); // dialog 띄우기

	}

	public void showWrongDeviceDialog() {
		// 잘못 된 장치 페어링 입니다.
		intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit); // transition

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources()
				.getString(R.string.CorrectDeviceMessage))
				.setCancelable(false)
				.setNegativeButton(getResources().getString(R.string.OK),
						new CancelAlertListener(this));
		builder.setTitle(getResources()
				.getString(R.string.CorrectDeviceTitle)); // dialog 제목 지정
		AlertDialog alert = builder.create(); // dialog 생성 객체 얻기

		// 로딩 다이얼로그가 활성화 상태라면 비활성화 시킨다.
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}

		// 이미 에러 다이얼로그가 생성되었다면 더이상 생성하지 않는다.
		if (errorDialog == null)
			errorDialog = builder.show(); // dialog 띄우기
	}

	public String getCountryCode() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		Log.d("My Tag", "getNETWORKCountryIso :" + tm.getNetworkCountryIso());
		Log.d("My Tag", "getSimCountryIso :" + tm.getSimCountryIso());

		// Returns the network's country code. The SIM country is only logged.
		return tm.getNetworkCountryIso();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		Log.i("2in1SMART", "=== onConfigurationChanged is called !!! ===");
		// Only logs the new orientation. Nothing is rebuilt here.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("2in1SMART", "=== Configuration.ORIENTATION_PORTRAIT !!! ===");
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("2in1SMART", "=== Configuration.ORIENTATION_LANDSCAPE !!! ===");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.mainmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Settings opens every time. The chart opens only when at least one record's unit column
		// is "blood", and search only when there is at least one record.
		case R.id.menu_info:

			intent = new Intent(this, Setting.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.zoom_out, R.anim.fade_out); // transition
			break;

		// Does nothing extra and falls through to the superclass call.
		case android.R.id.home:
			break;

		case R.id.menu_chart:

			if (countBloodRecords() != 0) {
				intent = new Intent(this, ChartActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.zoom_out, R.anim.fade_out); // transition
			}
			break;

		case R.id.menu_search:
			if (countRecords() != 0) { // 측정값이 하나라도 있을 경우 검색 페이지를 화면에 출력한다.

				DatePickerDialog dialog = createDatePicker();
				dialog.show();
			}

			break;

		default:
			// Unknown items return false without calling the superclass.
			return false;

		}
		return super.onOptionsItemSelected(item);
	}

	SearchByDateDialog searchDialog;

	private DatePickerDialog createDatePicker() {

		// the query sorts descending, so the last row holds the oldest record
		long d = readLastRecordTime();

		// The oldest record's year and month set where the picker starts. The month is 1-based
		// here and is passed as fMonth - 1, because the picker counts months from 0.
		String firstDate = DateFormat.format("yyyy", d).toString();

		int fYear = Integer.parseInt(firstDate);
		int fMonth = Integer.parseInt(DateFormat.format("M", d).toString());

		SimpleDateFormat sm = new SimpleDateFormat("yyyy");
		Date minDate;
		try {
			// Parsing the year alone gives the first instant of that year in the default time
			// zone, which becomes the minimum date.
			minDate = sm.parse(firstDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
			minDate = null;
		}

		// One day in milliseconds, 86400000.
		long mstime = 24 * 60 * 60 * 1000;

		long lastDir = mstime * 30;

		long yearMs = 365 * mstime;

		String lastDate = DateFormat.format("yyyy", readFirstRecordTime()).toString();
		long val = 0;
		try {
			// The maximum is one day before 365 days past the start of the newest record's year.
			// That is the year's last day in a common year and the day before it in a leap year.
			val = sm.parse(lastDate).getTime() + yearMs - mstime;

			Log.d("My Tag",
					"lastDate 2 : "
							+ DateFormat.format("yyyy-MM-dd", val).toString());

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// Opens on the oldest record's year and month, day 1, with no date-set listener; the OK
		// button listener set below handles the choice.
		searchDialog = new SearchByDateDialog(MainActivity.this, this, null,
				fYear, fMonth - 1, 1);

		try {
			// Any exception in this block, including one from a null minDate after a parse
			// failure, skips the rest of the setup without a message.
			searchDialog.getDatePicker().setMinDate(minDate.getTime());

			searchDialog.getDatePicker().setMaxDate(val);

			// Child views cannot take focus, so the spinner text cannot be edited by typing.
			searchDialog.getDatePicker().setDescendantFocusability(
					DatePicker.FOCUS_BLOCK_DESCENDANTS);

			// hide the day spinner so only month and year can be chosen
			Class<?> dpclass = searchDialog.getDatePicker().getClass();

			Field[] dpfield = dpclass.getDeclaredFields();
			for (Field f : dpfield) {

				// When the picker class has no field by that name, nothing is hidden.
				if ("mDaySpinner".equals(f.getName())) {
					f.setAccessible(true);
					Object dayPicker = f.get(searchDialog.getDatePicker());

					((View) dayPicker).setVisibility(View.GONE);

				}
			}

		} catch (Exception e) {
		}

		// 검색 페이지 제목
		searchDialog.setDialogTitle(getResources().getString(
				R.string.SearchByDateDialog));

		// DismissNegativeListener handles cancel and DatePickerConfirmListener handles OK.
		searchDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.CANCEL),
				new DismissNegativeListener(this));
		searchDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.OK),
				new DatePickerConfirmListener(this));

		return searchDialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Id 0 shows an indeterminate progress dialog and posts DismissProgressRunnable on a new
		// handler after timeoutMs. Id 1 shows the used-strip message as a progress dialog with no
		// timeout. Other ids return null.
		switch (id) {
		case 0:

			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.DialogTitle1), getResources()
					.getString(R.string.DialogMessage1), true);
			timeoutHandler = new Handler();
			timeoutHandler
					.postDelayed(new DismissProgressRunnable(this), timeoutMs);
			dialog = progressDialog;
			break;

		case 1:
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.USEDSTRIPERRORTITLE),
					getResources().getString(R.string.USEDSTRIPERROR), true);
			dialog = progressDialog;
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		Log.d("My Tag", "onDestroy");

		super.onDestroy();

		// Clears cache files and session cookies, then ends the app's own process.
		clearCacheDir(null);

		android.os.Process.killProcess(android.os.Process.myPid());

		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());

	}

}
