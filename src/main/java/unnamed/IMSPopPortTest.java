/*
 * Reuses TcpConnectionTest unchanged, passing the test parameters straight to it.
 */
package unnamed;

public class IMSPopPortTest extends TcpConnectionTest {

    public IMSPopPortTest (String[] testParams) {
        super (testParams);
    }
}
