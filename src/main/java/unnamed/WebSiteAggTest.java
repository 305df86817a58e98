/*
 * Aggregate test named "WebSiteTest" that keeps its measures for detailed diagnosis, with no
 * measure list.
 */
package unnamed;

public class WebSiteAggTest extends EgAggregateTest {

    public static void main(String [] s)
    {

    }


    public WebSiteAggTest(String [] s) {
	super(s);
	testName = "WebSiteTest";
	this.needToStoreMeasuresForDD = true;
	measureList= null;
    }

   
}
