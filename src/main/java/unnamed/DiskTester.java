/*
 * Passes every constructor argument unchanged to EgHelperContext and adds no behaviour of its own.
 */
package unnamed;

public class DiskTester extends EgHelperContext {

	public DiskTester(ThreadGroup measureGroup, String testName, EgMainAgent reference,
			String argumentString, String className, Long period) {
		super(measureGroup, testName, reference, argumentString, className, period);


	}

}
