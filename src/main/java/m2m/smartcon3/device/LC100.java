/*
 * Keeps one light controller's child devices, circuit modes, powermeter reading and debug log, and
 * talks to the hardware through the XNet handler it shares with them. Requests that expect an
 * answer go into a response-wait queue first, and each incoming response is paired back to its
 * request there before any state is changed from the pair. Messages arrive through handleMessage,
 * either for the LC itself or, by the id in their payload, for a child device; children are
 * created on the fly from RES_DEVICEINFO. tick_1Sec must be called regularly: it ages waiting
 * requests, polls the LC's state and marks it offline after a long silence.
 */
package m2m.smartcon3.device;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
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
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_MessageType;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_Result;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_AddScheduleListReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_AddScheduleReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ApplyingScheduleReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlCircuitReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlCircuitRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ControlSensorReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DebugLogLCReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DebugLogLCRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DeviceInfoRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DimmerMappingInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DimmerMappingSizeReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_DimmerMappingSizeRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_MappingDimmerListReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_MappingDimmerReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_MappingSensorListReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_MappingSensorReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_NumOfDeviceRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_PowermeterReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_PowermeterRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_RebootReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ResetDebugLogLCReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ResetMappingDimmerReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ResetMappingSensorReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ResetScheduleReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ScheduleInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ScheduleSizeReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_ScheduleSizeRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_SensorMappingInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_SensorMappingSizeReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_SensorMappingSizeRes;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_StateInfoReq;
import m2m.smartcon3.protocol.gcp2_1.GCP_Message_UpdatePowermeterReq;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.rfup1_0.I_RFUP_Message;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * Light controller. Its own messages are handled here; messages for its devices are handed on
 * by the device id in their payload. Its devices are found with REQ_NUMOFDEVICE and
 * REQ_DEVICEINFO.
 */
public class LC100 implements I_Device {

	/**
	 * Passed on to every child through setXNetHandler; while it is null every send returns false
	 * and getConnectionState reports OFFLINE.
	 */
	I_XNetHandler xnetHandler = null;
	short deviceId;
	E_DeviceType deviceType = E_DeviceType.LC100;
	I_Device parent = null;
	/**
	 * Stored state: set ONLINE by any message the LC handles itself and OFFLINE by
	 * handleNetworkConnection; getConnectionState overrides it while the handler is missing or
	 * disconnected.
	 */
	NETWORK_STATE networkState = NETWORK_STATE.OFFLINE;

	/**
	 * Zero until a RES_DEVICEINFO carrying this LC's own id arrives.
	 */
	private int firmwareVersion;
	/** Control mode of each circuit, as last set successfully. */
	private E_GCP_ControlMode[] circuitModes = new E_GCP_ControlMode[16];
	/**
	 * -1 means no powermeter response yet; because handleMessage compares against it, the first
	 * reading raises a state event unless that reading is itself -1.
	 */
	private int powermeterValue = -1;
	/**
	 * Replaced whole by each RES_DEBUG_LOG_LC; empty until then.
	 */
	private String debugLog = "";

	/**
	 * Touched only inside synchronized methods; other code sees it through the copies returned by
	 * getDevices.
	 */
	List<I_Device> deviceList = new LinkedList<I_Device>();

	/**
	 * Holds sent requests until handleResponse pairs them with their answer; sendMessage and
	 * sendDeviceInfoReq bypass it.
	 */
	ResponseWaitMessageQueue responseWaitMessageQueue = new ResponseWaitMessageQueue();
	/**
	 * Created by sendFirmwareUpgradeReq and fed RFUP messages by handleMessage until it reports
	 * complete.
	 */
	RemoteFirmwareUpdateHelper rfuHelper = null;

	/**
	 * Starts at construction, so an LC that never answers passes the 5-minute limit 5 minutes
	 * after creation, yet no disconnect event fires because networkState is still OFFLINE.
	 */
	private Calendar lastMessageReceivingTime = Calendar.getInstance();
	/**
	 * Time the once-a-second work in tick_1Sec last ran.
	 */
	Calendar lastTick = Calendar.getInstance();
	/**
	 * Starts at construction, so the first state request goes out no sooner than 60 s after the LC
	 * is created.
	 */
	Calendar lastSentTime_StateInfoReq = Calendar.getInstance();

