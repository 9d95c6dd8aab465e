package m2m.rmi;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.provider.I_RMIProviderForWeb;
import m2m.smartcon3.provider.I_RMI_Device;
import m2m.smartcon3.provider.I_RMI_Event;
import m2m.smartcon3.provider.RMI_DeviceManager;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MDF100;
import m2m.smartcon3.provider.RMI_MDT100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MPR200;
import m2m.smartcon3.provider.RMI_MSN300;

/**
 * Adapts an I_RMIProviderForWeb to RmiForOverall. Every method passes its arguments, return value
 * and exceptions through to rmiServer unchanged. The exceptions are the four MPR200 and
 * applying-schedule methods, which throw before contacting the server. No argument is checked or
 * converted here, so any range or null rule belongs to the server side.
 */
public class AdapterRMIProviderForWeb implements RmiForOverall {

	I_RMIProviderForWeb rmiServer;

	/**
	 * The reference is stored as given. A null server is accepted here and only fails with
	 * NullPointerException on the first forwarded call.
	 */
	public AdapterRMIProviderForWeb(I_RMIProviderForWeb rmiServer) {
		this.rmiServer = rmiServer;
	}

	@Override
	public boolean test(String message) throws RemoteException {
		return rmiServer.test(message);
	}

	@Override
	public I_RMI_Event getEvent(int uid) throws RemoteException {
		return rmiServer.getEvent(uid);
	}

	@Override
	public List<I_RMI_Event> getEventAll(int uid) throws RemoteException {
		return rmiServer.getEventAll(uid);
	}

	@Override
	public int getNewEventLoggerId() throws RemoteException {
		return rmiServer.getNewEventLoggerId();
	}

	@Override
	public int getNumOfEvent(int uid) throws RemoteException {
		return rmiServer.getNumOfEvent(uid);
	}

	@Override
	public long getSensorEventCount(RMI_MSN300 msn, long minute) throws RemoteException {
		return rmiServer.getSensorEventCount(msn, minute);
	}

	/**
	 * This overloads the single-minute count above. Passing two longs selects the range form and
	 * returns a List rather than a long.
	 */
	@Override
	public List<Long> getSensorEventCount(RMI_MSN300 msn, long beforeMinute,
			long afterMinute) throws RemoteException {
		return rmiServer.getSensorEventCount(msn, beforeMinute, afterMinute);
	}

	@Override
	public List<Integer> getSensorLevel(RMI_MSN300 msn, long beforeMinute,
			long afterMinute) throws RemoteException {
		return rmiServer.getSensorLevel(msn, beforeMinute, afterMinute);
	}

	@Override
	public RMI_DeviceManager getDeviceManager() throws RemoteException {
		return rmiServer.getDeviceManager();
	}

	@Override
	public boolean removeDevice(I_RMI_Device info) throws RemoteException {
		return rmiServer.removeDevice(info);
	}

	@Override
	public boolean sendDeviceInfoReq(RMI_MGW300 msn) throws RemoteException {
		return rmiServer.sendDeviceInfoReq(msn);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MGW300 msn) throws RemoteException {
		return rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public int sendControlSensorSharing(RMI_MGW300 msn, boolean enabled)
			throws RemoteException {
		return rmiServer.sendControlSensorSharing(msn, enabled);
	}

	/**
	 * The four address strings and the interval go to the server unparsed.
	 * UnformattedPacketException is raised by the server, not by this adapter.
	 */
	@Override
	public int sendControlGateway(RMI_MGW300 msn, String ipAddress,
			String serverIpAddress, String gatewayIpAddress,
			String subnetMask, int interval, boolean sensorShareEnabled)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendControlGateway(msn, ipAddress, serverIpAddress,
				gatewayIpAddress, subnetMask, interval, sensorShareEnabled);
	}

	@Override
	public int sendDebugLogReq(RMI_MGW300 msn) throws RemoteException,
			UnformattedPacketException {
		return rmiServer.sendDebugLogReq(msn);
	}

	@Override
	public boolean sendResetDebugLogReq(RMI_MGW300 msn) throws RemoteException {
		return rmiServer.sendResetDebugLogReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_MGW300 msn) throws RemoteException {
		return rmiServer.sendRebootReq(msn);
	}

