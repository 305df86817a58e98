/*
 * Runs NetworkTest unchanged; the constructor only passes its arguments through.
 */
package unnamed;

public class ClientNetworkTest extends NetworkTest {

	public ClientNetworkTest(String[] args) {
		super(args);
	}

}
