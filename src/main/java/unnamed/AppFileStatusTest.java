/*
 * Reuses FileStatusTest unchanged, only forwarding the constructor arguments.
 */
package unnamed;

public class AppFileStatusTest extends FileStatusTest {

	public AppFileStatusTest(String argv[]) {
		super(argv);
	}
}
