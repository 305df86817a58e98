// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; names a CIM class (and its namespace).
package javax.wbem.cim;

public class CIMObjectPath {

	private String objectName = null;
	private String nameSpace = null;

	public CIMObjectPath(String objectName) {
		this.objectName = objectName;
	}

	public CIMObjectPath(String objectName, String nameSpace) {
		this.objectName = objectName;
		this.nameSpace = nameSpace;
	}

	public String toString() {
		if (nameSpace == null) {
			return objectName;
		}
		return nameSpace + ":" + objectName;
	}
}
