/*
 * Configures an aggregate test named "EsxGuestTest" that stores measures for detailed diagnosis,
 * starting without a measure list.
 */
package unnamed;

public class EsxGuestAggTest extends EgAggregateTest {

    public static void main( String args[] ) {

    }

    public EsxGuestAggTest(String[] args) {
        super(args);
        this.testName = "EsxGuestTest";
        this.needToStoreMeasuresForDD = true;
        measureList = null ;
    }
}