	public LC100(I_Device parent, short id) {
		this.parent = parent;
		this.deviceId = id;
		// The event object is not kept, so whatever it does to announce the new LC happens in its
		// constructor.
		new DeviceStateChangedEvent(this, "", null);

		MyLog.lWithSysOut("Create LC100: " + HexUtils.toHexString(deviceId));
	}

	@Override
	public short getId() {
		return deviceId;
	}

	@Override
	public NETWORK_STATE getConnectionState() {
		// A missing or disconnected handler wins over the stored state, so a stale ONLINE is not
		// reported while the link is down.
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

	/** Sets the handler of this LC and of every device under it. */
	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		this.xnetHandler = xnetHandler;
		// Walks a copy from getDevices; children created later receive the handler in
		// handleDeviceInfoRes instead.
		for (I_Device device : getDevices()) {
			device.setXNetHandler(xnetHandler);
		}
	}

	@Override
	public I_Device getParent() {
		return parent;
	}

	/*
	 * Devices
	 */
	public synchronized List<I_Device> getDevices() {
		// A copy, so callers can iterate without holding the lock while another thread adds or
		// removes devices.
		return new LinkedList<I_Device>(deviceList);
	}

	public synchronized I_Device getDevice(short id) {
		// Linear search; the first device with that id wins, and null means the LC has no child
		// with it.
		for (I_Device device : deviceList) {
			if (device.getId() == id) {
				return device;
			}
		}
		return null;
	}

	public synchronized void addDevice(I_Device device) {
		// The device is also registered with the shared DefaultDeviceManager instance;
		// removeDevice undoes both steps, so the two lists stay in step only when these methods
		// are used.
		deviceList.add(device);
		DefaultDeviceManager.getInstance().addDevice(device);
	}

	public synchronized void removeDevice(I_Device device) {
		deviceList.remove(device);
		DefaultDeviceManager.getInstance().removeDevice(device);
	}

	/** Creates a device of the reported type under this LC, or null for a type it cannot hold. */
	private I_Device createDevice(short id, short deviceType_short) {
		// The reported short is mapped to E_DeviceType; only the five types below become children,
		// and any other type, another LC100 included, yields null so handleDeviceInfoRes drops it.
		switch (E_DeviceType.getByShort(deviceType_short)) {
		case MSN300:
			return new MSN300(this, id);
		case MDT100:
			return new MDT100(this, id);
		case MDF100:
			return new MDF100(this, id);
		case MPR200:
			return new MPR200(this, id);
		case SolarSensorGetter:
			return new SolarSensorGetter(this, id);
		default:
			return null;
		}
	}