	@Override
	public boolean sendTimeInfo(RMI_MGW300 msn) throws RemoteException {
		return rmiServer.sendTimeInfo(msn);
	}

	@Override
	public int sendControlNoticeModeReq(RMI_MGW300 msn, boolean enabled)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendControlNoticeModeReq(msn, enabled);
	}

	/**
	 * Each _Synchronized variant returns boolean where its plain counterpart returns int. Both
	 * results are forwarded as-is, so callers must not assume the two forms report results the
	 * same way.
	 */
	@Override
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 msn,
			boolean enabled) throws RemoteException {
		return rmiServer.sendControlSensorSharing_Synchronized(msn, enabled);
	}

	@Override
	public boolean sendControlGateway_Synchronized(RMI_MGW300 msn,
			String ipAddress, String serverIpAddress, String gatewayIpAddress,
			String subnetMask, int interval, boolean sensorShareEnabled)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendControlGateway_Synchronized(msn, ipAddress,
				serverIpAddress, gatewayIpAddress, subnetMask, interval,
				sensorShareEnabled);
	}

	@Override
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 msn)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendDebugLogReq_Synchronized(msn);
	}

	@Override
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 msn,
			boolean enabled) throws RemoteException,
			UnformattedPacketException {
		return rmiServer.sendControlNoticeModeReq_Synchronized(msn, enabled);
	}

	@Override
	public int sendPowermeterReq(RMI_LC100 msn) throws RemoteException {
		return rmiServer.sendPowermeterReq(msn);
	}

	@Override
	public int sendDebugLogLCReq(RMI_LC100 msn) throws RemoteException,
			UnformattedPacketException {
		return rmiServer.sendDebugLogLCReq(msn);
	}

	@Override
	public boolean sendResetDebugLCLogReq(RMI_LC100 msn)
			throws RemoteException {
		return rmiServer.sendResetDebugLCLogReq(msn);
	}

	@Override
	public int sendMappingSensorReq(RMI_LC100 msn, short lcHostId,
			short ieeeAddress, int circuitId, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException {
		return rmiServer.sendMappingSensorReq(msn, lcHostId, ieeeAddress,
				circuitId, timeout, onCtrlMode, offCtrlMode);
	}

	@Override
	public int sendMappingDimmerReq(RMI_LC100 msn, short GWId,
			int channelId, int circuitId) throws RemoteException {
		return rmiServer.sendMappingDimmerReq(msn, GWId, channelId, circuitId);
	}

	@Override
	public int sendAddScheduleReq(RMI_LC100 msn,
			E_GCP_ScheduleType scheduleType, int circuitId, Date newSchedule,
			E_GCP_ControlMode ctrlMode) throws RemoteException {
		return rmiServer.sendAddScheduleReq(msn, scheduleType, circuitId,
				newSchedule, ctrlMode);
	}

	/**
	 * lcHostId and the ieeeAddressList array are forwarded unchanged. An empty or null array is
	 * handled, or rejected, by the server, not here.
	 */
	@Override
	public int sendMappingSensorListReq(RMI_LC100 msn, short lcHostId,
			short[] ieeeAddressList, int circuitId, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingSensorListReq(msn, lcHostId,
				ieeeAddressList, circuitId, timeout, onCtrlMode, offCtrlMode);
	}

	/**
	 * gatewayIdList and channelIdList are forwarded as separate arrays. Nothing here checks that
	 * their lengths match.
	 */
	@Override
	public int sendMappingDimmerListReq(RMI_LC100 msn,
			short[] gatewayIdList, int[] channelIdList, int circuitId)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingDimmerListReq(msn, gatewayIdList,
				channelIdList, circuitId);
	}

	/**
	 * newScheduleList and ctrlModeList are passed through without checking that they have the same
	 * length.
	 */
	@Override
	public int sendAddScheduleListReq(RMI_LC100 msn,
			E_GCP_ScheduleType scheduleType, int circuitId,
			Date[] newScheduleList, E_GCP_ControlMode[] ctrlModeList)
			throws RemoteException {
		return rmiServer.sendAddScheduleListReq(msn, scheduleType, circuitId,
				newScheduleList, ctrlModeList);
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_LC100 msn, int value)
			throws RemoteException {
		return rmiServer.sendUpdatePowermeter(msn, value);
	}

	@Override
	public boolean sendSensorMappingInfoReq(RMI_LC100 msn)
			throws RemoteException {
		return rmiServer.sendSensorMappingInfoReq(msn);
	}

	@Override
	public boolean sendDimmerMappingInfoReq(RMI_LC100 msn)
			throws RemoteException {
		return rmiServer.sendDimmerMappingInfoReq(msn);
	}

	@Override
	public boolean sendScheduleInfoReq(RMI_LC100 msn,
			E_GCP_ScheduleType scheduleType) throws RemoteException {
		return rmiServer.sendScheduleInfoReq(msn, scheduleType);
	}

	/**
	 * The byte parameter is forwarded without widening or range checks. The same holds for
	 * sendResetDimmerMappingReq and sendResetScheduleReq.
	 */
	@Override
	public int sendResetSensorMappingReq(RMI_LC100 msn, byte ieeeAddressNumber)
			throws RemoteException {
		return rmiServer.sendResetSensorMappingReq(msn, ieeeAddressNumber);
	}

	@Override
	public int sendResetDimmerMappingReq(RMI_LC100 msn, byte gatewayNumber)
			throws RemoteException {
		return rmiServer.sendResetDimmerMappingReq(msn, gatewayNumber);
	}

	@Override
	public int sendResetScheduleReq(RMI_LC100 msn,
			E_GCP_ScheduleType scheduleType, byte circuitId)
			throws RemoteException {
		return rmiServer.sendResetScheduleReq(msn, scheduleType, circuitId);
	}

	@Override
	public int sendControlCircuit(RMI_LC100 msn, int circuitId,
			E_GCP_ControlMode controlMode) throws RemoteException {
		return rmiServer.sendControlCircuit(msn, circuitId, controlMode);
	}

	@Override
	public int sendControlSensor(RMI_LC100 msn, int logicCircuit, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException {
		return rmiServer.sendControlSensor(msn, logicCircuit, timeout,
				onCtrlMode, offCtrlMode);
	}

	@Override
	public boolean sendStateInfoReq(RMI_LC100 msn) throws RemoteException {
		return rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public boolean sendDeviceInfoReq(RMI_LC100 msn) throws RemoteException {
		return rmiServer.sendDeviceInfoReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_LC100 msn) throws RemoteException {
		return rmiServer.sendRebootReq(msn);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 msn)
			throws RemoteException {
		return rmiServer.sendPowermeterReq_Synchronized(msn);
	}

	@Override
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 msn)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendDebugLogLCReq_Synchronized(msn);
	}

	/**
	 * The parameter named off takes the position that the non-synchronized form calls timeout. The
	 * argument is forwarded in the same position.
	 */
	@Override
	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 msn,
			short gatewayId, short sensorId, int circuitId, int off,
			E_GCP_ControlMode onControlMode, E_GCP_ControlMode offControlMode)
			throws RemoteException {
		return rmiServer.sendMappingSensorReq_Synchronized(msn, gatewayId,
				sensorId, circuitId, off, onControlMode, offControlMode);
	}

	@Override
	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 msn,
			short gatewayId, int channelId, int circuitId)
			throws RemoteException {
		return rmiServer.sendMappingDimmerReq_Synchronized(msn, gatewayId,
				channelId, circuitId);
	}

	@Override
	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 msn,
			E_GCP_ScheduleType ctrlType, int circuitId, Date schedule,
			E_GCP_ControlMode mode) throws RemoteException {
		return rmiServer.sendAddScheduleReq_Synchronized(msn, ctrlType,
				circuitId, schedule, mode);
	}

	@Override
	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 msn,
			short gatewayId, short[] sensorIds, int circuitId, int off,
			E_GCP_ControlMode onControlMode, E_GCP_ControlMode offControlMode)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingSensorListReq_Synchronized(msn, gatewayId,
				sensorIds, circuitId, off, onControlMode, offControlMode);
	}

	@Override
	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 msn,
			short[] dimmerIds, int[] channelIds, int circuitId)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingDimmerListReq_Synchronized(msn, dimmerIds,
				channelIds, circuitId);
	}

	@Override
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 msn,
			E_GCP_ScheduleType ctrlType, int circuitId, Date[] schedule,
			E_GCP_ControlMode[] mode) throws RemoteException {
		return rmiServer.sendAddScheduleListReq_Synchronized(msn, ctrlType,
				circuitId, schedule, mode);
	}

	@Override
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 msn,
			byte ieeeAddressNumber) throws RemoteException {
		return rmiServer.sendResetSensorMappingReq_Synchronized(msn,
				ieeeAddressNumber);
	}

	@Override
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 msn,
			byte gatewayNumber) throws RemoteException {
		return rmiServer.sendResetDimmerMappingReq_Synchronized(msn,
				gatewayNumber);
	}

	@Override
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 msn,
			E_GCP_ScheduleType schedule, byte circuitId)
			throws RemoteException {
		return rmiServer.sendResetScheduleReq_Synchronized(msn, schedule,
				circuitId);
	}

	@Override
	public boolean sendControlCircuit_Synchronized(RMI_LC100 msn,
			int logicCircuit, E_GCP_ControlMode ctrlMode) throws RemoteException {
		return rmiServer.sendControlCircuit_Synchronized(msn, logicCircuit,
				ctrlMode);
	}

	@Override
	public boolean sendControlSensor_Synchronized(RMI_LC100 msn,
			int circuitId, int controlTime, E_GCP_ControlMode onCtrlMode,
			E_GCP_ControlMode offCtrlMode) throws RemoteException {
		return rmiServer.sendControlSensor_Synchronized(msn, circuitId,
				controlTime, onCtrlMode, offCtrlMode);
	}

	@Override
	public int sendSetSensingLevelReq(RMI_MSN300 msn, int level)
			throws RemoteException {
		return rmiServer.sendSetSensingLevelReq(msn, level);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MSN300 msn) throws RemoteException {
		return rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_MSN300 msn) throws RemoteException {
		return rmiServer.sendRebootReq(msn);
	}

	@Override
	public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 msn,
			int level) throws RemoteException {
		return rmiServer.sendSetSensingLevelReq_Synchronized(msn, level);
	}

	/**
	 * sendStateInfoReq and sendRebootReq are overloaded by device class. Java picks the overload
	 * at compile time from the declared type of the argument, not its runtime class. Callers must
	 * hold the concrete RMI_ type to reach the intended method.
	 */
	@Override
	public boolean sendStateInfoReq(RMI_MDT100 msn) throws RemoteException {
		return rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_MDT100 msn) throws RemoteException {
		return rmiServer.sendRebootReq(msn);
	}

	/**
	 * The MDF100 forms take an extra number argument, which the LC100 forms lack. Overload
	 * resolution therefore depends on both the device type and the argument count.
	 */
	@Override
	public int sendPowermeterReq(RMI_MDF100 msn, int number)
			throws RemoteException {
		return rmiServer.sendPowermeterReq(msn, number);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 msn, int number)
			throws RemoteException {
		return rmiServer.sendPowermeterReq_Synchronized(msn, number);
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_MDF100 msn, int number, int value)
			throws RemoteException {
		return rmiServer.sendUpdatePowermeter(msn, number, value);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MDF100 msn) throws RemoteException {
		return rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_MDF100 msn) throws RemoteException {
		return rmiServer.sendRebootReq(msn);
	}

	// not supported
	@Override
	public boolean sendStateInfoReq(RMI_MPR200 msn) throws RemoteException,
			UnsupportedOperationException {
		// UnsupportedOperationException is unchecked, so listing it in the throws clause does not
		// force callers to handle it. A caller catching only RemoteException will still see it
		// propagate. rmiServer is never called for MPR200 devices.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public boolean sendRebootReq(RMI_MPR200 msn) throws RemoteException,
			UnsupportedOperationException {
		// This has the same behaviour as the MPR200 state request. It fails at once without any
		// remote call, so no reboot is ever sent to an MPR200 through this adapter.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public int sendApplyingScheduleReq(RMI_LC100 msn, E_GCP_ScheduleType type)
			throws RemoteException, UnsupportedOperationException {
		// The int and _Synchronized forms of the applying-schedule request both throw. Switching a
		// caller from one form to the other does not avoid the exception.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 msn,
			E_GCP_ScheduleType type) throws RemoteException,
			UnsupportedOperationException {
		// This throws before reaching rmiServer, so msn and type are never inspected. A null
		// argument gives the same exception as a valid one.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}


}
