package unnamed;

public class R3LogTest extends AlertLogTest {
	/**
	 * Adds no behaviour of its own; all log handling comes from AlertLogTest.
	 */
	public R3LogTest(String args[]){
		super(args);
	}
}
