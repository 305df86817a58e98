// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; the exception a CIM call raises.
package javax.wbem.cim;

public class CIMException extends Exception {

	public CIMException(String message) {
		super(message);
	}
}
