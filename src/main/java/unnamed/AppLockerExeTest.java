package unnamed;

/**
 * <p>Title: AppLockerExeTest.java</p>
 * <p>Description: This class has the code for running the Test to Parse AppLocker.exe related
 * Incoming Logs.</p>
 *
 */
public class AppLockerExeTest extends CustEvtLogTest {

	/**
	 * All parsing lives in CustEvtLogTest; this class only gives that parser its own type.
	 */
	public AppLockerExeTest(String[] cmdArgs) {
		super(cmdArgs);
	}
}
