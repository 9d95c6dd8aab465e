/*
 * Sits at the root of the device tree and owns the LC100 objects under it; every message the XNet
 * handler receives enters the program here. The gateway keeps its own settings (sensor sharing,
 * notice mode, firmware version, debug log) and changes them only when a response is paired with
 * the request that asked for the change. Requests that want an answer go into a response-wait
 * queue whose timers tick_1Sec ages once a second. setXNetHandler must be called before anything
 * is received or sent; until then the thread only ticks.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.devicenetwork.ResponseWaitMessageQueue;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.event.FailToSendMessageEvent;
import m2m.smartcon3.event.ReceiveResponseMessageEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.module.RemoteFirmwareUpdateHelper;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_Result;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlGatewayReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlNoticeModeReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlNoticeModeRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlSensorSharingReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlSensorSharingRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DebugLogReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DebugLogRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ResetDebugLogReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.ncp2_0.I_NCP_Message;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_PingRes;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_SendTimeInfo;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * Gateway. Its thread, started by the constructor, takes the messages its handler received,
 * handles its own and hands the others to the LC named by their payload; it also ticks itself,
 * its LCs and their devices every second. Its LCs are found with REQ_NUMOFDEVICE and
 * REQ_DEVICEINFO.
 */
public class MGW300 implements I_Device, Runnable {

	/**
	 * Pushed down to every LC and device by setXNetHandler; while it is null the thread receives
	 * nothing and every send returns false.
	 */
	protected I_XNetHandler xnetHandler = null;
	protected short deviceId;
	/** Time of the last debug log request. */
	protected Calendar currentTime = null;

	E_DeviceType deviceType = E_DeviceType.MGW300;
	/**
	 * Set ONLINE by any message at all, and OFFLINE only when tick_1Sec sees the handler
	 * disconnected; unlike LC100 there is no silence limit.
	 */
	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;

	private int firmwareVersion;
	/**
	 * sensorSharing and noticeMode start false and change only through a successful, paired
	 * control response.
	 */
	private boolean sensorSharing = false;
	private boolean noticeMode = false;
	private String debugLog = "";

	/**
	 * Holds LC100s only; devices under them live in each LC. Touched only inside synchronized
	 * methods.
	 */
	List<LC100> lcList = new LinkedList<LC100>();

	ResponseWaitMessageQueue responseWaitMessageQueue = new ResponseWaitMessageQueue();
	RemoteFirmwareUpdateHelper rfuHelper = null;

	/**
	 * Time the once-a-second work in tick_1Sec last ran.
	 */
	Calendar lastTick = Calendar.getInstance();

