package unnamed;

/**
 * <p>Title: AppLockerMsiTest.java</p>
 * <p>Description: This class has the code for running the Test to Parse AppLocker Msi related
 * Incoming Logs.</p>
 *
 */
public class AppLockerMsiTest extends CustEvtLogTest {

	/**
	 * All parsing lives in CustEvtLogTest; this class only gives that parser its own type.
	 */
	public AppLockerMsiTest(String[] cmdArgs) {
		super(cmdArgs);
	}
}
