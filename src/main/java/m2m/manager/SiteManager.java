/*
 * Keeps a live, sorted tree of gateways, LCs and devices for one site, mirrored from a remote RMI
 * device manager. start connects by looking up the server address with "2" appended, falls back to
 * the plain address, builds the tree once, then starts two background threads. One thread polls
 * the server's event log every second, keeps capped newest-first event lists and routes each event
 * to a handler. The other thread calls deviceStateChanged(null) every second to re-link or prune
 * the tree. The tree handlers are synchronized on the singleton, and start must run first because
 * the threads and handlers use the rmiServer and deviceManager it sets.
 */
package m2m.manager;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import m2m.model.device.Device;
import m2m.model.device.Dimmer;
import m2m.model.device.Gateway;
import m2m.model.device.LC;
import m2m.model.device.Power;
import m2m.model.device.PowerMeter;
import m2m.model.device.Sensor;
import m2m.model.device.SolarSensor;
import m2m.model.site.Site;
import m2m.rmi.AdapterRMIProviderForWeb;
import m2m.rmi.AdapterRMIProviderForWeb2;
import m2m.rmi.RmiForOverall;
import m2m.smartcon3.provider.I_RMIProviderForWeb;
import m2m.smartcon3.provider.I_RMIProviderForWeb2;
import m2m.smartcon3.provider.I_RMI_Event;
import m2m.smartcon3.provider.RMI_DeviceDisconnectEvent;
import m2m.smartcon3.provider.RMI_DeviceManager;
import m2m.smartcon3.provider.RMI_DeviceStateChangedEvent;
import m2m.smartcon3.provider.RMI_FailToSendMessageEvent;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MDF100;
import m2m.smartcon3.provider.RMI_MDT100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MPR200;
import m2m.smartcon3.provider.RMI_MSN300;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareProgressEvent;
import m2m.smartcon3.provider.RMI_SensorEvent;
import m2m.smartcon3.provider.RMI_SolarSensorGetter;
import m2m.util.HexUtils;

/**
 * Lazily created singleton that owns the site's device tree, the RMI connection and the two
 * polling threads.
 */
public class SiteManager {

    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static SiteManager instance = null;

    /**
     * Synchronized so that concurrent first calls all receive the same instance.
     */
    public static synchronized SiteManager getInstance() {
        if (instance == null) {
            instance = new SiteManager();
        }
        return instance;
    }

    /**
     * Interrupting only sets each thread's flag or wakes its one-second sleep, so a loop stops at
     * its next check and this method does not wait for it. The tree and the event lists are then
     * emptied, and the event thread's finally block empties the lists once more when it exits.
     */
    public void end(){
    	if(eventThread != null) {
    		eventThread.interrupt();
    	}
    	
    	if(rmiRefreshThread != null) {
    		rmiRefreshThread.interrupt();
    	}
    	    	
    	gatewayList.clear();
    	deviceStateChangedEventList.clear();
		deviceDisconnectEventList.clear();
		failToSendMessageEventList.clear();
		sensorEventList.clear();
		fwEventList.clear();
		fwProgressEventList.clear();
		
    }
    
    public void test(){

    }
    
    /**
     * Set by start; rmiResurrect reads its server address to reconnect.
     */
    private Site site;

    // RMI
    private RmiForOverall rmiServer;
    /**
     * Logger id handed to getEventAll. A new id is fetched on every connect, so polling after
     * rmiResurrect reads through the new logger.
     */
    private int rmiEventLogId;
    /**
     * Replaced with a fresh server snapshot at the start of every deviceStateChanged call.
     */
    private RMI_DeviceManager deviceManager;
    
    /**
     * Root of the tree, kept in hex-id order. Each Gateway holds its LCs, and each LC holds its
     * devices.
     */
    private List<Gateway> gatewayList = new ArrayList<Gateway>();
    /**
     * Created in start and interrupted by end. Its finally block clears the six event lists.
     */
    private Thread eventThread;
    /**
     * Runs deviceStateChanged(null) once a second until it is interrupted.
     */
    private Thread rmiRefreshThread;
    
    
    // 모든 이벤트
    private List<RMI_DeviceStateChangedEvent> deviceStateChangedEventList = new ArrayList<RMI_DeviceStateChangedEvent>();
    /**
     * Like the state-change list above, each of these lists is prepended by the event thread with
     * the newest event first and trimmed to 5000 entries. The getters hand the lists out
     * unwrapped.
     */
    private List<RMI_DeviceDisconnectEvent> deviceDisconnectEventList = new ArrayList<RMI_DeviceDisconnectEvent>();
    private List<RMI_FailToSendMessageEvent> failToSendMessageEventList = new ArrayList<RMI_FailToSendMessageEvent>();
    private List<RMI_SensorEvent> sensorEventList = new ArrayList<RMI_SensorEvent>();
    private List<RMI_NoticeUpgradeFirmwareEvent> fwEventList = new ArrayList<RMI_NoticeUpgradeFirmwareEvent>();
    private List<RMI_NoticeUpgradeFirmwareProgressEvent> fwProgressEventList = new ArrayList<RMI_NoticeUpgradeFirmwareProgressEvent>();

