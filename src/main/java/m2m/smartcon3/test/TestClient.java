/*
 * Opens an event logger on the second web provider, then every two seconds prints the gateway
 * count and polls gateway 2. For that gateway it prints the connection state and the LC count,
 * fetches the logger's events and asks one LC for tomorrow's schedule. When gateway 2 is absent, a
 * pass only prints the gateway count and sleeps. The loop ends only when an exception is thrown.
 */
package m2m.smartcon3.test;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import m2m.smartcon3.protocol.gcp2_1.E_GCP_ScheduleType;
import m2m.smartcon3.provider.I_RMIProviderForWeb2;
import m2m.smartcon3.provider.RMI_DeviceManager;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MGW300;

public class TestClient {
	public static void main(String[] args) {
		int				previouseRebootCount = 0;
		Calendar		c = Calendar.getInstance();
		List<Integer>	loggerIdList = new ArrayList<Integer>();
		int loggerId = -1;
	    try {
	        Registry registry = LocateRegistry.getRegistry(System.getProperty("smartcon3.registryHost", "203.0.113.20"), 1099);
	        I_RMIProviderForWeb2 rmiServer = (I_RMIProviderForWeb2) registry.lookup("smartcon3_plcs2");
	        // The logger id is taken once, before the loop, so every getEventAll call reads from
	        // the same logger.
	        loggerId = rmiServer.getNewEventLoggerId();
	        System.out.println("LoggerId: " + loggerId);
	        
            while(true) {
            	// The device manager is fetched again on each pass, so gateway changes on the
            	// server show up on the next pass.
            	RMI_DeviceManager dm = rmiServer.getDeviceManager();
	        	System.out.println("NumOfGateway: " + dm.getNumOfGateway());;
            	RMI_MGW300 gw = dm.getGatewayById((short) 2);
            	if (gw != null) {
                	System.out.println(gw.getConnectionState());;
	        		System.out.println("NumOfLC: " + gw.getNumOfSubDevices());;
	        		// The returned event list is discarded here.
	        		rmiServer.getEventAll(loggerId);
				      
            		RMI_LC100 lc = gw.getLC((short) 0x101a);
    				rmiServer.sendScheduleInfoReq(lc, E_GCP_ScheduleType.TOMORROW);;
            	}
            	
            	// There is no exit condition; the loop stops only when a remote call throws.
            	Thread.sleep(2000);
            }
	    } catch (Exception e) {
	        System.err.println("ComputePi exception:");
	        e.printStackTrace();
	    }
	}
}