	/*
	 * Messages
	 */
	@Override
	public void handleMessage(I_Message msg) {
		// RFUP answers feed the firmware update in progress; with no helper, or a finished one,
		// they are dropped.
		if (msg instanceof I_RFUP_Message) {
			if (rfuHelper != null && rfuHelper.isComplete() == false) {
				rfuHelper.handleResponseMessage((I_RFUP_Message) msg);
			}
			return;
		}
		// Anything that is neither RFUP nor GCP is ignored.
		if (!(msg instanceof I_GCP_Message)) {
			return;
		}
		I_GCP_Message gcpMsg = (I_GCP_Message) msg;
		byte[] packet = gcpMsg.toBytes();
		// Every device message carries the device or sensor id at payload bytes 3-4.
		short payloadDeviceId = (short) (((packet[13] & 0xFF) << 8) | (packet[14] & 0xFF));

		// First pass routes: RES_DEVICEINFO always goes to handleDeviceInfoRes, and the listed
		// per-device types go to the child named in the payload when that id is not the LC's own,
		// an unknown child dropping the message. Both paths return before the receive time and
		// online state below are refreshed.
		switch (gcpMsg.getMessageType()) {
		case RES_DEVICEINFO:
			handleDeviceInfoRes((GCP_Message_DeviceInfoRes) gcpMsg);
			return;
		case RES_STATEINFO:
		case RES_POWERMETER:
		case NOTICE_EVENT:
		case NOTICE_SENSOR_VALUE:
		case RES_SET_SENSING_LEVEL:
			if (payloadDeviceId != deviceId) {
				I_Device device = getDevice(payloadDeviceId);
				if (device != null) {
					device.handleMessage(msg);
				}
				return;
			}
			// The message is for the LC itself and goes on to the second switch.
			break;
		default:
			break;
		}

		// Only messages the LC handles itself reach this point, so only they restart the 5-minute
		// silence limit checked in handleNetworkConnection.
		lastMessageReceivingTime = Calendar.getInstance();
		networkState = NETWORK_STATE.ONLINE;

		switch (gcpMsg.getMessageType()) {
		case RES_NUMOFDEVICE: {
			int numOfDevice = ((GCP_Message_NumOfDeviceRes) gcpMsg).getNumOfDevice();
			MyLog.i("LC numOfDevice: " + numOfDevice);
			// One request per index, e.g. 3 devices give indexes 0, 1 and 2; each answer returns
			// as RES_DEVICEINFO and creates or updates the child.
			for (int i = 0; i < numOfDevice; i++) {
				sendDeviceInfoReq((short) i, 0);
			}
			break;
		}
		case RES_CONTROL_CIRCUIT: {
			GCP_Message_ControlCircuitRes resMsg = (GCP_Message_ControlCircuitRes) gcpMsg;
			I_Message reqMsg = handleResponse(gcpMsg);
			// The mode is taken from the matched request and stored only when a request matched,
			// the LC reported SUCCESS and the circuit id indexes into the 16-entry array;
			// otherwise circuitModes stays as it was.
			if (reqMsg instanceof GCP_Message_ControlCircuitReq && resMsg.getResult() == E_GCP_Result.SUCCESS
					&& resMsg.getCircuitId() < circuitModes.length) {
				circuitModes[resMsg.getCircuitId()] = ((GCP_Message_ControlCircuitReq) reqMsg).getCtrlMode();
				new DeviceStateChangedEvent(this, "Circuit " + resMsg.getCircuitId() + ": " + circuitModes[resMsg.getCircuitId()], null);
			}
			break;
		}
		case RES_POWERMETER: {
			// The waiting request is removed, but the value is read from the response alone, so a
			// reading with no matching request still updates powermeterValue.
			handleResponse(gcpMsg);
			int value = ((GCP_Message_PowermeterRes) gcpMsg).getEnergyPulse();
			// An event is raised only on a change, so repeated equal readings stay silent.
			if (value != powermeterValue) {
				powermeterValue = value;
				new DeviceStateChangedEvent(this, "Powermeter: " + value, null);
			}
			break;
		}
		case RES_DEBUG_LOG_LC:
			handleResponse(gcpMsg);
			// Decoded with the platform's default charset, as new String(byte[]) does.
			debugLog = new String(((GCP_Message_DebugLogLCRes) gcpMsg).getLog());
			MyLog.l("LC debug log: " + debugLog);
			break;
		case RES_SENSOR_MAPPING_SIZE:
			handleResponse(gcpMsg);
			// Each index from 0 to size-1 is asked for through sendRequest, so the
			// RES_SENSOR_MAPPING_INFO answers are paired in the group below; a size of 0 sends
			// nothing.
			for (int i = 0; i < ((GCP_Message_SensorMappingSizeRes) gcpMsg).getSize(); i++) {
				sendRequest(new GCP_Message_SensorMappingInfoReq((short) 0, deviceId, deviceId, i));
			}
			break;
		case RES_DIMMER_MAPPING_SIZE:
			handleResponse(gcpMsg);
			// Same as the sensor case, for dimmer mappings.
			for (int i = 0; i < ((GCP_Message_DimmerMappingSizeRes) gcpMsg).getSize(); i++) {
				sendRequest(new GCP_Message_DimmerMappingInfoReq((short) 0, deviceId, deviceId, i));
			}
			break;
		case RES_SCHEDULE_SIZE: {
			GCP_Message_ScheduleSizeRes resMsg = (GCP_Message_ScheduleSizeRes) gcpMsg;
			handleResponse(gcpMsg);
			// The response's schedule type is copied into every info request, so one size query
			// fetches only that type's entries.
			for (int i = 0; i < resMsg.getSize(); i++) {
				sendRequest(new GCP_Message_ScheduleInfoReq((short) 0, deviceId, deviceId, resMsg.getScheduleType(), i));
			}
			break;
		}
		case RES_STATEINFO:
		case RES_CONTROL_SENSOR:
		case RES_SENSOR_MAPPING_INFO:
		case RES_DIMMER_MAPPING_INFO:
		case RES_SCHEDULE_INFO:
		case RES_MAPPING_SENSOR:
		case RES_MAPPING_SENSOR_LIST:
		case RES_MAPPING_DIMMER:
		case RES_MAPPING_DIMMER_LIST:
		case RES_RESET_MAPPING_SENSOR:
		case RES_RESET_MAPPING_DIMMER:
		case RES_ADD_SCHEDULE:
		case RES_ADD_SCHEDULE_LIST:
		case RES_RESET_SCHEDULE:
		case RES_APPLYING_SCHEDULE:
			// These answers only close their waiting request and report the pair; the LC keeps
			// none of their contents.
			MyLog.l("LC " + HexUtils.toHexString(deviceId) + " " + gcpMsg.getMessageType());
			handleResponse(gcpMsg);
			break;
		default:
			break;
		}
	}

