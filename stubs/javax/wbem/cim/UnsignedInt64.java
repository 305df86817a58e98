// Stand-in for the Sun WBEM Services client API (javax.wbem.cim): not served by any registry; the CIM uint64 type, held as a BigInteger.
package javax.wbem.cim;

import java.math.BigInteger;

public class UnsignedInt64 {

	private BigInteger value = null;

	public UnsignedInt64(BigInteger value) {
		this.value = value;
	}

	public String toString() {
		return value.toString();
	}
}
