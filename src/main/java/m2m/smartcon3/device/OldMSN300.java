/*
 * Models a sensor device under a parent node that exchanges GCP messages through an injected
 * network handler. handleMessage marks the device online and routes each message by type to a
 * handler, which updates the cached sensing level, raises events and may send a reply. Outgoing
 * set-level requests are held in a response-wait queue, so a later response with the same sequence
 * number can be matched to its request. When tick_1Sec is called repeatedly, it ages and expires
 * queued requests, resends the level each minute, and marks the device offline after five minutes
 * without input.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.LinkedList;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.devicenetwork.ResponseWaitMessage;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.event.ReceiveResponseMessageEvent;
import m2m.smartcon3.event.SensorEvent;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp1_4.E_GCP_MessageType;
import m2m.smartcon3.protocol.gcp1_4.GCP_Message_NoticeEvent;
import m2m.smartcon3.protocol.gcp1_4.GCP_Message_SetSensingLevelReq;
import m2m.smartcon3.protocol.gcp1_4.GCP_Message_SetSensingLevelRes;
import m2m.smartcon3.protocol.gcp1_4.I_GCP_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class OldMSN300 implements I_Device {
	I_XNetHandler xnetHandler = null;
	short deviceId;
	
	E_DeviceType deviceType = E_DeviceType.MSN300;
	private int firmwaraeVersion;
	/**
	 * -1 means no level is known yet; state monitoring sends nothing until a request or response
	 * supplies one.
	 */
	private int sensingLevel = -1;
	I_Device parent = null;
	
	/**
	 * Requests awaiting a reply; an entry leaves when a response with its sequence number arrives
	 * or when its timer expires.
	 */
	LinkedList<ResponseWaitMessage> _responseWaitMessageQueue;
	I_Device.NETWORK_STATE networkState = I_Device.NETWORK_STATE.OFFLINE;
	
	/**
	 * Set at construction, so a device that never receives anything goes offline about five
	 * minutes after it is created.
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();
	Calendar lastTick = Calendar.getInstance();
	Calendar lastSendStateMonitoringMessage = Calendar.getInstance();
	
	public OldMSN300(I_Device parent, short id) {
		this.parent = parent;
		this.deviceId = id;
		_responseWaitMessageQueue = new LinkedList<ResponseWaitMessage>();
		new DeviceStateChangedEvent(this, "", null);
		
		MyLog.lWithSysOut("Create OldMSN300: " + HexUtils.toHexString(deviceId));
	}
	
	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler overrides the cached state, which only tracks message
		// arrival.
		if(xnetHandler == null) {
			return NETWORK_STATE.OFFLINE;
		}
		if(!xnetHandler.isConnected()) {
			return NETWORK_STATE.OFFLINE;
		}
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
		// Reports failure instead of throwing when no handler has been injected yet.
		if(xnetHandler == null) {
			return false;
		}
		return xnetHandler.sendMessage(msg);
	}
	
	@Override
	public void handleMessage(I_Message msg) {
		// Any message, even a non-GCP or unhandled type, counts as proof of life.
		lastMessageReceivingTime = Calendar.getInstance();
		networkState = I_Device.NETWORK_STATE.ONLINE;
		if(msg instanceof I_GCP_Message) {
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			switch (gcpMsg.getMessageType()) {
			case NOTICE_EVENT:
				handleNoticeEvent(gcpMsg);
				break;
			case REQ_SET_SENSING_LEVEL:
				handleSetSensingLevelReq(gcpMsg);
				break;
			case RES_SET_SENSING_LEVEL:
				handleSetSensingLevelRes(gcpMsg);
				break;
			default:
				break;
			}
		}
	}

	private void handleNoticeEvent(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleNoticeEvent");
		
		GCP_Message_NoticeEvent reqMsg = (GCP_Message_NoticeEvent)gcpMsg;
		
		short srcId = this.getId();
		short destId = 0;
		short nodeId = reqMsg.getNodeId();
		short sensorId = reqMsg.getSensorId();
		
		MyLog.i("nodeId: " + nodeId);
		MyLog.i("sensorId: " + sensorId);
		
		new SensorEvent(this, "SensorEvent: " + sensorId, null);
		
	}
	
	private void handleSetSensingLevelReq(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleSetSensingLevelReq");
		
		GCP_Message_SetSensingLevelReq reqMsg = (GCP_Message_SetSensingLevelReq)gcpMsg;
		
		short srcId = this.getId();
		short destId = 0;
		short nodeId = reqMsg.getNodeId();
		short sensorId = reqMsg.getSensorId();
		int level = reqMsg.getLevel();
		this.sensingLevel = level;
		new DeviceStateChangedEvent(this, "", null);
		
		MyLog.i("nodeId: " + nodeId);
		MyLog.i("sensorId: " + sensorId);
		MyLog.i("level: " + level);
		
		// The reply echoes the request's node, sensor, level and sequence number so the peer can
		// pair it with its request.
		GCP_Message_SetSensingLevelRes resMsg = new GCP_Message_SetSensingLevelRes(nodeId, sensorId, level);
		resMsg.setSeqNum((byte)reqMsg.getSeqNum());
		sendMessage(resMsg);
	}
	
	private void handleSetSensingLevelRes(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleSetSensingLevelRes");
		
		GCP_Message_SetSensingLevelRes resMsg = (GCP_Message_SetSensingLevelRes)gcpMsg;
		
		short srcId = this.getId();
		short destId = 0;
		short subNodeId = resMsg.getNodeId();
		short sensorId = resMsg.getSensorId();
		
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("sensorId: " + sensorId);
		
		// The level is first taken from the response, then overwritten by the matched request's
		// level if one is found; each update raises its own state event.
		this.sensingLevel = resMsg.getLevel();
		new DeviceStateChangedEvent(this, "", null);
		
		// A successful lookup also removes the request from the wait queue; an unmatched response
		// keeps the level it carried.
		I_Message reqIMsg = this.getRequestMessageOfResponseMessage((I_Message)gcpMsg);
		if(reqIMsg instanceof GCP_Message_SetSensingLevelReq) {
			GCP_Message_SetSensingLevelReq reqMsg = (GCP_Message_SetSensingLevelReq)reqIMsg;
			new ReceiveResponseMessageEvent(this, reqMsg, (I_Message)gcpMsg, "", null);
			
			this.sensingLevel = reqMsg.getLevel();
			new DeviceStateChangedEvent(this, "", null);
		}
		
	}
	
	public int getSensingLevel() {
		return sensingLevel;
	}

	

	public boolean sendNoticeEvent(short subNodeId, short sensorId) {
		MyLog.i("sendNoticeEvent");
		
		short srcId = this.getId();
		short destId = 0;
		
		// The notice carries eight control modes, all DEFAULT.
		E_GCP_ControlMode[] ctrlMode = new E_GCP_ControlMode[8];
		for(int i = 0; i < 8; i++) {
			ctrlMode[i] = E_GCP_ControlMode.DEFAULT;
		}
		
		I_GCP_Message msg = new GCP_Message_NoticeEvent(subNodeId, 1, sensorId, ctrlMode);
		
		return sendMessage((I_Message)msg);
	}
	
	public int sendSetSensingLevelReq(int level) {
		MyLog.i("sendSetSensingLevelReq");
		
		// The node id comes from the parent and the sensor id is this device's own id, so a parent
		// is required here.
		short nodeId = this.getParent().getId();
		short sensorId = this.getId();
		I_GCP_Message msg = new GCP_Message_SetSensingLevelReq(nodeId, sensorId, level);
		this.sendMessageWithResponse((I_Message) msg);
		
		// Returns the request's sequence number, converted through its hex text, so callers can
		// follow the reply.
		return HexUtils.toInt(HexUtils.toHexString(msg.getSeqNum()));
	}
	
	public void setFirmwareVersion(int version) {
		this.firmwaraeVersion = version;
	}

	/**
	 * The request is queued even without a handler, so it is still aged and expired by the tick.
	 */
	private boolean sendMessageWithResponse(I_Message msg) {
		if(xnetHandler != null) {
			addMessageToResponseWaitMessageQueue(msg);
			return xnetHandler.sendMessageWithResponse(msg);
		} else {
			addMessageToResponseWaitMessageQueue(msg);
			return false;
		}
	}

	@Override
	public I_Device getParent() {
		return parent;
	}

	void addMessageToResponseWaitMessageQueue(I_Message msg) {
		this._responseWaitMessageQueue.add(new ResponseWaitMessage(msg, 5));
	}

	synchronized I_Message removceMessageInResponseWaitMessageQeueueByIndex(int i) {
		return this._responseWaitMessageQueue.remove(i).getMsg();
	}
	
	/**
	 * Matches on sequence number alone, taking the first GCP entry found; message types are not
	 * compared.
	 */
	I_Message getRequestMessageOfResponseMessage(I_Message msg) {
		I_Message msgInQeueue = null;
		for(int i = 0; i < _responseWaitMessageQueue.size(); i++) {
			msgInQeueue = _responseWaitMessageQueue.get(i).getMsg();
			if(msg instanceof I_GCP_Message && msgInQeueue instanceof I_GCP_Message) {
				I_GCP_Message gcpMsg = (I_GCP_Message)msg;
				I_GCP_Message gcpMsgInQueue = (I_GCP_Message)msgInQeueue;
				if(gcpMsg.getSeqNum() == gcpMsgInQueue.getSeqNum()) {
					this.removceMessageInResponseWaitMessageQeueueByIndex(i);
					return (I_Message)gcpMsgInQueue;
				}
			}
		}
		return null;
	}
	
	
	public void tick_1Sec() {
		// Calls less than a second apart do nothing. Queue expiry runs before monitoring, so a
		// request queued by monitoring is not aged until the next tick.
		if(lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();
			this.handleResponseWaitMessageQueue();
			this.handleStateMonitoring();
			this.handleNetworkConnection();
		}
	}

	private void handleStateMonitoring() {
		// Every 60 s the known level is sent again; the peer's reply refreshes the receive time
		// and keeps the device online.
		if(lastSendStateMonitoringMessage.getTimeInMillis() + 60000L < System.currentTimeMillis()) {
			if(this.sensingLevel >= 0) {
				this.sendSetSensingLevelReq(sensingLevel);
			}
			lastSendStateMonitoringMessage = Calendar.getInstance();
		}
		
	}

	private void handleNetworkConnection() {
		// 300000 ms is five minutes of silence.
		if(lastMessageReceivingTime.getTimeInMillis() + 300000L < System.currentTimeMillis()) {
			networkState = I_Device.NETWORK_STATE.OFFLINE;
		}
	}
	
	protected void handleResponseWaitMessageQueue() {
		// The size is captured first, so the first loop ages each existing entry exactly once.
		int size = _responseWaitMessageQueue.size();
		for(int i = 0; i < size; i++) {
			_responseWaitMessageQueue.get(i).increaseTimer();
		}
		// Each outer pass removes at most one timed-out entry and then rescans. For example, three
		// entries with two expired: pass one removes the first expired entry, pass two removes the
		// other, and pass three finds none.
		for(int i = 0; i < size; i++) {
			for(int j = 0; j < _responseWaitMessageQueue.size(); j++) {
				if(_responseWaitMessageQueue.get(j).isTimeout()) {
					this.removceMessageInResponseWaitMessageQeueueByIndex(j);
					break;	// indices shift after a removal, so rescan from the start
				}
			}
		}
	}

	@Override
	public I_XNetHandler getXNetHandler() {
		return xnetHandler;
	}

}
