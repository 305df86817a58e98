/*
 * Subclass of HttpTest that adds nothing; its constructor only forwards the arguments to HttpTest.
 */
package unnamed;

public class AWSHttpTest
        extends HttpTest {

    public AWSHttpTest(String args[]) {

        super(args);

    }

}
