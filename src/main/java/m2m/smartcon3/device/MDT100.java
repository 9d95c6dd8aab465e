/*
 * MDT100 models one device node reached through an XNet handler. Incoming GCP messages refresh its
 * liveness and are routed to handlers that answer device-info and state-info requests or record a
 * reported firmware version, while RFUP messages go to a running firmware update helper. Repeated
 * calls to tick_1Sec do their work at most about once per second: they send state-info requests
 * while connected and mark the device offline after five minutes without a qualifying message. All
 * outgoing traffic passes through sendMessage, and the request senders read the parent's id, so a
 * parent must be set before they are called.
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

public class MDT100 implements I_Device {

	I_XNetHandler xnetHandler = null;
	short deviceId ;
	E_DeviceType deviceType = E_DeviceType.MDT100;
	
	private int firmwareVersion;
	I_Device parent = null;
	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;
	/**
	 * Set at construction, so the five-minute offline timer runs from creation even if no message
	 * ever arrives.
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();
	
	RemoteFirmwareUpdateHelper rfuHelper = null;

	public MDT100(I_Device parent, short id){
		this.parent = parent;
		this.deviceId = id;
		// The event is constructed with an empty description and not kept; any effect comes from
		// its constructor.
		new DeviceStateChangedEvent(this, "", null);
		MyLog.lWithSysOut("Create MDT100: " + HexUtils.toHexString(this.deviceId));
	}
	
	@Override
	public short getId() {
		return this.deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler reports OFFLINE even when networkState is still
		// ONLINE.
		if ( this.xnetHandler == null ) return NETWORK_STATE.OFFLINE;
		if ( this.xnetHandler.isConnected() == false ) return NETWORK_STATE.OFFLINE;
		
		return this.networkState;
	}

	@Override
	public E_DeviceType getDeviceType() {
		return this.deviceType;
	}
	
	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		this.xnetHandler = xnetHandler;
	}

	private boolean sendMessage(I_Message msg) {
		// With no handler this returns false instead of throwing, so senders such as
		// sendStateInfoReq report failure.
		if ( this.xnetHandler == null) return false;
		return this.xnetHandler.sendMessage(msg);
	}
	
	@Override
	public void handleMessage(I_Message msg) {
		if ( msg instanceof I_GCP_Message ) {
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			// Device-info responses do not count as liveness; every other GCP type, even ones the
			// switch ignores, marks the device ONLINE and restarts the timer. RFUP messages never
			// do.
			if ( gcpMsg.getMessageType() != E_GCP_MessageType.RES_DEVICEINFO ) {
				this.lastMessageReceivingTime = Calendar.getInstance();
				this.networkState = NETWORK_STATE.ONLINE;
			}
		} 
		
		if ( msg instanceof I_GCP_Message ) {
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			switch(gcpMsg.getMessageType()) {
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
		} else if ( msg instanceof I_RFUP_Message) {
			I_RFUP_Message rfupMsg = (I_RFUP_Message)msg;
			// RFUP responses are passed on only while an update is in progress; before any upgrade
			// request or after completion they are dropped.
			if ( this.rfuHelper != null && this.rfuHelper.isComplete() == false) {
				// 응답 RFUP 메시지
				this.rfuHelper.handleResponseMessage(rfupMsg);
			}
		}
		
	}

	private void handleStateInfoRes(I_GCP_Message gcpMsg) {
		
	}

	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleStateInfoReq");
		GCP_Message_StateInfoReq reqMsg = (GCP_Message_StateInfoReq)gcpMsg;
		
		short srcId = this.getId();
		// Replies use this device as source and 0 as destination, with sub-node and device ids
		// echoed from the request.
		short destId = (short)0;
		short subNodeId = reqMsg.getSubNodeId();
		short deviceId = reqMsg.getDeviceId();
		GCP_Message_StateInfoRes resMsg = null;
		
		try {
			resMsg = new GCP_Message_StateInfoRes(srcId, destId, subNodeId, deviceId, this.getDeviceType().toShort(), 0);
			// Copying the request's sequence number lets the requester match this reply.
			resMsg.setSeqNum(gcpMsg.getSeqNum());
			this.sendMessage(resMsg);
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
			MyLog.e(e.getMessage());
		}
	}

	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoReq");
		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq)gcpMsg;
		
		short srcId = this.getId();
		short destId = (short)0;
		short subNodeId = reqMsg.getSubNodeId();
		// The narrowing cast keeps only the low 8 bits, so a stored version of 300 is reported as
		// 44.
		byte deviceVersion = (byte)firmwareVersion;
		I_Device device = this;
		GCP_Message_DeviceInfoRes resMsg = new GCP_Message_DeviceInfoRes(srcId, destId, subNodeId, device.getId(), device.getDeviceType().toShort(), deviceVersion);
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		this.sendMessage(resMsg);
	}

	private void handleDeviceInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoRes");
		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes)gcpMsg;
	
		short subNodeId = resMsg.getSubNodeId();
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		int firmwareVersion = resMsg.getDeviceVersion();
		
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("deviceId: " + deviceId);
		MyLog.i("deviceType: " + HexUtils.toHexString(deviceType));
		MyLog.i("deviceVersion: " + firmwareVersion);

		// The stored version is what handleDeviceInfoReq later reports.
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
		short subNodeId = this.getParent().getId();
		short deviceId = this.getId();
		// Requests take source 0 and this device as destination, the reverse of the replies above.
		I_GCP_Message msg = new GCP_Message_StateInfoReq((short)0, this.getId(), subNodeId, deviceId);

		return this.sendMessage(msg);
	}

	public boolean sendRebootReq() {
		MyLog.i("sendRebootReq");
		short subNodeId = this.getParent().getId();
		short deviceId = this.getId();
		I_GCP_Message msg = new GCP_Message_RebootReq((short)0, this.getId(), subNodeId, deviceId);
		
		return this.sendMessage(msg);
	}

	Calendar lastTick = Calendar.getInstance();
	
	public void tick_1Sec() {
		// Calls within 1000 ms of the last accepted tick do nothing, so callers may invoke this
		// more often than once a second.
		if ( lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();
		
			this.handleStateMonitoring();
			this.handleNetworkConnection();
		}
	}

	private void handleNetworkConnection() {
		// 1000 * 60 * 5 is 300000 ms; the event fires only on the change away from OFFLINE, so
		// later ticks raise no repeat events.
		if ( this.lastMessageReceivingTime.getTimeInMillis() + 1000 * 60 * 5 < System.currentTimeMillis() ) {
			if ( this.networkState != NETWORK_STATE.OFFLINE ) {
				this.networkState = NETWORK_STATE.OFFLINE;
				new DeviceDisconnectEvent(this, "", null);
			}
		}
	}

	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();
	protected void handleStateMonitoring() {
		// Without a connected handler this returns before the timer check, so the send timestamp
		// is not advanced.
		if ( this.xnetHandler != null &&
			 this.getXNetHandler().isConnected()) {

		} else {
			return;
		}
		
		long startTime = this.lastSentTime_StateInfoReq.getTimeInMillis();
		// Jitter is drawn anew each tick, giving a threshold of 60000 to 89999 ms; with the last
		// send at 0 and jitter 12000, a request goes out once now exceeds 72000.
		if ( startTime + 1000*60 + new Random().nextInt(1000 * 30) < Calendar.getInstance().getTimeInMillis()) {
			this.sendStateInfoReq();
			// The timestamp is updated whether or not the send succeeded.
			this.lastSentTime_StateInfoReq = Calendar.getInstance();
		}
	}
	
	@Override
	public I_XNetHandler getXNetHandler() {
		return this.xnetHandler;
	}


	public int sendFirmwareUpgradeReq(byte[] data) {
		MyLog.l("sendFirmwareUpgradeReq");
		short myParentNodeId = this.getParent().getId();
		short myNodeId = this.getId();

		// A new helper is created only when none exists or the previous one has completed; while
		// one is running the new data is ignored, and -1 is returned in every case.
		if ( this.rfuHelper == null ){
			this.rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		} else if ( this.rfuHelper.isComplete()) {
			this.rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}
		
		return -1;
	}


}