	/**
	 * A device under this LC described itself: the device is created when it is new, and is
	 * handed the message.
	 */
	private void handleDeviceInfoRes(GCP_Message_DeviceInfoRes resMsg) {
		short id = resMsg.getDeviceId();
		// The LC's own entry only gives its firmware version; the LC is never added as its own
		// child.
		if (id == deviceId) {
			firmwareVersion = resMsg.getDeviceVersion();
			return;
		}
		I_Device device = getDevice(id);
		// A known id reuses the existing child, so repeated discovery adds no duplicates.
		if (device == null) {
			device = createDevice(id, resMsg.getDeviceType());
			if (device == null) {
				return;
			}
			// The handler is set before the child is registered, so it can send as soon as other
			// code finds it.
			device.setXNetHandler(xnetHandler);
			addDevice(device);
		}
		// The child is handed the message whether it was just created or already known.
		device.handleMessage(resMsg);
	}

	/** Takes the request of a response from the waiting queue and reports the pair. */
	private I_Message handleResponse(I_GCP_Message resMsg) {
		// Pairing is done by the queue; null means no waiting request matched, in which case no
		// event is raised and callers skip their state change.
		I_Message reqMsg = responseWaitMessageQueue.removeRequestMessageOfResponseMessage(resMsg);
		if (reqMsg != null) {
			new ReceiveResponseMessageEvent(this, reqMsg, resMsg, "", null);
		}
		return reqMsg;
	}

	private boolean sendMessage(I_Message msg) {
		// Fire-and-forget: nothing is queued, so no response to these messages is paired.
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
		// A failed send raises FailToSendMessageEvent, but the sequence number is returned either
		// way.
		if (sendMessageWithResponse(msg) == false) {
			new FailToSendMessageEvent(this, msg, "", null);
		}
		// The sequence number is turned into an int through its hex string form by HexUtils.
		return HexUtils.toInt(HexUtils.toHexString(msg.getSeqNum()));
	}

	/*
	 * Requests
	 */
	public boolean sendNumOfDeviceReq() {
		// The answer, RES_NUMOFDEVICE, starts one device-info query per child in handleMessage.
		return sendMessageWithResponse(new GCP_Message_NumOfDeviceReq((short) 0, deviceId, deviceId));
	}

	/** Asks for the device at index, waiting up to timeout ms for an answer when timeout > 0. */
	public boolean sendDeviceInfoReq(short index, int timeout) {
		// The last argument is a position from 0 to count-1, not a device id.
		I_GCP_Message msg = new GCP_Message_DeviceInfoReq((short) 0, deviceId, deviceId, index);
		// Sent straight to the handler without queuing, so its RES_DEVICEINFO is not paired by
		// handleResponse.
		if (xnetHandler == null) {
			return false;
		}
		if (timeout > 0) {
			return xnetHandler.sendMessageWithResponse(msg, timeout);
		}
		return xnetHandler.sendMessageWithResponse(msg);
	}

	/** Asks the LC for its devices again. */
	public boolean sendDeviceInfoReq() {
		// Same as sendNumOfDeviceReq: a full rediscovery always starts from the device count.
		return sendNumOfDeviceReq();
	}

	public boolean sendStateInfoReq() {
		// The LC's own id is both target and payload id, so the RES_STATEINFO passes the routing
		// check and is handled by the LC itself.
		return sendMessageWithResponse(new GCP_Message_StateInfoReq((short) 0, deviceId, deviceId, deviceId));
	}

	public boolean sendRebootReq() {
		// Sent without waiting for an answer.
		return sendMessage(new GCP_Message_RebootReq((short) 0, deviceId, deviceId, deviceId));
	}

	public int sendPowermeterReq() {
		return sendRequest(new GCP_Message_PowermeterReq((short) 0, deviceId, deviceId, deviceId, 0));
	}

