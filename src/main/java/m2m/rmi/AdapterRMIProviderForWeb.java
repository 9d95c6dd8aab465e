/*
 * Implements RmiForOverall by handing almost every call straight to the I_RMIProviderForWeb given
 * to the constructor, with the arguments unchanged, and returning its result. Return values and
 * exceptions such as RemoteException and UnformattedPacketException pass through without being
 * wrapped, retried or interpreted. The only state is the one delegate reference, which every
 * forwarding method reads at call time. Four methods never reach the delegate and throw
 * UnsupportedOperationException instead: the two RMI_MPR200 overloads and both applying-schedule
 * requests.
 */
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

public class AdapterRMIProviderForWeb implements RmiForOverall {

	/**
	 * Set only by the constructor, but it is neither final nor private, so code in the same
	 * package could swap the delegate between calls.
	 */
	I_RMIProviderForWeb rmiServer;

	/**
	 * There is no null check. A null rmiServer is accepted here, and the first forwarding call
	 * then fails with NullPointerException. The four unsupported methods still throw
	 * UnsupportedOperationException because they never read the field.
	 */
	public AdapterRMIProviderForWeb(I_RMIProviderForWeb rmiServer) {
		this.rmiServer = rmiServer;
	}

	@Override
	public boolean test(String message) throws RemoteException {
		// The message is forwarded as is, and the delegate's boolean is returned unchanged. A
		// RemoteException raised by the delegate propagates to the caller as thrown.
		return rmiServer.test(message);
	}

	@Override
	public I_RMI_Event getEvent(int uid) throws RemoteException {
		// Looks up by uid on the delegate each time; nothing is cached in this adapter.
		return rmiServer.getEvent(uid);
	}

	@Override
	public List<I_RMI_Event> getEventAll(int uid) throws RemoteException {
		// The delegate's List reference is returned directly, without a copy being made here.
		return rmiServer.getEventAll(uid);
	}

	@Override
	public int getNewEventLoggerId() throws RemoteException {
		// Takes no argument, and each call reaches the delegate, so the id always comes from the
		// server side rather than from any counter in this class.
		return rmiServer.getNewEventLoggerId();
	}

	@Override
	public int getNumOfEvent(int uid) throws RemoteException {
		return rmiServer.getNumOfEvent(uid);
	}

	@Override
	public long getSensorEventCount(RMI_MSN300 msn, long minute) throws RemoteException {
		// This overload takes a single minute value and returns one long. The overload below takes
		// a before/after pair and returns a List<Long>. Java picks between them at compile time by
		// argument count.
		return rmiServer.getSensorEventCount(msn, minute);
	}

	@Override
	public List<Long> getSensorEventCount(RMI_MSN300 msn, long beforeMinute,
			long afterMinute) throws RemoteException {
		return rmiServer.getSensorEventCount(msn, beforeMinute, afterMinute);
	}

	@Override
	public List<Integer> getSensorLevel(RMI_MSN300 msn, long beforeMinute,
			long afterMinute) throws RemoteException {
		// Both minute bounds are forwarded without any ordering or sign check here.
		return rmiServer.getSensorLevel(msn, beforeMinute, afterMinute);
	}

	@Override
	public RMI_DeviceManager getDeviceManager() throws RemoteException {
		return rmiServer.getDeviceManager();
	}

	@Override
	public boolean removeDevice(I_RMI_Device info) throws RemoteException {
		// Takes the I_RMI_Device interface rather than a concrete device class, so any device type
		// reaches the delegate through this one method.
		return rmiServer.removeDevice(info);
	}

	@Override
	public boolean sendDeviceInfoReq(RMI_MGW300 gateway) throws RemoteException {
		// First of the RMI_MGW300 overloads. Java chooses sendDeviceInfoReq, sendStateInfoReq and
		// sendRebootReq overloads by the declared type of the argument at compile time, not by its
		// runtime class.
		return rmiServer.sendDeviceInfoReq(gateway);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MGW300 gateway) throws RemoteException {
		return rmiServer.sendStateInfoReq(gateway);
	}

