/*
 * Application launch test that only passes its command-line arguments to AppLaunchTest.
 */
package unnamed;

public class VTAppLaunchTest extends AppLaunchTest {

	public VTAppLaunchTest(String[] args) {
		super(args);
	}
}
