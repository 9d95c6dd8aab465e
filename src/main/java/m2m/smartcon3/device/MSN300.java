package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.Random;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.devicenetwork.ResponseWaitMessageQueue;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.event.FailToSendMessageEvent;
import m2m.smartcon3.event.ReceiveResponseMessageEvent;
import m2m.smartcon3.event.SensorEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.module.RemoteFirmwareUpdateHelper;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_MessageType;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_Result;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NoticeEvent;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_SetSensingLevelReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_SetSensingLevelRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoRes;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * Sensor Node. For MSN300.
 */
public class MSN300 implements I_Device {
	
	I_XNetHandler xnetHandler = null;
	short deviceId ;
	E_DeviceType deviceType = E_DeviceType.MSN300;
	
	
	// 임시로 수신된 firmwareVersion
	private int firmwaraeVersion;
	
	/** 센싱레벨 **/
	private int sensingLevel = -1;
	/**
	 * -1 means no RES_STATEINFO has been received yet; sensingLevel uses the same convention until
	 * set.
	 */
	private int illumination = -1;
	private int temperature = -1;
	
	I_Device parent = null;
	
	I_Device.NETWORK_STATE networkState = I_Device.NETWORK_STATE.OFFLINE;
	
	/**
	 * Starts at construction time. While networkState is still OFFLINE, the 10-minute check does
	 * nothing.
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();
	

	/** 응답을 기다리는 메시지 큐 **/
	ResponseWaitMessageQueue responseWaitMessageQueue = new ResponseWaitMessageQueue();
	
	/** Remote Firmware Update Helper **/
	RemoteFirmwareUpdateHelper rfuHelper = null;
	
	public MSN300(I_Device parent, short id) {
		this.parent = parent;
		deviceId = id;
		// 부모 밑으로 들어간 새로운 디바이스에 대한 이벤트 발생
		new DeviceStateChangedEvent(this, "", null);
		
		MyLog.lWithSysOut("Create MSN300: " + HexUtils.toHexString(deviceId) );
	}
	
	/******************************
	 * Methods for Application Node
	 ******************************/
	
	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler reports OFFLINE whatever networkState holds, so ONLINE
		// is only reported while the link is up.
		if (xnetHandler == null) {
			return NETWORK_STATE.OFFLINE;
		} else {
			if (xnetHandler.isConnected() == false) {
				return NETWORK_STATE.OFFLINE;
			}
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
		if (xnetHandler == null) {
			return false;
		}
		
		return xnetHandler.sendMessage(msg);
		
	}

