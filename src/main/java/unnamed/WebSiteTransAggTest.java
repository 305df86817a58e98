/*
 * Sets up an aggregate test named WebSiteTransactionTest that stores its measures and leaves
 * measureList null.
 */
package unnamed;

public class WebSiteTransAggTest extends EgAggregateTest {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

    }

    public WebSiteTransAggTest(String egArgs[]) {
        // The superclass constructor runs first, so the assignments below replace any values it
        // gave these fields.
        super(egArgs);
        testName = "WebSiteTransactionTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }
}
