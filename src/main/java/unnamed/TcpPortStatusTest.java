/*
 * Adds nothing to TcpConnectionTest; the constructor only passes args on to it.
 */
package unnamed;

public class TcpPortStatusTest extends TcpConnectionTest {


    public TcpPortStatusTest ( String[] args ) {
	super ( args );
    }

    public static void main ( String args[] ) {
	TcpPortStatusTest obj = new TcpPortStatusTest ( args );
    }
}
