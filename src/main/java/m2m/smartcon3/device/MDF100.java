/*
 * MDF100 tracks one device that sits under a parent node and talks GCP messages through an XNet
 * handler. Incoming messages enter through handleMessage, which marks the device online for most
 * GCP types and then dispatches by type. Requests get replies that echo their sequence number.
 * Responses update the cached firmware version, illumination, temperature and four per-channel
 * powermeter readings. Outgoing powermeter requests are first registered in the response-wait
 * queue so their responses can be paired later. Regular tick_1Sec calls advance queue timers, poll
 * state info every 60–90 seconds and mark the device offline after five minutes of silence, while
 * RFUP traffic is forwarded to an active RemoteFirmwareUpdateHelper.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.Random;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.devicenetwork.ResponseWaitMessageQueue;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.event.FailToSendMessageEvent;
import m2m.smartcon3.event.ReceiveResponseMessageEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.module.RemoteFirmwareUpdateHelper;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_MessageType;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_PowermeterReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_PowermeterRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_UpdatePowermeterReq;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 *
 * MDF Device
 *
 */
public class MDF100 implements I_Device {

	/**
	 * The XNet handler
	 */
	I_XNetHandler xnetHandler = null;
	
	/**
	 * Device Id
	 */
	short deviceId;

	/**
	 * Device Type
	 */
	E_DeviceType deviceType = E_DeviceType.MDF100;
	
	/**
	 * Firmware version
	 */
	private int firmwareVersion;
	
	/**
	 * Parent Device
	 */
	I_Device parent = null;

	/**
	 * Powermeter value
	 */
	int[] powermeterValue = new int[4];
	
	/**
	 * Temperature
	 */
	int temperature = -1;
	
	/**
	 * Illumination
	 */
	int illumination = -1;

	/**
	 * Network state
	 */
	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;

	/**
	 * Last message receiving time
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();

	/**
	 * Response wait message queue
	 */
	ResponseWaitMessageQueue responseWaitMessageQueue = new ResponseWaitMessageQueue();

	/**
	 * Remote Firmware Update Helper
	 */
	RemoteFirmwareUpdateHelper rfuHelper = null;

	/**
	 * Last tick counter
	 */
	Calendar lastTick = Calendar.getInstance();

