package unnamed;

/**
 * A test class for EgTesterTest: keeps the arguments it was made with.
 */
public class EgTesterProbeTest extends EgTest {

	public String[] args;

	public EgTesterProbeTest(String[] args) {
		super(args);
		this.args = args;
	}
}
