/*
 * Behaves exactly as ADDatabaseTest, only passing its parameters through.
 */
package unnamed;

public class ADAMDatabaseTest extends ADDatabaseTest {


    public ADAMDatabaseTest(String[] params) {
        super(params);
    }


}
