package unnamed;

/**
 * main is empty, so this class does nothing unless it is built with the args constructor.
 */
public class SystemAggTest extends EgAggregateTest {
	public static void main(String args[]) {
	}

	/**
	 * Constructor. This calls the super class constructor
	 * which looks for the usual parameters, then sets the
	 * test name and clears the measure list.
	 */
	public SystemAggTest(String args[]) {
		// Call the super class to set up the common arguments.
		super(args);

		// Set up the specific arguments.
		testName = "SystemTest";

		// keep the measures for detailed diagnosis
		needToStoreMeasuresForDD = true;
		// Set up the specific arguments.
		measureList = null;

	}
}
