package unnamed;

public class EgThreshLogTest extends EgAlertLogTest {

	private static String thisTest = "EgThreshLogTest";

	public EgThreshLogTest(String params[]) {
		super(params);

		isNewDynamicInfoTest = true;
	}
}
