/*
 * Reuses AlertLogTest unchanged, passing the command-line arguments straight to it.
 */
package unnamed;

public class R3DatabaseLogTest extends AlertLogTest {
	public R3DatabaseLogTest(String[] args){
		super(args);
	}
}
