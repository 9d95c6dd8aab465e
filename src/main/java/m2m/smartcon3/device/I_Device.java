package m2m.smartcon3.device;

import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.protocol.I_Message;

/**
 * Interface to the base functions of a device
 *
 */
public interface I_Device
{
	public enum NETWORK_STATE	{ OFFLINE, ONLINE };
	
    /**
     * Together with getDeviceType, the id identifies a device. DefaultDeviceManager rejects a
     * second device with the same pair.
     */
    public short getId();

    public NETWORK_STATE getConnectionState();

    public E_DeviceType getDeviceType();

    public I_XNetHandler getXNetHandler();

    /**
     * Sets the XNetHandler for the device.
     * 
     * @param xNetHandler
     */
    public void setXNetHandler(I_XNetHandler xNetHandler);

    /** tell the device to process a MMessage */
    public void handleMessage(I_Message message);
    
    /**
     *  returns the parent device, if there is one, null, if it has no parent device...
     * @return the parent device
     */
    public I_Device getParent();
}
