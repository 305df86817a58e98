/*
 * Reuses NetworkTest_DD unchanged, passing the class name straight to it.
 */
package unnamed;

public class ClientNetworkTest_DD extends NetworkTest_DD {

	public ClientNetworkTest_DD(String className) {
		super(className);
	}

}