	@Override
	public int sendControlSensorSharing(RMI_MGW300 gateway, boolean enabled)
			throws RemoteException {
		// Returns the delegate's int as is. The _Synchronized variant further down returns a
		// boolean instead, and this adapter does not convert between the two.
		return rmiServer.sendControlSensorSharing(gateway, enabled);
	}

	@Override
	public int sendControlGateway(RMI_MGW300 gateway, String ipAddress,
			String serverIpAddress, String gatewayIpAddress,
			String subnetMask, int interval, boolean sensorShareEnabled)
			throws RemoteException, UnformattedPacketException {
		// The seven arguments are forwarded in the same order as declared. None of the address
		// strings or the interval are checked here, so malformed values reach the delegate, which
		// may throw UnformattedPacketException.
		return rmiServer.sendControlGateway(gateway, ipAddress, serverIpAddress,
				gatewayIpAddress, subnetMask, interval, sensorShareEnabled);
	}

	@Override
	public int sendDebugLogReq(RMI_MGW300 gateway) throws RemoteException,
			UnformattedPacketException {
		// Unlike sendResetDebugLogReq below, this declares UnformattedPacketException, which
		// callers must handle.
		return rmiServer.sendDebugLogReq(gateway);
	}

	@Override
	public boolean sendResetDebugLogReq(RMI_MGW300 gateway) throws RemoteException {
		return rmiServer.sendResetDebugLogReq(gateway);
	}

	@Override
	public boolean sendRebootReq(RMI_MGW300 gateway) throws RemoteException {
		return rmiServer.sendRebootReq(gateway);
	}

	@Override
	public boolean sendTimeInfo(RMI_MGW300 gateway) throws RemoteException {
		// Only the gateway is passed; no time value is built in this adapter.
		return rmiServer.sendTimeInfo(gateway);
	}

