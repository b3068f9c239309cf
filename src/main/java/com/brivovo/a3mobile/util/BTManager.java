/*
 * Manages Bluetooth RFCOMM links to handheld tag readers and keeps at most one handler thread per
 * device address in a static map. startHandler builds a handler of the requested subclass by
 * reflection, starts it, and first destroys any handler already mapped to that address. Each
 * handler thread waits for bonding, connects, reports state changes to the single shared
 * StateListener, then calls its subclass's doEvent until cancelled. TagMonitor streams raw bytes
 * into a TTFParser and forwards parsed records to a TagListener. RTFHandler and its subclass
 * RecordCollector send one command at a time, passing it from the caller's thread to the handler
 * thread through a semaphore and a shared CommandHandler.
 */
package com.brivovo.a3mobile.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.brivovo.a3mobile.util.CommandHandler.CommandPacket;
import com.brivovo.a3mobile.util.CommandHandler.ResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;

import rid.ptdevice.Assistant;
import rid.ptdevice.Barcode;
import rid.ptdevice.DeviceException;
import rid.ptdevice.FDXB;
import rid.ptdevice.FDXM;
import rid.ptdevice.HDX;
import rid.ptdevice.ID64;
import rid.ptdevice.ISO11784;
import rid.ptdevice.TTFParser;
import rid.ptdevice.Tag;
import rid.ptdevice.UnknownTag;

public class BTManager {

	/**
	 * Callback base whose default does nothing; subclasses override onChange to receive the STATE_
	 * constants with the device they concern. It runs on handler threads, not on the thread that
	 * called startHandler, and runs while the BTManager class lock is held.
	 */
	public static class StateListener {
		public void onChange(int state, BluetoothDevice device) {

		}
	}

	/**
	 * 标签监听器
	 *
	 */
	public static class TagListener {
		/**
		 * Called on the TagMonitor's thread, under the BTManager class lock, with the type and
		 * content the parser produced for one record.
		 */
		public void onReceive(String strType, String strContent) {
		}
	}

	//设备连接状态：
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * Sent after a connected session's doEvent loop ends, whether destroy ended it or an IO error
	 * inside doEvent did.
	 */
	public static final int STATE_LOST = 3;
	/**
	 * Sent each time doConnect fails; the run loop retries about every 10 ms, so it can arrive
	 * many times in a row.
	 */
	public static final int STATE_FAILED = 4;
	/**
	 * One listener for all devices: bindStateListener replaces it rather than adding to it, and
	 * notifyState reads it under the class lock.
	 */
	private static StateListener stateListener = null;
	/**
	 * Service UUID passed to createRfcommSocketToServiceRecord on every connection attempt.
	 */
	private static UUID RFCOMM_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final BluetoothAdapter mAdapter = BluetoothAdapter
			.getDefaultAdapter();
	/**
	 * Maps a device address to its running handler. Every value is a DeviceHandler, which the
	 * casts in clearAll, remove and getDeviceHandler rely on, and every access goes through a
	 * static synchronized method.
	 */
	private static Map<String, Thread> _clientMap = new HashMap<String, Thread>();

	/**
	 * 捆绑设备连接状态监听器
	 */
	public static void bindStateListener(StateListener sl) {
		// Passing null turns state notifications off, because notifyState skips a null listener.
		stateListener = sl;
	}

