package unnamed;

/**
 * A test to aggregate the measures of the CtxLoginTest.
 */
public class CtxLoginAggTest extends EgAggregateTest {
    public static void main(String [] args){
        
    }
    public CtxLoginAggTest(String []  args){
        super(args);
        
        // Aggregates the measures reported by the test with this name.
        testName="CtxLoginTest";
        needToStoreMeasuresForDD=true;
        measureList=null;
    }
    
}