	@Override
	public int sendControlNoticeModeReq(RMI_MGW300 gateway, boolean enabled)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendControlNoticeModeReq(gateway, enabled);
	}

	@Override
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 gateway,
			boolean enabled) throws RemoteException {
		// Same inputs as sendControlSensorSharing, but this routes to the delegate's _Synchronized
		// method and returns its boolean.
		return rmiServer.sendControlSensorSharing_Synchronized(gateway, enabled);
	}

	@Override
	public boolean sendControlGateway_Synchronized(RMI_MGW300 gateway,
			String ipAddress, String serverIpAddress, String gatewayIpAddress,
			String subnetMask, int interval, boolean sensorShareEnabled)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendControlGateway_Synchronized(gateway, ipAddress,
				serverIpAddress, gatewayIpAddress, subnetMask, interval,
				sensorShareEnabled);
	}

	@Override
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 gateway)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendDebugLogReq_Synchronized(gateway);
	}

	@Override
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 gateway,
			boolean enabled) throws RemoteException,
			UnformattedPacketException {
		return rmiServer.sendControlNoticeModeReq_Synchronized(gateway, enabled);
	}

	@Override
	public int sendPowermeterReq(RMI_LC100 lc) throws RemoteException {
		// RMI_LC100 overload of sendPowermeterReq; the RMI_MDF100 overload further down also takes
		// a number argument.
		return rmiServer.sendPowermeterReq(lc);
	}

	@Override
	public int sendDebugLogLCReq(RMI_LC100 lc) throws RemoteException,
			UnformattedPacketException {
		return rmiServer.sendDebugLogLCReq(lc);
	}

	@Override
	public boolean sendResetDebugLCLogReq(RMI_LC100 lc)
			throws RemoteException {
		return rmiServer.sendResetDebugLCLogReq(lc);
	}

	@Override
	public int sendMappingSensorReq(RMI_LC100 lc, short lcHostId,
			short ieeeAddress, int circuitId, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException {
		// The short and int values are forwarded without widening or range checks; both control
		// modes may be any E_GCP_ControlMode constant, including null.
		return rmiServer.sendMappingSensorReq(lc, lcHostId, ieeeAddress,
				circuitId, timeout, onCtrlMode, offCtrlMode);
	}

	@Override
	public int sendMappingDimmerReq(RMI_LC100 lc, short dimmerId,
			int channelId, int circuitId) throws RemoteException {
		return rmiServer.sendMappingDimmerReq(lc, dimmerId, channelId, circuitId);
	}

	@Override
	public int sendAddScheduleReq(RMI_LC100 lc,
			E_GCP_ScheduleType scheduleType, int circuitId, Date newSchedule,
			E_GCP_ControlMode ctrlMode) throws RemoteException {
		// The Date reference itself is passed on, not a copy, so later changes the caller makes to
		// the same Date object are shared with whatever the delegate kept.
		return rmiServer.sendAddScheduleReq(lc, scheduleType, circuitId,
				newSchedule, ctrlMode);
	}

	@Override
	public int sendMappingSensorListReq(RMI_LC100 lc, short lcHostId,
			short[] ieeeAddressList, int circuitId, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException, UnformattedPacketException {
		// The same short[] object is forwarded, so the caller and the delegate see one array. An
		// empty or null array is not rejected here.
		return rmiServer.sendMappingSensorListReq(lc, lcHostId,
				ieeeAddressList, circuitId, timeout, onCtrlMode, offCtrlMode);
	}

	/**
	 * dimmerIdList and channelIdList are forwarded as separate arrays. Nothing here checks that
	 * their lengths match.
	 */
	@Override
	public int sendMappingDimmerListReq(RMI_LC100 lc,
			short[] dimmerIdList, int[] channelIdList, int circuitId)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingDimmerListReq(lc, dimmerIdList,
				channelIdList, circuitId);
	}

	@Override
	public int sendAddScheduleListReq(RMI_LC100 lc,
			E_GCP_ScheduleType scheduleType, int circuitId,
			Date[] newScheduleList, E_GCP_ControlMode[] ctrlModeList)
			throws RemoteException {
		// newScheduleList and ctrlModeList are separate arrays forwarded together, and their
		// lengths are not compared here.
		return rmiServer.sendAddScheduleListReq(lc, scheduleType, circuitId,
				newScheduleList, ctrlModeList);
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_LC100 lc, int value)
			throws RemoteException {
		return rmiServer.sendUpdatePowermeter(lc, value);
	}

	@Override
	public boolean sendSensorMappingInfoReq(RMI_LC100 lc)
			throws RemoteException {
		return rmiServer.sendSensorMappingInfoReq(lc);
	}

	@Override
	public boolean sendDimmerMappingInfoReq(RMI_LC100 lc)
			throws RemoteException {
		return rmiServer.sendDimmerMappingInfoReq(lc);
	}

	@Override
	public boolean sendScheduleInfoReq(RMI_LC100 lc,
			E_GCP_ScheduleType scheduleType) throws RemoteException {
		return rmiServer.sendScheduleInfoReq(lc, scheduleType);
	}

	@Override
	public int sendResetSensorMappingReq(RMI_LC100 lc, byte circuitId)
			throws RemoteException {
		// circuitId is a byte here, while most other LC100 methods take an int. A circuit value
		// above 127 must be cast by the caller: for example, 200 becomes (byte) -56.
		return rmiServer.sendResetSensorMappingReq(lc, circuitId);
	}

	@Override
	public int sendResetDimmerMappingReq(RMI_LC100 lc, byte circuitId)
			throws RemoteException {
		return rmiServer.sendResetDimmerMappingReq(lc, circuitId);
	}

	@Override
	public int sendResetScheduleReq(RMI_LC100 lc,
			E_GCP_ScheduleType scheduleType, byte circuitId)
			throws RemoteException {
		return rmiServer.sendResetScheduleReq(lc, scheduleType, circuitId);
	}

	@Override
	public int sendControlCircuit(RMI_LC100 lc, int circuitId,
			E_GCP_ControlMode controlMode) throws RemoteException {
		// Takes circuitId as an int, so a caller holding a byte from the reset methods widens it
		// automatically, but not the other way round.
		return rmiServer.sendControlCircuit(lc, circuitId, controlMode);
	}

	@Override
	public int sendControlSensor(RMI_LC100 lc, int logicCircuit, int timeout,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException {
		return rmiServer.sendControlSensor(lc, logicCircuit, timeout,
				onCtrlMode, offCtrlMode);
	}

	@Override
	public boolean sendStateInfoReq(RMI_LC100 lc) throws RemoteException {
		// RMI_LC100 overload, selected at compile time by the argument's declared type.
		return rmiServer.sendStateInfoReq(lc);
	}

	@Override
	public boolean sendDeviceInfoReq(RMI_LC100 lc) throws RemoteException {
		return rmiServer.sendDeviceInfoReq(lc);
	}

	@Override
	public boolean sendRebootReq(RMI_LC100 lc) throws RemoteException {
		return rmiServer.sendRebootReq(lc);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 lc)
			throws RemoteException {
		return rmiServer.sendPowermeterReq_Synchronized(lc);
	}

	@Override
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 lc)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendDebugLogLCReq_Synchronized(lc);
	}

	@Override
	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 lc,
			short lcHostId, short sensorId, int circuitId, int timeout,
			E_GCP_ControlMode onControlMode, E_GCP_ControlMode offControlMode)
			throws RemoteException {
		// The parameter is named sensorId here but ieeeAddress in sendMappingSensorReq. The value
		// sits in the same position in both delegate calls.
		return rmiServer.sendMappingSensorReq_Synchronized(lc, lcHostId,
				sensorId, circuitId, timeout, onControlMode, offControlMode);
	}

	@Override
	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 lc,
			short dimmerId, int channelId, int circuitId)
			throws RemoteException {
		return rmiServer.sendMappingDimmerReq_Synchronized(lc, dimmerId,
				channelId, circuitId);
	}

	@Override
	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 lc,
			E_GCP_ScheduleType ctrlType, int circuitId, Date schedule,
			E_GCP_ControlMode mode) throws RemoteException {
		return rmiServer.sendAddScheduleReq_Synchronized(lc, ctrlType,
				circuitId, schedule, mode);
	}

	@Override
	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 lc,
			short lcHostId, short[] sensorIds, int circuitId, int timeout,
			E_GCP_ControlMode onControlMode, E_GCP_ControlMode offControlMode)
			throws RemoteException, UnformattedPacketException {
		return rmiServer.sendMappingSensorListReq_Synchronized(lc, lcHostId,
				sensorIds, circuitId, timeout, onControlMode, offControlMode);
	}

	@Override
	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 lc,
			short[] dimmerIds, int[] channelIds, int circuitId)
			throws RemoteException, UnformattedPacketException {
		// Separate dimmerIds and channelIds arrays go to the delegate as the same objects, not
		// copies.
		return rmiServer.sendMappingDimmerListReq_Synchronized(lc, dimmerIds,
				channelIds, circuitId);
	}

	@Override
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 lc,
			E_GCP_ScheduleType ctrlType, int circuitId, Date[] schedule,
			E_GCP_ControlMode[] mode) throws RemoteException {
		// schedule and mode are parallel arrays forwarded as is, with no length comparison here.
		return rmiServer.sendAddScheduleListReq_Synchronized(lc, ctrlType,
				circuitId, schedule, mode);
	}

	@Override
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 lc,
			byte circuitId) throws RemoteException {
		return rmiServer.sendResetSensorMappingReq_Synchronized(lc,
				circuitId);
	}

	@Override
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 lc,
			byte circuitId) throws RemoteException {
		return rmiServer.sendResetDimmerMappingReq_Synchronized(lc,
				circuitId);
	}

	@Override
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 lc,
			E_GCP_ScheduleType schedule, byte circuitId)
			throws RemoteException {
		return rmiServer.sendResetScheduleReq_Synchronized(lc, schedule,
				circuitId);
	}

	@Override
	public boolean sendControlCircuit_Synchronized(RMI_LC100 lc,
			int logicCircuit, E_GCP_ControlMode ctrlMode) throws RemoteException {
		// logicCircuit is forwarded in the circuit position without any translation.
		return rmiServer.sendControlCircuit_Synchronized(lc, logicCircuit,
				ctrlMode);
	}

	@Override
	public boolean sendControlSensor_Synchronized(RMI_LC100 lc,
			int circuitId, int controlTime, E_GCP_ControlMode onCtrlMode,
			E_GCP_ControlMode offCtrlMode) throws RemoteException {
		// controlTime fills the position that sendControlSensor calls timeout; it is forwarded
		// unchanged.
		return rmiServer.sendControlSensor_Synchronized(lc, circuitId,
				controlTime, onCtrlMode, offCtrlMode);
	}

	@Override
	public int sendSetSensingLevelReq(RMI_MSN300 msn, int level)
			throws RemoteException {
		// level is forwarded without range checking; any int reaches the delegate.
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
		// Same inputs as sendSetSensingLevelReq, but returns the delegate's boolean rather than an
		// int.
		return rmiServer.sendSetSensingLevelReq_Synchronized(msn, level);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MDT100 mdt) throws RemoteException {
		return rmiServer.sendStateInfoReq(mdt);
	}

	@Override
	public boolean sendRebootReq(RMI_MDT100 mdt) throws RemoteException {
		return rmiServer.sendRebootReq(mdt);
	}

	@Override
	public int sendPowermeterReq(RMI_MDF100 mdf, int number)
			throws RemoteException {
		// number is forwarded without checking here; the RMI_LC100 overload has no such argument.
		return rmiServer.sendPowermeterReq(mdf, number);
	}

	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 mdf, int number)
			throws RemoteException {
		return rmiServer.sendPowermeterReq_Synchronized(mdf, number);
	}

	@Override
	public boolean sendUpdatePowermeter(RMI_MDF100 mdf, int number, int value)
			throws RemoteException {
		// number and value are passed in that order; swapping them at the call site still
		// compiles, since both are int.
		return rmiServer.sendUpdatePowermeter(mdf, number, value);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MDF100 mdf) throws RemoteException {
		return rmiServer.sendStateInfoReq(mdf);
	}

	@Override
	public boolean sendRebootReq(RMI_MDF100 mdf) throws RemoteException {
		return rmiServer.sendRebootReq(mdf);
	}

	// not supported
	@Override
	public boolean sendStateInfoReq(RMI_MPR200 mpr) throws RemoteException,
			UnsupportedOperationException {
		// Throws on every call without touching rmiServer. UnsupportedOperationException is
		// unchecked, so listing it in the throws clause only documents it; callers are not forced
		// to catch it.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public boolean sendRebootReq(RMI_MPR200 mpr) throws RemoteException,
			UnsupportedOperationException {
		// Same as the RMI_MPR200 state request: no delegate call, and the same fixed message.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public int sendApplyingScheduleReq(RMI_LC100 lc, E_GCP_ScheduleType type)
			throws RemoteException, UnsupportedOperationException {
		// Always throws, so no int is ever returned, and the scheduleType argument is ignored.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}

	// not supported
	@Override
	public boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 lc,
			E_GCP_ScheduleType type) throws RemoteException,
			UnsupportedOperationException {
		// This throws before reaching rmiServer, so lc and type are never inspected. A null
		// argument gives the same exception as a valid one.
		throw new UnsupportedOperationException("RMIProviderForWeb에서 지원 안함");
	}


}
