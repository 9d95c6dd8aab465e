/*
 * Serves remote calls from web clients by mapping each snapshot device object they pass to the
 * matching live device and forwarding the call. Lookups walk the tree: a gateway is found in the
 * device manager, an LC under its gateway, and other devices under their LC, so a device that is
 * no longer there makes the call return -1 or false. Plain send methods return the request's
 * sequence number. Each _Synchronized variant passes that number to waitForResponse, which blocks
 * on the responses map until handleEvent stores the matching response or time runs out. Events are
 * drained from EventManager and converted to their RMI classes.
 */
package m2m.smartcon3.provider;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import m2m.smartcon3.core.EventManager;
import m2m.smartcon3.device.DefaultDeviceManager;
import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MDF100;
import m2m.smartcon3.device.MDT100;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.device.MPR200;
import m2m.smartcon3.device.MSN300;
import m2m.smartcon3.event.DeviceDisconnectEvent;
import m2m.smartcon3.event.DeviceStateChangedEvent;
import m2m.smartcon3.event.FailToSendMessageEvent;
import m2m.smartcon3.event.I_Event;
import m2m.smartcon3.event.I_EventHandler;
import m2m.smartcon3.event.NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.event.NoticeUpgradeFirmwareProgressEvent;
import m2m.smartcon3.event.ReceiveResponseMessageEvent;
import m2m.smartcon3.event.SensorEvent;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.module.SensorEventLogger;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_Result;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.util.HexUtils;
import m2m.util.MyLog;

/**
 * The server's RMI provider, exported once and bound under the names of all three interfaces.
 * Each call finds the live device of the snapshot it is given (by its id and its parents' ids)
 * and calls that device. Events are read from core.EventManager's logger lists and handed out in
 * their RMI form. A _Synchronized call waits for the response to its request.
 */
public class DefaultRMIProvider implements I_RMIProviderForWeb, I_RMIProviderForWeb2, I_RMIProviderForRemoteFirmwareUpgrade, I_EventHandler {
	/** How long a _Synchronized call waits for its response, in ms. */
	static final long RESPONSE_WAIT = 5000;

