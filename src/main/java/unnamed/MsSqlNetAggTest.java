package unnamed;

/**
 * MsSqlNetAggTest
 * This test is an aggregate test that will read values for the
 * MsSqlNetTest.
 */

public class MsSqlNetAggTest extends EgAggregateTest
{

   public static void main(String[] args) {
       	
   }

   public MsSqlNetAggTest(String[] args) {
           super(args);
           // The aggregate reads the stored values of this test name, so it must match the source
           // test's name.
           testName = "MsSqlNetTest";
           needToStoreMeasuresForDD = true;
           measureList = null;
   }       

} // End class MsSqlNetAggTest
