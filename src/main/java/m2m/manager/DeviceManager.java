/*
 * Forwards device commands and sensor queries to one shared RMI server object, converting only a
 * few arguments on the way. Callers reach it through the lazily built singleton and must call
 * setRmiServer before any other method, since every call dereferences that field. Date arguments
 * become whole minutes since the epoch, and int circuit numbers become bytes. All other arguments
 * and every return value pass through unchanged, and RemoteException and
 * UnformattedPacketException propagate to the caller.
 */
package m2m.manager;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import m2m.rmi.RmiForOverall;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ControlMode;
import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.provider.I_RMI_Device;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MDF100;
import m2m.smartcon3.provider.RMI_MDT100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MPR200;
import m2m.smartcon3.provider.RMI_MSN300;

public class DeviceManager {
    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static DeviceManager instance = null;
    /**
     * Null until setRmiServer is called; any command issued before that throws
     * NullPointerException.
     */
    private RmiForOverall rmiServer;
    
    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }
    
    /**
     * Not synchronized; a later call replaces the server used by all subsequent requests.
     */
    public void setRmiServer(RmiForOverall rmiServer) {
        this.rmiServer = rmiServer;
    }
    
    public List<Long> getSensorEventCount(RMI_MSN300 msn, Date startDate, Date endDate) throws RemoteException {
        // getTime is milliseconds; dividing by 60 and then by 1000 floors to whole minutes, e.g.
        // 125000 ms gives 2083 and then 2.
        long fromDateTimeInMinute = (startDate.getTime() / 60L) / 1000L;
        // One minute is added before flooring, so the end passed is the minute after endDate's
        // minute; e.g. 600000 ms (minute 10) becomes minute 11.
        long toDateTimeInMinute = ((endDate.getTime() + (60 * 1000)) / 60L) / 1000L;
        return rmiServer.getSensorEventCount(msn, fromDateTimeInMinute, toDateTimeInMinute);  
    }
    
    public Long getSensorEventCount(RMI_MSN300 msn, Date date) throws RemoteException {
        long dateTimeInMinute = (date.getTime() / 60L) / 1000L;
        // A single floored minute is sent, using the server's one-value overload.
        return rmiServer.getSensorEventCount(msn, dateTimeInMinute);  
    }
    
    public List<Integer> getSensorLevel(RMI_MSN300 msn, Date startDate, Date endDate) throws RemoteException {
        long fromDateTimeInMinute = (startDate.getTime() / 60L) / 1000L;
        long toDateTimeInMinute = ((endDate.getTime() + (60 * 1000)) / 60L) / 1000L;
        return rmiServer.getSensorLevel(msn, fromDateTimeInMinute, toDateTimeInMinute);  
    }
    
    public Integer getSensorLevel(RMI_MSN300 msn, Date date) throws RemoteException {
        long fromDateTimeInMinute = (date.getTime() / 60L) / 1000L;
        // The window spans from the date's minute to two minutes later; e.g. minute 10 is queried
        // as 10 to 12.
        long toDateTimeInMinute = ((date.getTime() + (60 * 1000 * 2)) / 60L) / 1000L;
        List<Integer> sensingLevelList = rmiServer.getSensorLevel(msn, fromDateTimeInMinute, toDateTimeInMinute);

        // Only the first level is returned; an empty result list throws IndexOutOfBoundsException.
        return sensingLevelList.get(0);
    }
    
    
    /**
     * @param gateway
     * @throws RemoteException
     */
    public boolean sendRebootReq(RMI_MGW300 gateway) throws RemoteException {
        // The sendRebootReq overloads are chosen at compile time by the declared type of the
        // argument, each reaching the matching server overload.
        return rmiServer.sendRebootReq(gateway);
    }
    
    /**
     * @throws RemoteException
     * @param lc controller
     */
    public boolean sendRebootReq(RMI_LC100 lc) throws RemoteException {
        return rmiServer.sendRebootReq(lc) ;
    }
    
    /**
     * @param mdt sensor
     * @throws RemoteException
     */
    public boolean sendRebootReq(RMI_MDT100 mdt) throws RemoteException {
        return rmiServer.sendRebootReq(mdt);
    }

    /**
     * @param msn sensor
     * @throws RemoteException
     */
    public boolean sendRebootReq(RMI_MSN300 msn) throws RemoteException {
        return rmiServer.sendRebootReq(msn) ;
    }

    /**
     * @param mdf power meter
     * @throws RemoteException
     */
    public boolean sendRebootReq(RMI_MDF100 mdf) throws RemoteException {
        return rmiServer.sendRebootReq(mdf);
    }
    
    /**
     * @param gateway
     */
    public boolean sendResetDebugLogReq(RMI_MGW300 gateway) throws RemoteException {
        // The boolean result comes straight from the server; nothing is checked or retried here.
        return rmiServer.sendResetDebugLogReq(gateway);
    }
    
    /**
     * @param gateway
     */
    public boolean sendControlGateway_Synchronized(RMI_MGW300 gateway, String deviceIp, String serverIp
            , String defaultGatewayIp, String netmask, int port, boolean isSensorSharingMode) throws RemoteException, UnformattedPacketException {
        // The address strings, port and mode flag are forwarded without validation;
        // UnformattedPacketException from the server propagates unchanged.
        return rmiServer.sendControlGateway_Synchronized(gateway, deviceIp, serverIp, defaultGatewayIp, netmask, port, isSensorSharingMode);
    }
    
    /**
     * @param gateway
     */
    public boolean sendDebugLogReq_Synchronized(RMI_MGW300 gateway) throws RemoteException, UnformattedPacketException {
        return rmiServer.sendDebugLogReq_Synchronized(gateway);
    }
    
    /**
     * @param gateway
     */
    public boolean sendControlNoticeModeReq_Synchronized(RMI_MGW300 gateway, boolean onOff) throws RemoteException, UnformattedPacketException {
        // onOff is forwarded as is; the result is the server's boolean.
        return rmiServer.sendControlNoticeModeReq_Synchronized(gateway, onOff);
    }

    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendDeviceInfoReq(RMI_LC100 lc) throws RemoteException {
        return rmiServer.sendDeviceInfoReq(lc);
    }
    
    /**
     * @param lc controller
     * @param powermeterValue
     * @throws RemoteException
     */
    public boolean sendUpdatePowermeter(RMI_LC100 lc, int powermeterValue) throws RemoteException {
        // Distinct from the MDF100 overload below, which also takes a channel.
        return rmiServer.sendUpdatePowermeter(lc, powermeterValue);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendResetDebugLCLogReq(RMI_LC100 lc) throws RemoteException {
        return rmiServer.sendResetDebugLCLogReq(lc);
    }

    /**
     * @param lc controller
     * @param circuitId
     * @param ctrlMode
     * @throws RemoteException
     */
    public boolean sendControlCircuit_Synchronized(RMI_LC100 lc, int circuitId, E_GCP_ControlMode ctrlMode) throws RemoteException {
        // circuitId stays an int here, unlike the reset methods, which narrow it to a byte.
        return rmiServer.sendControlCircuit_Synchronized(lc, circuitId, ctrlMode);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendDimmerMappingInfoReq(RMI_LC100 lc) throws RemoteException {
        return rmiServer.sendDimmerMappingInfoReq(lc);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendSensorMappingInfoReq(RMI_LC100 lc) throws RemoteException {
        return rmiServer.sendSensorMappingInfoReq(lc);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendResetScheduleReq_Synchronized(RMI_LC100 lc, E_GCP_ScheduleType type, int circuitNumber) throws RemoteException {
        // byteValue keeps only the low eight bits; e.g. 5 stays 5, 300 becomes 44, and 255 becomes
        // -1 (0xFF).
        byte circuitId = new Integer(circuitNumber).byteValue();
        return rmiServer.sendResetScheduleReq_Synchronized(lc, type, circuitId);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendAddScheduleListReq_Synchronized(RMI_LC100 lc, E_GCP_ScheduleType type, int circuitId, Date[] onTime, E_GCP_ControlMode[] ctrlMode) throws RemoteException {
        // The onTime and ctrlMode arrays are forwarded without checking that their lengths match.
        return rmiServer.sendAddScheduleListReq_Synchronized(lc, type, circuitId, onTime, ctrlMode);
    }

    /**
     * @param lc controller
     * @param circuitId
     * @param onTime
     * @param ctrlModeOn
     * @param ctrlModeOff
     * @throws RemoteException
     */
    public boolean sendControlSensor_Synchronized(RMI_LC100 lc, int circuitId, int onTime, E_GCP_ControlMode ctrlModeOn, E_GCP_ControlMode ctrlModeOff) throws RemoteException {
        // onTime is an int here, whereas schedule requests take Date values.
        return rmiServer.sendControlSensor_Synchronized(lc, circuitId, onTime, ctrlModeOn, ctrlModeOff);
    }
    
    /**
     * @param lc controller
     * @param dimmerId
     * @param channelIds
     * @param circuitId
     * @throws RemoteException
     * @throws UnformattedPacketException 
     */
    public boolean sendMappingDimmerListReq_Synchronized(RMI_LC100 lc, short[] dimmerId, int[] channelIds, int circuitId) throws RemoteException, UnformattedPacketException {
        // dimmerId and channelIds are forwarded as separate arrays, with no length check between
        // them.
        return rmiServer.sendMappingDimmerListReq_Synchronized(lc, dimmerId, channelIds, circuitId);
    }

    /**
     * @param lc controller
     * @param dimmerId
     * @param channelId
     * @param circuitId
     * @throws RemoteException
     */
    public boolean sendMappingDimmerReq_Synchronized(RMI_LC100 lc, short dimmerId, int channelId, int circuitId) throws RemoteException {
        // Single-dimmer form of the list request above; it declares only RemoteException.
        return rmiServer.sendMappingDimmerReq_Synchronized(lc, dimmerId, channelId, circuitId);
    }
    
    /**
     * @param  lc controller
     * @param  lcId
     * @param  sensorId
     * @param  circuitId
     * @param  onTime
     * @param  onCtrlMode
     * @param  offCtrlMode
     * @throws RemoteException
     */
    public boolean sendMappingSensorListReq_Synchronized(RMI_LC100 lc, short lcId, short[] sensorId, int circuitId, int onTime, E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
            throws RemoteException, UnformattedPacketException {
        // lcId is sent alongside the lc handle, and the two are not compared here.
        return rmiServer.sendMappingSensorListReq_Synchronized(lc, lcId, sensorId, circuitId, onTime, onCtrlMode, offCtrlMode);
    }
    /**
     * @param  lc controller
     * @param  lcId
     * @param  sensorId
     * @param  circuitId
     * @param  onTime
     * @param  onCtrlMode
     * @param  offCtrlMode
     * @throws RemoteException
     */
    public boolean sendMappingSensorReq_Synchronized(RMI_LC100 lc, short lcId, short sensorId, int circuitId, int onTime, E_GCP_ControlMode onCtrlMode, E_GCP_ControlMode offCtrlMode)
            throws RemoteException {
        // Single-sensor form of the list request above; it does not declare
        // UnformattedPacketException.
        return rmiServer.sendMappingSensorReq_Synchronized(lc, lcId, sensorId, circuitId, onTime, onCtrlMode, offCtrlMode);
    }
    
    /**
     * @param lc controller
     * @param circuitNum
     * @throws RemoteException
     */
    public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 lc, int circuitNum) throws RemoteException {
        // Narrowed the same way as in sendResetScheduleReq_Synchronized, so values above 127 wrap.
        byte circuitId = new Integer(circuitNum).byteValue();
        return rmiServer.sendResetDimmerMappingReq_Synchronized(lc, circuitId);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendResetDimmerMappingReq_Synchronized(RMI_LC100 lc) throws RemoteException {
        // Sends the fixed byte 0xFF in place of a circuit number; calling the int overload with
        // 255 sends the same byte.
        return rmiServer.sendResetDimmerMappingReq_Synchronized(lc, (byte)0xFF);
    }
    
    /**
     * @param lc controller
     * @param circuitNum
     * @throws RemoteException
     */
    public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 lc, int circuitNum) throws RemoteException {
        byte circuitId = new Integer(circuitNum).byteValue();
        // Same narrowing as the dimmer reset; 255 again matches the no-circuit overload below.
        return rmiServer.sendResetSensorMappingReq_Synchronized(lc, circuitId);
    }
    
    /**
     * @param lc controller
     * @throws RemoteException
     */
    public boolean sendResetSensorMappingReq_Synchronized(RMI_LC100 lc) throws RemoteException {
        // Uses the same fixed 0xFF byte as the dimmer-mapping reset overload.
        return rmiServer.sendResetSensorMappingReq_Synchronized(lc, (byte)0xFF);
    }
    
    /**
     * @param msn sensor
     * @param level
     * @throws RemoteException
     */
    public boolean sendSetSensingLevelReq_Synchronized(RMI_MSN300 msn, int level) throws RemoteException {
        // Returns the server's boolean, whereas sendSetSensingLevelReq below returns the server's
        // int.
        return rmiServer.sendSetSensingLevelReq_Synchronized(msn, level);
    }
    
    /**
     * @param msn sensor
     * @param level
     * @throws RemoteException
     */
    public int sendSetSensingLevelReq(RMI_MSN300 msn, int level) throws RemoteException {
        return rmiServer.sendSetSensingLevelReq(msn, level);
    }
    
    /**
     * @param mdf powermeter
     * @param channel 
     * @param powermeterValue
     * @throws RemoteException
     */
    public boolean sendUpdatePowermeter(RMI_MDF100 mdf, int channel, int powermeterValue) throws RemoteException {
        // channel and powermeterValue are forwarded unchanged; no range check is made here.
        return rmiServer.sendUpdatePowermeter(mdf, channel, powermeterValue);
    }
    
    /**
     * @param device device to remove
     * @throws RemoteException
     */
    public boolean removeDevice(I_RMI_Device device) throws RemoteException {
        // Accepts any I_RMI_Device, so one method serves every device type.
        return rmiServer.removeDevice(device);
    }
    
    /**
     * UnsupportedOperationException is unchecked, so declaring it does not force callers to catch
     * it.
     */
    public boolean sendRebootReq(RMI_MPR200 mpr) throws RemoteException, UnsupportedOperationException {
        return rmiServer.sendRebootReq(mpr);
    }
}
