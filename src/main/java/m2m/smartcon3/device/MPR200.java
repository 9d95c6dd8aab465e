/*
 * Represents one MPR200 node reached through an I_XNetHandler: it answers the node's GCP device
 * and state queries and keeps its reported temperature, current and firmware version. Incoming
 * messages enter through handleMessage, which refreshes the liveness timestamp and sends each GCP
 * type to its own handler, while RFUP messages go to an active firmware update helper. A caller
 * must invoke tick_1Sec repeatedly; it polls the node with StateInfoReq roughly every minute and
 * drops it to OFFLINE after five silent minutes. Outgoing messages need setXNetHandler first,
 * otherwise sends return false.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.Random;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.module.RemoteFirmwareUpdateHelper;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_MessageType;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class MPR200 implements I_Device {

	I_XNetHandler xnetHandler = null;

	short deviceId; // NodeId or DeviceId

	E_DeviceType deviceType = E_DeviceType.MPR200;

	private int firmwareVersion;

	/**
	 * Stays -1 until the first StateInfoRes arrives, as does current.
	 */
	int temperature = -1;

	int current = -1;

	I_Device parent = null;
	/**
	 * Starts OFFLINE; only handleMessage sets it to ONLINE and only handleNetworkConnection sets
	 * it back.
	 */
	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;

	/**
	 * Set at construction, so the five-minute silence window is measured from creation until the
	 * first message arrives.
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();

	RemoteFirmwareUpdateHelper rfuHelper = null;

	Calendar lastTick = Calendar.getInstance();

	/**
	 * Set at construction, so the first StateInfoReq goes out no sooner than one minute after
	 * creation.
	 */
	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();

	public MPR200(I_Device parent, short id) {
		this.parent = parent;
		this.deviceId = id;
		new DeviceStateChangedEvent(this, "", null);

		MyLog.lWithSysOut("Create MPR200: " + HexUtils.toHexString(deviceId));
	}

	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public I_Device.NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler reports OFFLINE whatever networkState holds.
		if (xnetHandler == null)
			return I_Device.NETWORK_STATE.OFFLINE;
		else if (xnetHandler.isConnected() == false)
			return I_Device.NETWORK_STATE.OFFLINE;
		else
			return networkState;
	}

	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		this.xnetHandler = xnetHandler;
	}

	private boolean sendMessage(I_Message msg) {
		if (xnetHandler == null)
			return false;
		else
			return xnetHandler.sendMessage(msg);
	}

	@Override
	public void handleMessage(I_Message msg) {

		if (msg instanceof I_GCP_Message) {
			I_GCP_Message gcpMsg = (I_GCP_Message) msg;
			// A DeviceInfoRes does not count as a sign of life: it neither refreshes the timestamp
			// nor marks the device ONLINE, while every other GCP type does both.
			if (gcpMsg.getMessageType() != E_GCP_MessageType.RES_DEVICEINFO) {
				lastMessageReceivingTime = Calendar.getInstance();
				networkState = I_Device.NETWORK_STATE.ONLINE;
			}
		}

		if (msg instanceof I_GCP_Message) {
			I_GCP_Message gcpMsg = (I_GCP_Message) msg;
			switch (gcpMsg.getMessageType()) {
			case REQ_DEVICEINFO:
				handleDeviceInfoReq(gcpMsg);
				break;
			case RES_DEVICEINFO:
				handleDeviceInfoRes(gcpMsg);
				break;
			case REQ_STATEINFO:
				handleStateInfoReq(gcpMsg);
				break;
			case RES_STATEINFO:
				handleStateInfoRes(gcpMsg);
				break;
			default:
				break;
			}
		} else if (msg instanceof I_RFUP_Message) {
			// RFUP messages are passed on only while an update is running; with no helper or a
			// finished one they are dropped.
			I_RFUP_Message rfupMsg = (I_RFUP_Message) msg;
			if (rfuHelper != null && rfuHelper.isComplete() == false) {
				rfuHelper.handleResponseMessage(rfupMsg);
			}
		}

	}

	private void handleStateInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MPR_handleStateInfoRes");

		GCP_Message_StateInfoRes resMsg = (GCP_Message_StateInfoRes) gcpMsg;

		// Overwrites both readings, so the -1 initial values mean no response has arrived yet.
		temperature = resMsg.getTemperature();
		current = resMsg.getCurrent();

	}

	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MPR200_handleStateInfoReq");

		GCP_Message_StateInfoReq reqMsg = (GCP_Message_StateInfoReq) gcpMsg;
		short srcId = this.getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		short deviceId = reqMsg.getDeviceId();

		GCP_Message_StateInfoRes resMsg = null;
		try {
			// The response echoes the device id from the request rather than this device's own id,
			// and its final argument is 0.
			resMsg = new GCP_Message_StateInfoRes(srcId, destId, subNodeId,
					deviceId, this.getDeviceType().toShort(), 0);

			// Copying the request's sequence number lets the requester pair the reply with its
			// request.
			resMsg.setSeqNum(gcpMsg.getSeqNum());
			sendMessage(resMsg);

		} catch (UnformattedPacketException e) {
			e.printStackTrace();
			MyLog.e(e.getMessage());
		}

	}

	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {

		MyLog.i("MPR200_handleDeviceInfoReq");

		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq) gcpMsg;
		short srcId = this.getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		short deviceId = this.getId();
		short deviceType = this.getDeviceType().toShort();
		// The cast keeps only the low eight bits, so a stored version of 300 is sent as 44.
		byte deviceVersion = (byte) firmwareVersion;

		GCP_Message_DeviceInfoRes resMsg = new GCP_Message_DeviceInfoRes(srcId,
				destId, subNodeId, deviceId, deviceType, deviceVersion);
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		sendMessage(resMsg);

	}

	private void handleDeviceInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MPR200_handleDeviceInfoRes");

		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes) gcpMsg;
		short subNodeId = resMsg.getSubNodeId();
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		int firmwareVersion = resMsg.getDeviceVersion();

		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("deviceId: " + deviceId);
		MyLog.i("deviceType: " + HexUtils.toHexString(deviceType));
		MyLog.i("deviceVersion: " + firmwareVersion);

		// Overwrites any value set earlier through setFirmwareVersion.
		this.firmwareVersion = firmwareVersion;
	}

	public void setFirmwareVersion(int version) {
		this.firmwareVersion = version;
	}

	@Override
	public I_Device getParent() {
		return this.parent;
	}

	public int getFirmwareVersion() {
		return this.firmwareVersion;
	}

	public boolean sendStateInfoReq() {

		MyLog.i("sendStateInfoReq");

		// Requires a parent; with a null parent this throws NullPointerException, and
		// sendRebootReq does the same.
		short subNodeId = getParent().getId();
		short deviceId = getId();

		I_GCP_Message msg = new GCP_Message_StateInfoReq(
				(short) 0, this.getId(), subNodeId,
				deviceId);

		return sendMessage(msg);
	}

	public boolean sendRebootReq() {
		MyLog.i("sendRebootReq");

		short subNodeId = getParent().getId();
		short deviceId = getId();

		I_GCP_Message msg = new GCP_Message_RebootReq(
				(short) 0, this.getId(), subNodeId,
				deviceId);

		return sendMessage(msg);
	}

	/**
	 * Runs at most once per second: sends periodic StateInfoReq messages and
	 * marks the device offline (raising a disconnect event) when no message
	 * has been received for 5 minutes.
	 */
	public void tick_1Sec() {

		// Runs the checks only when more than 1000 ms have passed since the last run; with the
		// last run at 10000 ms, calls at 10900 and 11000 do nothing and a call at 11001 runs them.
		if (lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();

			handleStateMonitoring();
			handleNetworkConnection();
		}

	}

	private void handleNetworkConnection() {
		// 5*60*1000 = 300000 ms. The state test makes the disconnect event fire once per
		// transition, not on every tick while the device stays silent.
		if (lastMessageReceivingTime.getTimeInMillis() + 5 * 60 * 1000 < System
				.currentTimeMillis()
				&& (networkState != I_Device.NETWORK_STATE.OFFLINE)) {
			networkState = I_Device.NETWORK_STATE.OFFLINE;
			new DeviceDisconnectEvent(this, "", null);

		}
	}

	/**
	 * Tick에 의해서 1초마다 call됨.<br>
	 * StateInfoReq를 보낼 주기가 되었는지 확인하고, 주기가 도래한 MPR에 StateInfoReq메시지를 보냄.
	 * 주기는 1분에 0~30초의 임의 지연을 더한 값.
	 */
	protected void handleStateMonitoring() {

		if (xnetHandler == null)
			return;
		if (xnetHandler.isConnected() == false)
			return;

		// The delay is drawn anew on every one-second check, so each check compares against 60000
		// ms plus a fresh value below 30000 ms; at 70000 ms after the last send, a draw of 5000
		// sends and a draw of 15000 waits.
		int addSecond = new Random().nextInt(30 * 1000);
		if (lastSentTime_StateInfoReq.getTimeInMillis() + 1 * 60 * 1000
				+ addSecond < Calendar.getInstance().getTimeInMillis()) {
			sendStateInfoReq();
			// The timestamp is updated even when sendStateInfoReq returned false, so a failed send
			// waits a full interval before the next try.
			lastSentTime_StateInfoReq = Calendar.getInstance();
		}
	}

	@Override
	public I_XNetHandler getXNetHandler() {
		return this.xnetHandler;
	}

	public int sendFirmwareUpgradeReq(byte[] data) {

		MyLog.l("sendFirmwareUpgradeReq");

		getParent().getId();
		getId();

		// A new helper is made only when none exists or the last one has finished; while an update
		// is in progress the new data is ignored. The method returns -1 in every case.
		if (rfuHelper == null) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}

		else if (rfuHelper.isComplete() == true) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}

		return -1;
	}

	public int getTemperature() {
		return temperature;
	}

	public int getCurrent() {
		return current;
	}

}
