/*
 * Reuses TcpConnectionTest unchanged, passing the arguments straight to its constructor.
 */
package unnamed;

public class MtaPortTest extends TcpConnectionTest {

	public MtaPortTest(String[] args) {
		super(args);
	}

}