	@Override
	public void handleMessage(I_Message msg) {
		
		
		// 메시지를 수신했으므로 광 노드의 상태를 변경한다. 
		// Serial 메시지는 광 상태와 관련이 없으므로 무시한다.
		// 'RES_DEVICEINFO' 메시지 처리 시에는 서브노드의 디바이스 정보를 수신했을때도 이
		// 메소드가 호출되므로 예외처리해야한다.
		if (msg instanceof I_GCP_Message) {
			I_GCP_Message gcpMsg  = (I_GCP_Message) msg;
			E_GCP_MessageType type = gcpMsg.getMessageType(); 
			if ( type != E_GCP_MessageType.RES_DEVICEINFO ) {
				lastMessageReceivingTime = Calendar.getInstance();
				networkState = NETWORK_STATE.ONLINE;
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
		// RFUP 메시지
		else if (msg instanceof I_RFUP_Message) {
			I_RFUP_Message rfupMsg = (I_RFUP_Message) msg;
			
			// RFUP messages reach only a helper that is not yet complete; otherwise they are
			// dropped.
			if (rfuHelper != null && rfuHelper.isComplete() == false) {
				rfuHelper.handleResponseMessage(rfupMsg);
			}
		}
		

	}
	


	
	/**
	 * 원격 디바이스로부터 이벤트를 수신하는 함수.
	 * @param gcpMsg
	 */
	private void handleNoticeEvent(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleNoticeEvent");
		GCP_Message_NoticeEvent reqMsg = (GCP_Message_NoticeEvent) gcpMsg;
		

		short destId;
		short srcId = this.getId();
		destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		short subNodeId = reqMsg.getSubNodeId();
		short sensorId = reqMsg.getSensorId();
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("sensorId: " + sensorId);

		
		// 자신은 감지기로서 디바이스 상태값을 변경하지 않는다. 
		
		SensorEvent event = new SensorEvent(this, "SensorEvent: " + sensorId, null);
		
		
	}
	
	/**
	 * 센싱레벨 설정요청 메시지 핸들링 함수
	 * @param gcpMsg
	 */
	private void handleSetSensingLevelReq(I_GCP_Message gcpMsg) {
		
		MyLog.i("MSN_handleSetSensingLevelReq");
		GCP_Message_SetSensingLevelReq reqMsg = (GCP_Message_SetSensingLevelReq) gcpMsg;
		

		short destId;
		short srcId = this.getId();
		destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		
		short subNodeId = reqMsg.getSubNodeId();
		short sensorId = reqMsg.getSensorId();
		int level = reqMsg.getLevel();
		
		// The level is applied at once and the reply always reports SUCCESS.
		this.sensingLevel = level;
		
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("sensorId: " + sensorId);
		MyLog.i("level: " + level);

		// 응답 메시지
		GCP_Message_SetSensingLevelRes resMsg = new GCP_Message_SetSensingLevelRes(destId, srcId, subNodeId, sensorId, E_GCP_Result.SUCCESS);
		// Copying the request's sequence number lets the requester pair this response with its
		// request.
		resMsg.setSeqNum(reqMsg.getSeqNum());
		
		sendMessage(resMsg);
	}
	
	/**
	 * 센싱레벨 설정결과 메시지 핸들링 함수
	 * @param gcpMsg
	 */
	private void handleSetSensingLevelRes(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleSetSensingLevelRes");
		GCP_Message_SetSensingLevelRes resMsg = (GCP_Message_SetSensingLevelRes) gcpMsg;
		

		short destId;
		short srcId = this.getId();
		destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		short subNodeId = resMsg.getSubNodeId();
		short sensorId = resMsg.getSensorId();
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("sensorId: " + sensorId);
		MyLog.i("result: " + resMsg.getResult());
		
		// 대기하는 메시지 큐 에서 요청 메시지를 찾는다. 이때 메시지를 삭제한다.
		I_Message reqIMsg = responseWaitMessageQueue.removeRequestMessageOfResponseMessage( gcpMsg );
		
		// A response with no matching queued request, or one matched to another request type, is
		// only logged.
		if (reqIMsg instanceof GCP_Message_SetSensingLevelReq) {
			GCP_Message_SetSensingLevelReq reqMsg = (GCP_Message_SetSensingLevelReq) reqIMsg;
			
			// 응답메시지 대기 후 응답메시지 수신함을 알림
			ReceiveResponseMessageEvent event 
			= new ReceiveResponseMessageEvent(this, reqMsg, gcpMsg, "", null);
			
			
			
			// 설정이 성공한 경우에는 요청한 값으로 디바이스 상태값을 변경한다
			if (resMsg.getResult() == E_GCP_Result.SUCCESS) {
				// 디바이스 상태값 변경
				sensingLevel = reqMsg.getLevel();
				
				DeviceStateChangedEvent deviceStateChangedEvent = new DeviceStateChangedEvent(this, "", null);
			}
		}
		
	}
	
	/**
	 * 'REQ_STATEINFO' 메시지 handling 함수
	 * @param gcpMsg
	 */
	private void handleStateInfoReq(I_GCP_Message gcpMsg) {
		MyLog.i("MSN300_handleStateInfoReq");
		
		GCP_Message_StateInfoReq reqMsg = (GCP_Message_StateInfoReq) gcpMsg;
		

		short srcId = this.getId();
		short destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		short subNodeId = reqMsg.getSubNodeId();
		short deviceId = reqMsg.getDeviceId();

		GCP_Message_StateInfoRes resMsg = null;
		try {
			resMsg = new GCP_Message_StateInfoRes(srcId, destId, subNodeId,
					deviceId, this.getDeviceType().toShort(),
					this.getSensingLevel());
			
			// The reply reuses the request's sequence number so it can be matched.
			resMsg.setSeqNum(gcpMsg.getSeqNum());
			
			sendMessage(resMsg);
			
		} catch (UnformattedPacketException e) {
			e.printStackTrace();
			MyLog.e(e.getMessage());
		}
		
	}

	/**
	 * 현재 센서 노드의 센싱레벨을 출력한다.
	 * @return
	 */
	public int getSensingLevel() {
		return sensingLevel;
	}
	
	/**
	 * 'RES_STATEINFO' 메시지 handling 함수
	 * @param gcpMsg
	 */
	private void handleStateInfoRes(I_GCP_Message gcpMsg) {
		MyLog.i("MSN_handleStateInfoRes");
		
		GCP_Message_StateInfoRes resMsg = (GCP_Message_StateInfoRes) gcpMsg;
		
		// 센싱레벨이 달라졌으면 장치상태 변경 이벤트를 전송한다.
		if (sensingLevel != resMsg.getSensingLevel() ) {
			sensingLevel = resMsg.getSensingLevel();

			DeviceStateChangedEvent deviceStateChangedEvent
			= new DeviceStateChangedEvent(this, "SensingLevel: " + sensingLevel
					, null);
		}
		
		illumination = resMsg.getIllumination();
		temperature = resMsg.getTemperature();
		
		
		MyLog.i("sensingLevel: " + sensingLevel);
		
		
	}
	
	
	private void handleDeviceInfoReq(I_GCP_Message gcpMsg) {

		MyLog.i("MSN300_handleDeviceInfoReq");
		
		GCP_Message_DeviceInfoReq reqMsg = (GCP_Message_DeviceInfoReq) gcpMsg;
		

		short srcId = this.getId();
		short destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		short subNodeId = reqMsg.getSubNodeId();

		GCP_Message_DeviceInfoRes resMsg = null;
		short deviceId = this.getId();
		short deviceType = this.getDeviceType().toShort();
		byte deviceVersion = (byte) firmwaraeVersion;
		
		resMsg = new GCP_Message_DeviceInfoRes( srcId, destId, subNodeId
				, deviceId, deviceType, deviceVersion);
		
		// The reply reuses the request's sequence number so it can be matched.
		resMsg.setSeqNum(gcpMsg.getSeqNum());
		
		sendMessage(resMsg);
		
	}
	
	
	private void handleDeviceInfoRes(I_GCP_Message gcpMsg) {

		MyLog.i("MSN_handleDeviceInfoRes");
		
		GCP_Message_DeviceInfoRes resMsg = (GCP_Message_DeviceInfoRes) gcpMsg;
		
		short subNodeId = resMsg.getSubNodeId();
		short deviceId = resMsg.getDeviceId();
		short deviceType = resMsg.getDeviceType();
		int deviceVersion = resMsg.getDeviceVersion();
		
		MyLog.i("subNodeId: " + subNodeId);
		MyLog.i("deviceId: " + deviceId);
		MyLog.i("deviceType: " + HexUtils.toHexString(deviceType));
		MyLog.i("deviceVersion: " + deviceVersion);
		
		// 임시 데이터 저장
		this.firmwaraeVersion = deviceVersion;
		
	}
	
	
	/**
	 * 버튼이 눌렸다는 정보를 서버로 전달하기 위해 사용한다.
	 * @param subNodeId 디바이스가 올려진 베이스가 할당된 ID
	 * @param sensorId 감지기가 할당받은 ID
	 */
	public boolean sendNoticeEvent(short subNodeId, short sensorId) {
		MyLog.i("sendNoticeEvent");
		
		short srcId = this.getId();
		short destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		I_GCP_Message msg;
		msg = new GCP_Message_NoticeEvent(
				(short) 0
				, this.getId()
				, subNodeId
				, (short)  1
				, sensorId
				);
		
		return sendMessage(msg);
		
	}
	
	/**
	 * 예) 센싱레벨 변경 
	 * 'REQ_SET_SENSING_LEVEL' 메시지를 응답 대기 상태로 전송하고 시퀀스 번호를 리턴한다.
	 * @param level
	 * @return
	 */
	public int sendSetSensingLevelReq(int level) {
		MyLog.i("sendSetSensingLevelReq");

		short srcId = this.getId();
		short destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		// Requires a non-null parent; the constructor stores whatever parent is passed.
		short subNodeId = this.getParent().getId();
		short sensorId = this.getId();
		
		I_GCP_Message msg;
		msg = new GCP_Message_SetSensingLevelReq(
				(short) 0
				, this.getId()
				, subNodeId
				, sensorId
				, level
				);
		
		boolean send = sendMessageWithResponse(msg);
		
		
		if ( send == false ) {
			FailToSendMessageEvent evnet 
				= new FailToSendMessageEvent(this, msg, "", null);
		}
		
		// Returns the sequence number of the request, passed through HexUtils as hex text and read
		// back as an int. A failed send still returns it.
		return HexUtils.toInt( HexUtils.toHexString( msg.getSeqNum() ) );
		
	}

	/**
	 * 예) 디바이스 상태값 요청
	 * 'REQ_STATEINFO' 메시지를 응답 대기 상태로 전송한다.
	 * @return
	 */
	public boolean sendStateInfoReq() {
		
		MyLog.i("sendStateInfoReq");

		short destId = 0; // GW  < 내부적으로 구별할 Id가 없으므로, 0으로 쓴다. 
		
		
		short subNodeId = this.getParent().getId();
		short sensorId = this.getId();
		
		I_GCP_Message msg;
		msg = new GCP_Message_StateInfoReq(
				(short) 0
				, this.getId()
				, subNodeId
				, sensorId
				);
		
		return sendMessageWithResponse(msg);
		
	}
	
	public void setFirmwareVersion(int version) {
		this.firmwaraeVersion = version;
	}
	

	/**
	 * 응답을 기다리는 메시지를 전송한다.
	 * @param msg
	 * @return
	 */
	private boolean sendMessageWithResponse(I_Message msg) {
		
		// 응답을 기다리는 메시지 큐에 등록한다.
		responseWaitMessageQueue.addMessageToResponseWaitMessageQueue(msg);

		boolean send = false;
		
		// 메시지 전송
		if (xnetHandler != null) {
			send = xnetHandler.sendMessageWithResponse(msg);
		}
		
		return send;
	}
	
	@Override
	public I_Device getParent() {
		return parent;
	}

	/**
	 * 'REQ_REBOOT' message 를 전송.
	 * @return
	 */
	public boolean sendRebootReq() {
		MyLog.i("sendRebootReq");
		
		short subNodeId = this.getParent().getId();
		short deviceId = this.getId();
		
		I_GCP_Message msg;
		msg = new GCP_Message_RebootReq(
				(short) 0
				, this.getId()
				, subNodeId
				, deviceId
				);
		
		return sendMessage(msg);
		
	}

	/**
	 * 펌웨어 업데이트 요청하는 메소드
	 * byte[] data
	 * @return
	 */
	public int sendFirmwareUpgradeReq(byte[] data) {
		MyLog.l("sendFirmwareUpgradeReq");

		I_Device parent = getParent();
		short destId = parent.getId();
		
		// RFUP Helper 객체를 새로 만든다.
		if (rfuHelper == null) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}
		else if ( rfuHelper.isComplete() ) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}
		
		return -1;
	}

