// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; a named CIM property and its value.
package javax.wbem.cim;

public class CIMProperty {

	private String name = null;
	private CIMValue value = null;

	public CIMProperty(String name, CIMValue value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public CIMValue getValue() {
		return value;
	}
}