	public MGW300(short id) {
		this.deviceId = id;
		// The event object is not kept, so its effect lies in its constructor.
		new DeviceStateChangedEvent(this, "", null);
		MyLog.lWithSysOut("Create MGW300: " + HexUtils.toHexString(deviceId));

		// The thread starts before the constructor returns; run reads xnetHandler on each pass, so
		// it only ticks until setXNetHandler is called.
		new Thread(this, "MGW300 " + HexUtils.toHexString(deviceId)).start();
	}

	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler overrides the stored state.
		if (xnetHandler == null || xnetHandler.isConnected() == false) {
			return NETWORK_STATE.OFFLINE;
		}
		return networkState;
	}

	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public I_XNetHandler getXNetHandler() {
		return xnetHandler;
	}

	/** Sets the handler of the gateway, its LCs and their devices. */
	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		this.xnetHandler = xnetHandler;
		// Each LC passes the handler on to its own devices.
		for (LC100 lc : getLCs()) {
			lc.setXNetHandler(xnetHandler);
		}
	}

	@Override
	public I_Device getParent() {
		// The gateway is the root, so it has no parent, unlike LC100 and its devices.
		return null;
	}

	/*
	 * LCs
	 */
	public synchronized List<LC100> getLCs() {
		// A copy, so the thread and callers can iterate without holding the lock.
		return new LinkedList<LC100>(lcList);
	}

	public synchronized LC100 getLC(short id) {
		for (LC100 lc : lcList) {
			if (lc.getId() == id) {
				return lc;
			}
		}
		return null;
	}

	public synchronized void addLC(LC100 lc) {
		lcList.add(lc);
		// Also registered with the shared DefaultDeviceManager instance; removeLC undoes both
		// steps.
		DefaultDeviceManager.getInstance().addDevice(lc);
	}

	public synchronized void removeLC(LC100 lc) {
		lcList.remove(lc);
		DefaultDeviceManager.getInstance().removeDevice(lc);
	}

	/** The gateway, one of its LCs or one of their devices with that id, or null. */
	public I_Device findDevice(short id) {
		// Checked in order: gateway, then each LC, then that LC's devices, and the first match
		// wins; e.g. if a device under the first LC and a later LC share id 7, the device is
		// returned.
		if (id == deviceId) {
			return this;
		}
		for (LC100 lc : getLCs()) {
			if (lc.getId() == id) {
				return lc;
			}
			I_Device device = lc.getDevice(id);
			if (device != null) {
				return device;
			}
		}
		return null;
	}

	/*
	 * Messages
	 */
	@Override
	public void run() {
		// Never ends: all messages waiting in the handler are handled, in the order removeMessage
		// returns them, before the tick, then the thread sleeps 100 ms.
		while (true) {
			try {
				if (xnetHandler != null) {
					I_Message msg = null;
					while ((msg = xnetHandler.removeMessage()) != null) {
						handleMessage(msg);
					}
				}
				tick_1Sec();
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e(e.getMessage());
			}
		}
	}

	@Override
	public void handleMessage(I_Message msg) {
		// Any incoming message marks the gateway ONLINE, even one that is only passed to an LC.
		networkState = NETWORK_STATE.ONLINE;

		if (msg instanceof I_RFUP_Message) {
			// RFUP messages go to the device they come from.
			I_Device device = findDevice(((I_RFUP_Message) msg).getSrcId());
			if (device == this) {
				if (rfuHelper != null && rfuHelper.isComplete() == false) {
					rfuHelper.handleResponseMessage((I_RFUP_Message) msg);
				}
			} else if (device != null) {
				device.handleMessage(msg);
			}
			return;
		}
		// NCP requests are answered in handleNCPMessage and never passed to LCs.
		if (msg instanceof I_NCP_Message) {
			handleNCPMessage((I_NCP_Message) msg);
			return;
		}
		if (!(msg instanceof I_GCP_Message)) {
			return;
		}
		I_GCP_Message gcpMsg = (I_GCP_Message) msg;

		// These gateway-only responses are handled before the id check below, whatever id their
		// payload holds.
		switch (gcpMsg.getMessageType()) {
		case RES_CONTROL_SENSORSHARING: {
			I_Message reqMsg = handleResponse(gcpMsg);
			if (reqMsg instanceof GCP_Message_ControlSensorSharingReq
					&& ((GCP_Message_ControlSensorSharingRes) gcpMsg).getResult() == E_GCP_Result.SUCCESS) {
				// The new value is taken from the matched request and applied only on SUCCESS; a
				// response with no matching request changes nothing.
				sensorSharing = ((GCP_Message_ControlSensorSharingReq) reqMsg).isEnable();
				new DeviceStateChangedEvent(this, "SensorSharing: " + sensorSharing, null);
			}
			return;
		}
		case RES_CONTROL_NOTICEMODE: {
			I_Message reqMsg = handleResponse(gcpMsg);
			if (reqMsg instanceof GCP_Message_ControlNoticeModeReq
					&& ((GCP_Message_ControlNoticeModeRes) gcpMsg).getResult() == E_GCP_Result.SUCCESS) {
				noticeMode = ((GCP_Message_ControlNoticeModeReq) reqMsg).isEnable();
				new DeviceStateChangedEvent(this, "NoticeMode: " + noticeMode, null);
			}
			return;
		}
		case RES_CONTROL_GATEWAY:
			handleResponse(gcpMsg);
			return;
		case RES_DEBUG_LOG:
			handleResponse(gcpMsg);
			// Decoded with the platform's default charset.
			debugLog = new String(((GCP_Message_DebugLogRes) gcpMsg).getLog());
			MyLog.l("Gateway debug log: " + debugLog);
			return;
		default:
			break;
		}

		// Every other message names its LC, or this gateway, at payload bytes 1-2.
		byte[] packet = gcpMsg.toBytes();
		// Big-endian from packet indexes 11 and 12, e.g. 0x00 and 0x05 give LC 5; LC100 then reads
		// the device id from the next two bytes.
		short subNodeId = (short) (((packet[11] & 0xFF) << 8) | (packet[12] & 0xFF));
		// Another id goes to that LC, which routes on to its devices; an unknown LC drops the
		// message, so its answers are lost until its RES_DEVICEINFO has created it.
		if (subNodeId != deviceId) {
			LC100 lc = getLC(subNodeId);
			if (lc != null) {
				lc.handleMessage(msg);
			}
			return;
		}

		switch (gcpMsg.getMessageType()) {
		case RES_NUMOFDEVICE: {
			int numOfDevice = ((GCP_Message_NumOfDeviceRes) gcpMsg).getNumOfDevice();
			MyLog.i("MGW numOfDevice: " + numOfDevice);
			// One query per index, e.g. 2 LCs give indexes 0 and 1; unlike LC100, these queries
			// are queued for pairing.
			for (int i = 0; i < numOfDevice; i++) {
				sendMessageWithResponse(new GCP_Message_DeviceInfoReq((short) 0, deviceId, deviceId, i));
			}
			break;
		}
		case RES_DEVICEINFO:
			handleDeviceInfoRes((GCP_Message_DeviceInfoRes) gcpMsg);
			break;
		case RES_STATEINFO:
			// Only closes the waiting request; the state contents are not kept.
			handleResponse(gcpMsg);
			MyLog.i("MGW state received");
			break;
		default:
			break;
		}
	}

	/**
	 * An LC of this gateway described itself: a new LC is created and asked for its devices.
	 */
	private void handleDeviceInfoRes(GCP_Message_DeviceInfoRes resMsg) {
		short id = resMsg.getDeviceId();
		// The gateway's own entry only gives its firmware version.
		if (id == deviceId) {
			firmwareVersion = resMsg.getDeviceVersion();
			return;
		}
		// Only LC100 entries are kept at this level; any other type is ignored.
		if (E_DeviceType.getByShort(resMsg.getDeviceType()) != E_DeviceType.LC100) {
			return;
		}
		LC100 lc = getLC(id);
		// Known LCs are reused, so repeated discovery adds none twice.
		if (lc == null) {
			lc = new LC100(this, id);
			lc.setXNetHandler(xnetHandler);
			addLC(lc);
		}
		// Handed to the LC so it records its own firmware version from the same message.
		lc.handleMessage(resMsg);
		// Sent for new and known LCs alike, so every gateway discovery also rediscovers each LC's
		// devices.
		lc.sendNumOfDeviceReq();
	}

	private void handleNCPMessage(I_NCP_Message ncpMsg) {
		switch (ncpMsg.getMessageType()) {
		case REQ_REGISTER: {
			NCP_Message_RegisterReq reqMsg = (NCP_Message_RegisterReq) ncpMsg;
			// The reply is addressed to the requesting device and carries the request's sequence
			// number so the two can be paired.
			NCP_Message_RegisterRes resMsg = new NCP_Message_RegisterRes((short) 0, deviceId, reqMsg.getDeviceId(), (byte) 0);
			resMsg.setSeqNum(reqMsg.getSeqNum());
			sendMessage(resMsg);
			break;
		}
		case REQ_PING: {
			// Echoes the ping's sequence number; both replies go out without waiting for an
			// answer.
			NCP_Message_PingRes resMsg = new NCP_Message_PingRes((short) 0, deviceId);
			resMsg.setSeqNum(ncpMsg.getSeqNum());
			sendMessage(resMsg);
			break;
		}
		default:
			break;
		}
	}

	/** Takes the request of a response from the waiting queue and reports the pair. */
	private I_Message handleResponse(I_GCP_Message resMsg) {
		// A null result means no waiting request matched; callers then skip their state change.
		I_Message reqMsg = responseWaitMessageQueue.removeRequestMessageOfResponseMessage(resMsg);
		if (reqMsg != null) {
			new ReceiveResponseMessageEvent(this, reqMsg, resMsg, "", null);
		}
		return reqMsg;
	}

	private boolean sendMessage(I_Message msg) {
		// Not queued, so no response to these messages is paired.
		if (xnetHandler == null) {
			return false;
		}
		return xnetHandler.sendMessage(msg);
	}

	private boolean sendMessageWithResponse(I_Message msg) {
		responseWaitMessageQueue.addMessageToResponseWaitMessageQueue(msg);
		if (xnetHandler == null) {
			return false;
		}
		return xnetHandler.sendMessageWithResponse(msg);
	}

	/** Sends a request that waits for its response and returns its sequence number. */
	private int sendRequest(I_GCP_Message msg) {
		// On failure an event is raised, but the sequence number is returned either way.
		if (sendMessageWithResponse(msg) == false) {
			new FailToSendMessageEvent(this, msg, "", null);
		}
		// Turned into an int through its hex string form by HexUtils.
		return HexUtils.toInt(HexUtils.toHexString(msg.getSeqNum()));
	}

	/*
	 * Requests
	 */
	/** Asks the gateway how many LCs it has; each one is then asked for. */
	public boolean sendNumOfDeviceReq() {
		return sendMessageWithResponse(new GCP_Message_NumOfDeviceReq((short) 0, deviceId, deviceId));
	}

	/** Asks the gateway for its LCs again. */
	public boolean sendDeviceInfoReq() {
		// Same as sendNumOfDeviceReq.
		return sendNumOfDeviceReq();
	}

	public boolean sendStateInfoReq() {
		// Answered by RES_STATEINFO, which only closes the waiting request.
		return sendMessageWithResponse(new GCP_Message_StateInfoReq((short) 0, deviceId, deviceId, deviceId));
	}

	public int sendControlSensorSharing(boolean enable) {
		// sensorSharing changes only when the paired RES_CONTROL_SENSORSHARING reports SUCCESS.
		return sendRequest(new GCP_Message_ControlSensorSharingReq((short) 0, deviceId, enable));
	}

	public int sendControlGateway(String host, String user, String password, String mac, int time, boolean logging) throws UnformattedPacketException {
		// Only the paired response is handled; the settings sent are not stored.
		return sendRequest(new GCP_Message_ControlGatewayReq((short) 0, deviceId, host, user, password, mac, time, logging));
	}

	public int sendDebugLogReq() throws UnformattedPacketException {
		MyLog.i("sendDebugLogReq");
		currentTime = Calendar.getInstance();
		// The reply is decoded into debugLog by handleMessage.
		return sendRequest(new GCP_Message_DebugLogReq((short) 0, deviceId));
	}

	public boolean sendResetDebugLogReq() {
		// Sent without waiting for an answer.
		return sendMessage(new GCP_Message_ResetDebugLogReq((short) 0, deviceId));
	}

	public boolean sendRebootReq() {
		// Sent without waiting for an answer.
		return sendMessage(new GCP_Message_RebootReq((short) 0, deviceId, deviceId, deviceId));
	}

	/** Sends the server's time, in seconds since 1970. */
	public boolean sendTimeInfo() {
		// Truncated to whole seconds, e.g. 90,500 ms gives 90.
		return sendMessage(new NCP_Message_SendTimeInfo((short) 0, deviceId, (int) (System.currentTimeMillis() / 1000)));
	}

	public int sendControlNoticeModeReq(boolean enable) throws UnformattedPacketException {
		// noticeMode changes only when the paired RES_CONTROL_NOTICEMODE reports SUCCESS.
		return sendRequest(new GCP_Message_ControlNoticeModeReq((short) 0, deviceId, enable));
	}

	public int sendFirmwareUpgradeReq(byte[] data) {
		MyLog.l("sendFirmwareUpgradeReq");
		// A new helper is made only when none exists or the last one finished; during an update
		// the new data is not used, and -1 is always returned.
		if (rfuHelper == null || rfuHelper.isComplete()) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}
		return -1;
	}

	/*
	 * State
	 */
	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public boolean isSensorSharing() {
		return sensorSharing;
	}

	public boolean isNoticeMode() {
		return noticeMode;
	}

	public String getDebugLog() {
		return debugLog;
	}

	/** Called every 100 ms by the gateway's thread; ticks the LCs and their devices too. */
	public void tick_1Sec() {
		// Reached on every 100 ms loop, but the timer and link check run only once more than 1000
		// ms have passed, e.g. 1100 ms after the last run.
		if (lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();
			responseWaitMessageQueue.increaseTimerOfMessages();
			// The disconnect event fires once per drop, and the next received message sets ONLINE
			// again; with no handler yet the state is left as it is.
			if (xnetHandler != null && xnetHandler.isConnected() == false && networkState != NETWORK_STATE.OFFLINE) {
				networkState = NETWORK_STATE.OFFLINE;
				new DeviceDisconnectEvent(this, "", null);
			}
		}
		// LCs are ticked on every call and apply their own one-second guard.
		for (LC100 lc : getLCs()) {
			lc.tick_1Sec();
		}
	}
}
