/*
 * Creates an MsSqlNetTest under this name, passing the arguments unchanged.
 */
package unnamed;

public class MsSqlTest extends MsSqlNetTest {
	
	public MsSqlTest(String args[]) {
		super(args);
	}
}