	public boolean sendUpdatePowermeter(int powermeterValue) {
		// The update is not queued; the powermeter request right after it reads the value back,
		// and powermeterValue changes only when that RES_POWERMETER arrives. The result returned
		// is that of the update alone.
		boolean result = sendMessage(new GCP_Message_UpdatePowermeterReq((short) 0, deviceId, deviceId, deviceId, 0, powermeterValue));
		sendPowermeterReq();
		return result;
	}

	public int sendDebugLogLCReq() throws UnformattedPacketException {
		return sendRequest(new GCP_Message_DebugLogLCReq((short) 0, deviceId, deviceId));
	}

	public boolean sendResetDebugLCLogReq() {
		return sendMessage(new GCP_Message_ResetDebugLogLCReq((short) 0, deviceId, deviceId));
	}

	public int sendControlCircuit(int circuitId, E_GCP_ControlMode ctrlMode) {
		return sendRequest(new GCP_Message_ControlCircuitReq((short) 0, deviceId, deviceId, circuitId, ctrlMode));
	}

	public int sendControlSensor(int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) {
		return sendRequest(new GCP_Message_ControlSensorReq((short) 0, deviceId, deviceId, circuitId, onTime, onMode, offMode));
	}

	/** Maps the sensor sensorId of the LC lcId to a circuit of this LC. */
	public int sendMappingSensorReq(short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) {
		return sendRequest(new GCP_Message_MappingSensorReq((short) 0, deviceId, deviceId, lcId, sensorId, circuitId, onTime, onMode, offMode));
	}

