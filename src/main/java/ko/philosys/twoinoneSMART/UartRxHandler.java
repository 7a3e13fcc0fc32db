/*
 * Parses bytes from the device one message at a time: msg.what holds one received byte. A state
 * machine kept in the activity's rx fields (rxState 1 to 7) walks each frame through the header
 * '(', model 0x01, length, two command bytes, an optional payload, the XOR checksum and ')'. Only
 * when the end marker arrives does it act on the decoded command: it updates flags, status and
 * strip mode on the activity, moves to other screens, and queues follow-up requests on the
 * activity's transmit handler. Any byte that breaks the frame returns rxState to 1 and is logged,
 * so parsing resumes at the next '('.
 */
package ko.philosys.twoinoneSMART;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

class UartRxHandler extends Handler {
	final MainActivity activity;

	UartRxHandler(MainActivity mainactivity) {
		super();
		activity = mainactivity;
	}

    @Override
    public void handleMessage(Message msg) {
		// Only the low 16 bits of what are kept; the received byte arrives as the message code.
		char data = (char)msg.what;
		// All parser state is held on the activity rather than here, so it persists between
		// messages.
		switch (activity.rxState) {
			case 1:   // waiting for header '('
				if (data == '(') {
					activity.rxState = 2;
				} else if (data == 0xaa && activity.rxCommand == 0x0b) {
					activity.rxState = 1;
					activity.pendingChecksum = 0;
					activity.pendingDataCount = 0;
				} else {
					Log.d("My Tag", "RX_HEADER ERROR: " + (int) data);
					activity.rxState = 1;
				}
				break;
			case 2:   // model byte
				if (data == 0x01) {
					activity.rxState = 3;
				} else {
					activity.rxState = 1;
					Log.d("My Tag", "RX_MODEL ERROR: " + (int) data);
				}
				break;
			case 3:    // data length
				// The length byte decides how many payload bytes state 5 collects and how many
				// rxData entries the checksum in state 6 covers.
				activity.rxDataLength = data;
				activity.rxState = 4;
				activity.rxCommandIndex = 0;
				break;
			case 4:   // two command bytes
				// Collects cmd0 and then cmd1; once both are in, the pair is mapped to an internal
				// command number, which is what state 7 switches on.
				activity.rxCommandBuff[activity.rxCommandIndex++] = data;
				if(activity.rxCommandIndex >= 2) {
					activity.rxCommandIndex = 0;
					// Pairs that carry a payload go to state 5 and pairs without one go straight
					// to the checksum in state 6; for example, 00 01 becomes command 2 with a
					// payload and 00 04 becomes command 5 without.
					if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x00) {
						activity.rxCommand = 1;
						activity.rxDataIndex = 0;
						activity.rxState = 6;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x01) {
						activity.rxCommand = 2;
						activity.rxDataIndex = 0;
						activity.rxState = 5;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x02) {
						activity.rxCommand = 3;
						activity.rxDataIndex = 0;
						activity.rxState = 5;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x03) {
						activity.rxCommand = 4;
						activity.rxDataIndex = 0;
						activity.rxState = 5;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x04) {
						activity.rxCommand = 5;
						activity.rxState = 6;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x05) {
						activity.rxCommand = 6;
						activity.rxDataIndex = 0;
						activity.rxState = 5;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x06) {
						activity.rxCommand = 7;
						activity.rxState = 6;
					}
					else if(activity.rxCommandBuff[0] == 0x00 && activity.rxCommandBuff[1] == 0x07) {
						activity.rxCommand = 12;
						activity.rxDataIndex = 0;
						activity.rxState = 5;
					}
					else if(activity.rxCommandBuff[0] == 0x01 && activity.rxCommandBuff[1] == 0x00) {
						activity.rxCommand = 8;
						activity.rxState = 6;
					}
					else if(activity.rxCommandBuff[0] == 0x02 && activity.rxCommandBuff[1] == 0x00) {
						activity.rxCommand = 9;
						activity.rxState = 6;
					}
					else {
						activity.rxState = 1;
						Log.d("My Tag", "RX_COMMAND ERROR : " + (int) data);
						Log.d("My Tag", "rx_command_buff[0] :  " + activity.rxCommandBuff[0]);
						Log.d("My Tag", "rx_command_buff[1] :  " + activity.rxCommandBuff[1]);
					}
				}
				break;
			case 5:   // payload
				activity.rxData[activity.rxDataIndex++] = data;
				// Equality ends the payload, so exactly rxDataLength bytes land in rxData starting
				// at index 0.
				if(activity.rxDataIndex == activity.rxDataLength) {
					activity.rxDataIndex = 0;
					activity.rxState = 6;
				}
				break;
			case 6:   // checksum
				activity.rxChecksum = 0;
				activity.rxDataIndex = 0;
				// Worked case: length 0x01, command 00 03 and payload 0x01 give 0x01 ^ 0x01 ^ 0x00
				// ^ 0x03 ^ 0x01 = 0x02, which must equal the received byte.
				activity.rxChecksum = (char)(activity.rxDataLength ^ 0x01 ^ activity.rxCommandBuff[0] ^ activity.rxCommandBuff[1]);   // length ^ model ^ command bytes
				if(activity.rxDataLength != 0) {
					for(int i = 0; i < activity.rxDataLength; i++) {
						activity.rxChecksum ^= activity.rxData[i];
					}
				}
				// A match moves on to the end marker; a mismatch discards the frame without acting
				// on it.
				if(activity.rxChecksum == data) {
					activity.rxState = 7;
				}
				else {
					activity.rxState = 1;
					Log.d("My Tag", "RX_CHECKSUM ERROR: " + (int) data);
				}
				break;
			case 7:   // end marker
				if(data == 0x29)   // == ')'
				{
					// Every branch sets rxState back to 1 so the next frame starts cleanly, and
					// most queue a follow-up transmit request 2 ms later.
					switch(activity.rxCommand) {
						case 1:   // normal idle
							activity.normalIdleFlag = true;
							activity.rxState = 1;
							activity.deviceStatus = 1;
							Log.d("My Tag", "UART_NORMAL_IDLE");
							activity.uartTx.txHandler.sendEmptyMessageDelayed(0, 2);
							break;

						case 2:   // device serial number
							activity.rxState = 1;
							for(int i = 0; i < activity.rxDataLength; i++) {
								activity.serialBuff[i] = activity.rxData[i];
							}
							activity.serialText = String.copyValueOf(activity.serialBuff);
							// The digits at rxData[2] to rxData[9] form an eight-digit number: the
							// text "2112345678" gives 12345678.
							activity.serialNumber = (activity.rxData[2] - '0') * 10000000 + (activity.rxData[3] - '0') * 1000000 +
									(activity.rxData[4] - '0') * 100000 + (activity.rxData[5] - '0') * 10000 + (activity.rxData[6] - '0') * 1000 +
									(activity.rxData[7] - '0') * 100 + (activity.rxData[8] - '0') * 10 + (activity.rxData[9] - '0');
							// The prefix decides the outcome. "21" or "22" is accepted and the
							// exchange continues. 101, 102, GT, GS, IR, IS and any other prefix
							// close the progress dialog, stop audio, set status 4 and show the
							// wrong-device dialog.
							if (activity.serialText.startsWith("101") || activity.serialText.startsWith("GT") ||
									activity.serialText.startsWith("GS") || activity.serialText.startsWith("102")) {
								if (activity.progressDialog != null) {
									if (activity.progressDialog.isShowing()) {
										activity.progressDialog.dismiss();
									}	
								}				
								activity.stopAudioThreads();
								activity.updateDeviceStatus(4);
								activity.showWrongDeviceDialog();
							} else if (activity.serialText.startsWith("IR") ||
									activity.serialText.startsWith("IS")) {
								if (activity.progressDialog != null) {
									if (activity.progressDialog.isShowing()) {
										activity.progressDialog.dismiss();
									}
								}				
								activity.stopAudioThreads();
								activity.showWrongDeviceDialog();
								activity.updateDeviceStatus(4);
							} else if (activity.serialText.startsWith("21") ||
									activity.serialText.startsWith("22")) {
								activity.updateDeviceStatus(1);
								activity.rxState = 1;
								Log.d("My Tag", "UART_DEVICE_CHECK");
								// For an accepted device, request 1 goes out after 2 ms and
								// request 3 after 10 ms, so they are queued in that order.
								activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
								activity.uartTx.txHandler.sendEmptyMessageDelayed(3, 10);
							} else {
								if (activity.progressDialog != null) {
									if (activity.progressDialog.isShowing()) {
										activity.progressDialog.dismiss();
									}
								}
								activity.stopAudioThreads();
								activity.showWrongDeviceDialog();
								activity.updateDeviceStatus(4);
							}
							// Set for every outcome, so a pending device-select wait ends even
							// when the device is rejected.
							activity.deviceSelFlag = true;
							activity.deviceSelWaiting = false;
							break;

						case 3:   // qc mode check
							activity.rxState = 1;
							activity.qcModeStatus = activity.rxData[0];
							Log.d("My Tag", "qc_mode_status" + (int) activity.qcModeStatus);
							activity.qcModeFlag = true;
							activity.qcModeWaiting = false;
							// Only 0xff lets the flow continue with request 1; any other QC status
							// stops audio, returns to MainActivity and shows alert 5.
							if(activity.qcModeStatus != 0xff) {
								activity.stopAudioThreads();
								activity.intent = new Intent(activity, MainActivity.class);
								activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(activity.intent);
								activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
								activity.showAlert(5);
							} else {
								activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
							}
							Log.d("My Tag", "UART_QCMODE_CHECK");
							break;

						case 5: {   // measurement started
							activity.rxState = 1;
							activity.deviceStatus = 5;
							activity.measureStartFlag = true;
							activity.measureEndFlag = false;   // this measurement has no result yet
							activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
							// Reuses the activity's current intent instead of building a new one,
							// adding blood=1 before starting it again.
							activity.intent.putExtra("blood",1);
							activity.startActivity(activity.intent);
							activity.stripMode = 3;
							activity.timerCount = 0;
							Vibrator v = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
							v.vibrate(200);
							// A fresh MeasureTimer replaces the field on each start. With
							// timerCount reset just above, its tenth one-second tick calls
							// onMeasureTimeout unless a result frame has set measureEndFlag by
							// then.
							activity.measureTimer = new MeasureTimer(this, 10000, 1000);
							activity.measureTimer.start();
							Log.d("My Tag", "UART_MEASURE_START");
							break;
						}

						case 6:   // measurement result
							activity.measureEndFlag = true;
							activity.deviceStatus = 6;
							activity.rxState = 1;
							// Each value is a big-endian pair of bytes: 0x01 and 0x2C give 300.
							activity.tempValue = activity.rxData[0] * 256 + activity.rxData[1];
							activity.glcValue = activity.rxData[2] * 256 + activity.rxData[3];
							activity.glcAdValue = activity.rxData[4] * 256 + activity.rxData[5];
							activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
							activity.intent = new Intent(activity, ResultActivity.class);
							// CLEAR_TOP with SINGLE_TOP brings an existing ResultActivity forward
							// and clears the activities above it, instead of stacking another one.
							activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
									Intent.FLAG_ACTIVITY_SINGLE_TOP);
							activity.intent.putExtra("glc", activity.glcValue);
							activity.intent.putExtra("temp", activity.tempValue);
							activity.intent.putExtra("glcad", activity.glcAdValue);
							Log.d("My Tag", "glc_blood : " + activity.glcValue);
							activity.startActivity(activity.intent);
							activity.overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
							activity.stripMode = 4;
							Log.d("My Tag", "UART_MEASURE_END");
							break;

						case 7:   // strip removed
							activity.stripOutFlag = true;
							activity.rxState = 1;
							activity.deviceStatus = 7;
							if(activity.progressDialog != null) {
								if(activity.progressDialog.isShowing()) {
									activity.progressDialog.dismiss();
								}
							}							
							// Any open error dialog is closed and its reference cleared, the same
							// rule the dialog cancel listeners keep.
							if(activity.errorDialog != null) {
								activity.errorDialog.dismiss();
								activity.errorDialog = null;
							}
							activity.uartTx.txHandler.sendEmptyMessageDelayed(6,2);
							Log.d("My Tag", "UART_STRIP_OUT");
							// stripMode is set to 1 for no or used strip, 2 for a normal strip, 3
							// once measuring starts, 4 after a result, and 0 after errors or
							// removal. Removing the strip in mode 2 only returns to MainActivity,
							// while in mode 3 it also shows alert 4; modes 0, 1 and 4 stay put.
							if(activity.stripMode == 2) {
								activity.stripMode = 0;
								activity.intent = new Intent(activity, MainActivity.class);
								activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
										Intent.FLAG_ACTIVITY_SINGLE_TOP);
								activity.startActivity(activity.intent);
								activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
							} else if(activity.stripMode == 3) {
								activity.stripMode = 0;
					            activity.intent = new Intent(activity, MainActivity.class);
					            activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
					            		Intent.FLAG_ACTIVITY_SINGLE_TOP);
					            activity.startActivity(activity.intent);
								activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
								activity.showAlert(4);
							}
							break;