    /**
     * Order matters here: connect, obtain a logger id, build the tree, then start the threads.
     * This way the first polled event already finds the tree populated.
     */
    public void start(Site site) throws Exception {
        // 사이트값
        this.site = site;
        // Holds the most recent lookup failure. When both attempts fail, the fallback's exception
        // is the one thrown.
        Exception ex = null;

        // RMI생성
        boolean isConnected = false;
        // 버전2 서버 연결
        if(!isConnected){
            try{
            	// The version-2 provider is bound under the server address with "2" appended. Both
            	// provider kinds are wrapped behind the common RmiForOverall type.
            	I_RMIProviderForWeb2 rmiProviderForWeb2 = (I_RMIProviderForWeb2) Naming.lookup(site.getServerAddr()+"2");
                rmiServer = new AdapterRMIProviderForWeb2(rmiProviderForWeb2);
                isConnected = true;
                System.out.println("RMIProvierForWeb2\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            }catch(Exception e){
                e.printStackTrace();
                // Resetting the flag lets the version-1 attempt below run.
                isConnected = false;
                ex = e;
            }
        }
        
        // 버전1 서버 연결
        if(!isConnected){
            try{
                // The fallback looks up the plain server address and uses the version-1 adapter.
                I_RMIProviderForWeb rmiProviderForWeb = (I_RMIProviderForWeb) Naming.lookup(site.getServerAddr());
                rmiServer = new AdapterRMIProviderForWeb(rmiProviderForWeb);
                isConnected = true;
                System.out.println("RMIProvierForWeb\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd");
            }catch(Exception e){
            	isConnected = false;
                ex = e;
            }
        }
        
        // 연결 실패
        if(!isConnected){
        	// ex is non-null here because each failed attempt sets it before the flag stays false.
        	throw ex;
        }

        // Must come before startEventThread, since the poll loop passes this id to getEventAll.
        rmiEventLogId = rmiServer.getNewEventLoggerId();
        // makeDevice below walks this snapshot.
        deviceManager = rmiServer.getDeviceManager();

        // 디바이스 정보 확인
		DeviceManager.getInstance().setRmiServer(rmiServer);
		// Runs on the caller's thread before any background thread exists, so it is not
		// synchronized.
		makeDevice();

        // The event thread and the refresh thread both take the monitor when they change the tree.
        startEventThread();
        startRmiRefreshThread();

        // The RMI server is handed to DeviceManager again after the threads start; the same call
        // also runs before makeDevice.
        DeviceManager.getInstance().setRmiServer(rmiServer);
    }
    
	/**
	 * Each call creates and starts a new thread and stores only the latest one in the field.
	 */
	private void startRmiRefreshThread() {

		// RMI 리플레쉬 스레드
		RmiRefreshThread rmiRefreshThreadRunnable = new RmiRefreshThread();
		this.rmiRefreshThread = new Thread(rmiRefreshThreadRunnable);
		this.rmiRefreshThread.start();
	}

    /**
     * The runnable is the inner EventThread, so it reads this instance's rmiServer and
     * rmiEventLogId.
     */
    private void startEventThread() {
        EventThread eventThreadRunnable = new EventThread();
        this.eventThread = new Thread(eventThreadRunnable);
        this.eventThread.start();
    }

    /**
     * Builds the tree by walking the server snapshot by index: each gateway, then each of its LCs,
     * then each of that LC's sub-devices. Each remote device becomes a model object that holds its
     * parent and its RMI stub. Sorting runs once the whole tree exists.
     */
    private void makeDevice() {
        int numGateway = deviceManager.getNumOfGateway();
        for (int i = 0; i < numGateway; i++) {
            RMI_MGW300 rmi_gw = deviceManager.getGatewayByIndex(i);
            Gateway gateway = new Gateway(rmi_gw);
            gatewayList.add(gateway);

            int numLc = rmi_gw.getNumOfSubDevices();
            for (int j = 0; j < numLc; j++) {
                RMI_LC100 rmi_lc = rmi_gw.getLCByIndex(j);
                LC lc = new LC(gateway, rmi_lc);
                gateway.getLcList().add(lc);

                int numDevice = rmi_lc.getNumOfSubDevices();
                for (int k = 0; k < numDevice; k++) {
                    // The device type is chosen by the RMI interface of the remote object. A
                    // sub-device that matches none of the five interfaces gets no model object and
                    // is left out of the tree.
                    if (rmi_lc.getDeviceByIndex(k) instanceof RMI_MDT100) {
                        RMI_MDT100 rmi_dimmer = (RMI_MDT100) rmi_lc.getDeviceByIndex(k);
                        Dimmer dimmer = new Dimmer(lc, rmi_dimmer);
                        lc.getDeviceList().add(dimmer);
                    }

                    else if (rmi_lc.getDeviceByIndex(k) instanceof RMI_MSN300) {
                        RMI_MSN300 rmi_sensor = (RMI_MSN300) rmi_lc.getDeviceByIndex(k);
                        Sensor sensor = new Sensor(lc, rmi_sensor);
                        lc.getDeviceList().add(sensor);
                    }

                    else if (rmi_lc.getDeviceByIndex(k) instanceof RMI_MDF100) {
                        RMI_MDF100 rmi_powerMeter = (RMI_MDF100) rmi_lc.getDeviceByIndex(k);
                        PowerMeter powerMeter = new PowerMeter(lc, rmi_powerMeter);
                        lc.getDeviceList().add(powerMeter);
                    }

                    else if (rmi_lc.getDeviceByIndex(k) instanceof RMI_MPR200) {
                        RMI_MPR200 rmi_power = (RMI_MPR200) rmi_lc.getDeviceByIndex(k);
                        Power power = new Power(lc, rmi_power);
                        lc.getDeviceList().add(power);
                    }

                    else if (rmi_lc.getDeviceByIndex(k) instanceof RMI_SolarSensorGetter) {
                        RMI_SolarSensorGetter rmi_solarSensorGetter = (RMI_SolarSensorGetter) rmi_lc.getDeviceByIndex(k);
                        SolarSensor solar = new SolarSensor(lc, rmi_solarSensorGetter);
                        lc.getDeviceList().add(solar);
                    }
                }
            }
        }

        // 정렬
        sortGatewayList(gatewayList);
        // Gateways, then each gateway's LCs, then each LC's devices are sorted, so every level is
        // in order before the threads start reading it.
        for (Gateway gateway : gatewayList) {
            sortLcList(gateway.getLcList());
            for (LC lc : gateway.getLcList()) {
                sortDeviceList(lc.getDeviceList());
            }
        }
    }

    /**
     * Sorts by type rank first, then by the device id's hex string. The ranks are Dimmer 0, Power
     * 1, Sensor 2, PowerMeter 3 and SolarSensor 4, and any other type gets -1 and sorts first. For
     * example, a Sensor (2) sorts after a Dimmer (0). Two Dimmers with hex ids "0A1B" and "0A0F"
     * tie on rank, and string comparison puts "0A0F" first.
     */
    private void sortDeviceList(List<Device> deviceList) {
        Collections.sort(deviceList, new Comparator<Device>() {
            @Override
            public int compare(Device o1, Device o2) {
                Integer rank1 = -1;
                if (o1 instanceof Dimmer) {
                    rank1 = 0;
                }
                else if (o1 instanceof Power) {
                    rank1 = 1;
                }
                else if (o1 instanceof Sensor) {
                    rank1 = 2;
                }
                else if (o1 instanceof PowerMeter) {
                    rank1 = 3;
                }
                else if (o1 instanceof SolarSensor) {
                    rank1 = 4;
                }

                Integer rank2 = -1;
                if (o2 instanceof Dimmer) {
                    rank2 = 0;
                }
                else if (o2 instanceof Power) {
                    rank2 = 1;
                }
                else if (o2 instanceof Sensor) {
                    rank2 = 2;
                }
                else if (o2 instanceof PowerMeter) {
                    rank2 = 3;
                }
                else if (o2 instanceof SolarSensor) {
                    rank2 = 4;
                }

                // Integer.compareTo gives a negative, zero or positive result, and only a rank tie
                // falls through to the id comparison.
                int result = rank1.compareTo(rank2);
                if (result == 0) {
                    String s1 = HexUtils.toHexString(o1.getDeviceId());
                    String s2 = HexUtils.toHexString(o2.getDeviceId());
                    return s1.compareTo(s2);
                }
                return result;
            }
        });
    }

    /**
     * LCs are ordered only by the lexicographic order of their hex id strings.
     */
    private void sortLcList(List<LC> lcList) {
        Collections.sort(lcList, new Comparator<LC>() {
            @Override
            public int compare(LC o1, LC o2) {
                String s1 = HexUtils.toHexString(o1.getDeviceId());
                String s2 = HexUtils.toHexString(o2.getDeviceId());
                return s1.compareTo(s2);
            }
        });
    }

    /**
     * Gateways are ordered the same way as LCs, by hex id string.
     */
    private void sortGatewayList(List<Gateway> gatewayList) {
        Collections.sort(gatewayList, new Comparator<Gateway>() {
            @Override
            public int compare(Gateway o1, Gateway o2) {
                String s1 = HexUtils.toHexString(o1.getDeviceId());
                String s2 = HexUtils.toHexString(o2.getDeviceId());
                return s1.compareTo(s2);
            }
        });
    }

    // 디바이스 상태 변경 이벤트 수신
    public synchronized void deviceStateChanged(RMI_DeviceStateChangedEvent event) throws Exception {

        // RMI정보 최신화
        deviceManager = rmiServer.getDeviceManager();
        // The first of three phases. Every gateway, LC and device in the tree is re-linked to the
        // matching stub in the fresh snapshot, looked up by its id. Any node the server no longer
        // returns has its RMI link set to null, together with everything below it.
        for (Gateway gateway : gatewayList) {
            RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(gateway.getDeviceId());
            // A gateway absent from the snapshot takes the else branch, which nulls the gateway,
            // all of its LCs and all of their devices.
            if (rmi_gateway != null) {
                gateway.setRmi(rmi_gateway);

                for (LC lc : gateway.getLcList()) {
                    RMI_LC100 rmi_lc = rmi_gateway.getLC(lc.getDeviceId());
                    if (rmi_lc != null) {
                        lc.setRmi(rmi_lc);

                        // If getDeviceById yields null for a device, the cast passes null through
                        // and setRmi(null) marks that device for removal in the next phase.
                        for (Device device : lc.getDeviceList()) {
                            if (device instanceof Dimmer) {
                                Dimmer dimmer = (Dimmer) device;
                                RMI_MDT100 rmi_dimmer = (RMI_MDT100) rmi_lc.getDeviceById(dimmer.getDeviceId());
                                dimmer.setRmi(rmi_dimmer);
                            }

                            else if (device instanceof Sensor) {
                                Sensor sensor = (Sensor) device;
                                RMI_MSN300 rmi_sensor = (RMI_MSN300) rmi_lc.getDeviceById(sensor.getDeviceId());
                                sensor.setRmi(rmi_sensor);
                            }

                            else if (device instanceof PowerMeter) {
                                PowerMeter powerMeter = (PowerMeter) device;
                                RMI_MDF100 rmi_powerMeter = (RMI_MDF100) rmi_lc.getDeviceById(powerMeter.getDeviceId());
                                powerMeter.setRmi(rmi_powerMeter);
                            }

                            else if (device instanceof Power) {
                                Power power = (Power) device;
                                RMI_MPR200 rmi_power = (RMI_MPR200) rmi_lc.getDeviceById(power.getDeviceId());
                                power.setRmi(rmi_power);
                            }

                            else if (device instanceof SolarSensor) {
                                SolarSensor solar = (SolarSensor) device;
                                RMI_SolarSensorGetter rmi_solarSensorGetter = (RMI_SolarSensorGetter) rmi_lc.getDeviceById(solar.getDeviceId());
                                solar.setRmi(rmi_solarSensorGetter);
                            }
                        }
                    }
                    else {
                        // The LC is gone from its gateway, so the LC and every device under it are
                        // unlinked.
                        lc.setRmi(null);
                        for (Device device : lc.getDeviceList()) {
                            if (device instanceof Dimmer) {
                                Dimmer dimmer = (Dimmer) device;
                                dimmer.setRmi(null);
                            }

                            else if (device instanceof Sensor) {
                                Sensor sensor = (Sensor) device;
                                sensor.setRmi(null);
                            }

                            else if (device instanceof PowerMeter) {
                                PowerMeter powerMeter = (PowerMeter) device;
                                powerMeter.setRmi(null);
                            }

                            else if (device instanceof Power) {
                                Power power = (Power) device;
                                power.setRmi(null);
                            }

                            else if (device instanceof SolarSensor) {
                                SolarSensor solar = (SolarSensor) device;
                                solar.setRmi(null);
                            }
                        }
                    }

                }
			} else {
				// Nulling the whole subtree lets the removal phase drop the gateway, its LCs and
				// its devices in a single pass.
				gateway.setRmi(null);
				for (LC lc : gateway.getLcList()) {
					lc.setRmi(null);
					for (Device device : lc.getDeviceList()) {
						if (device instanceof Dimmer) {
							Dimmer dimmer = (Dimmer) device;
							dimmer.setRmi(null);
						}

						else if (device instanceof Sensor) {
							Sensor sensor = (Sensor) device;
							sensor.setRmi(null);
						}

						else if (device instanceof PowerMeter) {
							PowerMeter powerMeter = (PowerMeter) device;
							powerMeter.setRmi(null);
						}

						else if (device instanceof Power) {
							Power power = (Power) device;
							power.setRmi(null);
						}

						else if (device instanceof SolarSensor) {
							SolarSensor solar = (SolarSensor) device;
							solar.setRmi(null);
						}
					}
				}
			}
        }

        // 삭제된 GW 삭제
        List<Gateway> gatewayRemoveList = new ArrayList<Gateway>();
        // The second phase removes every node whose RMI link is null. Nodes are first collected
        // into remove lists and then removed, because removing from a list during its for-each
        // loop would throw ConcurrentModificationException.
        for (Gateway gateway : gatewayList) {
            if (gateway.getRmi() == null) {
                gatewayRemoveList.add(gateway);
            }

            // 삭제된 LC 삭제
            List<LC> lcRemoveList = new ArrayList<LC>();
            // LCs are checked even when their gateway is already marked, so a removed gateway is
            // emptied level by level before it is removed itself.
            for (LC lc : gateway.getLcList()) {
                if (lc.getRmi() == null) {
                    lcRemoveList.add(lc);
                }

                // 삭제된 Device 삭제
                List<Device> deviceRemoveList = new ArrayList<Device>();
                for (Device device : lc.getDeviceList()) {
                    if (device instanceof Dimmer) {
                        Dimmer dimmer = (Dimmer) device;
                        if (dimmer.getRmi() == null) {
                            deviceRemoveList.add(dimmer);
                        }
                    }

                    else if (device instanceof Sensor) {
                        Sensor sensor = (Sensor) device;
                        if (sensor.getRmi() == null) {
                            deviceRemoveList.add(sensor);
                        }
                    }

                    else if (device instanceof PowerMeter) {
                        PowerMeter powerMeter = (PowerMeter) device;
                        if (powerMeter.getRmi() == null) {
                            deviceRemoveList.add(powerMeter);
                        }
                    }

                    else if (device instanceof Power) {
                        Power power = (Power) device;
                        if (power.getRmi() == null) {
                            deviceRemoveList.add(power);
                        }
                    }

                    else if (device instanceof SolarSensor) {
                        SolarSensor solar = (SolarSensor) device;
                        if (solar.getRmi() == null) {
                            deviceRemoveList.add(solar);
                        }
                    }
                }

                // Removal uses object identity through List.remove(Object) on the collected
                // instances.
                for (Device device : deviceRemoveList) {
                    lc.getDeviceList().remove(device);
                }
            }
            for (LC lc : lcRemoveList) {
                gateway.getLcList().remove(lc);
            }
        }
        // Gateways are removed last, after their children have been pruned.
        for (Gateway gateway : gatewayRemoveList) {
            gatewayList.remove(gateway);
        }

        // 추가된 LC와 Device추가
        if (event != null) {
            // 추가된 GW확인
            switch (event.getDeviceType()) {
                // The third phase runs only for a real event. The null passed by the refresh
                // thread and by rmiResurrect stops after re-linking. An id not yet in the tree is
                // built from the snapshot and inserted, and its list is re-sorted. A known id only
                // gets setChanged(true). For MGW300, only the gateway node is added; this method
                // adds LCs only through LC100 events.
                case MGW300: {
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getDeviceId());

                    if (gw_temp == null) {
                        // 추가됨
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getDeviceId());
                        Gateway gateway = new Gateway(rmi_gateway);
                        gatewayList.add(gateway);
                        // 정렬
                        sortGatewayList(gatewayList);

                    } else {
                        // 기존에 있던 것
                        gw_temp.setChanged(true);
                    }
                    break;
                }
                case SolarSensorGetter: {
                    // The parent gateway and LC are assumed to be in the tree already. If either
                    // is absent, the chained lookups throw NullPointerException, and the event
                    // thread's per-event catch prints it.
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getLcId());
                    SolarSensor solar_temp = (SolarSensor) CommonUtil.getDevice(lc_temp.getDeviceList(), event.getDeviceId());

                    if (solar_temp == null) {
                        // 추가됨
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getLcId());
                        RMI_SolarSensorGetter rmi_solarSensorGetter = (RMI_SolarSensorGetter) rmi_lc.getDeviceById(event.getDeviceId());
                        SolarSensor solar = new SolarSensor(lc_temp, rmi_solarSensorGetter);
                        lc_temp.getDeviceList().add(solar);
                        sortDeviceList(lc_temp.getDeviceList());
                    } else {
                        solar_temp.setChanged(true);
                    }
                    break;
                }
                // For an LC event, deviceId is the LC's own id and gatewayId is its parent.
                // Leaf-device cases instead use lcId for the parent LC.
                case LC100: {
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    // If gw_temp is null because the gateway is not in the tree, this line throws
                    // before any LC lookup.
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getDeviceId());