	public int sendMappingSensorListReq(short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws UnformattedPacketException {
		return sendRequest(new GCP_Message_MappingSensorListReq((short) 0, deviceId, deviceId, lcId, sensorIds, circuitId, onTime, onMode, offMode));
	}

	public int sendMappingDimmerReq(short dimmerId, int channelId, int circuitId) {
		return sendRequest(new GCP_Message_MappingDimmerReq((short) 0, deviceId, deviceId, dimmerId, channelId, circuitId));
	}

	public int sendMappingDimmerListReq(short[] dimmerIds, int[] channelIds, int circuitId) throws UnformattedPacketException {
		return sendRequest(new GCP_Message_MappingDimmerListReq((short) 0, deviceId, deviceId, dimmerIds, channelIds, circuitId));
	}

	public int sendAddScheduleReq(E_GCP_ScheduleType scheduleType, int circuitId, Date date, E_GCP_ControlMode ctrlMode) {
		// Milliseconds become whole seconds since 1970, e.g. 90,500 ms gives 90; date must not be
		// null.
		return sendRequest(new GCP_Message_AddScheduleReq((short) 0, deviceId, deviceId, scheduleType, circuitId, (int) (date.getTime() / 1000), ctrlMode));
	}

	public int sendAddScheduleListReq(E_GCP_ScheduleType scheduleType, int circuitId, Date[] dates, E_GCP_ControlMode[] ctrlModes) throws UnformattedPacketException {
		// times[i] is dates[i] in whole seconds; ctrlModes is passed on as given.
		int[] times = new int[dates.length];
		for (int i = 0; i < dates.length; i++) {
			times[i] = (int) (dates[i].getTime() / 1000);
		}
		return sendRequest(new GCP_Message_AddScheduleListReq((short) 0, deviceId, deviceId, scheduleType, circuitId, times, ctrlModes));
	}

	public int sendResetSensorMappingReq(byte circuitId) {
		// & 0xFF reads the byte as unsigned, e.g. (byte) 0xC8, which is -56, becomes circuit 200.
		return sendRequest(new GCP_Message_ResetMappingSensorReq((short) 0, deviceId, deviceId, circuitId & 0xFF));
	}

	public int sendResetDimmerMappingReq(byte circuitId) {
		// The circuit byte is read as unsigned, as in sendResetSensorMappingReq.
		return sendRequest(new GCP_Message_ResetMappingDimmerReq((short) 0, deviceId, deviceId, circuitId & 0xFF));
	}

	public int sendResetScheduleReq(E_GCP_ScheduleType scheduleType, byte circuitId) {
		// The circuit byte is read as unsigned, as in sendResetSensorMappingReq.
		return sendRequest(new GCP_Message_ResetScheduleReq((short) 0, deviceId, deviceId, scheduleType, circuitId & 0xFF));
	}

	public int sendApplyingScheduleReq(E_GCP_ScheduleType scheduleType) {
		return sendRequest(new GCP_Message_ApplyingScheduleReq((short) 0, deviceId, deviceId, scheduleType));
	}

	/** Asks how many sensor mappings the LC holds; each one is then asked for. */
	public boolean sendSensorMappingInfoReq() {
		return sendMessageWithResponse(new GCP_Message_SensorMappingSizeReq((short) 0, deviceId, deviceId));
	}

	public boolean sendDimmerMappingInfoReq() {
		// The answer, RES_DIMMER_MAPPING_SIZE, triggers one info request per mapping.
		return sendMessageWithResponse(new GCP_Message_DimmerMappingSizeReq((short) 0, deviceId, deviceId));
	}

	public boolean sendScheduleInfoReq(E_GCP_ScheduleType scheduleType) {
		// Only schedules of scheduleType are counted and then fetched.
		return sendMessageWithResponse(new GCP_Message_ScheduleSizeReq((short) 0, deviceId, deviceId, scheduleType));
	}

	public int sendFirmwareUpgradeReq(byte[] data) {
		MyLog.l("sendFirmwareUpgradeReq");
		// A new helper is made only when none exists or the last one finished; while an update
		// runs, the new data is not used.
		if (rfuHelper == null || rfuHelper.isComplete()) {
			rfuHelper = new RemoteFirmwareUpdateHelper(this, data);
		}
		// Always -1; progress is driven by the helper as RFUP answers arrive through
		// handleMessage.
		return -1;
	}

	/*
	 * State
	 */
	public int getFirmwareVersion() {
		return firmwareVersion;
	}

	public E_GCP_ControlMode getCircuitMode(int circuitId) {
		// null for a circuit never set successfully; ids outside 0-15 throw
		// ArrayIndexOutOfBoundsException.
		return circuitModes[circuitId];
	}

	public int getPowermeterValue() {
		return powermeterValue;
	}

	public String getDebugLog() {
		return debugLog;
	}

	/** Called every second with the gateway's tick; ticks the devices too. */
	public void tick_1Sec() {
		// Callers may call more often, and the gateway thread does so every 100 ms; this guard
		// runs the body only once more than 1000 ms have passed, e.g. after a run at 0 ms the next
		// run is at 1100 ms.
		if (lastTick.getTimeInMillis() + 1000 < System.currentTimeMillis()) {
			lastTick = Calendar.getInstance();
			// Ages every waiting request by one step; what becomes of requests that wait too long
			// is up to the queue.
			responseWaitMessageQueue.increaseTimerOfMessages();
			handleStateMonitoring();
			handleNetworkConnection();
		}
		// Children are ticked on every call, not only once a second, over a copy of the list; only
		// the five known types are ticked.
		for (I_Device device : getDevices()) {
			if (device instanceof MSN300) {
				((MSN300) device).tick_1Sec();
			} else if (device instanceof MDT100) {
				((MDT100) device).tick_1Sec();
			} else if (device instanceof MDF100) {
				((MDF100) device).tick_1Sec();
			} else if (device instanceof MPR200) {
				((MPR200) device).tick_1Sec();
			} else if (device instanceof SolarSensorGetter) {
				((SolarSensorGetter) device).tick_1Sec();
			}
		}
	}

	/** Asks the LC for its state every 60 to 90 seconds. */
	private void handleStateMonitoring() {
		// The random extra is drawn anew on each check: at 75 s since the last request it is sent
		// only if that second's draw is below 15,000 ms, so the request always goes out between 60
		// and 90 s.
		if (xnetHandler != null && xnetHandler.isConnected()
				&& lastSentTime_StateInfoReq.getTimeInMillis() + 60 * 1000 + new Random().nextInt(30 * 1000) < System.currentTimeMillis()) {
			sendStateInfoReq();
			// Reset only when a request was sent, so after a disconnection the LC is asked as soon
			// as the handler reconnects, if 60 s plus the draw have passed.
			lastSentTime_StateInfoReq = Calendar.getInstance();
		}
	}

	/** Offline after 5 minutes without a message. */
	private void handleNetworkConnection() {
		// 5 * 60 * 1000 = 300,000 ms; the event fires once per drop because networkState must not
		// already be OFFLINE, and the next message the LC handles sets ONLINE again.
		if (lastMessageReceivingTime.getTimeInMillis() + 5 * 60 * 1000 < System.currentTimeMillis()
				&& networkState != NETWORK_STATE.OFFLINE) {
			networkState = NETWORK_STATE.OFFLINE;
			new DeviceDisconnectEvent(this, "", null);
		}
	}
}
