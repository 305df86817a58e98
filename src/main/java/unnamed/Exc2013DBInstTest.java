/*
 * Reuses ExcDBInstTest as it is, only passing the arguments on to its constructor.
 */
package unnamed;

public class Exc2013DBInstTest extends ExcDBInstTest {

    public Exc2013DBInstTest(String[] args) {
        super(args);
    }
}
