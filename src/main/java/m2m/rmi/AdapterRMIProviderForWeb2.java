/*
 * Adapts an I_RMIProviderForWeb2 instance to the RmiForOverall interface by forwarding every call,
 * with the same arguments in the same order, to the single delegate given to the constructor. No
 * method validates, converts, caches or catches anything, so return values and exceptions
 * (RemoteException, UnformattedPacketException or any runtime exception) reach the caller exactly
 * as the delegate produces them. Methods are grouped by device type (gateway RMI_MGW300, light
 * control RMI_LC100, sensor RMI_MSN300, then MDT, MDF and MPR devices), after event and
 * device-manager queries. Many commands also have a _Synchronized counterpart, which always
 * returns boolean here. The delegate reference is the only state, and every method reads it.
 */
package m2m.rmi;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.provider.I_RMIProviderForWeb2;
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
 * Callers see only RmiForOverall; swapping the provider behind it means passing a different
 * I_RMIProviderForWeb2 to the constructor, with no change to callers.
 */
public class AdapterRMIProviderForWeb2 implements RmiForOverall {
	
	/**
	 * Package-private and not final, so code in m2m.rmi can replace it; any call made after such a
	 * replacement goes to the new delegate.
	 */
	I_RMIProviderForWeb2 rmiServer;
	
	/**
	 * The delegate is stored without a null check; if it is null, construction still succeeds but
	 * the first forwarding call of any kind throws NullPointerException.
	 */
	public AdapterRMIProviderForWeb2(I_RMIProviderForWeb2 rmiServer) {
		this.rmiServer = rmiServer;
	}

	/**
	 * Returns whatever boolean the delegate gives; the adapter attaches no meaning of its own to
	 * true or false.
	 */
	@Override
	public boolean test(String testData) throws RemoteException {
		return this.rmiServer.test(testData);
	}

	/**
	 * The adapter keeps no event-logger ids of its own; the id goes to the delegate untouched, and
	 * an unknown id is handled, or not, entirely there.
	 */
	@Override
	public I_RMI_Event getEvent(int eventLoggerId) throws RemoteException {
		return	this.rmiServer.getEvent(eventLoggerId);
	}

	

	/**
	 * The list is returned as the delegate produced it; the adapter makes no copy, so what a
	 * caller may do with it depends on the delegate.
	 */
	@Override
	public List<I_RMI_Event> getEventAll(int eventLoggerId) throws RemoteException {
		return this.rmiServer.getEventAll(eventLoggerId);
	}
	
	/**
	 * The new id comes straight from the delegate; nothing here records it, so the caller must
	 * hold on to it to use it with the other event methods.
	 */
	@Override
	public int getNewEventLoggerId() throws RemoteException {
		return this.rmiServer.getNewEventLoggerId();
	}
	
	@Override
	public int getNumOfEvent(int eventLoggerId) throws RemoteException {
		return this.rmiServer.getNumOfEvent(eventLoggerId);
	}
	
	/**
	 * The minute value is passed through without any unit conversion, so the caller must already
	 * express it in the unit the delegate expects.
	 */
	@Override
	public long getSensorEventCount(RMI_MSN300 msn, long dateTimeInMinute) throws RemoteException {
		return this.rmiServer.getSensorEventCount(msn, dateTimeInMinute);
	}
	/**
	 * Same-named overload chosen at compile time by argument count: three arguments select this
	 * range form, which returns a list, while two select the single-point form above returning one
	 * long.
	 */
	@Override
	public List<Long> getSensorEventCount(RMI_MSN300 msn, long fromDateTimeInMinute, long toDateTimeInMinute) throws RemoteException {
		return this.rmiServer.getSensorEventCount(msn, fromDateTimeInMinute, toDateTimeInMinute);
	}

	/**
	 * The from and to bounds are forwarded in that order with no check that from is not after to.
	 */
	@Override
	public List<Integer> getSensorLevel(RMI_MSN300 msn, long fromDateTimeInMinute, long toDateTimeInMinute) throws RemoteException {
		return this.rmiServer.getSensorLevel(msn, fromDateTimeInMinute, toDateTimeInMinute);
	}
	
	/**
	 * Returns the delegate's manager object directly rather than wrapping it.
	 */
	@Override
	public RMI_DeviceManager getDeviceManager() throws RemoteException {
		return this.rmiServer.getDeviceManager();
	}

