/*
 * Declares the remote contract through which a client reads a provider's event history and sensor
 * statistics and sends commands to devices of several classes: RMI_MGW300, RMI_LC100, RMI_MSN300,
 * RMI_MDT100, RMI_MDF100 and RMI_MPR200. Every method declares RemoteException, as java.rmi
 * requires of a Remote interface. The RMI_ device classes shown alongside are Serializable, so
 * such arguments reach the provider as copies, not as the caller's objects. Commands are grouped
 * by device class, and each int-returning command that has a _Synchronized twin shares its
 * parameters, with the twin returning boolean instead.
 */
package m2m.smartcon3.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;

/**
 * Extending Remote lets an implementation be exported and reached through a stub of this type; any
 * method added here must also declare RemoteException or exporting the implementation fails.
 */
public interface I_RMIProviderForWeb2 extends Remote {
	
	public boolean test(String hello) throws RemoteException;
	
	/**
	 * Provider 의  이벤트 이력을 가져오는 함수
	 * @param index 가져올 이벤트의 순번
	 * @return 해당 순차의 이벤트 한개, 
	 * @throws RemoteException
	 */
	public I_RMI_Event getEvent(int index) throws RemoteException;
	
	/**
	 * 
	 * @param type : 관련 이벤트 타입
	 * @return
	 * @throws RemoteException
	 */
	public List<I_RMI_Event> getEventAll(int type) throws RemoteException;
	
	/**
	 * 현재 남은 이벤트 로거 Id 번호를 얻은는 함수
	 * @return
	 * @throws RemoteException
	 */
	public int getNewEventLoggerId() throws RemoteException;
	
	/**
	 * Takes the same kind of int type code as getEventAll.
	 */
	public int getNumOfEvent(int type) throws RemoteException;
	
	/**
	 * Overloaded with the range form below: a single long time yields one long count, while a
	 * fromTime/toTime pair yields a List<Long>; the list arrives as a deserialized copy, so
	 * editing it on the client changes nothing on the provider.
	 */
	public long getSensorEventCount(RMI_MSN300 device, long time) throws RemoteException;
	
	public List<Long> getSensorEventCount(RMI_MSN300 device, long fromTime, long toTime) throws RemoteException;
	
	/**
	 * Unlike getSensorEventCount, this returns Integer values for the range; like every List
	 * returned here, the caller owns its deserialized copy.
	 */
	public List<Integer> getSensorLevel(RMI_MSN300 device, long fromTime, long toTime) throws RemoteException;
	
	public RMI_DeviceManager getDeviceManager() throws RemoteException;
	
	/**
	 * The device arrives as a serialized copy, so the provider cannot match it to its own objects
	 * by reference; I_RMI_Device exposes getId and getDeviceType, which can identify it.
	 */
	public boolean removeDevice(I_RMI_Device device) throws RemoteException;
	
//************************************ MGW *************************************	
	//게이트 웨이 장치정보 요청
	public boolean sendDeviceInfoReq(RMI_MGW300 device) throws RemoteException;
	
	//게이트 웨이 상태 정보 요청
	public boolean sendStateInfoReq(RMI_MGW300 device) throws RemoteException;
	
	//센서 공유(전자 중계기)기능 설정
	public int sendControlSensorSharing(RMI_MGW300 device, boolean enable) throws RemoteException;
	
	//게이트 웨이 SSH 및 기본 정보 설정
	public int sendControlGateway(RMI_MGW300 device, String host, String user, String password, String mac, int time, boolean logging) throws RemoteException, UnformattedPacketException;
	
	//게이트 웨이 디버그 로그 요청
	public int sendDebugLogReq(RMI_MGW300 device) throws RemoteException, UnformattedPacketException;
	
	//게이트 웨이 디버그 로그 리셋 요청 
	public boolean sendResetDebugLogReq(RMI_MGW300 device) throws RemoteException;
	
	//게이트 웨이 재부팅 요청
	public boolean sendRebootReq(RMI_MGW300 device) throws RemoteException;
	
	//게이트 웨이 시간 정보 전달
	public boolean sendTimeInfo(RMI_MGW300 device) throws RemoteException;
	
	//통보 스케줄 사용 여부 설정
	public int sendControlNoticeModeReq(RMI_MGW300 device, boolean enable) throws RemoteException, UnformattedPacketException;
	


//*********************************동기화 *************************
	public boolean sendControlSensorSharing_Synchronized(RMI_MGW300 device, boolean enable) throws RemoteException;
	
