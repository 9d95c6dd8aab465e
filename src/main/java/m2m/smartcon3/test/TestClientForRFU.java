/*
 * Pushes a firmware image to one sensor through the remote firmware upgrade provider and then
 * watches the upgrade through an event logger. It resolves gateway 6, an LC and a sensor by fixed
 * ids. It reads the image file as characters, narrows each one to a byte and passes the array to
 * upgradeFirmwareReq. After a two second pause it gets a logger id from the web provider and loops
 * forever, printing progress events (total packets and current index) and result events as they
 * arrive. Any exception prints a stack trace and ends the program.
 */
package m2m.smartcon3.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import m2m.smartcon3.provider.I_RMIProviderForRemoteFirmwareUpgrade;
import m2m.smartcon3.provider.I_RMIProviderForWeb;
import m2m.smartcon3.provider.I_RMI_Event;
import m2m.smartcon3.provider.RMI_DeviceManager;
import m2m.smartcon3.provider.RMI_LC100;
import m2m.smartcon3.provider.RMI_MGW300;
import m2m.smartcon3.provider.RMI_MSN300;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareEvent;
import m2m.smartcon3.provider.RMI_NoticeUpgradeFirmwareProgressEvent;
import m2m.util.HexUtils;

public class TestClientForRFU {
	public static void main(String[] args) {
		int				previouseRebootCount = 0;
		Calendar		c = Calendar.getInstance();
		List<Integer>	loggerIdList = new ArrayList<Integer>();
		int loggerId = -1;
	    try {
	        // The registry host comes from a system property when it is set, otherwise from the
	        // default shown; 1099 is the standard RMI registry port.
	        Registry registry = LocateRegistry.getRegistry(System.getProperty("smartcon3.registryHost", "203.0.113.10"), 1099);
	        I_RMIProviderForRemoteFirmwareUpgrade rmiProviderForRemoteFirmwareUpgrade = (I_RMIProviderForRemoteFirmwareUpgrade) registry.lookup("smartcon3_plcs_rfu");
	        RMI_DeviceManager dm = rmiProviderForRemoteFirmwareUpgrade.getDeviceManager();
        	System.out.println("NumOfGateway: " + dm.getNumOfGateway());;
        	
        	RMI_MGW300 gw = dm.getGatewayById((short) 6);
        	// If gateway 6 is unknown, no upgrade is requested and the program goes straight on to
        	// event polling.
        	if (gw != null) {
            	System.out.println(gw.getConnectionState());;
        		System.out.println("NumOfLC: " + gw.getNumOfSubDevices());;
        		
        		RMI_LC100 lc = gw.getLC((short) 0x0FF1);
        		RMI_MSN300 msn = (RMI_MSN300) lc.getDeviceById((short) 0x0202);
        		
        		// A single read fills at most this buffer, so the image sent is at most 512,000
        		// bytes long.
        		char[] rawData = new char[512*1000];
        		FileReader fr = new FileReader(System.getProperty("smartcon3.firmwareFile", "F:\\workspace2\\MSN200\\Debug\\MSN200.hex"));
        		BufferedReader br = new BufferedReader(fr);
        		
        		int len=0;
        		// read returns -1 for an empty file, and the byte array allocation below then
        		// throws NegativeArraySizeException, which the outer catch reports.
        		len = br.read(rawData);
        		br.close();
        		
        		byte[] data = new byte[len];
        		// Each char keeps only its low 8 bits; in an ASCII hex file every char already
        		// fits, so ':' (0x3A) becomes byte 0x3A unchanged.
        		for (int i=0; i<len; i++) {
        			data[i] = (byte) rawData[i];
        		}
        		
        		System.out.println("Len: " + len);
        		rmiProviderForRemoteFirmwareUpgrade.upgradeFirmwareReq(msn, data);
        	}
			
			Thread.sleep(2000);

        	Registry registry2 = LocateRegistry.getRegistry(System.getProperty("smartcon3.registryHost", "203.0.113.20"), 1099);
	        I_RMIProviderForWeb rmiServer = (I_RMIProviderForWeb) registry.lookup("smartcon3_plcs");
	        // Every getEventAll call below uses this logger id.
	        loggerId = rmiServer.getNewEventLoggerId();
	        System.out.println("LoggerId: " + loggerId);
	        
            while(true) {
	        	// There is no sleep in this loop, so the provider is polled again as soon as each
	        	// call returns.
	        	List<I_RMI_Event> eventList = rmiServer.getEventAll(loggerId);
		    	if (eventList.size() > 0) {
		    		for(I_RMI_Event event : eventList) {
		    			// Events are matched by type; any event other than these two is ignored.
		    			if (event instanceof RMI_NoticeUpgradeFirmwareProgressEvent) {
		    				RMI_NoticeUpgradeFirmwareProgressEvent ne = (RMI_NoticeUpgradeFirmwareProgressEvent) event;
		    				// This prints the device id in hex, followed by the total packet count
		    				// and the current packet index.
		    				System.out.println("TotalLen, current(" + HexUtils.toHexString(ne.getDeviceId()) + "): " + ne.getTotalNumOfPacket() + ", " + ne.getCurrentIndex());		    				
		    			} else if (event instanceof RMI_NoticeUpgradeFirmwareEvent) {
		    				RMI_NoticeUpgradeFirmwareEvent ne = (RMI_NoticeUpgradeFirmwareEvent) event;
		    				System.out.println(ne.getResult());		    				
		    			}
		    			
		    		}
		    	}
            }
	    } catch (Exception e) {
	        System.err.println("ComputePi exception:");
	        e.printStackTrace();
	    }
	}
}
