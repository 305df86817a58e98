/*
 * Sets up an aggregate test named DiskActivityTest that stores measures for detailed diagnosis,
 * with no measure list.
 */
package unnamed;

public class DiskActivityAggTest
    extends EgAggregateTest
{
    public static void main( String argv[] )
    {
    }

    public DiskActivityAggTest( String argv[] )
    {
        super( argv );
        testName = "DiskActivityTest";
        needToStoreMeasuresForDD = true;
        measureList = null;
    }

}
