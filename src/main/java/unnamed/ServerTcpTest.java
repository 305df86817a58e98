/*
 * Exposes ClientTcpTest under this name, passing the arguments straight through.
 */
package unnamed;

public class ServerTcpTest extends ClientTcpTest {
	
	 public ServerTcpTest(String args[]) {
		super(args) ;
	 }
}
