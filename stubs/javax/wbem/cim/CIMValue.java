// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; wraps the Java value of a CIM property.
package javax.wbem.cim;

public class CIMValue {

	private Object value = null;

	public CIMValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}

	public boolean isNull() {
		return value == null;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
