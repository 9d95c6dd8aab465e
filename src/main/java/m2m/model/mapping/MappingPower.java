/*
 * Holds one short device id with a getter and setter.
 */
package m2m.model.mapping;

public class MappingPower {
	
	private short deviceId;

	public short getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(short deviceId) {
		this.deviceId = deviceId;
	}
}
