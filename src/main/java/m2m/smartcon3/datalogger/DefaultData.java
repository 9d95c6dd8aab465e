/*
 * Carries a device, a function name and a free-form parameter, all fixed at construction; there
 * are no setters, and the getters return the stored references as they are.
 */
package m2m.smartcon3.datalogger;

import m2m.smartcon3.device.I_Device;

/**
 * One item for a data logger: the device it concerns, the name of the logging function and its
 * parameter.
 */
public class DefaultData {
	private I_Device device;
	private String name;
	private Object parameter;

	public DefaultData(I_Device device, String name, Object parameter) {
		this.device = device;
		this.name = name;
		this.parameter = parameter;
	}

	public I_Device getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public Object getParameter() {
		return parameter;
	}
}