	/**
	 * Accepts any I_RMI_Device, unlike the type-specific command overloads below; the boolean
	 * result is the delegate's.
	 */
	@Override
	public boolean removeDevice(I_RMI_Device device) throws RemoteException {
		return this.rmiServer.removeDevice(device);
	}
	/**
	 * The gateway methods pass the RMI_MGW300 through; the parameter spelling gatway is only a
	 * local name.
	 */
	@Override
	public boolean sendDeviceInfoReq(RMI_MGW300 gatway) throws RemoteException {
		return this.rmiServer.sendDeviceInfoReq(gatway);
	}
	@Override
	public boolean sendStateInfoReq(RMI_MGW300 gatway) throws RemoteException {
		return this.rmiServer.sendStateInfoReq(gatway);
	}

	/**
	 * Returns int, unlike its _Synchronized counterpart further down, which returns boolean; the
	 * adapter converts neither.
	 */
	@Override
	public int sendControlSensorSharing(RMI_MGW300 gatway, boolean onOff) throws RemoteException {
		return this.rmiServer.sendControlSensorSharing(gatway, onOff);
	}

	/**
	 * The four address strings are forwarded as given, with no format check here, and in this
	 * fixed order: ip, server_ip, gw, subnet; swapping two of them at the call site would reach
	 * the delegate unnoticed.
	 */
	@Override
	public int sendControlGateway(RMI_MGW300 gatway, String ip, String server_ip, String gw, String subnet, int timer, boolean onOff) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendControlGateway(gatway, ip, server_ip, gw, subnet, timer, onOff);
	}

	@Override
	public int sendDebugLogReq(RMI_MGW300 gatway) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendDebugLogReq(gatway);
	}
	@Override
	public boolean sendResetDebugLogReq(RMI_MGW300 gatway) throws RemoteException {
		return this.rmiServer.sendResetDebugLogReq(gatway);
	}
	@Override
	public boolean sendRebootReq(RMI_MGW300 gatway) throws RemoteException {
		return this.rmiServer.sendRebootReq(gatway);
	}
	@Override
	public boolean sendTimeInfo(RMI_MGW300 gatway) throws RemoteException {
		return this.rmiServer.sendTimeInfo(gatway);
	}

	@Override
	public int sendControlNoticeModeReq(RMI_MGW300 gatway, boolean enableNotice) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendControlNoticeModeReq(gatway, enableNotice);
	}

	/**
	 * Despite the suffix, this method adds no Java synchronization or locking of its own; any
	 * waiting or ordering the name implies happens inside the delegate.
	 */
	@Override
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 gatway, boolean onOff) throws RemoteException{
		return this.rmiServer.sendControlSensorSharing_Synchronized(gatway, onOff);
	}

	/**
	 * Parameter names differ from the plain sendControlGateway (gatewayAddr, timerInMinute,
	 * isMultiPushEnable), but the argument positions match it one for one.
	 */
	@Override
	public boolean sendControlGateway_Synchronized(RMI_MGW300 gatway, String ip, String server_ip, String gatewayAddr, String subnet, int timerInMinute, boolean isMultiPushEnable) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendControlGateway_Synchronized(gatway, ip, server_ip, gatewayAddr, subnet, timerInMinute, isMultiPushEnable);
	}

	@Override
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 gatway) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendDebugLogReq_Synchronized(gatway);
	}

	@Override
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 gatway, boolean enableNotice) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendControlNoticeModeReq_Synchronized(gatway, enableNotice);
	}

	

	
	/**
	 * The light-control section starts here; every RMI_LC100 command below forwards its arguments
	 * in declared order.
	 */
	@Override
	public int sendPowermeterReq(RMI_LC100 lightcontrol) throws RemoteException {
		return this.rmiServer.sendPowermeterReq(lightcontrol);
	}
	@Override
	public int sendDebugLogLCReq(RMI_LC100 lightcontrol) throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendDebugLogLCReq(lightcontrol);
	}
	@Override
	public boolean sendResetDebugLCLogReq(RMI_LC100 lightcontrol) throws RemoteException {
		return this.rmiServer.sendResetDebugLCLogReq(lightcontrol);
	}
	/**
	 * senderId and sensorId are short while circuitId and onTime are int; the caller narrows any
	 * larger id before the call, since no widening or range check happens here.
	 */
	@Override
	public int sendMappingSensorReq(RMI_LC100 lightcontrol,
			short senderId, short sensorId, int circuitId, int onTime,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException {
		return this.rmiServer.sendMappingSensorReq(lightcontrol, senderId, sensorId, circuitId, onTime, onCtrlMode, offCtrlMode);
	}
	@Override
	public int sendMappingDimmerReq(RMI_LC100 lightcontrol, short senderId,
			int channelId, int circuitId) throws RemoteException {
		return this.rmiServer.sendMappingDimmerReq(lightcontrol, senderId, channelId, circuitId);
	}
	/**
	 * The Date object is forwarded by reference, not copied.
	 */
	@Override
	public int sendAddScheduleReq(RMI_LC100 lightcontrol,
			E_GCP_ScheduleType type, int circuitId, Date time,
			E_GCP_ControlMode controlMode) throws RemoteException {
		return this.rmiServer.sendAddScheduleReq(lightcontrol, type, circuitId, time, controlMode);
	}
	/**
	 * sensorIds is forwarded by reference, so changes the caller makes to it before the call
	 * completes are visible to rmiServer.
	 */
	@Override
	public int sendMappingSensorListReq(RMI_LC100 lightcontrol, short senderId,
			short[] sensorIds, int circuitId, int onTime,
			E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
			throws RemoteException, UnformattedPacketException {
		return this.rmiServer.sendMappingSensorListReq(lightcontrol, senderId, sensorIds, circuitId, onTime, onCtrlMode, offCtrlMode);
	}
	/**
	 * The two arrays are forwarded as given; the adapter does not compare their lengths, so any
	 * pairing of senderId entries with channelId entries is decided by the delegate.
	 */
	@Override
	public int sendMappingDimmerListReq(RMI_LC100 lightcontrol, short[] senderId,
			int[] channelId, int circuitId) throws RemoteException,
			UnformattedPacketException {
		return this.rmiServer.sendMappingDimmerListReq(lightcontrol, senderId, channelId, circuitId);
	}
	/**
	 * Same as sendAddScheduleListReq's single form but with parallel Date and control-mode arrays,
	 * forwarded without a length check.
	 */
	@Override
	public int sendAddScheduleListReq(RMI_LC100 lightcontrol,
			E_GCP_ScheduleType type, int circuitId, Date[] time,
			E_GCP_ControlMode[] controlMode) throws RemoteException {
		return this.rmiServer.sendAddScheduleListReq(lightcontrol, type, circuitId, time, controlMode);
	}
	@Override
	public boolean sendUpdatePowermeter(RMI_LC100 lightcontrol, int value)
			throws RemoteException {
		return this.rmiServer.sendUpdatePowermeter(lightcontrol, value);
	}
	@Override
	public boolean sendSensorMappingInfoReq(RMI_LC100 lightcontrol)
			throws RemoteException {
		return this.rmiServer.sendSensorMappingInfoReq(lightcontrol);
	}
	@Override
	public boolean sendDimmerMappingInfoReq(RMI_LC100 lightcontrol)
			throws RemoteException {
		return this.rmiServer.sendDimmerMappingInfoReq(lightcontrol);
	}
	@Override
	public boolean sendScheduleInfoReq(RMI_LC100 lightcontrol,
			E_GCP_ScheduleType type) throws RemoteException {
		return this.rmiServer.sendScheduleInfoReq(lightcontrol, type);
	}
	/**
	 * circuitId is a byte here but an int in the mapping methods; a circuit number above 127 needs
	 * a cast and wraps, for example (byte) 200 arrives as -56.
	 */
	@Override
	public int sendResetSensorMappingReq(RMI_LC100 lightcontrol, byte circuitId)
			throws RemoteException {
		return this.rmiServer.sendResetSensorMappingReq(lightcontrol, circuitId);
	}
	@Override
	public int sendResetDimmerMappingReq(RMI_LC100 lightcontrol, byte circuitId)
			throws RemoteException {
		return this.rmiServer.sendResetDimmerMappingReq(lightcontrol, circuitId);
	}
	/**
	 * Argument order is type first, then circuitId, matching the delegate call; a byte circuitId
	 * behaves as described for sendResetSensorMappingReq.
	 */
	@Override
	public int sendResetScheduleReq(RMI_LC100 lightcontrol,
			E_GCP_ScheduleType type, byte circuitId) throws RemoteException {
		return this.rmiServer.sendResetScheduleReq(lightcontrol, type, circuitId);
	}
	@Override
	public int sendControlCircuit(RMI_LC100 lightcontrol, int circuitId,
			E_GCP_ControlMode controlMode) throws RemoteException {
		return this.rmiServer.sendControlCircuit(lightcontrol, circuitId, controlMode);
	}
	@Override
	public int sendControlSensor(RMI_LC100 lightcontrol, int circuitId,
			int onTime, E_GCP_ControlMode onCtrlMode,
			E_GCP_ControlMode offCtrlMode) throws RemoteException {
		return this.rmiServer.sendControlSensor(lightcontrol, circuitId, onTime, onCtrlMode, offCtrlMode);
	}
	@Override
	public boolean sendStateInfoReq(RMI_LC100 lightcontrol)
			throws RemoteException {
		return this.rmiServer.sendStateInfoReq(lightcontrol);
	}
	@Override
	public boolean sendDeviceInfoReq(RMI_LC100 lightcontrol)
			throws RemoteException {
		return this.rmiServer.sendDeviceInfoReq(lightcontrol);
	}
	@Override
	public boolean sendRebootReq(RMI_LC100 lightcontrol) throws RemoteException {
		return this.rmiServer.sendRebootReq(lightcontrol);
	}
	/**
	 * UnsupportedOperationException is unchecked, so listing it in the throws clause does not
	 * force callers to catch it; it only signals that the delegate may throw it.
	 */
	@Override
	public int sendApplyingScheduleReq(RMI_LC100 lightcontrol,
			E_GCP_ScheduleType type) throws RemoteException,
			UnsupportedOperationException {
		return this.rmiServer.sendApplyingScheduleReq(lightcontrol, type);
	}

	/**
	 * The _Synchronized light-control variants follow; as with the gateway ones, the adapter adds
	 * no locking.
	 */
	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 lightcontrol) throws RemoteException{
		return this.rmiServer.sendPowermeterReq_Synchronized(lightcontrol);
	}

	@Override
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 lightcontrol) throws RemoteException, UnformattedPacketException{
		return this.rmiServer.sendDebugLogLCReq_Synchronized(lightcontrol);
	}
	
	@Override
	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 lightcontrol, short senderId, short msnId, int circuitId, int onTime, E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode) throws RemoteException{
		return this.rmiServer.sendMappingSensorReq_Synchronized(lightcontrol, senderId, msnId, circuitId, onTime, onCtrlMode, offCtrlMode);
	}
	
	@Override
	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 lightcontrol, short senderId,int channelId, int circuitId)throws RemoteException{
		return this.rmiServer.sendMappingDimmerReq_Synchronized(lightcontrol, senderId, channelId, circuitId);
	}
	
	@Override
	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 lightcontrol,E_GCP_ScheduleType type, int targetId, Date nextTime, E_GCP_ControlMode ctrlMode)throws RemoteException{
		return this.rmiServer.sendAddScheduleReq_Synchronized(lightcontrol, type, targetId, nextTime, ctrlMode);
	}
	
	/**
	 * Takes a single senderId with an array of sensor ids, forwarded as one reference; the adapter
	 * does not copy the array.
	 */
	@Override
	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 lightcontrol,short senderId,short[] msnIds,int circuitId,int onTime,E_GCP_ControlMode onCtrlMode,E_GCP_ControlMode offCtrlMode)throws RemoteException, UnformattedPacketException{
		return this.rmiServer.sendMappingSensorListReq_Synchronized(lightcontrol, senderId, msnIds, circuitId, onTime, onCtrlMode, offCtrlMode);
	}
	
	@Override
	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 lightcontrol,short[] senderIds,int[] channelIds,int circuitId)throws RemoteException, UnformattedPacketException{
		return this.rmiServer.sendMappingDimmerListReq_Synchronized(lightcontrol, senderIds, channelIds, circuitId);
	}
	
	@Override
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 lightcontrol,E_GCP_ScheduleType type,int targetId,Date[] nextTimeArr,E_GCP_ControlMode[] modeArr)throws RemoteException{
		return this.rmiServer.sendAddScheduleListReq_Synchronized(lightcontrol, type, targetId, nextTimeArr, modeArr);
	}
	
	@Override
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 lightcontrol, byte circuitId) throws RemoteException{
		return this.rmiServer.sendResetSensorMappingReq_Synchronized(lightcontrol, circuitId);
	}
	
	@Override
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 lightcontrol, byte circuitId) throws RemoteException{
		return this.rmiServer.sendResetDimmerMappingReq_Synchronized(lightcontrol, circuitId);
	}
	
	@Override
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 lightcontrol,E_GCP_ScheduleType type,byte circuitId)throws RemoteException{
		return this.rmiServer.sendResetScheduleReq_Synchronized(lightcontrol, type, circuitId);
	}
	
	@Override
	public boolean sendControlCircuit_Synchronized(RMI_LC100 lightcontrol,int circuitId,E_GCP_ControlMode ctrlMode)throws RemoteException{
		return this.rmiServer.sendControlCircuit_Synchronized(lightcontrol, circuitId, ctrlMode);
	}
	
	@Override
	public boolean sendControlSensor_Synchronized(RMI_LC100 lightcontrol,int circuitId,int onTime,E_GCP_ControlMode onCtrlMode,E_GCP_ControlMode offCtrlMode)throws RemoteException {
		return this.rmiServer.sendControlSensor_Synchronized(lightcontrol, circuitId, onTime, onCtrlMode, offCtrlMode);
	}


	@Override
	public boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 lightcontrol, E_GCP_ScheduleType type)throws RemoteException, UnsupportedOperationException{
		return this.rmiServer.sendApplyingScheduleReq_Synchronized(lightcontrol, type);
	}
	
	
	/**
	 * The sensing level is forwarded as a plain int; no range is enforced here.
	 */
	@Override
	public int sendSetSensingLevelReq(RMI_MSN300 msn, int level) throws RemoteException {
		return this.rmiServer.sendSetSensingLevelReq(msn, level);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MSN300 msn) throws RemoteException {
		return this.rmiServer.sendStateInfoReq(msn);
	}

	@Override
	public boolean sendRebootReq(RMI_MSN300 msn) throws RemoteException {
		 return this.rmiServer.sendRebootReq(msn);
	}


	@Override
	public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 msn,int level)throws RemoteException{
		return this.rmiServer.sendSetSensingLevelReq_Synchronized(msn, level);
	}

	

	////////////////////////// MDT
	@Override
	public boolean sendStateInfoReq(RMI_MDT100 mdt) throws RemoteException {
		// sendStateInfoReq and sendRebootReq are overloaded for each device type; the compiler
		// picks the overload from the argument's declared type, and the call inside forwards to
		// the delegate's overload for that type.
		return this.rmiServer.sendStateInfoReq(mdt);
	}


	@Override
	public boolean sendRebootReq(RMI_MDT100 mdt) throws RemoteException {
		return this.rmiServer.sendRebootReq(mdt);
	}
	
	
	
	////////////////////////// MDF
	@Override
	public int sendPowermeterReq(RMI_MDF100 mdf, int hphNum) throws RemoteException {
		// hphNum selects which MDF power-meter input the request is about and is forwarded
		// unchanged.
		return this.rmiServer.sendPowermeterReq(mdf, hphNum);
	}

	/**
	 * Returns boolean where the plain sendPowermeterReq for MDF returns int.
	 */
	@Override
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 mdf, int hphNum) throws RemoteException{
		return this.rmiServer.sendPowermeterReq_Synchronized(mdf, hphNum);
	}

	
	/**
	 * Argument order is mdf, hphNum, value; both ints go through as given, so swapping them would
	 * not be caught here.
	 */
	@Override
	public boolean sendUpdatePowermeter(RMI_MDF100 mdf, int hphNum, int value) throws RemoteException {
		return this.rmiServer.sendUpdatePowermeter(mdf, hphNum, value);
	}

	@Override
	public boolean sendStateInfoReq(RMI_MDF100 mdf) throws RemoteException {
		return this.rmiServer.sendStateInfoReq(mdf);
	}


	@Override
	public boolean sendRebootReq(RMI_MDF100 mdf) throws RemoteException {
		return this.rmiServer.sendRebootReq(mdf);
	}
	

	
	////////////////////////// MPR
	@Override
	public boolean sendStateInfoReq(RMI_MPR200 mpr) throws RemoteException, UnsupportedOperationException {
		// Like every method in this class, the declared UnsupportedOperationException can only
		// come from the delegate, since this body throws nothing itself.
		return this.rmiServer.sendStateInfoReq(mpr);
	}
	
	/**
	 * Forwards to the delegate's MPR200 reboot overload; its boolean result is passed back
	 * unchanged.
	 */
	@Override
	public boolean sendRebootReq(RMI_MPR200 mpr) throws RemoteException, UnsupportedOperationException {
		return this.rmiServer.sendRebootReq(mpr);
	}

}
