/*
 * Passes its argument array to the HttpTest constructor, and everything else is inherited.
 */
package unnamed;

public class AlibabaHttpTest extends HttpTest {

	public AlibabaHttpTest(String[] args) {
		super(args);
	}
}
