/*
 * Represents an MDT100 device that sits under a parent device and exchanges GCP messages through
 * an attached network handler. handleMessage dispatches incoming GCP messages by type. A
 * device-info response stores the reported firmware version, and a device-info request is answered
 * with that stored version. Outgoing messages, including reboot requests, go through sendMessage,
 * which needs setXNetHandler to have been called first.
 */
package m2m.smartcon3.device;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class OldMDT100 implements I_Device {
	I_XNetHandler xnetHandler = null;
	/**
	 * Id given at construction; used as the source id and device id in outgoing messages.
	 */
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.MDT100;
	/**
	 * Stays 0 until setFirmwareVersion or a device-info response sets it.
	 */
	private int firmwareVersion;
	I_Device parent = null;
	public OldMDT100(I_Device parent, short id){
		this.parent = parent;
		deviceId = id;
		DeviceStateChangedEvent dsce = new DeviceStateChangedEvent(this, "", null);
		
		
		MyLog.lWithSysOut("Create OldMDT100: "+HexUtils.toHexString(deviceId));
	}
	
	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing handler counts as offline, so the state can be queried before setXNetHandler
		// is called.
		if(xnetHandler == null)
			return NETWORK_STATE.OFFLINE;
		else{
			if(!xnetHandler.isConnected()){
				return NETWORK_STATE.OFFLINE;
			}else{
				return NETWORK_STATE.ONLINE;
			}
		}
	}

	@Override
	public E_DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public void setXNetHandler(I_XNetHandler mXNetHander) {
		this.xnetHandler = mXNetHander;
	}
	
	/**
	 * Returns false without sending when no handler is attached; otherwise returns the handler's
	 * result.
	 */
	private boolean sendMessage(I_Message msg){
		if(xnetHandler == null) return false;
		return xnetHandler.sendMessage(msg);
	}

	@Override
	public void handleMessage(I_Message msg) {
		// Non-GCP messages, and GCP types other than the four listed, are ignored.
		if( msg instanceof I_GCP_Message){
			I_GCP_Message gcpMsg = (I_GCP_Message)msg;
			switch (gcpMsg.getMessageType()) {
			case REQ_DEVICEINFO: handleDeviceInfoReq(gcpMsg); break;
			case RES_DEVICEINFO: handleDeviceInfoRes(gcpMsg); break;
			case REQ_STATEINFO: handleStateInfoReq(gcpMsg); break;
			case RES_STATEINFO: handleStateInfoRes(gcpMsg); break;
			default: break;
			}
		}
	}

	private void handleStateInfoRes(I_GCP_Message gcpMsg) {
		
	}

	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
			
	}

	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoReq");
		// Relies on REQ_DEVICEINFO messages being GCP_Message_DeviceInfoReq instances; any other
		// type throws ClassCastException here.
		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq)gcpMsg;
		
		short srcId = this.getId();
		short destId = (short) 0 ;
		short SubNodeId = reqMsg.getSubNodeId();
		// Only the low 8 bits of the version are sent; for example, 300 (0x012C) becomes 44
		// (0x2C).
		byte deviceVersion = (byte)firmwareVersion;
		
		GCP_Message_DeviceInfoRes resMsg = new GCP_Message_DeviceInfoRes(srcId, destId, SubNodeId, this.getId(), this.getDeviceType().toShort(), deviceVersion);	
		// Copying the request's sequence number lets the receiver match this response to its
		// request.
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		sendMessage(resMsg);
	}

	private void handleDeviceInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MDT100_handleDeviceInfoRes");
		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes)gcpMsg;
		
		short subNodeId = resMsg.getSubNodeId();
		// These locals shadow the fields: the reported id and type are only logged, and only the
		// firmware version is stored.
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		int firmwareVersion = resMsg.getDeviceVersion();
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("deviceId: " + deviceId );
		MyLog.i("deviceType: " + HexUtils.toHexString(deviceType) );
		MyLog.i("deviceVersion: " + firmwareVersion );
		
		
		this.firmwareVersion = firmwareVersion;
	}

	public void setFirmwareVersion(int version) {
		this.firmwareVersion = version;
	}

	@Override
	public I_Device getParent() {
		return parent;
	}
	
	public int getFrimwareVersion(){
		return firmwareVersion;
	}

	/** 재부팅 요청 전송. */
	public boolean sendRebootReq() {

		MyLog.i("sendRebootReq");
		

		short srcId = getId();
		short destId = (short) 0 ;
		// The sub-node id comes from the parent, so the parent must be non-null when this is
		// called.
		short subNodeId = getParent().getId();
		short deviceId = getId();
	
		I_GCP_Message msg = new GCP_Message_RebootReq(srcId, destId, subNodeId, deviceId);
		// Returns false when no handler has been set.
		return sendMessage(msg);
	}

	@Override
	public I_XNetHandler getXNetHandler() {
		return xnetHandler;
	}

}