	/** The latest responses, by the sequence number of their request. */
	private final Map<Integer, I_Message> responses = new LinkedHashMap<Integer, I_Message>() {
		private static final long serialVersionUID = 1L;

		// Called after each put; returning true once the map holds 257 entries drops the oldest
		// insertion, so at most 256 responses are kept. Re-putting an existing key keeps its
		// original place, since this map uses insertion order.
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, I_Message> eldest) {
			return size() > 256;
		}
	};

	public DefaultRMIProvider() {
		EventManager.getInstance().registerEventHandler(ReceiveResponseMessageEvent.class.getName(), this);
	}

	/** Keeps the response of each ReceiveResponseMessageEvent for the call waiting for it. */
	@Override
	public void handleEvent(I_Event ev) {
		// The cast holds because the constructor registers this handler only under
		// ReceiveResponseMessageEvent's name.
		ReceiveResponseMessageEvent event = (ReceiveResponseMessageEvent) ev;
		synchronized (responses) {
			// The key is the request's sequence number turned into an int through HexUtils. It has
			// to equal the int that the matching send method returned, or waitForResponse never
			// finds it. Storing under the lock before any wait means a response that arrives
			// before the caller starts waiting is still found.
			responses.put(HexUtils.toInt(HexUtils.toHexString(event.getRequestMessage().getSeqNum())), event.getResponseMessage());
			// notifyAll rather than notify, because several _Synchronized calls may wait on the
			// map for different keys; each one wakes, checks its own key and goes back to waiting.
			responses.notifyAll();
		}
	}

	/**
	 * Waits for the response to the request with that sequence number.
	 * @return true when it came and reports no failure
	 */
	private boolean waitForResponse(int seqNum) {
		I_Message response;
		synchronized (responses) {
			// The deadline is fixed once, so wake-ups for other keys only shorten the remaining
			// wait. For example, if another response wakes the call after 2000 ms, the loop waits
			// only the remaining 3000 ms.
			long end = System.currentTimeMillis() + RESPONSE_WAIT;
			try {
				// left is assigned only while the key is still missing. A left of zero or less
				// ends the loop instead of calling wait(0), which would block with no time limit.
				for (long left; !responses.containsKey(seqNum) && (left = end - System.currentTimeMillis()) > 0;) {
					responses.wait(left);
				}
			} catch (InterruptedException e) {
				// The interrupt flag is restored and the code falls through to remove, so an
				// interrupted call still returns a response that has already arrived.
				Thread.currentThread().interrupt();
			}
			// Removing the entry means each response is used by one waiter. A response that comes
			// after the timeout stays in the map until a later put with the same key replaces it
			// or the 256-entry cap evicts it.
			response = responses.remove(seqNum);
		}
		if (response == null) {
			return false;
		}
		// Responses that carry a result report it with getResult(); the others succeed by coming.
		try {
			// getMethod finds only public methods, inherited ones included. The result must be the
			// very E_GCP_Result.SUCCESS instance, so a getResult returning any other value or
			// type, such as a raw byte, gives false.
			Method getResult = response.getClass().getMethod("getResult");
			return getResult.invoke(response) == E_GCP_Result.SUCCESS;
		} catch (NoSuchMethodException e) {
			return true;
		} catch (Exception e) {
			// Any failure while invoking getResult is logged and counted as a failed response.
			MyLog.e(e.getMessage());
			return false;
		}
	}

	/*
	 * Live devices of the snapshots
	 */
	private MGW300 live(RMI_MGW300 device) {
		// Gateways are the only devices looked up directly in the device manager, by id and type;
		// the result is null when none matches.
		return (MGW300) ((DefaultDeviceManager) DefaultDeviceManager.getInstance()).find(device.getId(), E_DeviceType.MGW300);
	}

	private LC100 live(RMI_LC100 device) {
		// The snapshot's parent must be an RMI_MGW300, or the cast throws ClassCastException. A
		// missing gateway gives null without asking for the LC.
		MGW300 mgw = live((RMI_MGW300) device.getParent());
		return mgw == null ? null : mgw.getLC(device.getId());
	}

	private I_Device live(I_RMI_Device device, I_RMI_Device parent) {
		// Shared by the four LC children: the parent snapshot must be an RMI_LC100, and the child
		// is looked up by id in the live LC.
		LC100 lc = live((RMI_LC100) parent);
		return lc == null ? null : lc.getDevice(device.getId());
	}

	private MSN300 live(RMI_MSN300 device) {
		// If the live device with that id under the LC is not an MSN300, this cast throws
		// ClassCastException; the same holds for the three methods below.
		return (MSN300) live(device, device.getParent());
	}

	private MDT100 live(RMI_MDT100 device) {
		return (MDT100) live(device, device.getParent());
	}

	private MDF100 live(RMI_MDF100 device) {
		return (MDF100) live(device, device.getParent());
	}

	private MPR200 live(RMI_MPR200 device) {
		return (MPR200) live(device, device.getParent());
	}

	/*
	 * Test, events, sensor statistics, device manager
	 */
	@Override
	public boolean test(String msg) throws RemoteException {
		// Only logs the message, so a caller that gets true knows the RMI link works.
		MyLog.l("RMI test: " + msg);
		return true;
	}

	/** The RMI form of an event, or null for an event that has none. */
	private I_RMI_Event toRMIEvent(I_Event event) {
		// Events of any other class have no RMI form and yield null.
		if (event instanceof DeviceStateChangedEvent) {
			return new RMI_DeviceStateChangedEvent((DeviceStateChangedEvent) event);
		} else if (event instanceof SensorEvent) {
			return new RMI_SensorEvent((SensorEvent) event);
		} else if (event instanceof DeviceDisconnectEvent) {
			return new RMI_DeviceDisconnectEvent((DeviceDisconnectEvent) event);
		} else if (event instanceof FailToSendMessageEvent) {
			return new RMI_FailToSendMessageEvent((FailToSendMessageEvent) event);
		} else if (event instanceof NoticeUpgradeFirmwareEvent) {
			return new RMI_NoticeUpgradeFirmwareEvent((NoticeUpgradeFirmwareEvent) event);
		} else if (event instanceof NoticeUpgradeFirmwareProgressEvent) {
			return new RMI_NoticeUpgradeFirmwareProgressEvent((NoticeUpgradeFirmwareProgressEvent) event);
		}
		return null;
	}

	/** The next event of that logger that has an RMI form, or null. */
	@Override
	public I_RMI_Event getEvent(int eventLoggerId) throws RemoteException {
		// Events without an RMI form are taken from the logger and dropped. The loop keeps reading
		// until it finds a convertible event or the logger returns null.
		for (I_Event event; (event = EventManager.getInstance().getEvent(eventLoggerId)) != null;) {
			I_RMI_Event rmiEvent = toRMIEvent(event);
			if (rmiEvent != null) {
				return rmiEvent;
			}
		}
		return null;
	}

	@Override
	public List<I_RMI_Event> getEventAll(int eventLoggerId) throws RemoteException {
		List<I_RMI_Event> events = new ArrayList<I_RMI_Event>();
		// Drains the logger, ending at the first null from getEvent, which comes only when
		// EventManager has no more events for it.
		for (I_RMI_Event event; (event = getEvent(eventLoggerId)) != null;) {
			events.add(event);
		}
		return events;
	}

	@Override
	public int getNewEventLoggerId() throws RemoteException {
		return EventManager.getInstance().getNewEventLoggerId();
	}

	@Override
	public int getNumOfEvent(int eventLoggerId) throws RemoteException {
		return EventManager.getInstance().getNumOfEvent(eventLoggerId);
	}

	/** The sensor's event count in that minute (minutes since 1970). */
	@Override
	public long getSensorEventCount(RMI_MSN300 device, long time) throws RemoteException {
		MSN300 msn = live(device);
		// An unknown sensor gives 0, the same as a minute with no events.
		return msn == null ? 0 : SensorEventLogger.getInstance().getEventCount(msn, time);
	}

	/** The sensor's event count of each minute from fromTime up to, not including, toTime. */
	@Override
	public List<Long> getSensorEventCount(RMI_MSN300 device, long fromTime, long toTime) throws RemoteException {
		MSN300 msn = live(device);
		List<Long> counts = new ArrayList<Long>();
		// Checking msn in the loop condition makes an unknown sensor, or a fromTime not below
		// toTime, return an empty list. For example, fromTime 100 and toTime 103 give the counts
		// of minutes 100, 101 and 102.
		for (long minute = fromTime; msn != null && minute < toTime; minute++) {
			counts.add(SensorEventLogger.getInstance().getEventCount(msn, minute));
		}
		return counts;
	}

	/** The sensor's level of each minute from fromTime up to, not including, toTime. */
	@Override
	public List<Integer> getSensorLevel(RMI_MSN300 device, long fromTime, long toTime) throws RemoteException {
		MSN300 msn = live(device);
		List<Integer> levels = new ArrayList<Integer>();
		// Follows the same range rule as the count list: one level per minute, and an empty list
		// for an unknown sensor or an empty range.
		for (long minute = fromTime; msn != null && minute < toTime; minute++) {
			levels.add(SensorEventLogger.getInstance().getSensorLevel(msn, minute));
		}
		return levels;
	}

	@Override
	public RMI_DeviceManager getDeviceManager() throws RemoteException {
		// Builds a fresh snapshot of every device the manager holds on each call.
		return new RMI_DeviceManager(((DefaultDeviceManager) DefaultDeviceManager.getInstance()).getDevices());
	}

	/** Removes the device from its parent and from the device manager. */
	@Override
	public boolean removeDevice(I_RMI_Device device) throws RemoteException {
		DefaultDeviceManager manager = (DefaultDeviceManager) DefaultDeviceManager.getInstance();
		// Looked up directly by id and type, without walking the parents as the live methods do.
		I_Device live = manager.find(device.getId(), device.getDeviceType());
		if (live == null) {
			return false;
		}
		// An LC is detached from its gateway, whose type is assumed to be MGW300, and a device
		// under an LC is detached from that LC. Only devices with neither kind of parent go
		// through manager.removeDevice.
		if (live instanceof LC100) {
			((MGW300) live.getParent()).removeLC((LC100) live);
		} else if (live.getParent() instanceof LC100) {
			((LC100) live.getParent()).removeDevice(live);
		} else {
			manager.removeDevice(live);
		}
		// true means a device was found and its removal was requested, not that the device
		// confirmed it.
		return true;
	}

	/*
	 * MGW300
	 */
	@Override
	public boolean sendDeviceInfoReq(RMI_MGW300 device) throws RemoteException {
		MGW300 mgw = live(device);
		// false when the snapshot no longer matches a live gateway, or when the gateway reports
		// that the send failed.
		return mgw != null && mgw.sendDeviceInfoReq();
	}

	@Override
	public boolean sendStateInfoReq(RMI_MGW300 device) throws RemoteException {
		MGW300 mgw = live(device);
		return mgw != null && mgw.sendStateInfoReq();
	}

	@Override
	public int sendControlSensorSharing(RMI_MGW300 device, boolean enable) throws RemoteException {
		MGW300 mgw = live(device);
		// -1 when the gateway is not found. Otherwise this returns the gateway's own value, which
		// the _Synchronized variant uses as a sequence number.
		return mgw == null ? -1 : mgw.sendControlSensorSharing(enable);
	}

	@Override
	public int sendControlGateway(RMI_MGW300 device, String host, String user, String password, String mac, int time, boolean logging) throws RemoteException, UnformattedPacketException {
		MGW300 mgw = live(device);
		// An UnformattedPacketException from the gateway propagates to the RMI caller.
		return mgw == null ? -1 : mgw.sendControlGateway(host, user, password, mac, time, logging);
	}

	@Override
	public int sendDebugLogReq(RMI_MGW300 device) throws RemoteException, UnformattedPacketException {
		MGW300 mgw = live(device);
		return mgw == null ? -1 : mgw.sendDebugLogReq();
	}

	@Override
	public boolean sendResetDebugLogReq(RMI_MGW300 device) throws RemoteException {
		MGW300 mgw = live(device);
		return mgw != null && mgw.sendResetDebugLogReq();
	}

	@Override
	public boolean sendRebootReq(RMI_MGW300 device) throws RemoteException {
		MGW300 mgw = live(device);
		return mgw != null && mgw.sendRebootReq();
	}

	@Override
	public boolean sendTimeInfo(RMI_MGW300 device) throws RemoteException {
		MGW300 mgw = live(device);
		return mgw != null && mgw.sendTimeInfo();
	}

	@Override
	public int sendControlNoticeModeReq(RMI_MGW300 device, boolean enable) throws RemoteException, UnformattedPacketException {
		MGW300 mgw = live(device);
		return mgw == null ? -1 : mgw.sendControlNoticeModeReq(enable);
	}

	@Override
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 device, boolean enable) throws RemoteException {
		int seqNum = sendControlSensorSharing(device, enable);
		// -1 from an unknown device fails at once without waiting. A non-negative sequence number
		// waits up to RESPONSE_WAIT ms for its response.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendControlGateway_Synchronized(RMI_MGW300 device, String host, String user, String password, String mac, int time, boolean logging) throws RemoteException, UnformattedPacketException {
		int seqNum = sendControlGateway(device, host, user, password, mac, time, logging);
		// Follows the same send-then-wait pattern; an UnformattedPacketException from building the
		// request propagates before any wait.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 device) throws RemoteException, UnformattedPacketException {
		int seqNum = sendDebugLogReq(device);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 device, boolean enable) throws RemoteException, UnformattedPacketException {
		int seqNum = sendControlNoticeModeReq(device, enable);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	/*
	 * LC100
	 */
	@Override
	public int sendPowermeterReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		// LC methods use the gateway-then-LC lookup, so the LC snapshot's parent must still match
		// a live gateway.
		return lc == null ? -1 : lc.sendPowermeterReq();
	}

	@Override
	public int sendDebugLogLCReq(RMI_LC100 device) throws RemoteException, UnformattedPacketException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendDebugLogLCReq();
	}

	@Override
	public boolean sendResetDebugLCLogReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendResetDebugLCLogReq();
	}

	/** Maps the sensor sensorId of the LC lcId to a circuit of this LC. */
	@Override
	public int sendMappingSensorReq(RMI_LC100 device, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendMappingSensorReq(lcId, sensorId, circuitId, onTime, onMode, offMode);
	}

	@Override
	public int sendMappingDimmerReq(RMI_LC100 device, short dimmerId, int channelId, int circuitId) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendMappingDimmerReq(dimmerId, channelId, circuitId);
	}

	@Override
	public int sendAddScheduleReq(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date date, E_GCP_ControlMode ctrlMode) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendAddScheduleReq(type, circuitId, date, ctrlMode);
	}

	@Override
	public int sendMappingSensorListReq(RMI_LC100 device, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendMappingSensorListReq(lcId, sensorIds, circuitId, onTime, onMode, offMode);
	}

	@Override
	public int sendMappingDimmerListReq(RMI_LC100 device, short[] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendMappingDimmerListReq(dimmerIds, channelIds, circuitId);
	}

	/** -1 also when the lists are too long or differ in length. */
	@Override
	public int sendAddScheduleListReq(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date[] dates, E_GCP_ControlMode[] ctrlModes) throws RemoteException {
		LC100 lc = live(device);
		try {
			// Unlike the other list requests, this one catches UnformattedPacketException from the
			// LC, logs it and returns -1, so the method declares no such exception.
			return lc == null ? -1 : lc.sendAddScheduleListReq(type, circuitId, dates, ctrlModes);
		} catch (UnformattedPacketException e) {
			MyLog.e(e.getMessage());
			return -1;
		}
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_LC100 device, int powermeterValue) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendUpdatePowermeter(powermeterValue);
	}

	@Override
	public boolean sendSensorMappingInfoReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendSensorMappingInfoReq();
	}

	@Override
	public boolean sendDimmerMappingInfoReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendDimmerMappingInfoReq();
	}

	@Override
	public boolean sendScheduleInfoReq(RMI_LC100 device, E_GCP_ScheduleType type) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendScheduleInfoReq(type);
	}

	@Override
	public int sendResetSensorMappingReq(RMI_LC100 device, byte circuitId) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendResetSensorMappingReq(circuitId);
	}

	@Override
	public int sendResetDimmerMappingReq(RMI_LC100 device, byte circuitId) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendResetDimmerMappingReq(circuitId);
	}

	@Override
	public int sendResetScheduleReq(RMI_LC100 device, E_GCP_ScheduleType type, byte circuitId) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendResetScheduleReq(type, circuitId);
	}

	@Override
	public int sendControlCircuit(RMI_LC100 device, int circuitId, E_GCP_ControlMode ctrlMode) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendControlCircuit(circuitId, ctrlMode);
	}

	@Override
	public int sendControlSensor(RMI_LC100 device, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendControlSensor(circuitId, onTime, onMode, offMode);
	}

	@Override
	public boolean sendStateInfoReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendStateInfoReq();
	}

	@Override
	public boolean sendDeviceInfoReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendDeviceInfoReq();
	}

	@Override
	public boolean sendRebootReq(RMI_LC100 device) throws RemoteException {
		LC100 lc = live(device);
		return lc != null && lc.sendRebootReq();
	}

	@Override
	public int sendApplyingScheduleReq(RMI_LC100 device, E_GCP_ScheduleType type) throws RemoteException {
		LC100 lc = live(device);
		return lc == null ? -1 : lc.sendApplyingScheduleReq(type);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 device) throws RemoteException {
		int seqNum = sendPowermeterReq(device);
		// Waits on the sequence number the LC returned; all the LC _Synchronized methods below
		// work the same way.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 device) throws RemoteException, UnformattedPacketException {
		int seqNum = sendDebugLogLCReq(device);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 device, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException {
		int seqNum = sendMappingSensorReq(device, lcId, sensorId, circuitId, onTime, onMode, offMode);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 device, short dimmerId, int channelId, int circuitId) throws RemoteException {
		int seqNum = sendMappingDimmerReq(device, dimmerId, channelId, circuitId);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date date, E_GCP_ControlMode ctrlMode) throws RemoteException {
		int seqNum = sendAddScheduleReq(device, type, circuitId, date, ctrlMode);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 device, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException {
		int seqNum = sendMappingSensorListReq(device, lcId, sensorIds, circuitId, onTime, onMode, offMode);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 device, short[] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException {
		int seqNum = sendMappingDimmerListReq(device, dimmerIds, channelIds, circuitId);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date[] dates, E_GCP_ControlMode[] ctrlModes) throws RemoteException {
		int seqNum = sendAddScheduleListReq(device, type, circuitId, dates, ctrlModes);
		// A list the LC rejects has already become -1 above, so this returns false without
		// waiting.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 device, byte circuitId) throws RemoteException {
		int seqNum = sendResetSensorMappingReq(device, circuitId);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 device, byte circuitId) throws RemoteException {
		int seqNum = sendResetDimmerMappingReq(device, circuitId);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type, byte circuitId) throws RemoteException {
		int seqNum = sendResetScheduleReq(device, type, circuitId);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendControlCircuit_Synchronized(RMI_LC100 device, int circuitId, E_GCP_ControlMode ctrlMode) throws RemoteException {
		int seqNum = sendControlCircuit(device, circuitId, ctrlMode);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendControlSensor_Synchronized(RMI_LC100 device, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException {
		int seqNum = sendControlSensor(device, circuitId, onTime, onMode, offMode);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type) throws RemoteException {
		int seqNum = sendApplyingScheduleReq(device, type);
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	/*
	 * MSN300
	 */
	@Override
	public int sendSetSensingLevelReq(RMI_MSN300 device, int level) throws RemoteException {
		MSN300 msn = live(device);
		// Sensors are found through their LC and gateway; the result is -1 when any link in that
		// chain is missing.
		return msn == null ? -1 : msn.sendSetSensingLevelReq(level);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MSN300 device) throws RemoteException {
		MSN300 msn = live(device);
		return msn != null && msn.sendStateInfoReq();
	}

	@Override
	public boolean sendRebootReq(RMI_MSN300 device) throws RemoteException {
		MSN300 msn = live(device);
		return msn != null && msn.sendRebootReq();
	}

	@Override
	public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 device, int level) throws RemoteException {
		int seqNum = sendSetSensingLevelReq(device, level);
		// Waits up to RESPONSE_WAIT ms for the level change to be answered.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	/*
	 * MDT100
	 */
	@Override
	public boolean sendStateInfoReq(RMI_MDT100 device) throws RemoteException {
		MDT100 mdt = live(device);
		// MDT100 has only state and reboot requests, and both return false when the device cannot
		// be found.
		return mdt != null && mdt.sendStateInfoReq();
	}

	@Override
	public boolean sendRebootReq(RMI_MDT100 device) throws RemoteException {
		MDT100 mdt = live(device);
		return mdt != null && mdt.sendRebootReq();
	}

	/*
	 * MDF100
	 */
	@Override
	public int sendPowermeterReq(RMI_MDF100 device, int channelId) throws RemoteException {
		MDF100 mdf = live(device);
		// The channel id is passed through unchecked; the result is -1 only when the device is not
		// found.
		return mdf == null ? -1 : mdf.sendPowermeterReq(channelId);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 device, int channelId) throws RemoteException {
		int seqNum = sendPowermeterReq(device, channelId);
		// Uses the same wait as the LC powermeter request, keyed by this device's sequence number.
		return seqNum >= 0 && waitForResponse(seqNum);
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_MDF100 device, int channelId, int powermeterValue) throws RemoteException {
		MDF100 mdf = live(device);
		return mdf != null && mdf.sendUpdatePowermeter(channelId, powermeterValue);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MDF100 device) throws RemoteException {
		MDF100 mdf = live(device);
		return mdf != null && mdf.sendStateInfoReq();
	}

	@Override
	public boolean sendRebootReq(RMI_MDF100 device) throws RemoteException {
		MDF100 mdf = live(device);
		return mdf != null && mdf.sendRebootReq();
	}

	/*
	 * MPR200
	 */
	@Override
	public boolean sendStateInfoReq(RMI_MPR200 device) throws RemoteException {
		MPR200 mpr = live(device);
		// Like the other LC children, an MPR200 must sit under an LC that sits under a gateway to
		// be found.
		return mpr != null && mpr.sendStateInfoReq();
	}

	@Override
	public boolean sendRebootReq(RMI_MPR200 device) throws RemoteException {
		MPR200 mpr = live(device);
		return mpr != null && mpr.sendRebootReq();
	}

	/*
	 * Firmware upgrade: each device's sendFirmwareUpgradeReq starts it; progress and result come
	 * as events.
	 */
	@Override
	public int upgradeFirmwareReq(RMI_MGW300 device, byte[] fileBuffer) throws RemoteException {
		MGW300 mgw = live(device);
		// The whole file is passed in one call. The result is -1 when the gateway is not found,
		// otherwise the gateway's own return value.
		return mgw == null ? -1 : mgw.sendFirmwareUpgradeReq(fileBuffer);
	}

	@Override
	public int upgradeFirmwareReq(RMI_LC100 device, byte[] fileBuffer) throws RemoteException {
		LC100 lc = live(device);
		// -1 when the LC is not found; completion is not awaited here.
		return lc == null ? -1 : lc.sendFirmwareUpgradeReq(fileBuffer);
	}

	@Override
	public int upgradeFirmwareReq(RMI_MSN300 device, byte[] fileBuffer) throws RemoteException {
		MSN300 msn = live(device);
		return msn == null ? -1 : msn.sendFirmwareUpgradeReq(fileBuffer);
	}

	@Override
	public int upgradeFirmwareReq(RMI_MDT100 device, byte[] fileBuffer) throws RemoteException {
		MDT100 mdt = live(device);
		return mdt == null ? -1 : mdt.sendFirmwareUpgradeReq(fileBuffer);
	}

	@Override
	public int upgradeFirmwareReq(RMI_MDF100 device, byte[] fileBuffer) throws RemoteException {
		MDF100 mdf = live(device);
		return mdf == null ? -1 : mdf.sendFirmwareUpgradeReq(fileBuffer);
	}

	@Override
	public int upgradeFirmwareReq(RMI_MPR200 device, byte[] fileBuffer) throws RemoteException {
		MPR200 mpr = live(device);
		// -1 when the chain of gateway, LC and MPR200 does not resolve.
		return mpr == null ? -1 : mpr.sendFirmwareUpgradeReq(fileBuffer);
	}
}