	/**
	 * 현재 페리펄의 펌웨어 버전을 리턴한다.
	 * @return
	 */
	public int getFirmwareVersion() {
		return firmwaraeVersion;
	}

	/**
	 * 1초 주기로 호출되는 함수.
	 */
	public void tick_1Sec() {
		
		// Runs the body only when more than 1000 ms have passed since the last run; calls made
		// sooner return early. With lastTick at t=0, a call at t=1000 returns and one at t=1001
		// runs.
		if (lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis() ) {
			lastTick =  Calendar.getInstance();
		}
		else {
			return;
		}
		
		// Message timers advance once per accepted tick, not once per call, so calling this more
		// often does not shorten response timeouts.
		responseWaitMessageQueue.increaseTimerOfMessages();

		handleStateMonitoring();
		
		handleNetworkConnection();
		
	}
	
	private void handleNetworkConnection() {
		
		// 10분 동안 메시지 수신이 없으면 오프라인으로 처리한다.
		if (lastMessageReceivingTime.getTimeInMillis() + 600000L
				< System.currentTimeMillis()
				&& networkState !=  NETWORK_STATE.OFFLINE)
		{
			networkState =  NETWORK_STATE.OFFLINE;
			// 디바이스 연결 끊김 이벤트 발생
			DeviceDisconnectEvent event 
			= new DeviceDisconnectEvent(this, "", null);
		}

	}