	/**
	 * Takes the same seven arguments as sendControlGateway and returns boolean where that one
	 * returns int; UnformattedPacketException is declared on only some methods, so callers of the
	 * others handle RemoteException alone.
	 */
	public boolean sendControlGateway_Synchronized(RMI_MGW300 device, String host, String user, String password, String mac, int time, boolean logging) throws RemoteException, UnformattedPacketException;

	/**
	 * Declares UnformattedPacketException like sendDebugLogReq, while the gateway reset, reboot
	 * and time requests do not.
	 */
	public boolean sendDebugLogReq_Synchronized(RMI_MGW300 device) throws RemoteException, UnformattedPacketException;

	/**
	 * Mirrors sendControlNoticeModeReq, including its UnformattedPacketException.
	 */
	public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 device, boolean enable) throws RemoteException, UnformattedPacketException;

	
	
	
//************************************ LC ************************************
	/**
	 * LC 전력 측정값 요청
	 * @param device
	 * @return
	 */
	public int sendPowermeterReq(RMI_LC100 device) throws RemoteException;

	/**
	 * The RMI_LC100 counterpart of sendDebugLogReq: it also returns int and declares
	 * UnformattedPacketException.
	 */
	public int sendDebugLogLCReq(RMI_LC100 device) throws RemoteException, UnformattedPacketException;

	public boolean sendResetDebugLCLogReq(RMI_LC100 device) throws RemoteException;

	/**
	 * lcId and sensorId are short while circuitId is int; the list form below swaps sensorId for a
	 * short[] and keeps the other arguments.
	 */
	public int sendMappingSensorReq(RMI_LC100 device, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;

	/**
	 * The list form below replaces dimmerId and channelId with a short[] and an int[] under one
	 * circuitId.
	 */
	public int sendMappingDimmerReq(RMI_LC100 device, short dimmerId, int channelId, int circuitId) throws RemoteException;

	/**
	 * Date is Serializable, so the provider gets its own copy; changing the caller's Date after
	 * the call does not alter what was sent.
	 */
	public int sendAddScheduleReq(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date date, E_GCP_ControlMode ctrlMode) throws RemoteException;

	/**
	 * Unlike the single-sensor form, this one declares UnformattedPacketException.
	 */
	public int sendMappingSensorListReq(RMI_LC100 device, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException;

	/**
	 * dimmerIds is short[] and channelIds is int[]; both are serialized with the call, so later
	 * edits by the caller have no effect.
	 */
	public int sendMappingDimmerListReq(RMI_LC100 device, short[] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException;

	/**
	 * 스케줄 목록 추가 명령
	 * @param device
	 * @param type
	 * @param dates
	 * @param ctrlModes
	 * @return
	 * @throws RemoteException
	 */
	public int sendAddScheduleListReq(RMI_LC100 device, E_GCP_ScheduleType type,
			int circuitId, Date[] dates, E_GCP_ControlMode[] ctrlModes) throws RemoteException;
	
	/**
	 * Carries a caller-supplied powermeterValue to the LC; the RMI_MDF100 overload adds a
	 * channelId.
	 */
	public boolean sendUpdatePowermeter(RMI_LC100 device, int powermeterValue) throws RemoteException;
	
	
	/**
	 * Like the dimmer request below, it takes only the device and returns boolean; the schedule
	 * request adds an E_GCP_ScheduleType.
	 */
	public boolean sendSensorMappingInfoReq(RMI_LC100 device) throws RemoteException;
	
	public boolean sendDimmerMappingInfoReq(RMI_LC100 device) throws RemoteException;
	
	public boolean sendScheduleInfoReq(RMI_LC100 device, E_GCP_ScheduleType type) throws RemoteException;
	
	/**
	 * circuitId is a signed Java byte, so a value above 127 has to be cast and arrives as a negative
	 * number: 200 becomes -56.
	 */
	public int sendResetSensorMappingReq(RMI_LC100 device, byte circuitId) throws RemoteException;
	
	/**
	 * Takes a byte circuitId like sendResetSensorMappingReq, while sendMappingDimmerReq and
	 * sendControlCircuit take int.
	 */
	public int sendResetDimmerMappingReq(RMI_LC100 device, byte circuitId) throws RemoteException;
	
	public int sendResetScheduleReq(RMI_LC100 device, E_GCP_ScheduleType type, byte circuitId) throws RemoteException;
	
	/**
	 * circuitId is int here, so the same circuit number needs a cast to byte before it can go to
	 * the reset calls.
	 */
	public int sendControlCircuit(RMI_LC100 device, int circuitId, E_GCP_ControlMode ctrlMode) throws RemoteException;
	
	/**
	 * Shares onTime, onMode and offMode with sendMappingSensorReq but names no sensor.
	 */
	public int sendControlSensor(RMI_LC100 device, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;
	
	/**
	 * sendStateInfoReq has six overloads, one per device class in this interface; Java picks the
	 * overload from the argument's static type, so a caller holding an I_RMI_Device must cast
	 * first, and a bare null literal does not compile.
	 */
	public boolean sendStateInfoReq(RMI_LC100 device) throws RemoteException;
	
	/**
	 * sendDeviceInfoReq exists only for RMI_MGW300 and RMI_LC100.
	 */
	public boolean sendDeviceInfoReq(RMI_LC100 device) throws RemoteException;
	
	/**
	 * sendRebootReq is overloaded for the same six device classes as sendStateInfoReq.
	 */
	public boolean sendRebootReq(RMI_LC100 device) throws RemoteException;

	public int sendApplyingScheduleReq(RMI_LC100 device, E_GCP_ScheduleType scheduleType) throws RemoteException;
	
	
	
	
	
	
	
	

//*************************** 동기화 ***************************
	public boolean sendPowermeterReq_Synchronized(RMI_LC100 device) throws RemoteException;
	
	/**
	 * Mirrors sendDebugLogLCReq and keeps its UnformattedPacketException.
	 */
	public boolean sendDebugLogLCReq_Synchronized(RMI_LC100 device) throws RemoteException, UnformattedPacketException;

	public boolean sendMappingSensorReq_Synchronized(RMI_LC100 device, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;

	public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 device, short dimmerId, int channelId, int circuitId) throws RemoteException;

	public boolean sendAddScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type, int circuitId, Date date, E_GCP_ControlMode ctrlMode) throws RemoteException;

	public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 device, short lcId, short[] sensorIds, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException, UnformattedPacketException;

	public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 device, short[] dimmerIds, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException;

	/**
	 * Mirrors sendAddScheduleListReq; the Date[] and E_GCP_ControlMode[] arrays are copied by
	 * serialization like every argument.
	 */
	public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type,
			int circuitId, Date[] dates, E_GCP_ControlMode[] ctrlModes) throws RemoteException;
	
	/**
	 * Keeps the byte circuitId of the non-synchronized reset call.
	 */
	public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 device, byte circuitId) throws RemoteException;
	
	public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 device, byte circuitId) throws RemoteException;
	
	public boolean sendResetScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType type, byte circuitId) throws RemoteException;
	
	public boolean sendControlCircuit_Synchronized(RMI_LC100 device, int circuitId, E_GCP_ControlMode ctrlMode) throws RemoteException;
	
	public boolean sendControlSensor_Synchronized(RMI_LC100 device, int circuitId, int onTime, E_GCP_ControlMode onMode, E_GCP_ControlMode offMode) throws RemoteException;

	public boolean sendApplyingScheduleReq_Synchronized(RMI_LC100 device, E_GCP_ScheduleType scheduleType) throws RemoteException;	
	
	
	
