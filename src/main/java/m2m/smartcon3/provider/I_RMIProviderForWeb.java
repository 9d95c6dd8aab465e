/*
 * RMI contract the web tier calls to read stored events and sensor data and to send commands to
 * MGW300, LC100, MSN300, MDT100 and MDF100 devices. Many commands have a _Synchronized twin, which
 * returns boolean where the plain form may return int. Several names are overloaded on the device
 * class, so the declared type of the device argument, not its runtime type, picks the method at
 * compile time. Every call may throw RemoteException.
 */
package m2m.smartcon3.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;

public interface I_RMIProviderForWeb extends Remote {
	
	/*
	 * test
	 */
	public boolean test(String msg) throws RemoteException;
	/*
	 * get stored event
	 */
	public I_RMI_Event getEvent(int eventLoggerId) throws RemoteException;
	/**
	 * Events are fetched one at a time by logger id or all at once by client id; getNumOfEvent
	 * takes the same client id.
	 */
	public List<I_RMI_Event> getEventAll(int client_id) throws RemoteException;
	public int getNewEventLoggerId() throws RemoteException;
	public int getNumOfEvent(int client_id) throws RemoteException;
	/*
	 * get stored sensor data
	 */
	public long getSensorEventCount(RMI_MSN300 remote_device, long startTime) throws RemoteException;
	/**
	 * Overloads the single-time form above: that one returns one long from startTime, while this
	 * one returns a list over start to end.
	 */
	public List<Long> getSensorEventCount(RMI_MSN300 remote_device, long start, long end) throws RemoteException;
	/**
	 * Takes the same start and end range as the list form of getSensorEventCount.
	 */
	public List<Integer> getSensorLevel(RMI_MSN300 remote_device, long start, long end) throws RemoteException;
	
	/*
	 *  getDeviceManager
	 */
	public RMI_DeviceManager getDeviceManager() throws RemoteException;
	
	/* Remove device */
	public boolean removeDevice(I_RMI_Device device) throws RemoteException;
	
	/**
	 * The MGW300 group returns boolean for the plain requests and int for the sharing, gateway,
	 * debug-log and notice-mode commands.
	 */
	public boolean sendDeviceInfoReq(RMI_MGW300 device) throws RemoteException;
	public boolean sendStateInfoReq(RMI_MGW300 device) throws RemoteException;
	public int sendControlSensorSharing(RMI_MGW300 device, boolean enable) throws RemoteException;
	/**
	 * Besides RemoteException, this call and the debug-log and notice-mode calls declare
	 * UnformattedPacketException, which callers must catch or rethrow.
	 */
	public int sendControlGateway(RMI_MGW300 device, String servername, String id, String passwd, String ip, int port, boolean enable) throws RemoteException, UnformattedPacketException;
	public int sendDebugLogReq(RMI_MGW300 device) throws RemoteException, UnformattedPacketException;
	public boolean sendResetDebugLogReq(RMI_MGW300 device) throws RemoteException;
	public boolean sendRebootReq(RMI_MGW300 device) throws RemoteException;
	public boolean sendTimeInfo(RMI_MGW300 remote_device) throws RemoteException;
	public int sendControlNoticeModeReq(RMI_MGW300 remote_device, boolean enable) throws RemoteException, UnformattedPacketException;
	