						case 4:   // strip status
							activity.stripCheckFlag = true;
							activity.rxState = 1;
							activity.deviceStatus = 4;
							if(activity.progressDialog != null) {
								if(activity.progressDialog.isShowing()) {
									activity.progressDialog.dismiss();
								}
							}
							// The status is payload byte 0. Only 0x01 vibrates and queues request
							// 5, and the other listed codes queue request 1. Codes above 0x05 only
							// set the flags and status above.
							activity.stripStatus = activity.rxData[0];
                        	if(activity.stripStatus == 0x00) {   // no strip inserted
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
                        		activity.intent = new Intent(activity, DeviceInActivity.class);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
                        		activity.stripMode = 1;
                        		Log.d("My Tag", "스트립 대기 상태");
                        	} else if(activity.stripStatus == 0x01) {   // normal strip inserted
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(5, 2);
                        		activity.intent = new Intent(activity, BloodInActivity.class);
                        		activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        		activity.intent.putExtra("blood",0);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.zoom_out, R.anim.fade_out);
    							activity.stripMode = 2;
    							Log.d("My Tag", "정상 스트립 삽입!");
                        		Vibrator v = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
                        		v.vibrate(200);
                        	} else if(activity.stripStatus == 0x02) {   // used strip inserted
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
                        		activity.intent = new Intent(activity, MainActivity.class);
                        		activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        				Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
                        		activity.showAlert(0);
                        		activity.stripMode = 1;
                        		Log.d("My Tag", "사용한 스트립 삽입.");
                        	} else if(activity.stripStatus == 0x03) {   // high temperature
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
                        		activity.intent = new Intent(activity, MainActivity.class);
                        		activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        				Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
                        		activity.showAlert(1);
                        		activity.stripMode = 0;
    							Log.d("My Tag", "하이 온도 에러!!");
                        	} else if(activity.stripStatus == 0x04) {   // low temperature
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
                        		activity.intent = new Intent(activity, MainActivity.class);
                        		activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        				Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
                        		activity.showAlert(2);
                        		activity.stripMode = 0;
                        		Log.d("My Tag", "로우 온도 에러!!");
                        	} else if(activity.stripStatus == 0x05) {   // hardware error
                        		activity.uartTx.txHandler.sendEmptyMessageDelayed(1, 2);
                        		activity.intent = new Intent(activity, MainActivity.class);
                        		activity.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        				Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        		activity.startActivity(activity.intent);
                        		activity.overridePendingTransition(R.anim.fade_in, R.anim.zoom_exit);
                        		activity.showAlert(3);
                        		activity.stripMode = 0;
                        		Log.d("My Tag", "하드웨어 에러!!");
                        	}
							break;

						case 12:   // firmware version
							// Three ASCII digits give the version, so "105" becomes 105, which is
							// then formatted back to text.
							activity.firmwareVersion = ((activity.rxData[0] - '0') * 100) + ((activity.rxData[1] - '0') * 10) +
									((activity.rxData[2] - '0'));
							activity.firmwareVersionText = String.format("%d", activity.firmwareVersion);
							activity.updateDeviceStatus(2);
							activity.versionFlag = true;
							activity.versionWaiting = false;
                        	activity.rxState = 1;
							// Request 4 is queued only after the version is known.
							activity.uartTx.txHandler.sendEmptyMessageDelayed(4, 2);
                        	Log.d("My Tag", "UART_CHECK_VERSION");
                        	break;

						default:   // commands 8 and 9 end their frame with no action
							activity.rxState = 1;
							break;
						}
					}
				else {
					activity.rxState = 1;
					Log.d("My Tag", "RX_END ERROR: " + (int) data);
				}
				break;
		}
    }
}
