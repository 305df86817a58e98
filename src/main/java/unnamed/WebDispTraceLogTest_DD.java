/*
 * Passes the test class name unchanged to AlertLogTest_DD and adds nothing else.
 */
package unnamed;

public class WebDispTraceLogTest_DD extends AlertLogTest_DD {

	public WebDispTraceLogTest_DD(String testClass) {
		super(testClass);
	}
}
