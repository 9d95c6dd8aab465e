/*
 * Pairs an LC id with a device id; both are shorts that stay 0 until set.
 */
package m2m.model.mapping;

public class MappingSensor {
	
	private short lcId;
	private short deviceId;
	
	public short getLcId() {
		return lcId;
	}
	public void setLcId(short lcId) {
		this.lcId = lcId;
	}
	public short getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(short deviceId) {
		this.deviceId = deviceId;
	}

}