                    if (lc_temp == null) {
                        // 추가됨
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getDeviceId());
                        LC lc = new LC(gw_temp, rmi_lc);
                        gw_temp.getLcList().add(lc);
                        sortLcList(gw_temp.getLcList());
                    } else {
                        // 값 리플레쉬
                        lc_temp.setChanged(true);
                    }
                    break;
                }
                // 추가된 Device확인
                case MSN300: {
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getLcId());
                    // The cast assumes the id found under this LC belongs to a Sensor. Any other
                    // model type there would raise ClassCastException.
                    Sensor sensor_temp = (Sensor) CommonUtil.getDevice(lc_temp.getDeviceList(), event.getDeviceId());

                    if (sensor_temp == null) {
                        // 추가
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getLcId());
                        RMI_MSN300 rmi_sensor = (RMI_MSN300) rmi_lc.getDeviceById(event.getDeviceId());
                        Sensor sensor = new Sensor(lc_temp, rmi_sensor);
                        lc_temp.getDeviceList().add(sensor);
                        sortDeviceList(lc_temp.getDeviceList());
                    } else {
                        sensor_temp.setChanged(true);
                    }
                    break;
                }
                case MDT100: {
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getLcId());
                    Dimmer dimmer_temp = (Dimmer) CommonUtil.getDevice(lc_temp.getDeviceList(), event.getDeviceId());

                    if (dimmer_temp == null) {
                        // 추가
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getLcId());
                        RMI_MDT100 rmi_dimmer = (RMI_MDT100) rmi_lc.getDeviceById(event.getDeviceId());
                        Dimmer dimmer = new Dimmer(lc_temp, rmi_dimmer);
                        lc_temp.getDeviceList().add(dimmer);
                        sortDeviceList(lc_temp.getDeviceList());
                    } else {
                        dimmer_temp.setChanged(true);
                    }
                    break;
                }
                case MDF100: {
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getLcId());
                    PowerMeter powerMeter_temp = (PowerMeter) CommonUtil.getDevice(lc_temp.getDeviceList(), event.getDeviceId());

                    if (powerMeter_temp == null) {
                        // 추가
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getLcId());
                        RMI_MDF100 rmi_powerMeter = (RMI_MDF100) rmi_lc.getDeviceById(event.getDeviceId());
                        PowerMeter powerMeter = new PowerMeter(lc_temp, rmi_powerMeter);
                        lc_temp.getDeviceList().add(powerMeter);
                        sortDeviceList(lc_temp.getDeviceList());
                    } else {
                        powerMeter_temp.setChanged(true);
                    }
                    break;
                }
                case MPR200: {
                	// The raw ids are printed to the console before the lookup.
                	System.out.println(event.getGatewayId());
                	System.out.println(event.getLcId());
                	System.out.println(event.getDeviceId());
                    Gateway gw_temp = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                    LC lc_temp = CommonUtil.getLC(gw_temp.getLcList(), event.getLcId());
                    Power power_temp = (Power) CommonUtil.getDevice(lc_temp.getDeviceList(), event.getDeviceId());

                    if (power_temp == null) {
                        // 추가
                        RMI_MGW300 rmi_gateway = deviceManager.getGatewayById(event.getGatewayId());
                        RMI_LC100 rmi_lc = rmi_gateway.getLC(event.getLcId());
                        RMI_MPR200 rmi_power = (RMI_MPR200) rmi_lc.getDeviceById(event.getDeviceId());
                        Power power = new Power(lc_temp, rmi_power);
                        lc_temp.getDeviceList().add(power);
                        sortDeviceList(lc_temp.getDeviceList());
                    } else {
                        power_temp.setChanged(true);
                    }
                    break;
                }
                // Event types without a case here, such as a state change for a type with no model
                // class, only go through the re-link and prune phases.
                default :
                	break;
            }
        }
    }

    // FW 업데이트 진행상태 수신
    public synchronized void fwUpdateProgressEventRecieved(RMI_NoticeUpgradeFirmwareProgressEvent event) {
        // 디바이스타입 검색
        Gateway gateway = null;
        LC lc = null;
        Dimmer dimmer = null;
        Sensor sensor = null;
        PowerMeter powerMeter = null;
        Power power = null;
        // Finds the target node by type. MGW300 is looked up by deviceId directly in gatewayList,
        // LC100 by gatewayId then deviceId, and leaf devices by gatewayId, lcId and deviceId. The
        // event is stored on that node and the progress is printed. For example, currentIndex 40
        // of totalNumOfPacket 200 prints "MDT(<hex id>) : 40 / 200". Types without a case,
        // SolarSensorGetter among them, are only kept in the event list.
        switch (event.getDeviceType()) {
            case MGW300: {
                gateway = CommonUtil.getGateway(gatewayList, event.getDeviceId());
                // A gateway missing from the tree makes this call throw NullPointerException,
                // which reaches the event thread's per-event catch.
                gateway.setFwProgressEvent(event);
                System.out.println("MGW(" + HexUtils.toHexString(gateway.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }

            case LC100: {
                gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                lc = CommonUtil.getLC(gateway.getLcList(), event.getDeviceId());
                lc.setFwProgressEvent(event);
                System.out.println("LC(" + HexUtils.toHexString(lc.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }
            case MSN300: {
                gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
                sensor = (Sensor) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
                sensor.setFwProgressEvent(event);
                System.out.println("MSN(" + HexUtils.toHexString(sensor.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }
            case MDT100: {
                gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
                dimmer = (Dimmer) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
                dimmer.setFwProgressEvent(event);
                System.out.println("MDT(" + HexUtils.toHexString(dimmer.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }
            case MDF100: {
                gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
                powerMeter = (PowerMeter) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
                powerMeter.setFwProgressEvent(event);
                System.out.println("MDF(" + HexUtils.toHexString(powerMeter.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }
            case MPR200: {
                gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
                lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
                power = (Power) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
                power.setFwProgressEvent(event);
                System.out.println("MPR(" + HexUtils.toHexString(power.getDeviceId()) + ") : " + event.getCurrentIndex() + " / " + event.getTotalNumOfPacket());
                break;
            }
        }
    }

    /**
     * Uses the same type-based lookup as the progress handler to attach the firmware-upgrade event
     * to its node, but prints nothing. A node missing from the tree raises NullPointerException,
     * which the event thread's per-event catch prints.
     */
    public synchronized void fwUpdateEventReceived(RMI_NoticeUpgradeFirmwareEvent event) {
        // 디바이스타입 검색
        Gateway gateway = null;
        LC lc = null;
        Dimmer dimmer = null;
        Sensor sensor = null;
        PowerMeter powerMeter = null;
        Power power = null;
        switch (event.getDeviceType()) {
        case MGW300: {
            gateway = CommonUtil.getGateway(gatewayList, event.getDeviceId());
            gateway.setFwEvent(event);
            break;
        }
        case LC100: {
            gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            lc = CommonUtil.getLC(gateway.getLcList(), event.getDeviceId());
            lc.setFwEvent(event);
            break;
        }
        case MSN300: {
            gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
            sensor = (Sensor) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
            sensor.setFwEvent(event);
            break;
        }
        case MDT100: {
            gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
            dimmer = (Dimmer) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
            dimmer.setFwEvent(event);
            break;
        }
        case MDF100: {
            gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
            powerMeter = (PowerMeter) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
            powerMeter.setFwEvent(event);
            break;
        }
        case MPR200: {
            gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
            power = (Power) CommonUtil.getDevice(lc.getDeviceList(), event.getDeviceId());
            power.setFwEvent(event);
            break;
        }
        }
    }

    /**
     * Called by the event thread after a RemoteException. It reconnects with the same two-step
     * lookup as start, so rmiServer changes only when a lookup succeeds. It then asks for a fresh
     * logger id and resyncs the tree through deviceStateChanged(null), which also reloads
     * deviceManager.
     */
    public void rmiResurrect() throws Exception {
        // RMI생성
        System.out.println("RMI disconnected~~!!");
        System.out.println("RMI \ufffd\ufffd\u0230 \ufffd\u00f5\ufffd");
        boolean isConnected = false;
        Exception ex = null;
        // 버전2 서버 연결
        if(!isConnected){
            try{
            	I_RMIProviderForWeb2 rmiProviderForWeb2 = (I_RMIProviderForWeb2) Naming.lookup(site.getServerAddr()+"2");
                rmiServer = new AdapterRMIProviderForWeb2(rmiProviderForWeb2);
                isConnected = true;
            }catch(Exception e){
                isConnected = false;
                ex = e;
            }
        }
        
        // 버전1 서버 연결
        if(!isConnected){
            try{
                I_RMIProviderForWeb rmiProviderForWeb = (I_RMIProviderForWeb) Naming.lookup(site.getServerAddr());
                rmiServer = new AdapterRMIProviderForWeb(rmiProviderForWeb);
                isConnected = true;
            }catch(Exception e){
            	isConnected = false;
                ex = e;
            }
        }
        
        // When both lookups fail, rmiServer keeps its previous value and the caller prints the
        // exception. The next poll then tries the old connection again after the one-second sleep.
        if(!isConnected){
        	throw ex;
        }
        
        // The new logger id must be in place before the event thread's next getEventAll call.
        rmiEventLogId = rmiServer.getNewEventLoggerId();

        // 부활 후 값 업데이트
        DeviceManager.getInstance().setRmiServer(rmiServer);
        // The null event limits the call to re-linking and pruning, so nodes that disappeared
        // while disconnected are dropped.
        deviceStateChanged(null);
    }

    /**
     * Every second, re-links the tree to fresh server data and prunes vanished nodes. A failed
     * refresh is printed, and the loop keeps going.
     */
    private class RmiRefreshThread implements Runnable {
		@Override
		public void run() {
			try {
				// The flag is checked once per pass. An interrupt during sleep instead throws
				// InterruptedException, which the outer catch turns into a return.
				while (!Thread.currentThread().isInterrupted()) {

					// RMI 값 리플레쉬
					try {
						// This call takes the same monitor as the event handlers, so a refresh
						// never interleaves with an event being applied.
						deviceStateChanged(null);
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 잠시 휴식
					Thread.sleep(1000L);
				}
			} catch (InterruptedException e) {
				return;
			}
		}
    }

    /**
     * Polls the server once a second, records each event and routes it to its handler. A
     * RemoteException starts a reconnect attempt, and the next pass polls again.
     */
    private class EventThread implements Runnable {

        @Override
        public void run() {

            try {
                // The loop ends either through the interrupt check at the top or through an
                // InterruptedException thrown by the sleep. Both exits then run the finally block.
                while (true) {

                    // 중지 요청 확인
                    if (Thread.currentThread().isInterrupted())
                        break;

                    // 이벤트 수신
                    try {
                        // Events are handled in the order the server returns them. A failure while
                        // handling one is printed and the rest of that batch is still handled.
                        List<I_RMI_Event> eventList = rmiServer.getEventAll(rmiEventLogId);
                        // An event that matches none of the six types is neither stored nor
                        // handled.
                        for (I_RMI_Event event : eventList) {
                            try {
                                if (event instanceof RMI_DeviceStateChangedEvent) {
                                    // The list is kept newest first and trimmed to 5000. For
                                    // example, at 5000 entries the add makes 5001, and removing
                                    // index 5000 drops the oldest, leaving 5000 again.
                                    deviceStateChangedEventList.add(0, (RMI_DeviceStateChangedEvent) event);
                                    if (deviceStateChangedEventList.size() > 5000) {
                                        deviceStateChangedEventList.remove(5000);
                                    }
                                    // The event is recorded before the handler runs, so it stays
                                    // in the list even when handling fails.
                                    deviceStateChanged((RMI_DeviceStateChangedEvent) event);

                                } else if (event instanceof RMI_SensorEvent) {
                                    sensorEventList.add(0, (RMI_SensorEvent) event);
                                    if (sensorEventList.size() > 5000) {
                                        sensorEventList.remove(5000);
                                    }
                                    // The sensor event is listed first, then sensorDetected stamps
                                    // the matching sensor's event time.
                                    sensorDetected((RMI_SensorEvent) event);

                                } else if (event instanceof RMI_FailToSendMessageEvent) {
                                    // Failed-send events are only recorded, with no handler.
                                    failToSendMessageEventList.add(0, (RMI_FailToSendMessageEvent) event);
                                    if (failToSendMessageEventList.size() > 5000) {
                                        failToSendMessageEventList.remove(5000);
                                    }
                                } else if (event instanceof RMI_DeviceDisconnectEvent) {
                                    // Disconnect events are only recorded as well. Nodes that
                                    // vanish are pruned later by deviceStateChanged.
                                    deviceDisconnectEventList.add(0, (RMI_DeviceDisconnectEvent) event);
                                    if (deviceDisconnectEventList.size() > 5000) {
                                        deviceDisconnectEventList.remove(5000);
                                    }
                                } else if (event instanceof RMI_NoticeUpgradeFirmwareEvent) {
                                    fwEventList.add(0, (RMI_NoticeUpgradeFirmwareEvent) event);
                                    if (fwEventList.size() > 5000) {
                                        fwEventList.remove(5000);
                                    }
                                    // The upgrade notice is attached to its node in the tree.
                                    fwUpdateEventReceived((RMI_NoticeUpgradeFirmwareEvent) event);
                                } else if (event instanceof RMI_NoticeUpgradeFirmwareProgressEvent) {
                                    fwProgressEventList.add(0, (RMI_NoticeUpgradeFirmwareProgressEvent) event);
                                    if (fwProgressEventList.size() > 5000) {
                                        fwProgressEventList.remove(5000);
                                    }
                                    // Progress notices are attached to their node and also
                                    // printed.
                                    fwUpdateProgressEventRecieved((RMI_NoticeUpgradeFirmwareProgressEvent) event);
                                }
                            } catch (RuntimeException e) {
                                // Only RuntimeExceptions are caught per event. A checked exception
                                // thrown by deviceStateChanged leaves this loop and reaches the
                                // outer catches, so the rest of that batch is skipped.
                                e.printStackTrace();
                            }
                        }
                    } catch (RemoteException e) {
                        // A RemoteException, from getEventAll or from a handler, is treated as a
                        // lost connection.
                        e.printStackTrace();
                        try {
                            // Every failure of the reconnect is printed and otherwise ignored, and
                            // the loop sleeps and polls again.
                            rmiResurrect();
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (RemoteException e1) {
                            e1.printStackTrace();
                        } catch (NotBoundException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Any other exception is printed, and polling continues after the sleep.
                        e.printStackTrace();
                    }

                    // 잠시 휴식
                    Thread.sleep(1000L);
                }
            }

            catch (InterruptedException e) {
            }

            finally {
                // 이벤트 초기화
                deviceStateChangedEventList.clear();
                // The finally block runs on every exit, so all six lists are empty once the thread
                // has stopped.
                deviceDisconnectEventList.clear();
                failToSendMessageEventList.clear();
                sensorEventList.clear();
                fwEventList.clear();
                fwProgressEventList.clear();
            }
        }
    }

    /**
     * Sets the sensor's event time to the current time. Any failure is silently ignored: a missing
     * gateway, LC or sensor, or an id that is not a Sensor.
     */
    public synchronized void sensorDetected(RMI_SensorEvent event) {
        try {
            Gateway gateway = CommonUtil.getGateway(gatewayList, event.getGatewayId());
            LC lc = CommonUtil.getLC(gateway.getLcList(), event.getLcId());
            Sensor sensor = (Sensor) CommonUtil.getDevice(lc.getDeviceList(), event.getSensorId());
            sensor.setEventTime(new Date());
        } catch (Exception e) {
        }
    }

    /**
     * Returns the live root list that the handlers edit in place, not a copy.
     */
    public List<Gateway> getGatewayList() {
        return gatewayList;
    }

    /**
     * Newest first, up to 5000 entries, emptied when the event thread exits or end is called.
     */
    public List<RMI_DeviceStateChangedEvent> getDeviceStateChangedEventList() {
        return this.deviceStateChangedEventList;
    }

    public List<RMI_DeviceDisconnectEvent> getDeviceDisconnectEventList() {
        return this.deviceDisconnectEventList;
    }

    public List<RMI_FailToSendMessageEvent> getFailToSendMessageEventList() {
        return failToSendMessageEventList;
    }

    public List<RMI_SensorEvent> getSensorEventList() {
        return this.sensorEventList;
    }

    public List<RMI_NoticeUpgradeFirmwareEvent> getFwEventList() {
        return fwEventList;
    }

    public List<RMI_NoticeUpgradeFirmwareProgressEvent> getFwProgressEventList() {
        return fwProgressEventList;
    }

	/**
	 * The site given to start, or null before start is called.
	 */
	public Site getSite() {
		return this.site;
	}
    
    
}
