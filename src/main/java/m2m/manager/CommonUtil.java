/*
 * Linear lookups return the first gateway, LC or device in a list whose device id equals the given
 * short. They return null when none matches, including for an empty list.
 */
package m2m.manager;

import java.util.List;

import m2m.model.device.Device;
import m2m.model.device.Gateway;
import m2m.model.device.LC;

public class CommonUtil {
    public static Gateway getGateway(List<Gateway> gatewayList, short deviceId) {
        for (Gateway gateway : gatewayList) {
            // With duplicate ids, the earliest entry in list order wins.
            if (gateway.getDeviceId() == deviceId) {
                return gateway;
            }
        }
        return null;
    }
    
    public static LC getLC(List<LC> lcList, short deviceId) {
        for (LC lc : lcList) {
            if (lc.getDeviceId() == deviceId) {
                return lc;
            }
        }
        return null;
    }
    
    public static Device getDevice(List<Device> deviceList, short deviceId) {
        for (Device device : deviceList) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        return null;
    }
}
