/*
 * RMI contract a remote client uses to push firmware images as byte arrays. upgradeFirmwareReq is
 * overloaded per device class, and Java picks the overload from the argument's declared type at
 * compile time. Every method can fail with RemoteException, as Remote interfaces require.
 */
package m2m.smartcon3.provider;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface I_RMIProviderForRemoteFirmwareUpgrade extends Remote {
	/*
	 * test
	 */
	public boolean test(String msg) throws RemoteException;
	public RMI_DeviceManager getDeviceManager() throws RemoteException;

	/* upgrade firmware req */
	public int upgradeFirmwareReq(RMI_MGW300 device, byte[] fileBuffer) throws RemoteException;
	public int upgradeFirmwareReq(RMI_LC100 device, byte [] fileBuffer) throws RemoteException;
	public int upgradeFirmwareReq(RMI_MSN300 device, byte[] fileBuffer) throws RemoteException;
	public int upgradeFirmwareReq(RMI_MDT100 device, byte[] fileBuffer) throws RemoteException;
	public int upgradeFirmwareReq(RMI_MDF100 device, byte[] fileBuffer) throws RemoteException;
	public int upgradeFirmwareReq(RMI_MPR200 device, byte[] fileBuffer) throws RemoteException;
}