	public static BluetoothAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 设备配对
	 */
	public static boolean createBond(BluetoothDevice btDevice) throws Exception {
		// The method is looked up by reflection at call time, so a missing method or a failed call
		// reaches the caller as an Exception; DeviceHandler's constructor turns that into a
		// DeviceException.
		Method createBondMethod = BluetoothDevice.class
				.getMethod("createBond");
		// The reflected call returns a boxed Boolean, which is unboxed for the result.
		Boolean returnValue = (Boolean) createBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * 取消设备配对
	 */
	public static boolean removeBond(BluetoothDevice btDevice) throws Exception {
		Method removeBondMethod = BluetoothDevice.class
				.getMethod("removeBond");
		Boolean returnValue = (Boolean) removeBondMethod.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * 输入PIN
	 */
	public static boolean setPin(BluetoothDevice btDevice, String strPwd) throws Exception {
		// getDeclaredMethod finds only a method declared on BluetoothDevice itself; the PIN goes
		// over as the string's bytes in the platform default charset.
		Method method = BluetoothDevice.class.getDeclaredMethod("setPin",
				byte[].class);
		return (Boolean) method.invoke(btDevice, strPwd.getBytes());
	}

	/**
	 * 获得已配对设备列表
	 */
	public static Set<BluetoothDevice> getBondedPTDevices() {
		// Copies every bonded device, with no filtering, into a new set, so callers can change the
		// result without touching the adapter's own set.
		Set<BluetoothDevice> ptSet = new HashSet<BluetoothDevice>();
		for (BluetoothDevice btDevice: mAdapter.getBondedDevices()) {
			ptSet.add(btDevice);
		}
		return ptSet;
	}

	/**
	 * 通知设备连接状态变化
	 *
	 * @param state
	 *            设备连接状态
	 */
	private static final void notifyState(int state, BluetoothDevice device) {
		// The class lock serialises listener calls from all handler threads with TagMonitor's tag
		// callbacks and with every static synchronized method here, so a listener that blocks also
		// holds up startHandler, clearAll and the rest.
		synchronized (BTManager.class) {
			if (stateListener != null) {
				stateListener.onChange(state, device);
			}
		}

	}

	/**
	 * 清理所有设备通信线程（读取标签或采集记录）
	 */
	public static synchronized void clearAll() {
		// Entries are destroyed first and removed only afterwards. A handler that calls close()
		// during this loop waits for the class lock and then finds its address already gone.
		for (String deviceAddress: _clientMap.keySet()) {
			Thread client = _clientMap.get(deviceAddress);
			((DeviceHandler) client).destroy();
		}
		_clientMap.clear();
	}

	//启动读取标签
	public static synchronized TagMonitor startMonitor(String deviceAddress) throws Exception {
		// Returns as soon as the thread starts; the connection happens in the background and is
		// reported through the StateListener.
		return (TagMonitor) startHandler(deviceAddress, TagMonitor.class);
	}
	//启动记录采集handler
	public static synchronized RecordCollector startCollector(String deviceAddress) throws Exception {
		return (RecordCollector) startHandler(deviceAddress, RecordCollector.class);
	}

	/**
	 * clazz needs a public constructor that takes a BluetoothDevice and must produce a
	 * DeviceHandler, otherwise getConstructor, newInstance or the casts throw. Any handler already
	 * mapped to the address is removed and destroyed first, so the map never holds two handlers
	 * for one device.
	 */
	public static synchronized DeviceHandler startHandler(String deviceAddress, Class<?> clazz) throws Exception {
		if (_clientMap.containsKey(deviceAddress)) {
			Thread deviceThread = _clientMap.remove(deviceAddress);
			((DeviceHandler) deviceThread).destroy();
		}
		// getRemoteDevice throws IllegalArgumentException for a malformed address; by this point
		// any old handler for that address has already been destroyed.
		BluetoothDevice device = mAdapter.getRemoteDevice(deviceAddress);
		Constructor<?> con = clazz.getConstructor(BluetoothDevice.class);
		// newInstance wraps an exception thrown by the constructor, such as the DeviceException
		// from a failed bond request, in an InvocationTargetException.
		Thread deviceThread = (Thread) con.newInstance(device);
		deviceThread.start();
		// The handler is registered only after start() has returned, so a failed construction or
		// start leaves no map entry.
		_clientMap.put(deviceAddress, deviceThread);
		return (DeviceHandler) deviceThread;
	}

	/**
	 * Reached from DeviceHandler.close(). Taking the entry out before destroying it keeps
	 * getDeviceHandler from returning the closed handler.
	 */
	private static synchronized void remove(String deviceAddress) {
		if (_clientMap.containsKey(deviceAddress)) {
			Thread deviceThread = _clientMap.remove(deviceAddress);
			((DeviceHandler) deviceThread).destroy();
		}
	}

	/**
	 * Can return a handler whose thread has already finished; isValid tells the two cases apart.
	 */
	public static synchronized DeviceHandler getDeviceHandler(String deviceAddress) {
		if (_clientMap.containsKey(deviceAddress)) {
			return (DeviceHandler) _clientMap.get(deviceAddress);
		} else {
			return null;
		}
	}

	/**
	 * Base thread for one device connection. Subclasses supply doEvent, which run calls again and
	 * again while connected. doEvent must return once _isCancel is set, since the inner loop in
	 * run checks the flag only between calls.
	 */
	public static abstract class DeviceHandler extends Thread {
		protected final BluetoothDevice mmDevice;
		/**
		 * Replaced on each connection attempt in doConnect; destroy closes whichever socket the
		 * field refers to at that moment.
		 */
		protected BluetoothSocket mmSocket;
		/**
		 * Volatile because destroy sets it on the caller's thread while run and doEvent poll it on
		 * the handler thread. The IO error paths in doEvent also set it, which ends the session
		 * and the thread.
		 */
		protected volatile boolean _isCancel;

		protected abstract void doEvent();

		protected DeviceHandler(BluetoothDevice device) throws DeviceException {
			mmDevice = device;
			// Bonding is started only when the device has no bond at all. A bond still in progress
			// is left alone, and run waits for it to finish.
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {
				try {
					createBond(device);
				} catch (Exception e) {
					// Any reflection or bonding failure becomes DeviceException(512), which
					// propagates out of the constructor, so no thread object is produced.
					throw new DeviceException(512);
				}
			}
		}

		public BluetoothDevice getBluetoothDevice() {
			return mmDevice;
		}

		public boolean isValid() {
			// False once destroy or an IO error has set _isCancel, even before the thread has
			// actually exited, and false after the thread ends.
			return this.isAlive() && !_isCancel;
		}

		/**
		 * Synchronized like destroy, so resetting the flag here and a destroy on the same handler
		 * can't interleave. A Thread can be started only once, so a second call still throws
		 * IllegalThreadStateException.
		 */
		public synchronized void start() {
			_isCancel = false;
			super.start();
		}

		public void close() {
			// Works by address, so it removes and destroys whichever handler the map currently
			// holds for this device's address.
			remove(mmDevice.getAddress());
		}

		/**
		 * Overrides Thread.destroy and is the stop path used by clearAll, startHandler and remove.
		 * Closing the socket breaks a blocking connect or read, and the interrupt ends a wait for
		 * the next command. Only the first call has any effect.
		 */
		public synchronized void destroy() {
			if (!_isCancel) {
				_isCancel = true;
				try {
					if (mmSocket != null)
						mmSocket.close();
				} catch (IOException e) {
				}
				// The interrupt also cuts short the 10 ms sleeps in run and in TagMonitor.doEvent;
				// those catch it, and the next loop check then sees _isCancel.
				interrupt();
			}
		}

		@Override
		public void run() {
			_isCancel = false;
			// If getName returns null, string concatenation names the thread "DeviceHandler.null".
			setName("DeviceHandler." + mmDevice.getName());
			// An ongoing discovery scan slows RFCOMM connects, so it is cancelled once before the
			// connection loop rather than before each retry.
			mAdapter.cancelDiscovery();
			// A connected session ends only after _isCancel has been set, which also ends this
			// loop. So the loop reconnects only after failed attempts, never after a session has
			// ended.
			while (!_isCancel) {
				// With no bond, pairing failed or was removed; the thread ends quietly without
				// sending any state notification.
				if (mmDevice.getBondState() == BluetoothDevice.BOND_NONE) {
					break;
				} else if (mmDevice.getBondState() == BluetoothDevice.BOND_BONDING) {
					// While bonding is in progress the state is polled every 10 ms; an interrupt
					// from destroy only cuts the sleep short.
					try {
						sleep(10);
					} catch (InterruptedException e) {
					}
					continue;
				}
				// doConnect blocks in connect(). If destroy closes the socket meanwhile, connect
				// throws and STATE_FAILED is reported.
				if (doConnect()) {
					notifyState(STATE_CONNECTED, mmDevice);
					// Each doEvent call handles one unit of work: one command for RTFHandler, or a
					// whole read session for TagMonitor.
					while (!_isCancel) {
						doEvent();
					}
					// Sent exactly once per connected session, after the inner loop has ended.
					notifyState(STATE_LOST, mmDevice);
				} else {
					// Waits about 10 ms between failed attempts; the number of attempts has no
					// limit.
					try {
						sleep(10);
					} catch (InterruptedException e) {
					}
				}
			}
		}

		private boolean doConnect() {
			boolean connected = false;
			try {
				// A new socket is made for each attempt; the socket from a failed attempt is
				// closed in the catch below.
				mmSocket = mmDevice
						.createRfcommSocketToServiceRecord(RFCOMM_UUID);
				if (mmSocket != null) {
					notifyState(STATE_CONNECTING, mmDevice);
					// Blocks on the handler thread, so the caller of startHandler is never held up
					// by the connection.
					mmSocket.connect();
					connected = true;
				}

			} catch (IOException e) {
				try {
					// When the handler was cancelled, destroy has already closed this socket, so
					// it isn't closed a second time.
					if (!_isCancel && mmSocket != null) {
						mmSocket.close();
					}
				} catch (IOException e2) {
				}
				// Reported for every IOException, including one caused by destroy closing the
				// socket during connect.
				notifyState(STATE_FAILED, mmDevice);
			}
			return connected;
		}
	}

	/**
	 * Passive reader: it never writes to the socket. It only polls the input stream and feeds the
	 * bytes to a TTFParser, whose onReceive hands each parsed record to the bound TagListener.
	 */
	public static class TagMonitor extends DeviceHandler {

		/**
		 * Null until bindTagListener is called; records parsed while it is null are dropped.
		 */
		private TagListener tagListener = null;
		private TTFParser parser = new TTFParser() {
			@Override
			public void onReceive(String strType, String strContent) {
				synchronized (BTManager.class) {
					if (tagListener != null) {
						tagListener.onReceive(strType, strContent);
					}
				}

			}
		};

		/**
		 * 根据PT-TTF格式记录类型和记录内容解释标签
		 *
		 * @param strType
		 *            PT-TTF标准记录类型
		 * @param strData
		 *            PT-TTF标准记录内容
		 * @return Tag 根据PT-TTF格式解析的标签
		 */
		public static Tag parseRecord(String strType, String strData) {
			Tag tag = null;
			// The type string must match exactly and is case-sensitive. Any other type, including
			// an empty one, gives an UnknownTag that keeps the type and data as received.
			if ("ID64".equals(strType)) {
				int[] raws = Assistant.hexStringToBytes(strData);
				tag = new ID64(raws, 0);
			} else if ("FDXB".equals(strType)) {
				tag = FDXB.parseRaw(strData);
			} else if ("HDX".equals(strType)) {
				Assistant.hexStringToBytes(strData);
				tag = HDX.parseRaw(strData);
			} else if ("FDXM".equals(strType)) {
				Assistant.hexStringToBytes(strData);
				tag = FDXM.parseRaw(strData);
			} else if ("BARCODE".equals(strType)) {
				tag = new Barcode(strData);
			} else {
				tag = new UnknownTag(strType, strData);
			}
			return tag;
		}

		/**
		 * 根据PT-TTF原始数据，解释为标签
		 *
		 * @param strTTF
		 *            “标签类型=标签数据”样式的字符串
		 * @return Tag 根据PT-TTF格式解析的标签
		 */
		public static Tag parseRecord(String strTTF) {
			// Splits on every '=': "FDXB=ABC" gives type "FDXB" and data "ABC", and any text after
			// a second '=' is dropped. Input with no '=', or with nothing after it such as
			// "FDXB=", leaves no strLines[1], so the next line throws
			// ArrayIndexOutOfBoundsException. Only the type is trimmed.
			String[] strLines = strTTF.split("=");
			String strType = strLines[0].trim().toUpperCase();
			return parseRecord(strType, strLines[1]);
		}

		public TagMonitor(BluetoothDevice device) throws DeviceException {
			super(device);
		}

		/**
		 * 捆绑标签扫描处理监听器
		 */
		public void bindTagListener(TagListener tl) {
			tagListener = tl;
		}

		/**
		 * Runs one read session that lasts the whole connection. It polls available(), reads at
		 * most 63 bytes at a time without blocking, and sleeps 10 ms when nothing is waiting. It
		 * returns only after cancellation or an IO error, so run calls it once per connection.
		 */
		@Override
		protected void doEvent() {
			InputStream mmInStream;
			try {
				mmInStream = mmSocket.getInputStream();
				// Records can arrive split across reads, so the parser receives the stream in
				// chunks of any size up to 63 bytes.
				byte[] buffer = new byte[63];
				while (!_isCancel) {
					// available() is polled instead of calling a blocking read, so the loop checks
					// _isCancel again at least every 10 ms.
					int bytes = mmInStream.available();
					if (bytes > 0) {
						// With 100 bytes waiting, this reads 63 now and the remaining 37 on the
						// next pass.
						int len = mmInStream.read(buffer, 0, Math.min(bytes, buffer.length));
						if (len > 0) {
							parser.input(buffer, 0, len);
						}
					} else {
						try {
							sleep(10);
						} catch (InterruptedException e) {
						}
					}
				}
				// Reached only once _isCancel is set; destroy has normally closed the socket
				// already.
				mmSocket.close();
			} catch (IOException e) {
				try {
					// An error caused by destroy closing the socket finds _isCancel already set.
					// Otherwise the flag is set here, which ends both loops in run; the thread
					// reports STATE_LOST and exits.
					if (!_isCancel) {
						_isCancel = true;
						mmSocket.close();
					}
				} catch (IOException e2) {
					// unable to close() socket during connection failure
				}
			}
		}
	}

	/**
	 * RFCOMM通信处理，调用业务蓝牙通信指令，如读取记录、设备设置等。
	 * 设备通信不允许同时执行指令。
	 *
	 */
	public static class RTFHandler extends DeviceHandler {
		private static final int DEFAULT_OVERTIME = 4000;

		/**
		 * Instruction codes sent with CLA_COMMON; the ATTR_ values below go in the single
		 * parameter of INS_GETATTR to pick the attribute the reader returns.
		 */
		private static final int INS_DEVICERESET = 2;
		private static final int INS_BEEP = 3;
		private static final int INS_GETTIME = 8;
		private static final int INS_SETTIME = 9;
		// 获取设备属性INS
		private static final int INS_GETATTR = 0;
		// 属性的代码：编号、版本号、型号
		private static final int ATTR_DEVICENO = 0x01;
		private static final int ATTR_DEVICEVER = 0x03;
		private static final int ATTR_DEVICETYPE = 0x04;
		// 固定命令CLA
		private static final int CLA_COMMON = 0;

		/**
		 * Starts with no permits. Each executeCmd releases one and doEvent acquires it, so the
		 * handler thread sends exactly one command per permit.
		 */
		private Semaphore _cmdSem = new Semaphore(0);

		/**
		 * Written by executeCmd before the release and read by doEvent after the acquire; the
		 * semaphore makes the new value visible to the handler thread.
		 */
		private CommandHandler _cmdHandler;

		/**
		 * Private, so startHandler's getConstructor, which finds only public constructors, can't
		 * use this class directly; instances come from subclasses such as RecordCollector.
		 */
		private RTFHandler(BluetoothDevice device) throws DeviceException {
			super(device);
		}

		/**
		 * 获取设备编号
		 */
		public String getDeviceNo() throws DeviceException {
			// One-parameter attribute request. The reply's error code is checked first, then that
			// it holds at least four parameters.
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_GETATTR, 1);
			oCmd.getParams()[0] = ATTR_DEVICENO;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 4) {
				throw new DeviceException(528);
			}
			int[] rspParams = oRsp.getParams();
			// The four bytes are printed in reverse order: parameters 0x78, 0x56, 0x34, 0x12 give
			// "12345678".
			return String.format("%1$02X%2$02X%3$02X%4$02X", rspParams[3],
					rspParams[2], rspParams[1], rspParams[0]);
		}

		/**
		 * 获取设备型号
		 */
		public String getDeviceType() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_GETATTR, 1);
			oCmd.getParams()[0] = ATTR_DEVICETYPE;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 2) {
				throw new DeviceException(528);
			}
			// Only the first two reply parameters are used; any further bytes are ignored.
			return Assistant.toHexString(oRsp.getParams(), 0, 2);
		}

		/**
		 * 获取设备版本号
		 */
		public String getDeviceVersion() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_GETATTR, 1);
			oCmd.getParams()[0] = ATTR_DEVICEVER;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 2) {
				throw new DeviceException(528);
			}
			// The major part uses %2X, padded with a space to width 2, and the minor part uses
			// %02X, so parameters 1 and 5 give " 1.05".
			return String.format("%1$2X.%2$02X", oRsp.getParams()[0],
					oRsp.getParams()[1]);
		}

		/**
		 * 执行设备声光操作
		 *
		 * @param iFreq
		 *            蜂鸣器频率(单位HZ)
		 * @param iCount
		 *            蜂鸣和指示灯次数
		 * @param iTOn
		 *            每次指示灯点亮的时间
		 * @param iTOff
		 *            每次指示灯的间隔时间
		 */
		public void doBeep(int iFreq, int iCount, int iTOn, int iTOff) throws DeviceException {
			// Ten parameters: two zeros, then frequency, count, on time and off time, each split
			// into a low and high pair. iFreq 2000 becomes 2000 % 256 = 208 and 2000 >> 8 = 7. A
			// value fits its pair only from 0 to 65535; 70000 would put 273 in the high slot.
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_BEEP, 10);
			oCmd.getParams()[0] = 0;
			oCmd.getParams()[1] = 0;
			oCmd.getParams()[2] = iFreq % 256;
			oCmd.getParams()[3] = iFreq >> 8;
			oCmd.getParams()[4] = iCount % 256;
			oCmd.getParams()[5] = iCount >> 8;
			oCmd.getParams()[6] = iTOn % 256;
			oCmd.getParams()[7] = iTOn >> 8;
			oCmd.getParams()[8] = iTOff % 256;
			oCmd.getParams()[9] = iTOff >> 8;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 复位设备，初始化设备采集记录密码为 FOFIA305
		 */
		public void format() throws DeviceException {
			// Formats with the same fixed eight-character string that RecordCollector uses for
			// clearing, plus eight zero info bytes.
			format("FOFIA305", new int[8]);
		}

		/**
		 * 复位设备
		 *
		 * @param strPwd
		 *            设置记录采集密码
		 * @param oInfo
		 *            设备信息，最多8字节
		 */
		public void format(String strPwd, int[] oInfo)
				throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_DEVICERESET,
					16);
			// Password characters fill parameters 0–7 and info bytes fill 8–15; longer inputs are
			// cut at eight, and shorter ones leave the remaining slots untouched.
			for (int i = 0; i < 8 && i < strPwd.length(); i++) {
				oCmd.getParams()[i] = strPwd.charAt(i);
			}
			for (int i = 0; i < 8 && i < oInfo.length; i++) {
				oCmd.getParams()[i + 8] = oInfo[i];
			}
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 校对设备时间
		 *
		 * @param dt
		 *            校对的时间
		 */
		public void setTime(Date dt) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_SETTIME, 8);
			// Date.getYear counts from 1900, so a value of 124 is sent as 24, and the 0-based
			// month is sent 1-based. The last two parameters are always zero.
			oCmd.getParams()[0] = dt.getYear() % 100;
			oCmd.getParams()[1] = dt.getMonth() + 1;
			oCmd.getParams()[2] = dt.getDate();
			oCmd.getParams()[3] = dt.getHours();
			oCmd.getParams()[4] = dt.getMinutes();
			oCmd.getParams()[5] = dt.getSeconds();
			oCmd.getParams()[6] = 0;
			oCmd.getParams()[7] = 0;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 获取设备时间
		 */
		public Date getTime() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_COMMON, INS_GETTIME, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 6) {
				throw new DeviceException(529);
			}
			// Reverses the setTime encoding: the year parameter plus 100 (24 gives 124) and the
			// month minus 1. A two-digit year therefore always maps into the 2000s, read in the
			// phone's default time zone.
			Date dt = new Date(oRsp.getParams()[0] + 100, oRsp.getParams()[1] - 1,
					oRsp.getParams()[2], oRsp.getParams()[3],
					oRsp.getParams()[4], oRsp.getParams()[5]);
			return dt;
		}

		/**
		 * 发送指令，并等待返回指令执行结果
		 *
		 * @param cmd
		 *            命令
		 * @return 命令返回数据包
		 */
		protected synchronized ResponsePacket executeCmd(CommandPacket cmd,
														 int timeout) throws DeviceException {
			// Synchronized so that only one command is in flight per device. The handler is
			// published before the permit is released, so doEvent picks up this command after
			// acquire. An interrupted wait is reported as DeviceException(512), and no valid reply
			// in time as a DeviceException with the reader's error code.
			_cmdHandler = new CommandHandler(cmd);
			_cmdSem.release();
			try {
				_cmdHandler.waitResponse();
			} catch (InterruptedException e) {
				throw new DeviceException(512);
			}
			if (_cmdHandler.getResponse() == null) {
				throw new DeviceException(_cmdHandler.getErrorCode());
			}
			return _cmdHandler.getResponse();
		}

		protected ResponsePacket executeCmd(CommandPacket cmd)
				throws DeviceException {
			return executeCmd(cmd, DEFAULT_OVERTIME);
		}

		/**
		 * Each call serves one command. It blocks on the semaphore, drops stale input, writes the
		 * packet, and reads the reply into the CommandHandler that executeCmd is waiting on.
		 */
		@Override
		protected void doEvent() {
			try {
				// destroy's interrupt breaks this wait, and returning lets run's loop see
				// _isCancel.
				_cmdSem.acquire();
			} catch (InterruptedException e1) {
				return;
			}
			// Read once so that the write and the read below use the same handler.
			CommandHandler cmdHandler = _cmdHandler;
			try {
				if (cmdHandler != null) {
					InputStream mmInStream = mmSocket.getInputStream();
					// Drops bytes that are already buffered, so leftover or unsolicited data isn't
					// read as the reply to this command.
					mmInStream.skip(mmInStream.available());
					OutputStream mmOutStream = mmSocket.getOutputStream();
					cmdHandler.writeTo(mmOutStream);
					cmdHandler.readResponse(mmInStream);
				}
			} catch (IOException e) {
				try {
					// As in TagMonitor, an IO error not caused by destroy sets the flag and closes
					// the socket, which ends the session, reports STATE_LOST and finishes the
					// thread.
					if (!_isCancel) {
						_isCancel = true;
						mmSocket.close();
					}
				} catch (IOException e2) {
				}
			}
		}
	}

	/**
	 * RecordCollector 业务流程：设备扫描标签，将标签信息构造为记录，存于设备记录缓存。
	 */
	public static class RecordCollector extends RTFHandler {
		/**
		 * Record type codes, matched against byte 4 of a raw record in Record.BuildRecord.
		 */
		public static final int RT_HDX = 0x10;
		public static final int RT_HITAGS = 0x80;
		public static final int RT_ID64 = 0x20;
		public static final int RT_FDXB = 0x40;
		public static final int RT_FDXM = 0x41;
		public static final int RT_TASK = 0xFF;
		public static final int RT_BARCODE = 0xF0;

		/**
		 * Command class for the collector instructions below, separate from CLA_COMMON, which
		 * RTFHandler's own commands use.
		 */
		static final int CLA_PTDEVICE = 0x41;

		static final int INS_CLEARRECORD = 0x00;
		static final int INS_GETRECORDCOUNT = 0x01;
		static final int INS_GETRECORD = 0x02;
		static final int INS_GETSHUTDELAY = 0x03;
		static final int INS_SETSHUTDELAY = 0x04;
		static final int INS_GETBEEPMODE = 0x05;
		static final int INS_SETBEEPMODE = 0x06;
		static final int INS_GETSCANMODE = 0x07;
		static final int INS_SETSCANMODE = 0x08;
		static final int INS_SELECTTASK = 0x09;


		// 获取当前任务编号
		static final int INS_GETTASKID = 0x0A;
		// 获取当前任务循环模式
		static final int INS_GETTASKMODE = 0x0B;
		// 设置任务循环模式
		static final int INS_SETTASKMODE = 0x0C;
		// 获取设备配置任务个数
		static final int INS_GETTASKCNT = 0x0D;
		// 获取设备配置任务信息
		static final int INS_GETTASKINFO = 0x0E;
		// 获取键盘扫描模式
		static final int INS_GETKBSUFFIX = 0x0F;
		// 设置键盘扫描模式
		static final int INS_SETKBSUFFIX = 0x10;
		// 启动设备循环任务
		static final int INS_STARTTASKS = 0x11;
		// 定时任务控制：添加任务
		static final int INS_ADDTASK = 0x12;
		// 定时任务控制：任务结束
		static final int INS_ENDTASKS = 0x13;
		/**
		 * Sent as the first eight parameters of every clear-records command; it is the same string
		 * the no-argument format() sets.
		 */
		private String _init_pwd = "FOFIA305";

		public static class BarcodeRecord extends Record {
			public BarcodeRecord(int[] oRaws) {
				super(oRaws);
			}

			@Override
			public String getId() {
				// Uses the length in byte 5 and turns each data byte directly into a char, so
				// bytes 0x41, 0x42 give "AB".
				int len = m_oRaws[5];
				StringBuilder strBuilder = new StringBuilder(len);
				for (int i = 0; i < len; i++) {
					strBuilder.append((char) getTagData()[i]);
				}
				return strBuilder.toString();
			}
		}

		public static class ID64Record extends Record {
			public ID64Record(int[] oRaws) {
				super(oRaws);
			}
			public ID64 getID64() {
				// Builds the ID64 from the tag data starting at offset 0.
				return new ID64(getTagData(), 0);
			}

			@Override
			public String getId() {
				return getID64().toString();
			}
		}

		public static class HDXRecord extends ISO11784Record {
			public HDXRecord(int[] oRaws) {
				super(oRaws);
			}

		}

		public static class FDXBRecord extends ISO11784Record {

			public FDXBRecord(int[] oRaws) {
				super(oRaws);
			}
		}

		/**
		 * Shared decoding for HDX and FDXB records: tag-data bytes 0–7 form the AID through
		 * byteArrayToLong, and bytes 8–10 become the three trailer values, so the tag data must
		 * hold at least 11 bytes.
		 */
		public static abstract class ISO11784Record extends Record {
			protected ISO11784Record(int[] oRaws) {
				super(oRaws);
			}

			@Override
			public String getId() {
				return getAID().toString();
			}
			public ISO11784 getAID() {
				ISO11784 oTag = new ISO11784();
				oTag.setAID(Assistant.byteArrayToLong(getTagData(), 0, true));
				oTag.getTrailer()[0] = getTagData()[8];
				oTag.getTrailer()[1] = getTagData()[9];
				oTag.getTrailer()[2] = getTagData()[10];
				return oTag;
			}
		}

		public static class HitagsRecord extends Record {
			/**
			 * Keeps bits 2–6 of config byte 5 (0x7C) to tell the storage layout; the AUTH bit 0x80
			 * lies outside this mask.
			 */
			private static final int HTS_CONFIG_CODEMASK = 0x7C;

			private static final int HTS_CONFIG_MC = 0;// Hitags，灌装
			private static final int HTS_CONFIG_4K = 0;// 存储容量 = 4Kbit
			private static final int HTS_CONFIG_BC = 0x40;// Hitags，厂装
			private static final int HTS_CONFIG_2K = 0x20;// 存储容量 = 2Kbit
			private static final int HTS_CONFIG_PIGEON2K = 0x30;// HTS-2K, pigeon， 存储容量：2048 bits ( 256 × 8).
			private static final int HTS_CONFIG_AUTH = 0x80;// 启动认证模式
			private static final int HTS_CONFIG_TTF64 = 0x4;// 选择TTF64存储模式
			private static final int HTS_CONFIG_TTF128 = 0x8;// 选择TTF128存储模式

			/**
			 * @param oRaws
			 *            标签返回数据包
			 */
			public HitagsRecord(int[] oRaws) {
				super(oRaws);
			}

			public String getId() {
				// Serial from tag-data bytes 0–3, printed last byte first: 0x01, 0x02, 0x03, 0x04
				// give "04030201".
				return String.format("%1$02X%2$02X%3$02X%4$02X",
						getTagData()[3], getTagData()[2], getTagData()[1],
						getTagData()[0]);
			}

			public ID64 getID64() {
				ID64 id = null;
				// Accepts two layouts, 0x20|0x04 = 0x24 and 0x30|0x04 = 0x34; any other config
				// returns null. The first eight data bytes go through Assistant.reverseByteBits
				// before parsing.
				if ((getTagData()[5] & HTS_CONFIG_CODEMASK) == (HTS_CONFIG_2K | HTS_CONFIG_TTF64)
						|| (getTagData()[5] & HTS_CONFIG_CODEMASK) == (HTS_CONFIG_PIGEON2K | HTS_CONFIG_TTF64)) {
					int[] oArr = new int[8];
					for (int i = 0; i < oArr.length; i++) {
						oArr[i] = this.getTagData()[i];
					}
					Assistant.reverseByteBits(oArr);
					id = ID64.parseFDX(Assistant.createBits(oArr, 0, 8));
				}
				return id;
			}

			/**
			 * 若非TTF128存储模式，则返回null
			 */
			public FDXM getFDXM() {
				FDXM fdxm = null;
				// The masked value must be exactly 0x08, so configs such as 0x28 or 0x48 return
				// null. The 16 bytes from data offset 8 are used.
				if ((getTagData()[5] & HTS_CONFIG_CODEMASK) == HTS_CONFIG_TTF128) {// TTF128
					int[] oArr = new int[16];
					for (int i = 0; i < oArr.length; i++) {
						oArr[i] = this.getTagData()[i + 8];
					}
					Assistant.reverseByteBits(oArr);
					fdxm = FDXM.parseFDX(Assistant.createBits(oArr, 0, 16));
				}
				return fdxm;
			}

			public FDXB getFDXB() {
				FDXB fdxb = null;
				// Here the mask also includes the AUTH bit, and the result must be 0x40|0x08 =
				// 0x48: a config of 0x48 parses, while 0xC8 returns null.
				if ((getTagData()[5] & (HTS_CONFIG_CODEMASK | HTS_CONFIG_AUTH)) == (HTS_CONFIG_BC | HTS_CONFIG_TTF128)) {
					int[] oArr = new int[16];
					for (int i = 0; i < 16; i++) {
						oArr[i] = this.getTagData()[i + 8];
					}
					Assistant.reverseByteBits(oArr);
					fdxb = FDXB.parseFDX(Assistant.createBits(oArr, 0, 16));
				}
				return fdxb;
			}
		}
		public static class FDXMRecord extends Record {
			/**
			 * @param oRaws
			 *            标签返回数据包
			 */
			public FDXMRecord(int[] oRaws) {
				super(oRaws);
			}

			public FDXM getFDXM() {
				// Parsed directly from the tag data, without the bit reversal used for Hitags
				// records.
				return FDXM.parseRaw(getTagData());
			}

			public String getId() {
				return getFDXM().toString();
			}
		}

		public static class TaskRecord extends Record {
			public static TaskRecord BuildRecord(String taskId) {
				// The record time counts seconds from local midnight of this base date, the same
				// base that getRecordTime builds, and is stored in bytes 0–3, low byte first.
				Date dt20000101 = new Date(2000 - 1900, 1 - 1, 1);
				// The int cast keeps the low 32 bits, which is all the four bytes below can hold.
				int idif = (int) ((new Date().getTime() - dt20000101.getTime()) / 1000);
				// Standard record layout: bytes 0–3 time, byte 4 type, byte 5 data length, then 16
				// data bytes of task id.
				int[] oRaw = new int[6 + 16];
				oRaw[0] = idif & 0xFF;
				oRaw[1] = (idif >> 8) & 0xFF;
				oRaw[2] = (idif >> 16) & 0xFF;
				oRaw[3] = (idif >> 24) & 0xFF;
				oRaw[4] = RecordCollector.RT_TASK;
				oRaw[5] = 16;
				// Characters past 16 are dropped, shorter ids leave trailing zeros that getId
				// stops at, and each char keeps only its low byte.
				for (int i = 0; i < 16 && i < taskId.length(); i++) {
					oRaw[i + 6] = taskId.charAt(i) & 0xFF;
				}
				return new TaskRecord(oRaw);
			}

			public TaskRecord(int[] oRaws) {
				super(oRaws);
			}

			public String getId() {
				StringBuilder strBuilder = new StringBuilder();
				int[] idbuff = getTagData();
				// Stops at the first zero or at the end of the data, so a full 16-character id has
				// no terminator.
				for (int i = 0; i < idbuff.length && idbuff[i] != 0; i++) {
					strBuilder.append((char) idbuff[i]);
				}
				return strBuilder.toString();
			}
		}

		public static class UnknownRecord extends Record {
			public UnknownRecord(int[] oRaws) {
				super(oRaws);
			}
			public String getId() {
				return "";
			}
		}

		/**
		 * Wraps one raw record: bytes 0–3 are seconds from the base date, byte 4 the type code,
		 * byte 5 the tag-data length n, and bytes 6 to 5+n the data. The methods index without
		 * bounds checks, so an array shorter than 6 + n throws ArrayIndexOutOfBoundsException.
		 */
		public static abstract class Record {
			protected int[] m_oRaws;

			public static Record BuildRecord(int[] oRaws) {
				Record rec;
				// Type codes not listed below become UnknownRecord, whose getId returns an empty
				// string.
				if (oRaws[4] == RecordCollector.RT_ID64) {
					rec = new ID64Record(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_FDXB) {
					rec = new FDXBRecord(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_HDX) {
					rec = new HDXRecord(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_HITAGS) {
					rec = new HitagsRecord(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_TASK) {
					rec = new TaskRecord(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_BARCODE) {
					rec = new BarcodeRecord(oRaws);
				} else if (oRaws[4] == RecordCollector.RT_FDXM) {
					rec = new FDXMRecord(oRaws);
				} else {
					rec = new UnknownRecord(oRaws);
				}
				return rec;
			}

			public Date getRecordTime() {
				// Seconds are read as an unsigned 32-bit value from bytes 0–3 and added to the
				// base date, so the result is in the phone's default time zone.
				long seconds = Assistant.toUInt32(m_oRaws, 0, true);
				// The base must stay identical to the one TaskRecord.BuildRecord uses, or task
				// times would shift.
				Date dt = new Date(100, 0, 1);
				return new Date(seconds * 1000 + dt.getTime());
			}

			public int getRecordType() {
				return m_oRaws[4];
			}

			/**
			 * 记录标识
			 */
			abstract public String getId();

			protected Record(int[] oRaws) {
				// Cloned so that later changes to the caller's array don't alter the record;
				// getRawData, however, hands out this internal array itself.
				m_oRaws = oRaws.clone();
			}

			public int[] getRawData() {
				return m_oRaws;
			}

			public int[] getTagData() {
				// Copies the data on every call; a length of 11 in byte 5 copies raw bytes 6–16.
				int[] tagdata = new int[m_oRaws[5]];
				for (int i = 0; i < m_oRaws[5]; i++) {
					tagdata[i] = m_oRaws[i + 6];
				}
				return tagdata;
			}

			/**
			 * Compares the whole raw arrays, time and type included, so two reads of the same tag
			 * made at different seconds are not equal.
			 */
			public boolean equals(Object obj) {
				if (!(obj instanceof Record) || ((Record) obj).m_oRaws.length != m_oRaws.length)
					return false;
				boolean bEqual = true;
				for (int i = 0; i < m_oRaws.length; i++) {
					if (m_oRaws[i] != ((Record) obj).m_oRaws[i]) {
						bEqual = false;
						break;
					}
				}
				return bEqual;
			}

			public String toString() {
				return Assistant.toHexString(m_oRaws, 0, m_oRaws.length);
			}
		}

		public RecordCollector(BluetoothDevice device) throws Exception {
			super(device);
		}

		/**
		 * Twelve parameters: the eight password characters, then iCount as four bytes, low byte
		 * first. clearAllRecords sends a count of 0, a value the public clearRecords refuses with
		 * DeviceException(544).
		 */
		private void _clearRecords(int iCount) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_CLEARRECORD, 12);
			int[] params = oCmd.getParams();
			for (int i = 0; i < 8; i++) {
				// _init_pwd needs at least eight characters, or charAt throws.
				params[i] = _init_pwd.charAt(i);
			}
			// iCount 300 gives 44, 1, 0, 0.
			params[8] = iCount % 256;
			params[9] = (iCount >> 8) % 256;
			params[10] = (iCount >> 16) % 256;
			params[11] = (iCount >> 24) % 256;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		public void clearRecords(int iCount) throws DeviceException {
			if (iCount <= 0) {
				throw new DeviceException(544);
			}
			_clearRecords(iCount);
		}

		public void clearAllRecords() throws DeviceException {
			_clearRecords(0);
		}

		public int getRecordCount() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETRECORDCOUNT, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getParamsLen() < 4) {
				throw new DeviceException(529);
			}
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// Only the low two of the four reply bytes are used: 0x2C, 0x01 gives 44 + 1 × 256 =
			// 300.
			return oRsp.getParams()[0] + oRsp.getParams()[1] * 256;
		}

		public Record getRecord(int nIndex) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETRECORD, 4);
			// Unlike _clearRecords, these parts aren't reduced to a byte: nIndex 300 sets 300, 1,
			// 0, 0.
			oCmd.getParams()[0] = nIndex;
			oCmd.getParams()[1] = nIndex >> 8;
			oCmd.getParams()[2] = nIndex >> 16;
			oCmd.getParams()[3] = nIndex >> 24;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// The whole reply parameter array becomes the raw record, in the layout Record
			// describes.
			return Record.BuildRecord(oRsp.getParams());
		}

		public int getShutDelay() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETSHUTDELAY, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 1) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			return oRsp.getParams()[0];
		}

		/**
		 * @param nMinute
		 *            设置在无扫描操作时，设备自动关机延时，单位：分钟
		 */
		public void setShutDelay(int nMinute) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETSHUTDELAY, 1);
			oCmd.getParams()[0] = nMinute;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		public int getBeepMode() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETBEEPMODE, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 1) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			return oRsp.getParams()[0];
		}

		/**
		 * @param nMode
		 *            设置设备扫描时，是否产生蜂鸣器提示 1 启用 0 关闭
		 */
		public void setBeepMode(int nMode) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETBEEPMODE, 1);
			oCmd.getParams()[0] = nMode;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		public int getScanMode() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETSCANMODE, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 1) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			return oRsp.getParams()[0];
		}

		/**
		 * @param nMode
		 *            设置设备扫描模式：连续扫描模式 1 或 点动扫描模式 0
		 */
		public void setScanMode(int nMode) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETSCANMODE, 1);
			oCmd.getParams()[0] = nMode;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 获取当前任务循环模式
		 */
		public int getTaskMode() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETTASKMODE, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 1) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			return oRsp.getParams()[0];
		}

		/**
		 * 任务模式说明，请参考getTaskMode
		 */
		public void setTaskMode(int nMode) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETTASKMODE, 1);
			oCmd.getParams()[0] = nMode;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 获取当前任务编号
		 */
		public String getTaskId() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETTASKID, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			StringBuilder strBuilder = new StringBuilder();
			// Reads characters until a zero or the end of the reply, so an empty reply gives an
			// empty string.
			for (int i = 0; i < oRsp.getParamsLen() && oRsp.getParams()[i] != 0; i++) {
				strBuilder.append((char) oRsp.getParams()[i]);
			}
			return strBuilder.toString();
		}

		/**
		 * 选择任务编号（最长16字符），参考getTaskId说明
		 */
		public void setTaskId(String taskId) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SELECTTASK, 16);
			// A null id sends no characters; longer ids are cut to 16, so "ABCDEFGHIJKLMNOPQR"
			// sends "ABCDEFGHIJKLMNOP".
			int n = 0;
			if (taskId != null) {
				if (taskId.length() > 16)
					n = 16;
				else
					n = taskId.length();
			}
			for (int i = 0; i < n; i++) {
				oCmd.getParams()[i] = taskId.charAt(i);
			}
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * @return 设备配置任务个数
		 */
		public int getTaskCount() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETTASKCNT, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 4) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// Four reply bytes combined low byte first in int arithmetic; a top byte of 128 or
			// more exceeds the int range and gives a negative result.
			return oRsp.getParams()[0] + oRsp.getParams()[1] * 256
					+ oRsp.getParams()[2] * 256 * 256
					+ oRsp.getParams()[3] * 256 * 256 * 256;
		}

		/**
		 * @param index
		 *            0 ~ (getTaskCount() - 1)
		 * @return TaskInfo 对象包含taskId, repeatMode, taskName
		 */
		public TaskInfo getTask(int index) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETTASKINFO, 4);
			oCmd.getParams()[0] = index;
			oCmd.getParams()[1] = index >> 8;
			oCmd.getParams()[2] = index >> 16;
			oCmd.getParams()[3] = index >> 24;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// Reply layout: bytes 0–15 hold the id, ending at a zero if shorter; byte 16 holds the
			// repeat mode; from byte 18 come up to 15 name characters as two-byte pairs.
			if (oRsp.getParamsLen() < 32) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			StringBuilder strBuilder = new StringBuilder();
			int i = 0;
			for (i = 0; i < 16 && oRsp.getParams()[i] != 0; i++) {
				strBuilder.append((char) oRsp.getParams()[i]);
			}
			TaskInfo taskInfo = new TaskInfo();
			taskInfo.setTaskId(strBuilder.toString());
			taskInfo.setRepeatMode(oRsp.getParams()[16]);
			strBuilder = new StringBuilder();
			for (i = 0; i < 15; i++) {
				// Low byte first: 0x41, 0x00 gives 'A', and a zero character ends the name.
				char ch = (char) (oRsp.getParams()[i * 2 + 18] + (oRsp
						.getParams()[i * 2 + 19] * 256));
				if (ch == 0)
					break;
				strBuilder.append(ch);
			}
			taskInfo.setTaskName(strBuilder.toString());
			return taskInfo;
		}

		/**
		 * Plain holder filled by getTask; its setters are private, so only code inside BTManager
		 * can set the fields.
		 */
		public static class TaskInfo {
			String _taskId;
			String _taskName;
			int _repeatMode;

			public String getTaskId() {
				return _taskId;
			}

			private void setTaskId(String taskId) {
				this._taskId = taskId;
			}

			public int getRepeatMode() {
				return _repeatMode;
			}

			private void setRepeatMode(int repeatMode) {
				this._repeatMode = repeatMode;
			}

			public String getTaskName() {
				return _taskName;
			}

			private void setTaskName(String taskName) {
				this._taskName = taskName;
			}

		}

		/**
		 * Result of getKBSuffix: valid when reply byte 0 is non-zero, with the character taken
		 * from reply byte 1.
		 */
		public static class KBSuffix {
			char _prefix;
			boolean _valid;

			public char getPrefix() {
				return _prefix;
			}

			private void setPrefix(char prefix) {
				this._prefix = prefix;
			}

			public boolean isValid() {
				return _valid;
			}

			private void setValid(boolean valid) {
				this._valid = valid;
			}
		}

		/**
		 * @return KBSuffix 外接键盘状态：启用与禁用
		 */
		public KBSuffix getKBSuffix() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_GETKBSUFFIX, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 2) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			KBSuffix suffix = new KBSuffix();
			suffix.setPrefix((char) oRsp.getParams()[1]);
			if (oRsp.getParams()[0] == 0) {
				suffix.setValid(false);
			} else {
				suffix.setValid(true);
			}
			return suffix;
		}

		/**
		 * @param suffix
		 *            配合external keyboard 的键盘扫描模式，启用键盘扫描功能，并设置结束字符
		 */
		public void enableKB(char suffix) throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETKBSUFFIX, 2);
			// Parameter 0 is the on/off flag and parameter 1 the character code; disableKB sends 0
			// and 0.
			oCmd.getParams()[0] = 1;
			oCmd.getParams()[1] = suffix;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 禁用键盘扫描功能
		 */
		public void disableKB() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_SETKBSUFFIX, 2);
			oCmd.getParams()[0] = 0;
			oCmd.getParams()[1] = 0;
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 启动设备循环任务
		 */
		public void startTasks() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE,
					INS_STARTTASKS, 0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
		}

		/**
		 * 添加定时任务
		 *
		 * @param taskId
		 *            任务编号(最长16字符)
		 * @param repeatMode
		 *            循环方式
		 * @param taskName
		 *            任务名称(最长16字符)
		 */
		public int addTask(String taskId, int repeatMode, String taskName)
				throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE, INS_ADDTASK,
					48);
			// Unlike setTaskId, a null taskId or taskName throws NullPointerException here; ids
			// longer than 16 are cut to 16.
			int n = taskId.length() > 16 ? 16 : taskId.length();
			for (int i = 0; i < n; i++) {
				oCmd.getParams()[i] = taskId.charAt(i);
			}
			// Same layout that getTask reads: repeat mode at 16, zero at 17, then name characters
			// from 18 as pairs with the low byte first, so 'A' becomes 0x41, 0x00.
			oCmd.getParams()[16] = repeatMode;
			oCmd.getParams()[17] = 0;
			for (int i = 0, j = 18; i < taskName.length() && i < 16; i++, j += 2) {
				oCmd.getParams()[j] = (taskName.charAt(i) % 256);
				oCmd.getParams()[j + 1] = (taskName.charAt(i) >> 8) % 256;
			}
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 4) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// The four reply bytes are combined low byte first, as in getTaskCount.
			return oRsp.getParams()[0] + oRsp.getParams()[1] * 256
					+ oRsp.getParams()[2] * 256 * 256
					+ oRsp.getParams()[3] * 256 * 256 * 256;
		}

		/**
		 * 结束定时任务
		 */
		public int endTasks() throws DeviceException {
			CommandPacket oCmd = new CommandPacket(CLA_PTDEVICE, INS_ENDTASKS,
					0);
			ResponsePacket oRsp = executeCmd(oCmd);
			if (oRsp.getErrorCode() != 0) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			if (oRsp.getParamsLen() < 4) {
				throw new DeviceException(oRsp.getErrorCode());
			}
			// Combined the same way as in addTask, with the same overflow to a negative value once
			// the top byte reaches 128.
			return oRsp.getParams()[0] + oRsp.getParams()[1] * 256
					+ oRsp.getParams()[2] * 256 * 256
					+ oRsp.getParams()[3] * 256 * 256 * 256;
		}
	}
}