	/**
	 * 테스트 함수
	 * 1~1.5초당 한 번씩 SensorEvent(NOTICE_EVENT) 메시지를 전송한다.
	 */
	private void handleSendSensorEventForTestDummy() {
		
		if (xnetHandler != null) {
			if (xnetHandler.isConnected() == true) {
				// The threshold is 1000 ms plus a random 0 to 499 ms, drawn again on every check.
				if (lastSentTime_SensorEvent.getTimeInMillis() + 1000 + new Random().nextInt(500)
						< Calendar.getInstance().getTimeInMillis()) {
					sendNoticeEvent(getParent().getId(), this.getId());
					lastSentTime_SensorEvent = Calendar.getInstance();
				}
			}
		}
	}
	
	/**
	 * Initialised at construction, so the first tick body runs more than 1 s later and the first
	 * state request at least 60 s later.
	 */
	Calendar lastTick = Calendar.getInstance();
	Calendar lastSentTime_SensorEvent = Calendar.getInstance();
	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();
	
	/**
	 * 1분 주기로 각 BN 에게 상태값을 요청한다.
	 * 응답수신하면 BN 디바이스 상태값 이벤트(DeviceStateChangedEvent)가 발생한다.
	 */
	protected void handleStateMonitoring() {
		
		if (xnetHandler != null) {
			if (xnetHandler.isConnected() == true) {
				// The threshold is 60 000 ms plus a random 0 to 29 999 ms, drawn again on every
				// check, so the gap between requests is 60 to about 90 seconds. The timestamp is
				// reset whether or not the send succeeded.
				if (lastSentTime_StateInfoReq.getTimeInMillis() + 1 * 60 * 1000 + new Random().nextInt(30000)
						< Calendar.getInstance().getTimeInMillis()) {
					sendStateInfoReq();
					lastSentTime_StateInfoReq = Calendar.getInstance();
				}
			}
		}

	}

	/**
	 * 수신된 조도 값을 출력한다.
	 * 수신된 값이 없는 경우, -1이 출력된다.
	 * @return 조도 값
	 */
	public int getIllumination() {
		return illumination;
	}

	public int getTemperature() {
		return temperature;
	}
	
	@Override
	public I_XNetHandler getXNetHandler() {
		return xnetHandler;
	}

	
	
}
