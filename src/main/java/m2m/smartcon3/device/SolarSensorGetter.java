/*
 * Models a sensor node reached through an XNet handler. It answers device-info and state-info
 * requests, takes the firmware version from device-info responses, and stores up to 16 sensor
 * readings from sensor-value notices. handleMessage is the entry point for incoming messages, and
 * every message received marks the device online. tick_1Sec is meant to be called repeatedly; at
 * most once per elapsed second it advances the response-wait timers, sends periodic state requests
 * and marks the device offline after five minutes of silence. Outgoing messages go through the
 * handler given to setXNetHandler, and each send returns false when no handler is set.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.Random;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.devicenetwork.ResponseWaitMessageQueue;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NoticeSensorValue;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class SolarSensorGetter implements I_Device {
	
	I_XNetHandler xnetHandler = null;
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.SolarSensorGetter;
	private int firmwareVersion;
	I_Device parent = null;
	int numOfSensor = 0;
	/**
	 * Holds at most 16 readings. A notice overwrites only its first numOfSensor slots, so later
	 * slots keep values from earlier, longer notices.
	 */
	int[] sensorValue = new int[16];

	Calendar lastSensorValueReceivedTime = Calendar.getInstance();
	
	public SolarSensorGetter(I_Device parent, short id) {
		this.parent = parent;
		this.deviceId = id;
		
		new DeviceStateChangedEvent(this, "", null);
		
		MyLog.lWithSysOut("Create SolarSensorGetter: " + HexUtils.toHexString(deviceId));
	}
	
	@Override
	public short getId() {
		return deviceId;
	}

	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;
	
	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler overrides the stored state. Otherwise networkState is
		// returned, which handleMessage sets ONLINE and handleNetworkConnection sets OFFLINE.
		if (xnetHandler == null){
			return NETWORK_STATE.OFFLINE;
		}
		
		if (xnetHandler.isConnected() == false) {
			return NETWORK_STATE.OFFLINE;
		}
		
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
		if (this.xnetHandler == null) {
			return false;
		}
		return this.xnetHandler.sendMessage(msg);
	}

	private Calendar lastMessageReceivingTime = Calendar.getInstance();

	@Override
	public void handleMessage(I_Message msg) {
		// Any message, including ones that are not GCP messages or that have an unhandled type,
		// refreshes liveness before dispatch.
		lastMessageReceivingTime = Calendar.getInstance();
		this.networkState = NETWORK_STATE.ONLINE;
		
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
				
			case NOTICE_SENSOR_VALUE:
				handleNoticeSensorValue(gcpMsg);
				break;

			default:
				break;
			}
		}
	}

	private void handleNoticeSensorValue(I_GCP_Message ssgcpMsg) {
		
		GCP_Message_NoticeSensorValue msg = (GCP_Message_NoticeSensorValue)ssgcpMsg;

		System.out.println("NumOfSensor: " + msg.getNumOfSensor());
		short[] data = (short[])msg.getData();
		
		// The count is clamped to what the notice carries and to the array size. For example, a
		// claimed 20 sensors with 18 shorts gives min(20, min(18, 16)) = 16. A negative count or
		// null data gives 0.
		int count = msg.getNumOfSensor();
		if (count < 0 || data == null) {
			count = 0;
		} else {
			count = Math.min(count, Math.min(data.length, sensorValue.length));
		}
		
		for(int i=0; i<count; i++) {
			System.out.print(HexUtils.toHexString(data[i]) + " ");
		}
		System.out.println("");
		
		// A count of 0 resets numOfSensor but leaves the old array contents in place.
		numOfSensor = count;
		for(int i=0; i<count; i++) {
			// Each short is sign-extended when widened to int, so 0xFFFF is stored as -1.
			sensorValue[i] = data[i];
		}
		
		lastSensorValueReceivedTime = Calendar.getInstance();

		new DeviceStateChangedEvent(this, "", null);
	}

	private void handleStateInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("SolarSensor_handleStateInfoRes");
		
	}

	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MDF100_handleStateInfoReq");
		
		GCP_Message_StateInfoReq reqMsg = (GCP_Message_StateInfoReq) gcpMsg;

		short srcId = this.getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		short deviceId = reqMsg.getDeviceId();
		
		GCP_Message_StateInfoRes resMsg = null;
		
		try {
			// The response echoes the request's sub-node and device ids, and the state argument is
			// always 0. The copied sequence number lets the requester match the reply. If
			// construction throws, the error is only logged and no reply is sent.
			resMsg = new GCP_Message_StateInfoRes(srcId, destId, subNodeId, deviceId, getDeviceType().toShort(), 0) ;
			resMsg.setSeqNum(gcpMsg.getSeqNum());
			sendMessage(resMsg);
			
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
			MyLog.e(e.getMessage());
		} 
	}

	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoReq");
		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq) gcpMsg;

		short srcId = this.getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		// Only the low byte of the stored version is sent; for example, 300 is sent as 44.
		byte deviceVersion = (byte) firmwareVersion;
		
		I_Device device = this;
		short deviceId = device.getId();
		short deviceType = device.getDeviceType().toShort();
		GCP_Message_DeviceInfoRes resMsg = new GCP_Message_DeviceInfoRes(srcId, destId, subNodeId, deviceId, deviceType, deviceVersion) ;
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		
		sendMessage(resMsg);
	}

	private void handleDeviceInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoRes");
		
		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes) gcpMsg;
		short subNodeId = resMsg.getSubNodeId();
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		int firmwareVersion = resMsg.getDeviceVersion();
		
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("deviceId: " + deviceId);
		MyLog.i("deviceType: " + HexUtils.toHexString(deviceType));
		MyLog.i("deviceVersion: " + firmwareVersion);
		
		// Stores the reported version so that later device-info requests echo it.
		this.firmwareVersion = firmwareVersion;
	}

	public void setFirmwareVersion(int firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	@Override
	public I_Device getParent() {
		return this.parent;
	}

	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public boolean sendStateInfoReq() {
		MyLog.i("sendStateInfoReq");
		// getParent() must not be null here, because its id becomes the sub-node id.
		short subNodeId = getParent().getId();
		short deviceId = getId();
		I_GCP_Message msg = new GCP_Message_StateInfoReq((short) 0, getId(), subNodeId, deviceId);
		return sendMessage(msg);
	}

	public boolean sendRebootReq() {
		MyLog.i("sendRebootReq");
		short subNodeId = getParent().getId();
		short deviceId = getId();
		I_GCP_Message msg = new GCP_Message_RebootReq((short) 0, getId(), subNodeId, deviceId);
		return sendMessage(msg);
	}
	
	
	
	ResponseWaitMessageQueue responseWaitMessageQueue = new ResponseWaitMessageQueue();
	
	public void tick_1Sec() {
		// The body runs only after more than 1000 ms have passed since its last run, so calling
		// this more often does not speed it up.
		if (lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();
			
			responseWaitMessageQueue.increaseTimerOfMessages();
			
			handleStateMonitoring();
			
			handleNetworkConnection();
		}
	}
	
	private void handleNetworkConnection() {
		// 5min
		if (lastMessageReceivingTime.getTimeInMillis() + 300000 < System.currentTimeMillis()) {
			if (this.networkState != NETWORK_STATE.OFFLINE) {
				this.networkState = NETWORK_STATE.OFFLINE;
				new DeviceDisconnectEvent(this, "", null);
			}
		}
	}

	
	Calendar lastTick = Calendar.getInstance();
	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();

	protected void handleStateMonitoring() {

		if (xnetHandler == null) {
			return;
		}

		if (xnetHandler.isConnected() == false) {
			return;
		}
		
		// Send StateInfoReq every minute plus a random delay of up to 30 seconds
		if (lastSentTime_StateInfoReq.getTimeInMillis() + 60000 + new Random().nextInt(30000) < Calendar.getInstance()
				.getTimeInMillis()) {
			sendStateInfoReq();
			// The timestamp is updated whether or not the send succeeded, so a failed send is not
			// retried until the next period.
			lastSentTime_StateInfoReq = Calendar.getInstance();
		}
	}

	private boolean sendMessageWithResponse(I_Message msg) {
		// The message is queued before the handler check, so it is queued even when it cannot be
		// sent.
		responseWaitMessageQueue.addMessageToResponseWaitMessageQueue(msg);
		if (xnetHandler != null) {
			return this.xnetHandler.sendMessageWithResponse(msg);
		}
		
		return false;
	}

	public int getNumOfSensor() {
		return numOfSensor;
	}

	/**
	 * Returns the internal array itself, so callers see later updates and their writes change this
	 * device's state.
	 */
	public int[] getSensorValue() {
		return sensorValue;
	}

	public Calendar getLastSensorValueReceivedTime() {
		return lastSensorValueReceivedTime;
	}

	@Override
	public I_XNetHandler getXNetHandler() {
		return this.xnetHandler;
	}

}
