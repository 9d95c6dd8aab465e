/*
 * Declares one remote API for event loggers, sensor statistics, device manager access and commands
 * for each device proxy type (MGW300, LC100, MSN300, MDT100, MDF100, MPR200). Methods are grouped
 * by proxy type and overloaded on it, so a name such as sendRebootReq or sendStateInfoReq is
 * resolved by the static type of the proxy argument. Many commands come in pairs: a plain form
 * returning an int and a _Synchronized form with the same arguments returning a boolean. Every
 * method declares RemoteException, and some also declare UnformattedPacketException or
 * UnsupportedOperationException.
 */
package m2m.rmi;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.provider.I_RMI_Device;
import m2m.smartcon3.provider.I_RMI_Event;
import m2m.smartcon3.provider.RMI_DeviceManager;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MDF100;
import m2m.smartcon3.provider.RMI_MDT100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MPR200;
import m2m.smartcon3.provider.RMI_MSN300;

public interface RmiForOverall {
	boolean test(String s) throws RemoteException;
	
	/**
	 * These event-logger methods have the same names and parameters as EventManager's logger
	 * methods. There, an id from getNewEventLoggerId is a slot from 0 to 49, and getEvent removes
	 * one event per call.
	 */
	I_RMI_Event getEvent(int eventLoggerId) throws RemoteException;
	/**
	 * The only logger method here that returns a whole list rather than one event or a count.
	 */
	List<I_RMI_Event> getEventAll(int eventLoggerId) throws RemoteException;
	int getNewEventLoggerId() throws RemoteException;
	int getNumOfEvent(int eventLoggerId) throws RemoteException;

	/**
	 * Two forms: this one returns a single count from startTime, and the next one adds an end time
	 * and returns a list.
	 */
	long getSensorEventCount(RMI_MSN300 proxy, long startTime) throws RemoteException ;
	List<Long> getSensorEventCount(RMI_MSN300 proxy, long startTime,long endTime) throws RemoteException ;
	/**
	 * Takes the same start and end pair as the list form of getSensorEventCount, but returns
	 * Integer values rather than Long.
	 */
	List<Integer> getSensorLevel(RMI_MSN300 proxy, long startTime,long endTime) throws RemoteException;
	
	///////////////		* Interface for DeviceManager   //////////////////
	RMI_DeviceManager getDeviceManager() throws RemoteException;
	/**
	 * Takes the general device interface, so one call covers every proxy type.
	 */
	boolean removeDevice(I_RMI_Device device) throws RemoteException;
	
	///////////////		* Interface for MGW300   //////////////////
	boolean sendDeviceInfoReq(RMI_MGW300 proxy) throws RemoteException;
	/**
	 * The MGW300 state request shares its name with the LC100, MSN300, MDT100, MDF100 and MPR200
	 * forms, and only the proxy's static type picks the overload.
	 */
	boolean sendStateInfoReq(RMI_MGW300 proxy) throws RemoteException;
	int sendControlSensorSharing(RMI_MGW300 proxy, boolean enable) throws RemoteException;
	/**
	 * The address settings are passed as four Strings, with nDhcp as an int and noneed2 as a
	 * boolean. Because it declares the checked UnformattedPacketException, callers must catch or
	 * rethrow it.
	 */
	int sendControlGateway(RMI_MGW300 proxy, String ip, String mask, String gateway, String dns, int nDhcp, boolean noneed2 ) throws RemoteException, UnformattedPacketException;
	int sendDebugLogReq(RMI_MGW300 proxy) throws RemoteException, UnformattedPacketException;
	boolean sendResetDebugLogReq(RMI_MGW300 proxy) throws RemoteException;
	boolean sendRebootReq(RMI_MGW300 proxy) throws RemoteException;
	boolean sendTimeInfo(RMI_MGW300 proxy) throws RemoteException;
	int sendControlNoticeModeReq(RMI_MGW300 proxy, boolean isDebug) throws RemoteException, UnformattedPacketException;

