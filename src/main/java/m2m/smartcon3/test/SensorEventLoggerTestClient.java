/*
 * Polls a remote RMI provider every two seconds for one sensor's event count in the current minute
 * and prints each count. Each pass looks up the gateway, the LC and the sensor again by fixed ids,
 * and only an exception ends the loop.
 */
package m2m.smartcon3.test;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import m2m.smartcon3.provider.I_RMIProviderForWeb;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MSN300;

public class SensorEventLoggerTestClient {
	public static void main(String[] args) {
		int				previouseRebootCount = 0;
		Calendar		c = Calendar.getInstance();
		List<Integer>	loggerIdList = new ArrayList<Integer>();
	    try {
	        // The registry host comes from the smartcon3.registryHost system property when it is
	        // set; 1099 is the standard RMI registry port.
	        Registry registry = LocateRegistry.getRegistry(System.getProperty("smartcon3.registryHost", "203.0.113.10"), 1099);
	        I_RMIProviderForWeb rmiServer = (I_RMIProviderForWeb) registry.lookup("smartcon3_plcs");
	        long TODAY_MM = 0;
	        
            while(true) {
            	// This is whole minutes since the Unix epoch, so 90,000 ms gives 90 s and then 1
            	// minute; the count is keyed by this minute number.
            	TODAY_MM = System.currentTimeMillis()/1000/60;
            	// Gateway를 나타냄
            	RMI_MGW300 mgw = rmiServer.getDeviceManager().getGatewayById((short)1);

            	// 해당 LC디바이스를 찾는다.
            	RMI_LC100 lc = mgw.getLC((short) 0x72A3);
            	
            	// LC에서 센서 디바이스를 가져온다.
            	RMI_MSN300 msn = (RMI_MSN300) lc.getDeviceById((short) 0x728B);
            	// The cast just above throws ClassCastException if the device at that id is not an
            	// RMI_MSN300, and that exception ends the loop through the catch.
            	System.out.println(rmiServer.getSensorEventCount(msn, TODAY_MM));
            	
            	Thread.sleep(2000);
            }
	    } catch (Exception e) {
	        System.err.println("ComputePi exception:");
	        e.printStackTrace();
	    }
	}
}