//************************************ MSN ******************************************
	/**
	 * 센서 감도를 설정하는 명령이다.
	 * @param device
	 * @return
	 */
	public int sendSetSensingLevelReq(RMI_MSN300 device, int level) throws RemoteException;

	
	public boolean sendStateInfoReq(RMI_MSN300 device) throws RemoteException;
	
	public boolean sendRebootReq(RMI_MSN300 device) throws RemoteException;

	/**
	 * Sits in the MSN group but follows the same pattern: sendSetSensingLevelReq's parameters,
	 * boolean instead of int.
	 */
	public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 device, int level) throws RemoteException;
	
	
	
	
//************************************ MDT ******************************************
	public boolean sendStateInfoReq(RMI_MDT100 device) throws RemoteException;

	public boolean sendRebootReq(RMI_MDT100 device) throws RemoteException;
	
	
	
	
//************************************ MDF ******************************************
	public int sendPowermeterReq(RMI_MDF100 device, int channelId) throws RemoteException;

	/**
	 * The MDF power meter calls take a channelId beside the device; RMI_MDF100 itself keeps four
	 * readings, read by index 0 to 3.
	 */
	public boolean sendPowermeterReq_Synchronized(RMI_MDF100 device, int channelId) throws RemoteException;

	public boolean sendUpdatePowermeter(RMI_MDF100 device, int channelId, int powermeterValue) throws RemoteException;

	public boolean sendStateInfoReq(RMI_MDF100 device) throws RemoteException;
	
	public boolean sendRebootReq(RMI_MDF100 device) throws RemoteException;
	
//************************************ MPR ******************************************
	public boolean sendStateInfoReq(RMI_MPR200 device) throws RemoteException;

	public boolean sendRebootReq(RMI_MPR200 device) throws RemoteException;

}
