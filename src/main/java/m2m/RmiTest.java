/*
 * Connects to a plant server over RMI and then polls it forever, printing readings from its
 * devices. It builds a Site with a fixed RMI address, hands it to the SiteManager singleton, and
 * then loops once per second. Each pass walks the tree from gateways to their LCs to each LC's
 * devices. It prints the counter value of every PowerMeter, and the sensing level and last event
 * time of every Sensor.
 */
package m2m;

import java.util.Date;
import java.util.List;

import m2m.manager.SiteManager;
import m2m.model.device.Device;
import m2m.model.device.Gateway;
import m2m.model.device.LC;
import m2m.model.device.PowerMeter;
import m2m.model.device.Sensor;
import m2m.model.site.Site;

public class RmiTest
{
	public static void main(String args[])
	{
		// The Site carries only the server address here; SiteManager.start receives it as is.
		Site site = new Site();
		site.setServerAddr("rmi://localhost/smartcon3_plcs");
		
		try
        {
        	// A failed start is only printed, so the polling loop below still runs and prints
        	// whatever lists SiteManager then holds.
        	SiteManager.getInstance().start(site);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
        
		while(true)
		{
			System.out.println("running...");
			
			// The gateway list is fetched again on every pass rather than kept from the previous
			// one.
			List<Gateway> gatewayList = SiteManager.getInstance().getGatewayList();
			
            for (Gateway gateway : gatewayList) {
            	List<LC> lcList = gateway.getLcList();
            	
                for (LC lc : lcList) {
                	List<Device> deviceList = lc.getDeviceList();
                	
                	for (Device device : deviceList) {
                		// PowerMeter and Sensor are tested with separate ifs, not else-if, so both
                		// checks run for every device.
                		if(device instanceof PowerMeter)
                		{
                			PowerMeter powerMeter = (PowerMeter)device;
                			
    		                short id = powerMeter.getDeviceId();
    		                System.out.println("===============================================");
                		    // %04X prints the short as four hex digits; for example 0x1A prints as
                		    // 0X001A, and a negative short such as -1 prints as FFFF.
                		    System.out.println("PowerMeter ID is : <0X" + String.format("%04X", id) + ">");

                		    // The value comes from a remote call on the device's RMI handle with 0
                		    // as its only argument, and is printed with the unit Wh.
                		    int countValue = powerMeter.getRmi().getPowermeterValue(0);
                		    System.out.println("CountValue is : <" + countValue + " Wh>");
                		    System.out.println("===============================================");
                		}
                		
                		if(device instanceof Sensor)
                		{
                			Sensor sensor = (Sensor)device;
                			
    		                short id = sensor.getDeviceId();
    		                System.out.println("===============================================");
                		    System.out.println("Sensor ID is : <0X" + String.format("%04X", id) + ">");

                		    int sensinglevel = sensor.getRmi().getSensingLevel();
                		    System.out.println("Sensing Level is : <" + sensinglevel + ">");

                		    Date eventTime = sensor.getEventTime();
                		    // The event time is printed only when it is non-null; the separator
                		    // line still follows.
                		    if(eventTime != null) {
                		    	System.out.println("Event Time is : <" + eventTime.toString() + ">");
                		    }
                		    System.out.println("===============================================");
                		}
                	}
                }
            }
			
			try
			{
				// Waits one second between passes; an interrupt is printed and the loop carries
				// on, so it never stops the program.
				Thread.sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
}
