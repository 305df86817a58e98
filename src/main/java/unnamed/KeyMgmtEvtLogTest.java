/*
 * An event-log test whose behaviour comes entirely from CustEvtLogTest.
 */
package unnamed;

public class KeyMgmtEvtLogTest extends CustEvtLogTest {

	public KeyMgmtEvtLogTest(String s[]) {
		super(s);
	}
}
