/*
 * Manages one device session through an integer handle returned by NativePlayer.createPlayer.
 * connect() queues a retrying connect, login and optional auth sequence on a single-thread
 * executor, optionally going through a relay device first. Nearly every other method first checks
 * that the handle is nonzero and the state is connected, then calls the matching NativePlayer
 * function either on the caller's thread or on the same executor. Results reach listeners only as
 * PlayerEvent objects posted on the default EventBus, or as toasts for a few codes. mConnectState,
 * isStopConnect and isDestroy are shared between the executor and callers, and mLock serialises
 * the session teardown with disConnect() and destroy().
 */
package com.bellaLio;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.welletix.menling.R;
import com.welletix.menling.util.ConfigUtil;
import com.welletix.menling.util.ToastUtil;
import com.welletix.menling.bean.DevStatus;
import com.welletix.menling.bean.Device;
import com.welletix.menling.common.App;
import com.welletix.menling.event.PlayerEvent;

import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class DoorBell {

	private static final String TAG = "DoorBell";
	/**
	 * Values passed to setExitFlag: NONE after a successful connect, CONN_PRE_EXIT from
	 * playAbnormalCallback.
	 */
	public static final int P2P_FLAG_NONE = 0x00;
	public static final int P2P_FLAG_CONN_PRE_EXIT = 0x01;

	/**
	 * Attribute ids: setConfig turns those it has a case for into a JSON key, and
	 * P2P_WIFI_SIGNAL_STRENTH is sent as the attribute in the rssi query of statuByJson.
	 */
	public static final int P2P_ATTR_LB = 5;
	public static final int P2P_ATTR_LPM = 6;
	public static final int P2P_ATTR_REC_ON  = 9;
	public static final int P2P_ATTR_LED_ON = 10;
	public static final int P2P_ATTR_PIR_ON = 11;
	public static final int P2P_ATTR_LIGHT_SENS = 12;
	public static final int P2P_ATTR_RING_VOL = 13;
	public static final int P2P_ATTR_INTERCOM_VOL = 14;
	public static final int P2P_ATTR_SCENE = 15;
	public static final int P2P_WIFI_SIGNAL_STRENTH = 22;
	public static final int P2P_ATTR_UTN_OPEN = 20;
	public static final int P2P_ATTR_CLIENT = 17;

	/**
	 * Return codes from NativePlayer. innerConnect ends a connect for good on the login and auth
	 * ones, and the query and command methods map groups of the others to different PlayerEvent
	 * fields.
	 */
	public static final int ERROR_P2P_USER_NOT_AUTHEN = -101;
	private static final int ERROR_P2P_OPERATE_FAIL = -113;
	public static final int ERROR_P2P_MAX_SESSION = -17;
	public static final int ERROR_P2P_LOGIN_MAX_USERS = -103;
	public static final int ERROR_P2P_MAX_SHARE_USER = -105;
	private static final int ERROR_P2P_OPERATION_IS_FORBIDDEN = -119;
	public static final int ERROR_P2P_HAVE_VERIFYED = -109;
	public static final int ERROR_P2P_INVALID_SHARE_CODE = -107;
	public static final int ERROR_P2P_MAX_VERIFY_USER = -106;
	private static final int ERROR_P2P_OTHER_PLAYING_REC = -115;
	private static final int ERROR_P2P_OTHER_PLAYING_LIVE = -116;
	private static final int ERROR_P2P_OTHER_INTERCOM = -117;
	private static final int ERROR_P2P_TIME_OUT = -3;
	private static final int ERROR_P2P_SESSION_CLOSED_TIMEOUT = -13;
	private static final int ERROR_P2P_DEVICE_RETURN_WRONG_DATA = -25;

	/**
	 * Stored in event.code of the PlayerEvent(1) that reports the outcome of a connect.
	 */
	public static final int CONNECT_SUCC = 1;
	public static final int CONNECT_FAILED = 2;
	public static final int CONNECT_NOT_ONLINE = 3;

	/**
	 * Track which streams this object started, so a second start skips the native call. The stop
	 * methods clear them even when not connected, so a later start is not blocked by a stale flag.
	 */
	private boolean isVideoStrat;
	private boolean isAudioStart;
	private boolean isTalkingStart;
	private boolean isRecPlayStart;
	/**
	 * Zero means no usable player, either because createPlayer returned 0 or because destroy()
	 * ran; the guarded methods test this before any native call.
	 */
	int mPlayerHandler;
	/**
	 * When mDevice.sid is not -1, mRelay is connected first and used to wake mDevice before
	 * mDevice itself is connected.
	 */
	public Device mDevice;
	public Device mRelay;
	public int mFrom;
	/**
	 * isDestroy is only ever set by destroy(). isStopConnect is set by disConnect() and cleared at
	 * the start of each connect run, and connectRunnable polls both between blocking steps.
	 */
	boolean isDestroy = false;
	boolean isStopConnect;
	/**
	 * Moves IDLE to CONNECTING inside connectRunnable, then to CONNECTED on success, and back to
	 * IDLE on failure, stop, connectEnd or disConnect.
	 */
	int mConnectState = CONNECT_STATE_IDLE;
	private static final int CONNECT_STATE_IDLE = 1;
	private static final int CONNECT_STATE_CONNECTING = 2;
	private static final int CONNECT_STATE_CONNECTED = 3;
	Lock mLock = new ReentrantLock();

	/**
	 * A single thread, so connect attempts and queued queries run one at a time in submission
	 * order; a query queued behind a long connect waits for it to finish.
	 */
	private ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();
	
	public static final int POWER_STATE_UNKNOW = 0;
	public static final int POWER_STATE_NORMAL = 1;
	public static final int POWER_STATE_LOW_ALARM = 2;
	public static final int POWER_STATE_CHARGING = 3;
	public static final int POWER_STATE_CHARGEND = 4;
	public static final int POWER_STATE_WIRE = 5;
	
	/**
	 * The handle may be 0; connect() then reports CONNECT_FAILED at once instead of queuing work.
	 */
	public DoorBell(int from) {
        mPlayerHandler = NativePlayer.createPlayer(this, from);
    }

	/**
	 * Returns silently when there is no device, a connect is in progress or done, or the object is
	 * destroyed. The runnable repeats the state check because two calls made before the first run
	 * starts would otherwise queue two connects.
	 */
	public void connect() {
		if (mDevice == null || mConnectState == CONNECT_STATE_CONNECTING
					|| mConnectState == CONNECT_STATE_CONNECTED || isDestroy) {
			return;
		}
		// With no handle, failure is posted synchronously on the caller's thread and the executor
		// is not touched.
		if (mPlayerHandler != 0) {
			mSingleExecutor.execute(connectRunnable);
		} else {
			mConnectState = CONNECT_STATE_IDLE;
			final PlayerEvent event = new PlayerEvent(1);
			event.doorBell = this;
			event.code = CONNECT_FAILED;
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Makes at most two attempts. The first failure sets errorNum to 1, tears the session down and
	 * sleeps 100 ms; a second failure makes errorNum 2, which is greater than 1, so CONNECT_FAILED
	 * is posted. Each attempt itself runs innerConnect's own loop of up to 8 connect tries.
	 */
	private Runnable connectRunnable = new Runnable() {
		@Override
		public void run() {
			if (mDevice == null || mConnectState == CONNECT_STATE_CONNECTING
					|| mConnectState == CONNECT_STATE_CONNECTED) {
				return;
			}
			if (isDestroy) {
				return;
			}
			Log.e(TAG, "connecting");
			isStopConnect = false;
			int ret;
			int errorNum = 0;
			// One event is reused across both attempts, so event.text may still hold the error
			// string from the first attempt when success is posted.
			final PlayerEvent event = new PlayerEvent(1);
			event.doorBell = DoorBell.this;
			do {
				mConnectState = CONNECT_STATE_CONNECTING;
				// Relay path: connect to mRelay, wake mDevice by devCode through that session,
				// tear the relay session down under the lock, then connect to mDevice with the
				// same handle.
				if (mDevice.sid != -1) {
					ret = innerConnect(mRelay, event);
					Log.i(TAG, " relay connect did : " + mRelay.devCode + " , ret : " + ret);
					// -2 means innerConnect already posted its own final event through connectEnd,
					// so returning here avoids a second post. If the relay connect returned -1,
					// ret stays nonzero and the attempt counts as a failure below.
					if (ret != -2 && !innerConnectBreak()) {
						if (ret == 0) {
							ret = NativePlayer.wakeSubDevice(mPlayerHandler, mDevice.devCode);
							Log.i(TAG, " wakeSubDevice did : " + mDevice.devCode + " , ret : " + ret);
							mLock.lock();
							NativePlayer.connectBreak(mPlayerHandler);
							NativePlayer.disConnectPlayer(mPlayerHandler);
							mLock.unlock();
							if (ret == 0) {
								ret = innerConnect(mDevice, event);
								Log.i(TAG, "connect did : " + mDevice.devCode + " , ret : " + ret);
								if (ret == -2) {
									return;
								}
							} else {
								// A failed wake leaves ret nonzero, so the attempt counts as a
								// failure and the error string goes out with the final event.
								event.text = getErrorDidStr(mDevice.devCode, ret);
							}
						}
					} else {
						return;
					}
				} else {
					ret = innerConnect(mDevice, event);
					Log.i(TAG, "connect did : " + mDevice.devCode + " , ret : " + ret);
					if (ret == -2) {
						return;
					}
				}
				// Checked after the blocking calls so that a disConnect() or destroy() made
				// meanwhile is not overwritten by CONNECTED.
				if (innerConnectBreak()) {
					return;
				}
				if (ret == 0) {
					// Fetches status synchronously on this thread, so the success event already
					// carries event.status.
					statuByJson(event, false);
					if (mDevice.deviceMode == 1) {
						// Sends the phone's current time as whole epoch seconds, cast to int.
						setDeviceTime((int)(System.currentTimeMillis() / 1000));
					}
					// Must be set before setExitFlag, which does nothing unless isConnected() is
					// already true.
					mConnectState = CONNECT_STATE_CONNECTED;
					setExitFlag(P2P_FLAG_NONE);
					event.code = CONNECT_SUCC;
					errorNum = 0;
					break;
				} else {
					errorNum++;
					Log.e(TAG, " errorNum : " + errorNum);
				}
				// Tears down the failed session before the retry so the next connectPlayer starts
				// clean.
				mLock.lock();
				NativePlayer.connectBreak(mPlayerHandler);
				NativePlayer.disConnectPlayer(mPlayerHandler);
				mLock.unlock();
				if (errorNum > 1) {
					mConnectState = CONNECT_STATE_IDLE;
					event.code = CONNECT_FAILED;
					Log.e(TAG, "errorNum : " + errorNum + " connect break;");
					break;
				}
				SystemClock.sleep(100);
			} while (errorNum > 0 && ret != 0 && !isStopConnect);
			// Holding the lock means disConnect() or destroy() lands either fully before the
			// check, so nothing is posted, or after the post.
			mLock.lock();
			if (!isStopConnect && !isDestroy) {
				EventBus.getDefault().post(event);
			}
			mLock.unlock();
		}
	};

	/**
	 * Tries connectPlayer up to 8 times, stopping early on success or when isStopConnect is set.
	 * After a connect it logs in with the stored UUID, which is passed as both the first and third
	 * string. Returns 0 on success, -1 if every try failed, or -2 when connectEnd has already
	 * posted a final event.
	 */
	final int innerConnect(Device device, PlayerEvent event) {
		int ret = -1;
		for (int i = 0; i < 8 && ret != 0 && !isStopConnect; i++) {
			ret = NativePlayer.connectPlayer(mPlayerHandler, device.devCode);
			Log.i(TAG, " connect ret ："+ret + " count : " + i);
			if (ret == 0 && !isStopConnect) {
				String uuid = ConfigUtil.getString("UUID");
				ret = NativePlayer.login(mPlayerHandler, uuid, "1.0.0", uuid);
				Log.i(TAG, " login ret ："+ret + " count : " + i);
				// MAX_SESSION is reported under the same code as LOGIN_MAX_USERS.
				if (ret == ERROR_P2P_LOGIN_MAX_USERS || ret == ERROR_P2P_MAX_SESSION) {
					connectEnd(device.devCode, event, ERROR_P2P_LOGIN_MAX_USERS);
					return -2;
				} else if (ret == ERROR_P2P_USER_NOT_AUTHEN) {
					// The stored verify code is keyed by devCode. It is read either as JSON with
					// "name" and "code", or as a query-like string, where "c=K1&d=x&n=u1&t=y"
					// yields authCode "K1" and userName "u1".
					String didVerifyCode = ConfigUtil.getString(device.devCode);
					Log.i(TAG, " didVerifyCode length : " + (didVerifyCode == null ? 0 : didVerifyCode.length()));
					if (didVerifyCode == null || didVerifyCode.equals("")) {
						connectEnd(device.devCode, event, ERROR_P2P_INVALID_SHARE_CODE);
						return -2;
					} else {
						String userName;
						String authCode;
						try {
							JSONObject jsonObject = new JSONObject(didVerifyCode);
							userName = jsonObject.getString("name");
							authCode = jsonObject.getString("code");
						} catch (JSONException e) {
							authCode = didVerifyCode.substring(didVerifyCode.indexOf("c=") + 2, didVerifyCode.indexOf("&d="));
							userName = didVerifyCode.substring(didVerifyCode.indexOf("&n=") + 3, didVerifyCode.indexOf("&t="));
						}
						ret = NativePlayer.doAuth(mPlayerHandler, userName, authCode, uuid);
						Log.i(TAG, " userName : " + userName + " , ret : " + ret);
						// HAVE_VERIFYED counts as success, so ret becomes 0 and the for loop ends.
						if (ret == ERROR_P2P_HAVE_VERIFYED) {
							ret = 0;
						} else {
							if (ret == ERROR_P2P_INVALID_SHARE_CODE) {
								connectEnd(device.devCode, event, ERROR_P2P_INVALID_SHARE_CODE);
								return -2;
							} else if (ret == ERROR_P2P_MAX_VERIFY_USER) {
								connectEnd(device.devCode, event, ERROR_P2P_MAX_VERIFY_USER);
								return -2;
							} else if (ret != 0){
								NativePlayer.connectBreak(mPlayerHandler);
								NativePlayer.disConnectPlayer(mPlayerHandler);
							}
						}
					}
				} else if (ret != 0){
					NativePlayer.connectBreak(mPlayerHandler);
					NativePlayer.disConnectPlayer(mPlayerHandler);
				}
			} else {
				// A failed connectPlayer records the error string in event.text and moves on to
				// the next try without a teardown.
				event.text = getErrorDidStr(device.devCode, ret);
			}
		}
		return ret == 0 ? 0 : -1;
	}

	/**
	 * Posts the event itself and sets the state to IDLE without taking mLock. Callers therefore
	 * return -2 so that connectRunnable returns without posting again.
	 */
	private void connectEnd(String did, PlayerEvent event, int code) {
		event.text = getErrorDidStr(did, code);
		NativePlayer.connectBreak(mPlayerHandler);
		NativePlayer.disConnectPlayer(mPlayerHandler);
		mConnectState = CONNECT_STATE_IDLE;
		event.code = code;
		EventBus.getDefault().post(event);
	}

	/**
	 * Returns true when the connect should be abandoned. On stop it also tears the session down
	 * and resets the state. On destroy it does neither, because destroy() has already released the
	 * handle. Every branch unlocks exactly once.
	 */
	final boolean innerConnectBreak() {
		mLock.lock();
		boolean isBreak = true;
		if (isStopConnect) {
			Log.e(TAG, " isStopConnect");
			NativePlayer.connectBreak(mPlayerHandler);
			NativePlayer.disConnectPlayer(mPlayerHandler);
			mConnectState = CONNECT_STATE_IDLE;
			mLock.unlock();
		} else if (isDestroy) {
			mLock.unlock();
		} else {
			mLock.unlock();
			isBreak = false;
		}
		return isBreak;
	}

	/**
	 * For a did with three dash-separated parts, the middle part is joined with the code, so
	 * "AB-123-CD" with -3 gives "123-3". The suffix "A" or "B" comes from mDevice.devCode, even
	 * when did is the relay's. Any other did is joined whole, so "XYZ" with -3 gives "XYZ-3".
	 */
	final String getErrorDidStr(String did, int code) {
		String errorDid;
		String[] strings = did.split("-");
		if (strings.length == 3) {
			String type = "";
			if (mDevice.devCode.contains("TOSEE")) {
				type = "A";
			} else if (mDevice.devCode.contains("TOUSA")) {
				type = "B";
			}
			errorDid = String.format(Locale.getDefault(), "%s%d%s", strings[1], code, type);
		} else {
			errorDid = String.format(Locale.getDefault(), "%s%d", did, code);
		}
		return errorDid;
	}

	public boolean isConnected() {
		return mConnectState == CONNECT_STATE_CONNECTED;
	}

	public boolean isConnecting() {
		return mConnectState == CONNECT_STATE_CONNECTING;
	}

	/**
	 * isStopConnect is set under the lock, so a running connectRunnable sees it at its next check
	 * and posts nothing. Returns the disConnectPlayer result.
	 */
	public int disConnect() {
		mLock.lock();
		isStopConnect = true;
		int ret = NativePlayer.connectBreak(mPlayerHandler);
		Log.i(TAG, " ConnectBreak ,ret : " + ret);
		ret = NativePlayer.disConnectPlayer(mPlayerHandler);
		Log.i(TAG, " disConnectPlayer ,ret : " + ret);
		mConnectState = CONNECT_STATE_IDLE;
		mLock.unlock();
		return ret;
	}
	
	/**
	 * shutdownNow interrupts the executor thread and drops queued tasks. The native player is then
	 * destroyed and the handle zeroed, all under mLock so no connect teardown can run at the same
	 * time.
	 */
	public void destroy() {
		mLock.lock();
		isDestroy = true;
		if (mSingleExecutor != null && !mSingleExecutor.isShutdown()) {
			mSingleExecutor.shutdownNow();
			mSingleExecutor = null;
		}
		if (mPlayerHandler != 0) {
			NativePlayer.destroy(mPlayerHandler);
			mPlayerHandler = 0;
			Log.i(TAG, " destroy");
		}
		mLock.unlock();
	}

	public void setExitFlag(int flag) {
		if (mPlayerHandler != 0 && isConnected()) {
			Log.i(TAG, "PPCS setExitFlag flag :  " + flag);
			NativePlayer.setExitFlag(mPlayerHandler, flag);
		}
	}

	/**
	 * Runs synchronously on the caller's thread, unlike the other auth methods, and posts the raw
	 * return code.
	 */
	public void adminLogin(final String pwd) {
		final PlayerEvent event = new PlayerEvent(2);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "adminLogin --- not connected!");
			event.code = -1;
			EventBus.getDefault().post(event);
			return;
		}
		int ret = NativePlayer.adminLogin(mPlayerHandler, pwd);
		Log.e(TAG, " adminLogin , ret :" + ret);
		event.code = ret;
		EventBus.getDefault().post(event);
	}

	/**
	 * Queries on the executor into a 128-byte buffer. trim() strips the trailing zero bytes left
	 * unfilled because they are below space. A forbidden operation sets errorType 15, and the text
	 * is set only on 0.
	 */
	public void getAuthCode(final String userName) {
		final PlayerEvent event = new PlayerEvent(3);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getAuthCode not connected!");
			event.code = -1;
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			byte[] authCode = new byte[128];
			int ret = NativePlayer.getAuthCode(mPlayerHandler, userName, authCode);
			event.code = ret;
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				event.errorType = 15;
			} else if (ret == 0) {
				event.text = new String(authCode).trim();
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Uses a 1024-byte buffer. On failures other than forbidden the event goes out with only its
	 * defaults.
	 */
	private Runnable GetAuthUserRunnable = new Runnable() {
		@Override
		public void run() {
			PlayerEvent event = new PlayerEvent(4);
			byte[] username = new byte[1024];
			int ret = NativePlayer.getAuthUser(mPlayerHandler, username);
			Log.e(TAG, "getAuthUsers , ret : " + ret);
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				event.errorType = 15;
			} else if (ret == 0) {
				event.value = new String(username).trim();
			}
			EventBus.getDefault().post(event);
		}
	};

	/**
	 * The not-connected event carries no code or value, only the PlayerEvent(4) defaults.
	 */
	public void getAuthUsers() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getAuthUsers --- not connected!");
			PlayerEvent event = new PlayerEvent(4);
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(GetAuthUserRunnable);
	}

	public void removeAuthUser(String userName) {
		final PlayerEvent event = new PlayerEvent(5);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "removeAuthUser --- not connected!");
			event.code = -1;
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			int ret = NativePlayer.removeAuthUser(mPlayerHandler, userName);
			event.code = ret;
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				event.errorType = 15;
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Error mapping: another playback in progress sets errorType 15 and leaves code at its
	 * default; wrong data or a timeout sets errorType 13 and code -1. Any other return, including
	 * other negative codes, posts code=ret together with the buffer text.
	 */
	public void getRecYearList() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getRecDayList --- not connected!");
			PlayerEvent event = new PlayerEvent(8);
			event.code = -1;
			event.text = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			PlayerEvent event = new PlayerEvent(8);
			byte[] recYearList = new byte[10 * 1024];
			int ret = NativePlayer.getRecYearList(mPlayerHandler, recYearList);
			if (ret == ERROR_P2P_OTHER_PLAYING_LIVE || ret == ERROR_P2P_OTHER_PLAYING_REC) {
				event.errorType = 15;
			} else if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
					|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				event.errorType = 13;
				event.code = -1;
				Log.e(TAG, " getRecDayList TYPE_PLAY_ABNORMAL! ret : " + ret);
			} else {
				event.code = ret;
				event.text = new String(recYearList).trim();
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Same mapping as getRecYearList, with the year passed through and a 25 KB buffer.
	 */
	public void getRecDayList(String year) {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getRecDayList --- not connected!");
			PlayerEvent event = new PlayerEvent(9);
			event.code = -1;
			event.text = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			PlayerEvent event = new PlayerEvent(9);
			byte[] recDayList = new byte[25 * 1024];
			int ret = NativePlayer.getRecDayList(mPlayerHandler, year, recDayList);
			if (ret == ERROR_P2P_OTHER_PLAYING_LIVE ||
					ret == ERROR_P2P_OTHER_PLAYING_REC) {
				event.errorType = 15;
			} else if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
					|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				event.errorType = 13;
				event.code = -1;
				Log.e(TAG, " getRecDayList TYPE_PLAY_ABNORMAL! ret : " + ret);
			} else {
				event.code = ret;
				event.text = new String(recDayList).trim();
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Reports through event.value rather than text, and leaves code unset except on wrong data or
	 * a timeout. Playback-conflict codes are not checked here.
	 */
	public void getRecFileList(String day) {
		PlayerEvent event = new PlayerEvent(10);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getRecFileList --- not connected!");
			event.value = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			byte[] recfileList = new byte[61 * 1024];
			int ret = NativePlayer.getRecFileList(mPlayerHandler, day, recfileList);
			if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
					|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				event.errorType = 13;
				event.code = -1;
				Log.e(TAG, " getRecFileList TYPE_PLAY_ABNORMAL! ret : " + ret);
			} else {
				event.value = new String(recfileList).trim();
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Runs synchronously. Returns 0 and 3 both count as started, and the method returns the flag,
	 * so a call made while playback is already running returns true with no native call.
	 */
	public boolean startRecPlay(String recordPath, String time) {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "startRecPlay --- not connected!");
		} else if (!isRecPlayStart) {
			int ret = NativePlayer.startRecPlay(mPlayerHandler, recordPath, time);
			if (ret == ERROR_P2P_OTHER_PLAYING_LIVE || ret == ERROR_P2P_OTHER_PLAYING_REC) {
				Log.e(TAG, " startRecPlay ERROR_P2P_OTHER_PLAYING_LIVE! ret : " + ret);
				PlayerEvent event = new PlayerEvent(15);
				EventBus.getDefault().post(event);
			} else if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
                    || ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
				Log.e(TAG, String.format(Locale.getDefault(), "Start folderName : %s , fileName : %s ret : %d",
						recordPath, time, ret));
			} else if (ret != 0 && ret != 3){
				// The same PlayerEvent(1111) is posted by recPlayOverCallback when its type is 1.
				PlayerEvent event = new PlayerEvent(1111);
				EventBus.getDefault().post(event);
				Log.e(TAG, String.format(Locale.getDefault(), "Start folderName : %s , fileName : %s ret : %d",
						recordPath, time, ret));
			} else {
				Log.e(TAG, " startRecPlay success! ret : " + ret);
				isRecPlayStart = true;
			}
		} else {
			Log.e(TAG, " startRecPlay is start !!");
		}
		return isRecPlayStart;
	}

	/**
	 * Forwards only while record playback is started; otherwise only logs.
	 */
	public void pauseRecPlay(int pause) {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "pauseRecPlay --- not connected!");
		} else if (isRecPlayStart){
			NativePlayer.pauseRecPlay(mPlayerHandler, pause);
		} else {
			Log.e(TAG, " rec video not start !!");
		}
	}

	public void reStartRecPlay() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "reStartRecPlay --- not connected!");
		} else if (isRecPlayStart){
			NativePlayer.reStartRecPlay(mPlayerHandler);
		} else {
			Log.e(TAG, " rec video not start !!");
		}
	}

	/**
	 * OPERATE_FAIL is shown as a toast, and any other nonzero result posts PlayerEvent(13).
	 */
	public void seekRecPlay(int seek) {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "seekRecPlay --- not connected!");
		} else if (isRecPlayStart){
			int ret = NativePlayer.seekRecPlay(mPlayerHandler, seek);
			if (ret == ERROR_P2P_OPERATE_FAIL) {
				ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
			} else if (ret != 0) {
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
				Log.e(TAG, String.format(Locale.getDefault(), "seek failed : %d", ret));
			} else {
				Log.e(TAG, " seek success! ret : " + ret);
			}
		} else {
			Log.e(TAG, " rec video not start !!");
		}
	}

	/**
	 * The result of startDownloadRec is ignored; 0 is always passed as the last argument.
	 */
	public void startDownloadRec(String recordPath, String time, String savePath) {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "startDownloadRec --- not connected!");
		} else {
			NativePlayer.startDownloadRec(mPlayerHandler, recordPath, time, savePath, 0);
		}
	}

	public void stopDownloadRec() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "stopDownloadRec --- not connected!");
		} else {
			NativePlayer.stopDownloadRec(mPlayerHandler);
		}
	}

	/**
	 * Stops stream 3, which differs from the 0, 1 and 2 used for video, audio and talk. The flag
	 * is cleared whatever stopPlay returns.
	 */
	public void stopRecPlay() {
		if (mPlayerHandler == 0 || !isConnected()) {
			isRecPlayStart = false;
			Log.e(TAG, "stopRecPlay --- not connected!");
		} else {
			if (isRecPlayStart) {
				int ret = NativePlayer.stopPlay(mPlayerHandler, 3);
				if (ret != 0) {
					Log.e(TAG, "Stop play failed , ret : " + ret);
				} else {
					Log.e(TAG, " stopRecPlay success! ret : " + ret);
				}
			} else {
				Log.e(TAG, "RecPlay is stop!");
			}
			isRecPlayStart = false;
		}
	}

	/**
	 * Parses on the executor, then posts; not connected posts the event with no status.
	 */
	public void getStatus(boolean needRssi) {
		final PlayerEvent event = new PlayerEvent(6);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getStatus --- not connected!");
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			statuByJson(event, needRssi);
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Runs on the caller's thread and fills event.status, with null meaning no usable status.
	 * Wrong data or a timeout sets errorType 13 but still parses the buffer, which leads to
	 * JSONException and a null status if the buffer is empty. Any other nonzero code returns at
	 * once with a null status.
	 */
	public void statuByJson(final PlayerEvent event, boolean needRssi) {
		byte[] statu = new byte[2049];
		int ret = NativePlayer.getStatus(mPlayerHandler, statu);
		if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
				|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
			Log.e(TAG, " statuByJson TYPE_PLAY_ABNORMAL , ret : " + ret);
			event.errorType = 13;
		} else if (ret != 0) {
			event.status = null;
			return;
		}

		String jsonData = new String(statu).trim();
		Log.e(TAG, "statu json : " + jsonData);
		DevStatus devStatus = new DevStatus();
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// sw_ver, mac, tz, low_power_mode and upg_ver are required; a missing one jumps to the
			// outer catch, which leaves status null. Optional keys have their own catch and a
			// default.
			devStatus.sw_ver = jsonObject.getString("sw_ver");//版本号
			try {
				devStatus.mcu_ver = jsonObject.getString("mcu_ver");
			} catch(Exception e) {
				devStatus.mcu_ver = "(null)";
			}
			devStatus.mac = jsonObject.getString("mac");
			devStatus.tz = jsonObject.getString("tz");
			devStatus.b_dtim_on = jsonObject.getBoolean("low_power_mode");
			devStatus.upg_ver = jsonObject.getString("upg_ver");

			try {
				devStatus.function_flag = jsonObject.getInt("function_flag");
			} catch (Exception e) {
				devStatus.function_flag = 0;
			}
			try {
				devStatus.deviceMode = jsonObject.getInt("device_mode");
			} catch (Exception e) {
				devStatus.deviceMode = 0;
			}
			// For devType 3 only rssi and ssid are read and the method returns; this rssi is the
			// raw value and is not divided by 100 as below.
			if (mDevice.devType == 3) {
				devStatus.rssi = jsonObject.getInt("rssi") ;
				devStatus.ssid = jsonObject.getString("ssid");
				event.status = devStatus;
				return;
			}
			try {
				// Accepts rec_on as either an int or a boolean, and maps true to 15 and false to
				// 0.
				devStatus.rec_time = jsonObject.getInt("rec_on");//录像时间长度
			} catch (JSONException e) {
				devStatus.rec_time = jsonObject.getBoolean("rec_on") ? 15 : 0;//录像时间长度
			}
			devStatus.sd_total = jsonObject.getInt("sd_total");//内存卡总量
			devStatus.sd_used = jsonObject.getInt("sd_used");
			try {
				devStatus.pir = jsonObject.getInt("pir_on");
			} catch (JSONException e) {
				devStatus.pir = jsonObject.getBoolean("pir_on") ? 1 : 0;
			}
			try {
				devStatus.light = jsonObject.getInt("light_sensitivity");
			} catch (JSONException e) {
				devStatus.light = jsonObject.getBoolean("light_sensitivity") ? 1 : 0;
			}
			devStatus.ring_vol = jsonObject.getInt("ring_volume");
			devStatus.intercom_vol = jsonObject.getInt("intercom_volume");
			devStatus.scene = jsonObject.getInt("scene");
			try {
				// Shifted up by one so that a missing key (-1) stays distinct from a device value
				// of 0, which becomes 1.
				devStatus.low_power = jsonObject.getInt("low_battery");
				devStatus.low_power += 1;
			} catch (JSONException e) {
				devStatus.low_power = -1;
			}
			devStatus.led_on = jsonObject.getBoolean("led_on");
			try {
				devStatus.sd_stat = jsonObject.getInt("sd_stat");
			} catch (Exception e) {
				devStatus.sd_stat = 0;
			}
			try {
                devStatus.utn_open = jsonObject.getInt("utn_open");
            } catch (Exception e) {
                devStatus.utn_open = -1;
            }

			// -100000 marks rssi as unknown when it was not requested, the query failed or the
			// reply did not parse.
			devStatus.rssi = -100000;
			if (needRssi){
                byte[] statuBykey = new byte[128];
                String sendAttr = "{\"attribute\":" + P2P_WIFI_SIGNAL_STRENTH + "}";
                ret = NativePlayer.getStatuByKey(mPlayerHandler, sendAttr, statuBykey);
                if (ret == 0) {
                    try {
                        String temp = new String(statuBykey).trim();
                        JSONObject rssiJSON = new JSONObject(temp);
                        // Integer division truncates toward zero: -6550 gives -65.
                        devStatus.rssi = rssiJSON.getInt("rssi") / 100;
                    } catch (Exception e) {
                        e.printStackTrace();
                        devStatus.rssi = -100000;
                    }
                }
            }
			Log.i(TAG, devStatus.toString());
			event.status = devStatus;
		} catch (JSONException e) {
			e.printStackTrace();
			event.status = null;
		}
	}

	/**
	 * The caller's key is copied into the event so replies can be matched to requests. On success
	 * code is set to the attribute, not 0, and value holds the raw reply. Wrong data or a timeout
	 * sets only errorType 13 and leaves code and value at their defaults.
	 */
	public void getStatuByKey(final int attribute, int key) {
		final PlayerEvent event = new PlayerEvent(14);
		event.key = key;
		if (mPlayerHandler == 0 || !isConnected() || isDestroy) {
			Log.e(TAG, "getStatuByKey --- not connected!");
			event.code = -1;
			event.value = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			String sendAttr = "{\"attribute\":" + attribute + "}";
			Log.e(TAG, " getstatuBykey sendAttr : " + sendAttr);
			byte[] statuBykey = new byte[128];
			int ret = NativePlayer.getStatuByKey(mPlayerHandler, sendAttr, statuBykey);
			if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
					|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				Log.e(TAG, " getStatuByKey TYPE_PLAY_ABNORMAL , ret : " + ret);
				event.errorType = 13;
			} else if (ret == 0) {
				event.code = attribute;
				String temp = new String(statuBykey).trim();
				Log.e(TAG, " getstatuBykey statu : " + temp);
				event.value = temp;
			} else {
				Log.e(TAG, " getStatuByKey failed , ret : " + ret);
				event.code = -1;
				event.value = "";
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Sends exactly one key per call, so type P2P_ATTR_RING_VOL with value 5 sends
	 * {"ring_volume":5}. A type with no case sends "{}". Runs synchronously on the caller's
	 * thread.
	 */
	public boolean setConfig(int type, int value) {
		boolean success = false;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "setConfig --- not connected!");
		} else {
			HashMap<String, Integer> map = new HashMap<>();
			switch (type) {
				case P2P_ATTR_LPM:
					map.put("low_power_mode", value);
					break;
				case P2P_ATTR_REC_ON:
					map.put("rec_on", value);
					break;
				case P2P_ATTR_LED_ON:
					map.put("led_on", value);
					break;
				case P2P_ATTR_PIR_ON:
					map.put("pir_on", value);
					break;
				case P2P_ATTR_LIGHT_SENS:
					map.put("light_sensitivity", value);
					break;
				case P2P_ATTR_RING_VOL:
					map.put("ring_volume", value);
					break;
				case P2P_ATTR_INTERCOM_VOL:
					map.put("intercom_volume", value);
					break;
				case P2P_ATTR_SCENE:
					map.put("scene", value);
					break;
                case P2P_ATTR_UTN_OPEN:
                    map.put("utn_open", value);
                    break;
			}
			String strJson = new JSONObject(map).toString();
			Log.e(TAG, "setConfig json : " + strJson);
			int ret = NativePlayer.setConfig(mPlayerHandler, strJson);
            if (type == P2P_ATTR_UTN_OPEN) {
                // -1 after a utn_open change is neither reported nor counted as success
                if (ret == -1) {
                    return success;
                }
            }
			// The same result mapping is used by setTimeZone, setSDFormat, switchRelayWifi and,
			// unless forced, startUpgrade: forbidden posts PlayerEvent(15), OPERATE_FAIL shows a
			// toast, other nonzero codes post PlayerEvent(13), and 0 returns true.
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				PlayerEvent event = new PlayerEvent(15);
				EventBus.getDefault().post(event);
			} else if (ret == ERROR_P2P_OPERATE_FAIL) {
				ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
			} else if (ret != 0) {
				Log.e(TAG, " setConfig TYPE_PLAY_ABNORMAL , ret : " + ret);
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
			} else {
				success = true;
			}
		}
		return success;
	}
	
	public boolean setTimeZone(String tz) {
		boolean success = false;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "setTimeZone --- not connected!");
		} else {
			// tz is inserted between quotes as given, so {"tz":"<tz>"} is sent through setConfig.
			String time = "{\"tz\":\"" + tz + "\"}";
			int ret = NativePlayer.setConfig(mPlayerHandler, time);
			Log.e(TAG, "send tz json : " + time + " ret : " + ret);
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				PlayerEvent event = new PlayerEvent(15);
				EventBus.getDefault().post(event);
			} else if (ret == ERROR_P2P_OPERATE_FAIL) {
				ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
			} else if (ret != 0) {
				Log.e(TAG, " setTimeZone TYPE_PLAY_ABNORMAL , ret : " + ret);
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
			} else {
				success = true;
			}
		}
		return success;
	}

	public boolean setSDFormat() {
		boolean success = false;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "setSDFormat --- not connected!");
		} else {
			String cmd = "{\"sd_format\":1}";
			// Uses sendCommand rather than setConfig.
			int ret = NativePlayer.sendCommand(mPlayerHandler, cmd);
			Log.e(TAG, "send sd_format json : " + cmd + " ret : " + ret);
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				PlayerEvent event = new PlayerEvent(15);
				EventBus.getDefault().post(event);
			} else if (ret == ERROR_P2P_OPERATE_FAIL) {
				ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
			} else if (ret != 0) {
				Log.e(TAG, "setSDFormat TYPE_PLAY_ABNORMAL , ret : " + ret);
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
			} else {
				success = true;
			}
		}
		return success;
	}

	/**
	 * Returns the raw upgrade code, or -1 when not connected; forceUpgrade suppresses every event
	 * and toast.
	 */
	public int startUpgrade(boolean forceUpgrade) {
		int ret = -1;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "startUpgrade --- not connected!");
		} else {
			ret = NativePlayer.upgrade(mPlayerHandler);
			Log.e(TAG, "upgrade ret : " + ret);
			if (!forceUpgrade) {
				if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
					PlayerEvent event = new PlayerEvent(15);
					EventBus.getDefault().post(event);
				} else if (ret == ERROR_P2P_OPERATE_FAIL) {
					ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
				} else if (ret != 0) {
					Log.e(TAG, " startUpgrade TYPE_PLAY_ABNORMAL , ret : " + ret);
					PlayerEvent event = new PlayerEvent(13);
					EventBus.getDefault().post(event);
				}
			}
		}
		return ret;
	}
    
    /**
     * time is epoch seconds, as passed by connectRunnable.
     */
    public int setDeviceTime(int time) {
		return mPlayerHandler != 0 ? NativePlayer.setDeviceTime(mPlayerHandler,time) : -1;
	}

	public void setSurface(Surface surface) {
		if (mPlayerHandler != 0) {
			NativePlayer.setSurface(mPlayerHandler, surface);
		}
	}

	public void deleteSurface() {
		NativePlayer.deleteSurface(mPlayerHandler);
	}

	/**
	 * Starts stream 0. A timeout or wrong data posts PlayerEvent(13) with the default code, while
	 * any other failure posts it with code -1, so listeners can tell the two apart.
	 */
	public void startVideo() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "VideoStrat --- not connected!");
		} else {
			if (!isVideoStrat) {
				int ret = NativePlayer.startPlay(mPlayerHandler, 0);
				if (ret == ERROR_P2P_OTHER_PLAYING_REC) {
					PlayerEvent event = new PlayerEvent(15);
					EventBus.getDefault().post(event);
				} else if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
                        || ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
					Log.e(TAG, "Start play video TYPE_PLAY_ABNORMAL , ret : " + ret);
					PlayerEvent event = new PlayerEvent(13);
					EventBus.getDefault().post(event);
				} else if (ret != 0){
					PlayerEvent event = new PlayerEvent(13);
					event.code = -1;
					EventBus.getDefault().post(event);
					Log.e(TAG, " Start play video failed , ret : " + ret);
				} else {
					Log.i(TAG, "video start success!");
					isVideoStrat = true;
				}
			} else {
				Log.e(TAG, "video is started!");
			}
		}
	}

	/**
	 * Builds an RGB_565 bitmap at the current video size. copyPixelsFromBuffer throws unless the
	 * array holds at least width*height*2 bytes, which is 614400 for 640x480. The cast to Buffer
	 * makes rewind bind to Buffer.rewind, which also exists on runtimes older than Java 9.
	 */
	private Bitmap Bytes2Bmp(byte[] input) {
		Bitmap bmp = null;
		if (input.length != 0) {
			bmp = Bitmap.createBitmap(getVideoWidth(), getVideoHeight(),
					Bitmap.Config.RGB_565);
			ByteBuffer buffer = ByteBuffer.wrap(input, 0, input.length);
			((Buffer) buffer).rewind();
			bmp.copyPixelsFromBuffer(buffer);
		}
		return bmp;
	}

	/**
	 * Returns null when not connected, when native returns null or when the array is empty.
	 */
	public Bitmap snap() {
		if (mPlayerHandler != 0 && isConnected()) {
			byte[] RGBbytes = NativePlayer.snap(mPlayerHandler);
			if (RGBbytes != null) {
				Bitmap map = Bytes2Bmp(RGBbytes);
				if (map != null) {
					return map;
				} else {
					Log.e(TAG, "snap map is null !");
				}
			}
		} else {
			Log.e(TAG, "snap --- not connected!");
		}
		return null;
	}

	/**
	 * Stops stream 0 and clears the flag even if stopPlay fails.
	 */
	public void stopVideo() {
		if (mPlayerHandler == 0 || !isConnected()) {
			isVideoStrat = false;
			Log.e(TAG, "stopVideo not connected!");
		} else {
			if (isVideoStrat) {
				int ret = NativePlayer.stopPlay(mPlayerHandler, 0);
				if(ret != 0){
					Log.e(TAG, "Stop play failed , ret : " + ret);
				}
				isVideoStrat = false;
			} else {
				Log.e(TAG, "video is stoped!");
			}
		}
	}

	/**
	 * Stream 1. Only wrong data or a timeout is reported, as PlayerEvent(13) with code -1; other
	 * failures are only logged.
	 */
	public void startAudio() {
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "startAudio --- not connected!");
		} else {
			if (!isAudioStart) {
				int ret = NativePlayer.startPlay(mPlayerHandler, 1);
				if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
                        || ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
					Log.e(TAG, " Start play audio TYPE_PLAY_ABNORMAL , ret : " + ret);
					PlayerEvent event = new PlayerEvent(13);
					event.code = -1;
					EventBus.getDefault().post(event);
				} else if (ret != 0){
					Log.e(TAG, "Start play audio failed , ret : " + ret);
				} else {
					isAudioStart = true;
				}
			} else {
				Log.e(TAG, "audio is started!");
			}
		}
	}

	public void stopAudio() {
		if (mPlayerHandler == 0 || !isConnected()) {
			isAudioStart = false;
			Log.e(TAG, "stopAudio --- not connected!");
		} else {
			if (isAudioStart) {
				int ret = NativePlayer.stopPlay(mPlayerHandler, 1);
				if (ret != 0) {
					Log.e(TAG, "Stop play audio failed , ret : " + ret);
				}
				isAudioStart =false;
			} else {
				Log.e(TAG, "audio is stoped!");
			}
		}
	}

	/**
	 * Stream 2. Returns 1 when talk starts and -1 otherwise, including when talk is already
	 * running or the session is not connected; failures are shown as toasts.
	 */
	public int startTalk() {
		int success = -1;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "startTalk --- not connected!");
		} else if (!isTalkingStart) {
                    int ret = NativePlayer.startPlay(mPlayerHandler, 2);
                    if (ret == ERROR_P2P_OTHER_INTERCOM) {
                        ToastUtil.show(App.context.getString(R.string.speak_error_many_prople), false);
                    } else if (ret != 0) {
                        ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
                        Log.e(TAG, "Start speaker failed , ret : " + ret);
                    } else {
                        success = 1;
                        isTalkingStart = true;
                    }
		} else {
			Log.e(TAG, "speaker is started!");
		}
		return success;
	}

	/**
	 * Data is dropped silently unless talk has started on a connected session.
	 */
	public void sendTalkData(byte[] data) {
		if (mPlayerHandler != 0 && isConnected() && isTalkingStart) {
			NativePlayer.putSpeakData(mPlayerHandler, data);
		}
	}

	public void stopTalk() {
		if (mPlayerHandler == 0 || !isConnected()) {
			isTalkingStart = false;
			Log.e(TAG, "stopTalk --- not connected!");
		} else {
			// Stream 2 is stopped and the flag is cleared whatever the result.
			if (isTalkingStart) {
				int ret = NativePlayer.stopPlay(mPlayerHandler, 2);
				if (ret != 0) {
					Log.e(TAG, "Stop speaker failed , ret : " + ret);
				}
			} else {
				Log.e(TAG, "speaker is stoped!");
			}
			isTalkingStart = false;
		}
	}
	
	/**
	 * Local recording calls are dropped without notice when not connected.
	 */
	public void startLocalRecoder(String path) {
		if (mPlayerHandler != 0 && isConnected()) {
			NativePlayer.startLocalRec(mPlayerHandler, path);
		}
	}

	public void stopLocalRecoder() {
		if (mPlayerHandler != 0 && isConnected()) {
			NativePlayer.stopLocalRec(mPlayerHandler);
		}
	}

	public void setViewport(int l, int t, int r, int b, int width, int height) {
		if (mPlayerHandler != 0 && isConnected()) {
			NativePlayer.setViewport(mPlayerHandler, l, t, r, b, width, height);
		}
	}

	public int getVideoWidth() {
		return NativePlayer.getVideoWidth(mPlayerHandler);
	}

	public int getVideoHeight() {
		return NativePlayer.getVideoHeight(mPlayerHandler);
	}

	/**
	 * The doorBell reference lets listeners tell which session the list came from. code always
	 * carries the raw return, and text is set only on 0.
	 */
	public void getRelaySubDevices() {
		final PlayerEvent event = new PlayerEvent(20);
		event.doorBell = DoorBell.this;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getRelaySubDevices --- not connected!");
			event.text = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			byte[] subDevices = new byte[20 * 1024];
			int ret = NativePlayer.getRelaySubDevices(mPlayerHandler, subDevices);
			event.code = ret;
			if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
                    || ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				event.errorType = 13;
				Log.e(TAG, " getRelaySubDevices TYPE_PLAY_ABNORMAL! ret : " + ret);
			} else if (ret == 0) {
				event.text = new String(subDevices).trim();
				Log.e(TAG, " getRelaySubDevices : " + event.text + " , ret : " + ret);
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Any result other than wrong data or a timeout, including other failures, posts the trimmed
	 * buffer text.
	 */
	public void getRelayWifiList() {
		final PlayerEvent event = new PlayerEvent(21);
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "getRelayWifiList --- not connected!");
			event.text = "";
			EventBus.getDefault().post(event);
			return;
		}
		mSingleExecutor.execute(() -> {
			byte[] wifiList = new byte[20 * 1024];
			int ret = NativePlayer.getRelayWifiList(mPlayerHandler, wifiList);
			if (ret == ERROR_P2P_DEVICE_RETURN_WRONG_DATA
					|| ret == ERROR_P2P_TIME_OUT || ret == ERROR_P2P_SESSION_CLOSED_TIMEOUT) {
				event.errorType = 13;
				Log.e(TAG, " getRelayWifiList TYPE_PLAY_ABNORMAL! ret : " + ret);
			} else {
				event.text = new String(wifiList).trim();
				Log.e(TAG, " getRelayWifiList ret : " + ret);
			}
			EventBus.getDefault().post(event);
		});
	}

	/**
	 * Synchronous, with the shared mapping described at setConfig.
	 */
	public boolean switchRelayWifi(String ssid, String pwd) {
		boolean success = false;
		if (mPlayerHandler == 0 || !isConnected()) {
			Log.e(TAG, "switchRelayWifi --- not connected!");
		} else {
			int ret = NativePlayer.switchRelayWifi(mPlayerHandler, ssid, pwd);
			if (ret == ERROR_P2P_OPERATION_IS_FORBIDDEN) {
				PlayerEvent event = new PlayerEvent(15);
				EventBus.getDefault().post(event);
			} else if (ret == ERROR_P2P_OPERATE_FAIL) {
				ToastUtil.show(App.context.getString(R.string.p2p_operate_fail), false);
			} else if (ret != 0) {
				Log.e(TAG, "switchRelayWifi TYPE_PLAY_ABNORMAL , ret : " + ret);
				PlayerEvent event = new PlayerEvent(13);
				EventBus.getDefault().post(event);
			} else {
				success = true;
			}
		}
		return success;
	}

	/**
	 * The width is carried in event.code.
	 */
	public void gotIFrameCallback(int width) {
		PlayerEvent event = new PlayerEvent(12);
		event.code = width;
		EventBus.getDefault().post(event);
	}

	/**
	 * Type 0 posts PlayerEvent(11), type 1 posts the same 1111 event that startRecPlay uses, and
	 * other types are only logged.
	 */
	public void recPlayOverCallback(int type) {
		Log.i(TAG, " recPlayOverCallback type : " + type);
		if (type == 0) {
			PlayerEvent event = new PlayerEvent(11);
			EventBus.getDefault().post(event);
		} else if (type == 1){
			PlayerEvent event = new PlayerEvent(1111);
			EventBus.getDefault().post(event);
		}
	}

	/**
	 * Ignored once the state is IDLE, so an abnormal report after disConnect() or a failed connect
	 * posts nothing. The exit flag is sent only if the session is still connected.
	 */
	public void playAbnormalCallback() {
        if (mConnectState != CONNECT_STATE_IDLE) {
            setExitFlag(P2P_FLAG_CONN_PRE_EXIT);
            Log.e(TAG, "playAbnormalCallback TYPE_PLAY_ABNORMAL");
            PlayerEvent event = new PlayerEvent(13);
            event.doorBell = this;
            EventBus.getDefault().post(event);
        }
    }

	/**
	 * Type 0 posts PlayerEvent(16) and every other type posts 17, with the error in code.
	 */
	public void recordCallback(int type, int error) {
		PlayerEvent event;
		if (type == 0) {
			event = new PlayerEvent(16);
		} else {
			event = new PlayerEvent(17);
		}
		event.code = error;
		EventBus.getDefault().post(event);
	}

	public void showKbpsCallback(double kbps) {
		PlayerEvent event = new PlayerEvent(18);
		// Rounds half up to two decimals from the exact binary value, so 123.456 gives 123.46 but
		// 1.005, stored as slightly below that, gives 1.0.
		event.kbps = new BigDecimal(kbps).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		EventBus.getDefault().post(event);
	}

	/**
	 * Posts PlayerEvent(19) with no payload.
	 */
	public void noDataCallback() {
		PlayerEvent event = new PlayerEvent(19);
		EventBus.getDefault().post(event);
	}
}