	/**
	 * @param parent
	 * @param id
	 */
	public MDF100(I_Device parent, short id) {
		
		// The parent must be non-null: the polling thread below, and every send method, reads
		// getParent().getId() and would throw NullPointerException otherwise.
		this.parent = parent;
		this.deviceId = id;

		/**
		 * Device Created Event
		 */
		new DeviceStateChangedEvent(this, "", null);

		/**
		 * Debug
		 */
		MyLog.lWithSysOut("Create MDF100: "+HexUtils.toHexString(this.deviceId));
		
		// The background thread waits 10 seconds, then requests channels 0 to 3 once each, one
		// second apart. If no handler has been set by then, sendMessageWithResponse returns false
		// and a FailToSendMessageEvent is raised for each channel.
		new Thread( new Runnable(){
			
			@Override
			public void run() {
				try {
					// An interrupted sleep only prints the stack trace, and the requests still go
					// out.
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				for (int i=0; i<4; i++){
					sendPowermeterReq(i);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/* (non-Javadoc)
	 * @see m2m.smartcon3.device.I_Device#getId()
	 */
	@Override
	public short getId() {
		return this.deviceId;
	}

	/**
	 * The handler's state overrides networkState. ONLINE is reported only while a handler is set
	 * and connected and a qualifying message has arrived within the five-minute window.
	 */
	@Override
	public NETWORK_STATE getConnectionState() {
		if(this.xnetHandler == null){
			return NETWORK_STATE.OFFLINE;
		} else if (!this.xnetHandler.isConnected()){
			return NETWORK_STATE.OFFLINE;
		} else
			return this.networkState;
	}

	/**
	 * @return the deviceType
	 */
	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	/* (non-Javadoc)
	 * @see m2m.smartcon3.device.I_Device#setXNetHandler(m2m.smartcon3.devicenetwork.I_XNetHandler)
	 */
	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		// Until a handler is set, every send returns false without transmitting.
		this.xnetHandler = xnetHandler;
	}

	/**
	 * @param msg
	 * @return true if success to send message
	 */
	private boolean sendMessage(I_Message msg){
		// Several callers, such as the reply handlers, ignore this result, so a missing handler
		// silently drops their message.
		if(this.xnetHandler == null)
			return false;
		return xnetHandler.sendMessage(msg);
	}
	
	/* (non-Javadoc)
	 * @see m2m.smartcon3.device.I_Device#handleMessage(m2m.smartcon3.protocol.I_Message)
	 */
	@Override
	public void handleMessage(I_Message msg) {

		// Device-info responses, and all RFUP messages, neither refresh lastMessageReceivingTime
		// nor set ONLINE, so they cannot keep the device alive.
		if(msg instanceof I_GCP_Message){
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			if(gcpMsg.getMessageType() != E_GCP_MessageType.RES_DEVICEINFO){
				this.lastMessageReceivingTime= Calendar.getInstance();
				this.networkState = NETWORK_STATE.ONLINE;
			}
		}
		
		if(msg instanceof I_GCP_Message){
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			// Request types produce replies and response types update cached state. Any other GCP
			// type, such as a powermeter request, is ignored after the liveness update.
			switch(gcpMsg.getMessageType()){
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
			case RES_POWERMETER:
				handlePowermeterRes(gcpMsg);
				break;
			default:
				break;
			}
		} else if(msg instanceof I_RFUP_Message){
			I_RFUP_Message rfupMsg = (I_RFUP_Message)msg;
			// RFUP messages are dropped when no helper exists or when its update has already
			// completed.
			if(rfuHelper!=null && !rfuHelper.isComplete())
				rfuHelper.handleResponseMessage(rfupMsg);
		}
	}

	/**
	 * @param gcpMsg
	 */
	private void handlePowermeterRes(I_GCP_Message gcpMsg) {
		
		MyLog.i("MDF_handlePowermeterRes");
		
		//Get response message.
		GCP_Message_PowermeterRes resMsg = (GCP_Message_PowermeterRes) gcpMsg;
		
		short srcId = getId();
		short destId = 0;
		// The energy pulse count becomes the channel's cached reading.
		int powermeterValue = resMsg.getEnergyPulse();
		int channel = resMsg.getChannelId();
		
		//Create event.
		I_Message reqIMsg = responseWaitMessageQueue.removeRequestMessageOfResponseMessage(gcpMsg);

		// The event is raised only when the queue still holds the matching request; an unmatched
		// response still updates the cached reading below.
		if (reqIMsg != null){
			new ReceiveResponseMessageEvent(this, reqIMsg, resMsg, "", null);
		}
		MyLog.i("powermeterValue: "+powermeterValue);
		
		// The channel indexes the four-entry array directly, so it must be 0–3. An event fires
		// only on change: with 120 stored, a reply of 120 does nothing, while 125 is stored and
		// raises DeviceStateChangedEvent.
		if (this.powermeterValue[channel] != powermeterValue){
			this.powermeterValue[channel] = powermeterValue;
			new DeviceStateChangedEvent(this, "Powermeter: "+powermeterValue, null);
		}
	}
	
	/**
	 * @param gcpMsg
	 */
	private void handleStateInfoRes(I_GCP_Message gcpMsg) {

		MyLog.i("MDF100_handleStateInfoRes");
		
		//Get response message
		GCP_Message_StateInfoRes resMsg = (GCP_Message_StateInfoRes) gcpMsg;

		// These overwrite the -1 initial values, and no change event is raised for them.
		this.illumination = resMsg.getIllumination();
		
		this.temperature = resMsg.getTemperature();
		
	}
	
	/**
	 * @param gcpMsg
	 */
	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
		
		MyLog.i("MDF100_handleStateInfoReq");
		
		//Get request message.
		GCP_Message_StateInfoReq reqMsg = (GCP_Message_StateInfoReq) gcpMsg;
		//Make response message
		short srcId = getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		// The reply echoes the requested deviceId rather than this device's own id, unlike
		// handleDeviceInfoReq.
		short deviceId = reqMsg.getDeviceId();
		GCP_Message_StateInfoRes resMsg = null;
		try {
			// On UnformattedPacketException the error is logged and no reply is sent.
			resMsg = new GCP_Message_StateInfoRes(srcId, destId, subNodeId, deviceId, getDeviceType().toShort(), 0);
			//Set sequence number to response
			resMsg.setSeqNum(gcpMsg.getSeqNum());
			//Send response message
			sendMessage(resMsg);

		} catch (UnformattedPacketException e) {
			e.printStackTrace();
			MyLog.e(e.getMessage());
		}
	}
	
	/**
	 * @param gcpMsg
	 */
	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {
		
		MyLog.i("MDT100_handleDeviceInfoReq");
		
		//Get request message.
		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq) gcpMsg;
		//Make response message
		short srcId = getId();
		short destId = 0;
		short subNodeId = reqMsg.getSubNodeId();
		// The narrowing cast keeps only the low 8 bits, so a version of 300 (0x12C) is reported as
		// 44 (0x2C).
		byte deviceVersion = (byte) firmwareVersion;
		short deviceId = this.getId();
		short deviceType = this.getDeviceType().toShort();
		
		GCP_Message_DeviceInfoRes resMsg = new GCP_Message_DeviceInfoRes(srcId, destId, subNodeId, deviceId, deviceType, deviceVersion);
		//Set sequence number to response
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		//Send response message
		sendMessage(resMsg);
	}
	
	/**
	 * @param gcpMsg
	 */
	private void handleDeviceInfoRes(I_GCP_Message gcpMsg){
		
		MyLog.i("MDT100_handleDeviceInfoRes");
		
		//Get response message.
		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes)gcpMsg;
		
		//Get message contents
		short subNodeId = resMsg.getSubNodeId();
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		// The version the device reports replaces whatever setFirmwareVersion stored earlier.
		int firmwareVersion = resMsg.getDeviceVersion();
		
		//For Debug
		MyLog.i("subNodeId: "+subNodeId);
		MyLog.i("deviceId: "+deviceId);
		MyLog.i("deviceType: "+HexUtils.toHexString(deviceType));
		MyLog.i("deviceVersion: "+firmwareVersion);
		
		//Update firmware version
		this.firmwareVersion = firmwareVersion;
		
	}
	
	/**
	 * Set firmware version
	 * @param version
	 */
	public void setFirmwareVersion(int version){
		this.firmwareVersion = version;
	}
	
	/**
	 * @return the parent
	 */
	@Override
	public I_Device getParent() {
		return parent;
	}

	/**
	 * Get firmware version
	 * @return
	 */
	public int getFirmwareVersion(){
		return this.firmwareVersion;
	}

	/**
	 * @return
	 */
	public boolean sendStateInfoReq() {
		
		MyLog.i("sendStateInfoReq");
		
		// The first two constructor arguments are 0 and then this device's id, the reverse of the
		// order used in sendPowermeterReq and sendUpdatePowermeter.
		short subNodeId = this.getParent().getId();
		short deviceId = this.getId();
		I_GCP_Message msg = new GCP_Message_StateInfoReq((short) 0, getId(), subNodeId, deviceId);
		
		return sendMessage(msg);
	}

	/**
	 * @return
	 */
	public boolean sendRebootReq() {
		MyLog.i("sendRebootReq");
		
		short subNodeId = this.getParent().getId();
		short deviceId = this.getId();
		I_GCP_Message msg = new GCP_Message_RebootReq((short) 0, getId(), subNodeId, deviceId);
		
		return sendMessage(msg);
	}	
	
	/**
	 * @param channelId
	 * @return
	 */
	public int sendPowermeterReq(int channelId) {
		MyLog.i("sendPowermeterReq");

		//Make message
		short srcId = getId();
		short destId = 0;
		// The sequence number is returned whether or not the send succeeded, so callers can match
		// it against a later response or failure event.
		I_GCP_Message msg = new GCP_Message_PowermeterReq(srcId, destId, getParent().getId(), getId(), channelId);
		
		//Send message
		if (!sendMessageWithResponse(msg)) {
			// By this point the request has already been queued in the response-wait queue, even
			// though the send failed.
			new FailToSendMessageEvent(this, msg, "", null);
		}
		
		//Return seqNum
		return HexUtils.toInt(HexUtils.toHexString(msg.getSeqNum()));
	}

	/**
	 * @param channelId
	 * @param powermeterValue
	 * @return
	 */
	public boolean sendUpdatePowermeter(int channelId, int powermeterValue) {
		MyLog.i("sendUpdatePowermeter");

		//Make message
		short srcId = getId();
		short destId = 0;
		I_GCP_Message msg = new GCP_Message_UpdatePowermeterReq(srcId, destId, getParent().getId(), getId(), channelId, powermeterValue);
		
		//Send message
		boolean result = sendMessage(msg);
		
		// A read-back request is sent even if the update failed to send. The returned result
		// reflects only the update, and the cached reading changes only when the powermeter
		// response arrives.
		sendPowermeterReq(channelId);
		
		return result;
	}

	/**
	 * For device tick
	 */
	public void tick_1Sec() {

		// More than 1000 ms must have passed: with lastTick at t=0, a call at t=1000 does nothing
		// and a call at t=1001 runs the body. Callers may therefore call this more often than once
		// a second.
		if (this.lastTick.getTimeInMillis()+ 1000 < System.currentTimeMillis()){

			this.lastTick = Calendar.getInstance();
			
			// Queue timers advance at most once per elapsed second, regardless of how often
			// tick_1Sec is called.
			responseWaitMessageQueue.increaseTimerOfMessages();

			handleStateMonitoring();
			
			handleNetworkConnection();
		}
	}
	
	/**
	 * Network activity monitoring
	 */
	private void handleNetworkConnection() {
		// 300000 ms is five minutes without a qualifying message. The OFFLINE switch and
		// DeviceDisconnectEvent happen once, and later ticks stay silent until handleMessage sets
		// ONLINE again.
		if (this.lastMessageReceivingTime.getTimeInMillis() + 300000 < System.currentTimeMillis() ){
			
			if(this.networkState != NETWORK_STATE.OFFLINE){

				this.networkState = NETWORK_STATE.OFFLINE;
				
				/**
				 * Device disconnect event
				 */
				new DeviceDisconnectEvent(this, "", null);
			}
		}
	}

	/**
	 * Last sent time of the state information request
	 */
	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();

	/**
	 * Execute state information request messaging
	 */
	protected void handleStateMonitoring() {
		// A new random 0–29999 ms is added on every tick, so the poll goes out between 60 and 90
		// seconds after the last one. The timestamp starts at construction and is reset even when
		// sendStateInfoReq fails.
		if( (this.xnetHandler != null) && this.xnetHandler.isConnected() 
				&& ((this.lastSentTime_StateInfoReq.getTimeInMillis()+60*1000+new Random().nextInt(30*1000)) < Calendar.getInstance().getTimeInMillis())){		
			sendStateInfoReq();
			this.lastSentTime_StateInfoReq = Calendar.getInstance();
		}
	}
	
	/**
	 * @param channelId
	 * @return
	 */
	public int getPowermeterValue(int channelId) {
		// Only the upper bound is checked: channels 0 to 3 return the cached value, and 4 or more
		// return -1.
		if (channelId < 4)
			return this.powermeterValue[channelId];
		else
			return -1;
	}

	/**
	 * @return the illumination
	 */
	public int getIllumination() {
		return illumination;
	}

	/**
	 * @return the temperature
	 */
	public int getTemperature() {
		return temperature;
	}

	/**
	 * @param msg
	 * @return
	 */
	private boolean sendMessageWithResponse(I_Message msg) {
		
		// Registering before the send lets a response that arrives during the send still be
		// paired. The message stays queued even when no handler is set.
		responseWaitMessageQueue.addMessageToResponseWaitMessageQueue(msg);
		
		if(this.xnetHandler != null){
			return xnetHandler.sendMessageWithResponse(msg);
		}else
			return false;
	}

	/**
	 * Get xnet handler
	 */
	@Override
	public I_XNetHandler getXNetHandler() {
		return this.xnetHandler;
	}

	/**
	 * @param firmware
	 * @return
	 */
	public int sendFirmwareUpgradeReq(byte[] firmware) {

		MyLog.l("sendFirmwareUpgradeReq");

		short masterId = getParent().getId();
		short subId = getId();
		
		// A new helper is built only when none exists or the previous one has completed. While an
		// update is in progress the new firmware is ignored, and -1 is returned in every case.
		if (rfuHelper == null){
			rfuHelper = new RemoteFirmwareUpdateHelper(this, firmware);
		} else if (rfuHelper.isComplete()){
			rfuHelper = new RemoteFirmwareUpdateHelper(this, firmware);
		}
		return -1;
	}

}