	/* synchronized method */
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 mgw100, boolean enable) throws RemoteException;
	/**
	 * Each _Synchronized form takes the same arguments as its plain twin but returns boolean
	 * instead of int.
	 */
	public boolean sendControlGateway_Synchronized(RMI_MGW300 mgw100, String servername, String id, String passwd, String ip, int port, boolean enable) throws RemoteException, UnformattedPacketException;
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 mgw100) throws RemoteException, UnformattedPacketException;
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 mgw100, boolean enabled) throws RemoteException, UnformattedPacketException;

	/* control lightning */
	/* lightning controller related */
	public int sendPowermeterReq(RMI_LC100 lc100) throws RemoteException;
	/**
	 * The LC100 debug-log request also declares UnformattedPacketException; its reset counterpart
	 * does not.
	 */
	public int sendDebugLogLCReq(RMI_LC100 lc100) throws RemoteException, UnformattedPacketException;
	public boolean sendResetDebugLCLogReq(RMI_LC100 lc100) throws RemoteException;
	
	/**
	 * circuitId is an int here, but the reset calls below take it as a byte, so only circuits
	 * within byte range can be passed to them.
	 */
	public int sendMappingSensorReq(RMI_LC100 lc100, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;
	/**
	 * The single-mapping forms take one sensor, or one dimmer and channel; the list forms below
	 * take arrays for the same circuit.
	 */
	public int sendMappingDimmerReq(RMI_LC100 lc100, short dimmerId, int channelId, int circuitId) throws RemoteException;
	/**
	 * Schedules are added per type and circuit, with one Date and control mode here or parallel
	 * arrays in the list form.
	 */
	public int sendAddScheduleReq(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, int circuitId, Date date, E_GCP_ControlMode control) throws RemoteException;
	
	/**
	 * Unlike the single-sensor form, the list form also declares UnformattedPacketException.
	 */
	public int sendMappingSensorListReq(RMI_LC100 lc100, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException;
	/**
	 * dimmerIds and channelIds are separate arrays, and nothing in the signature ties their
	 * lengths together.
	 */
	public int sendMappingDimmerListReq(RMI_LC100 lc100, short [] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException;
	/**
	 * Unlike the other list forms, this one declares only RemoteException.
	 */
	public int sendAddScheduleListReq(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, int circuitId, Date [] dateList, E_GCP_ControlMode [] dimmingControlList) throws RemoteException;
	
	/**
	 * Returns boolean, whereas sendPowermeterReq for LC100 returns int.
	 */
	public boolean sendUpdatePowermeter(RMI_LC100 lc100, int powermeterValue) throws RemoteException;
	
	public boolean sendSensorMappingInfoReq(RMI_LC100 lc100) throws RemoteException;
	public boolean sendDimmerMappingInfoReq(RMI_LC100 lc100) throws RemoteException;
	public boolean sendScheduleInfoReq(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType) throws RemoteException;
	
	/**
	 * The reset calls return int, while their _Synchronized twins below return boolean.
	 */
	public int sendResetSensorMappingReq(RMI_LC100 lc100, byte circuitId) throws RemoteException;
	public int sendResetDimmerMappingReq(RMI_LC100 lc100, byte circuitId) throws RemoteException;
	/**
	 * Schedules are addressed by their type plus the circuit id as a byte.
	 */
	public int sendResetScheduleReq(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, byte circuitId) throws RemoteException;
	
	public int sendControlCircuit(RMI_LC100 lc100, int circuitId, E_GCP_ControlMode lightMode) throws RemoteException;
	/**
	 * Carries the same onTime and on/off modes as sendMappingSensorReq but no lcId or sensor id.
	 */
	public int sendControlSensor(RMI_LC100 lc100, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;
	
	/**
	 * These overloads share names with the MGW300, MSN300, MDT100 and MDF100 versions; the static
	 * type of the argument picks which one runs.
	 */
	public boolean sendStateInfoReq(RMI_LC100 lc100) throws RemoteException;
	public boolean sendDeviceInfoReq(RMI_LC100 lc100) throws RemoteException;
	public boolean sendRebootReq(RMI_LC100 lc100) throws RemoteException;

	/* synchronized method */
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 lc100) throws RemoteException;
	/**
	 * As with the plain forms, the debug-log and the sensor and dimmer list synchronized forms
	 * also declare UnformattedPacketException.
	 */
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 lc100) throws RemoteException, UnformattedPacketException;
	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 lc100, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;
	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 lc100, short dimmerId, int channelId, int circuitId) throws RemoteException;
	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, int circuitId, Date date, E_GCP_ControlMode lightingMode) throws RemoteException;
	
	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 lc100, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException;
	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 lc100, short [] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException;
	/**
	 * Like its plain form, the schedule list form declares only RemoteException.
	 */
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, int circuitId, Date [] dateList, E_GCP_ControlMode [] dimmingControlList) throws RemoteException;
	
	/**
	 * The reset twins keep the byte circuit id of the plain reset calls.
	 */
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 lc100, byte circuitId) throws RemoteException;
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 lc100, byte circuitId) throws RemoteException;
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 lc100, E_GCP_ScheduleType scheduleType, byte circuitId) throws RemoteException;
	
	public boolean sendControlCircuit_Synchronized(RMI_LC100 lc100, int circuitId, E_GCP_ControlMode lightMode) throws RemoteException;
	public boolean sendControlSensor_Synchronized(RMI_LC100 lc100, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;
	
	
	/* control sensor */
	public int sendSetSensingLevelReq(RMI_MSN300 msn300, int level) throws RemoteException;
	/**
	 * In this interface MSN300 has a level setter plus state and reboot requests, and only the
	 * level setter has a _Synchronized twin.
	 */
	public boolean sendStateInfoReq(RMI_MSN300 msn300) throws RemoteException;
	public boolean sendRebootReq(RMI_MSN300 msn300) throws RemoteException;

	/* synchronized method */
	public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 msn300, int level) throws RemoteException;
	
	/**
	 * MDT100 gets only state and reboot requests, both returning boolean.
	 */
	public boolean sendStateInfoReq(RMI_MDT100 mdt100) throws RemoteException;
	public boolean sendRebootReq(RMI_MDT100 mdt100) throws RemoteException;

	/**
	 * MDF100 powermeter calls take a channelId that the LC100 versions do not.
	 */
	public int sendPowermeterReq(RMI_MDF100 mdf100, int channelId) throws RemoteException;
	/**
	 * The synchronized MDF100 powermeter request keeps the channelId of the plain form and returns
	 * boolean.
	 */
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 mdf100, int channelId) throws RemoteException;
	public boolean sendUpdatePowermeter(RMI_MDF100 mdf100, int channelId, int powermeterValue) throws RemoteException;
	/**
	 * The MDF100 state and reboot requests take no channel, unlike its powermeter calls.
	 */
	public boolean sendStateInfoReq(RMI_MDF100 mdf100) throws RemoteException;
	public boolean sendRebootReq(RMI_MDF100 mdf100) throws RemoteException;
}