	/**
	 * Each _Synchronized form in this group takes the same arguments and declares the same
	 * exceptions as the plain send of the same name above. The only difference is that it returns
	 * a boolean instead of an int.
	 */
	boolean sendControlSensorSharing_Synchronized(RMI_MGW300 proxy, boolean enable) throws RemoteException;
	boolean sendControlGateway_Synchronized(RMI_MGW300 proxy, String ip, String mask, String gateway, String dns, int nDhcp, boolean noneed2) throws RemoteException, UnformattedPacketException;
	boolean sendDebugLogReq_Synchronized(RMI_MGW300 proxy) throws RemoteException, UnformattedPacketException;
	boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 proxy, boolean isDebug) throws RemoteException, UnformattedPacketException;
	
	///////////////		* Interface for LC100   //////////////////
	int sendPowermeterReq(RMI_LC100 proxy) throws RemoteException;
	/**
	 * Unlike the LC100 power meter request just above it, this request declares
	 * UnformattedPacketException.
	 */
	int sendDebugLogLCReq(RMI_LC100 proxy) throws RemoteException, UnformattedPacketException;
	boolean sendResetDebugLCLogReq(RMI_LC100 proxy) throws RemoteException;
	
	/**
	 * The LC and sensor numbers are Java shorts, so values are limited to -32768..32767.
	 */
	int sendMappingSensorReq(RMI_LC100 proxy, short lcNo, short sensorNo, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException;
	/**
	 * The dimmer number is a short, while the channel and circuit numbers are ints.
	 */
	int sendMappingDimmerReq(RMI_LC100 proxy, short dimmerNo, int channelNo, int circuitNo) throws RemoteException;
	/**
	 * Adds a single schedule entry: one Date and one control mode for one circuit of the given
	 * schedule type.
	 */
	int sendAddScheduleReq(RMI_LC100 proxy, E_GCP_ScheduleType categoryId, int circuitNo, Date calendar, E_GCP_ControlMode status) throws RemoteException;
	/**
	 * Maps several sensors of one LC onto one circuit at once; onTime and both actions apply to
	 * every sensor in the array.
	 */
	int sendMappingSensorListReq(RMI_LC100 proxy, short lcNo, short[] sensorNos, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException, UnformattedPacketException;
	/**
	 * This is the list form of sendMappingDimmerReq. Dimmer numbers and channel numbers come as
	 * two separate arrays, all mapped to one circuit.
	 */
	int sendMappingDimmerListReq(RMI_LC100 proxy, short[] dimmerNos, int[] channelNos, int circuitNo) throws RemoteException, UnformattedPacketException ;
	/**
	 * List form of sendAddScheduleReq, taking parallel arrays of dates and modes. Unlike the other
	 * two list forms, it does not declare UnformattedPacketException.
	 */
	int sendAddScheduleListReq(RMI_LC100 proxy, E_GCP_ScheduleType categoryId, int circuitNo, Date[] calendar, E_GCP_ControlMode[] status) throws RemoteException;
	
	boolean sendUpdatePowermeter(RMI_LC100 proxy, int powermeterValue) throws RemoteException;
	boolean sendSensorMappingInfoReq(RMI_LC100 proxy) throws RemoteException;
	boolean sendDimmerMappingInfoReq(RMI_LC100 proxy) throws RemoteException;
	/**
	 * The schedule type selects which schedule information is requested.
	 */
	boolean sendScheduleInfoReq(RMI_LC100 proxy, E_GCP_ScheduleType scheduleType) throws RemoteException;
	
	/**
	 * The reset methods take the circuit number as a byte (-128..127), while the mapping and
	 * control methods take it as an int.
	 */
	int sendResetSensorMappingReq(RMI_LC100 proxy, byte circuitNo) throws RemoteException;
	int sendResetDimmerMappingReq(RMI_LC100 proxy, byte circuitNo) throws RemoteException;
	/**
	 * Both the schedule type and the circuit number are needed to select the entry to reset.
	 */
	int sendResetScheduleReq(RMI_LC100 proxy, E_GCP_ScheduleType scheduleType, byte circuitNo) throws RemoteException;
	
	int sendControlCircuit(RMI_LC100 proxy, int circuitNo, E_GCP_ControlMode action) throws RemoteException;
	/**
	 * Takes the same onTime and on/off actions as sendMappingSensorReq, but addresses only a
	 * circuit, with no LC or sensor numbers.
	 */
	int sendControlSensor(RMI_LC100 proxy, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException;
	
	boolean sendStateInfoReq(RMI_LC100 proxy) throws RemoteException;
	boolean sendDeviceInfoReq(RMI_LC100 proxy) throws RemoteException;
	boolean sendRebootReq(RMI_LC100 proxy) throws RemoteException;
	/**
	 * UnsupportedOperationException is unchecked, so declaring it only documents that it may be
	 * thrown; callers are not forced to handle it.
	 */
	int sendApplyingScheduleReq(RMI_LC100 proxy, E_GCP_ScheduleType categoryId ) throws RemoteException, UnsupportedOperationException;

	/**
	 * The LC100 _Synchronized forms that follow mirror the plain LC100 sends with identical
	 * argument lists, each returning a boolean instead of an int.
	 */
	boolean sendPowermeterReq_Synchronized(RMI_LC100 proxy) throws RemoteException;
	boolean sendDebugLogLCReq_Synchronized(RMI_LC100 proxy) throws RemoteException, UnformattedPacketException;
	
	boolean sendMappingSensorReq_Synchronized(RMI_LC100 proxy, short lcNo, short sensorNo, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException;
	boolean sendMappingDimmerReq_Synchronized(RMI_LC100 proxy, short dimmerNo, int channelNo, int circuitNo) throws RemoteException;
	boolean sendAddScheduleReq_Synchronized(RMI_LC100 proxy, E_GCP_ScheduleType categoryId, int circuitNo, Date calendar, E_GCP_ControlMode status) throws RemoteException;
	boolean sendMappingSensorListReq_Synchronized(RMI_LC100 proxy, short lcNo, short[] sensorNos, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException, UnformattedPacketException;
	boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 proxy, short[] dimmerNos, int[] channelNos, int circuitNo) throws RemoteException, UnformattedPacketException;
	boolean sendAddScheduleListReq_Synchronized(RMI_LC100 proxy, E_GCP_ScheduleType categoryId, int circuitNo, Date[] calendar, E_GCP_ControlMode[] status) throws RemoteException;
	
	boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 proxy, byte circuitNo) throws RemoteException;
	boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 proxy, byte circuitNo) throws RemoteException;
	boolean sendResetScheduleReq_Synchronized(RMI_LC100 proxy, E_GCP_ScheduleType scheduleType, byte circuitNo) throws RemoteException;
	
	boolean sendControlCircuit_Synchronized(RMI_LC100 proxy, int circuitNo, E_GCP_ControlMode action) throws RemoteException;
	boolean sendControlSensor_Synchronized(RMI_LC100 proxy, int circuitNo, int onTime, E_GCP_ControlMode onAction, E_GCP_ControlMode offAction) throws RemoteException;
	
	/**
	 * This one takes its schedule type under the name scheduleType, where the plain form calls it
	 * categoryId; the declared exceptions are the same.
	 */
	boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 proxy, E_GCP_ScheduleType scheduleType) throws RemoteException, UnsupportedOperationException;
	
	///////////////		* Interface for MSN300   //////////////////
	int sendSetSensingLevelReq(RMI_MSN300 proxy, int sensingLevel) throws RemoteException;
	/**
	 * MSN300 offers only state and reboot requests here besides the sensing level setting.
	 */
	boolean sendStateInfoReq(RMI_MSN300 proxy) throws RemoteException;
	boolean sendRebootReq(RMI_MSN300 proxy) throws RemoteException;
	
	///////////	Synchronized Interface for MSN300	///////////
	boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 proxy, int level) throws RemoteException;

	///////////////		* Interface for MDT100   //////////////////
	boolean sendStateInfoReq(RMI_MDT100 proxy) throws RemoteException;
	/**
	 * MDT100 has only these two requests, with no int-returning or _Synchronized forms.
	 */
	boolean sendRebootReq(RMI_MDT100 proxy) throws RemoteException;
	
	///////////////		* Interface for MDF100   //////////////////
	int sendPowermeterReq(RMI_MDF100 proxy, int option) throws RemoteException;
	
	///////////	Synchronized Interface for MDF100	///////////
	boolean sendPowermeterReq_Synchronized(RMI_MDF100 proxy, int option) throws RemoteException;
	
	/**
	 * Unlike the LC100 overload, the MDF100 version also takes a channel argument.
	 */
	boolean sendUpdatePowermeter(RMI_MDF100 proxy, int channelNo, int powermeterValue) throws RemoteException;
	/**
	 * The MDF100 state and reboot requests declare only RemoteException, unlike the MPR200 pair
	 * below.
	 */
	boolean sendStateInfoReq(RMI_MDF100 proxy) throws RemoteException;
	boolean sendRebootReq(RMI_MDF100 proxy) throws RemoteException;
	
	///////////////		* Interface for MPR200   //////////////////
	boolean sendStateInfoReq(RMI_MPR200 proxy) throws RemoteException, UnsupportedOperationException;
	/**
	 * Both MPR200 requests also declare the unchecked UnsupportedOperationException.
	 */
	boolean sendRebootReq(RMI_MPR200 proxy) throws RemoteException, UnsupportedOperationException;
	
}
