/*
 * Reuses AlertLogTest with its arguments; main only prints a greeting.
 */
package unnamed;

public class XenAlertLogTest extends AlertLogTest{
	 public XenAlertLogTest(String[] args) {
			super(args);
	 }
	public static void main(String[] args) {
		System.out.println("Hello World!");
	}
}
