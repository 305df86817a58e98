/*
 * Passes all six constructor arguments unchanged to EgHelperContext.
 */
package unnamed;

public class DominoNetTester extends EgHelperContext {

	public DominoNetTester(ThreadGroup tg, String name, EgMainAgent main,
			String testClass, String testArgs, Long elemID) {
		super(tg, name, main, testClass, testArgs, elemID);
	}

}
