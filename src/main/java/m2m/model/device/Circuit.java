/*
 * Holds a circuit number and a back-reference to the LC that owns it, both plain settable fields.
 */
package m2m.model.device;

public class Circuit {
	
	private LC parent;
	private int circuitNum;
	
	public LC getParent() {
		return parent;
	}
	public void setParent(LC parent) {
		this.parent = parent;
	}
	public int getCircuitNum() {
		return circuitNum;
	}
	public void setCircuitNum(int circuitNum) {
		this.circuitNum = circuitNum;
	}
	
}
