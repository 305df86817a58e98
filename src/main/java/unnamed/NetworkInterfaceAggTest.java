/*
 * Aggregate test for NetworkInterfaceTest: the constructor names the test being aggregated, asks
 * for measures to be kept for drill-down, and leaves measureList null. main does nothing.
 */
package unnamed;

/**
 ********************************************************************************<br>
 * aggregate test class for NetworkInterfaceTest
 ********************************************************************************<br>
 */
public class NetworkInterfaceAggTest extends EgAggregateTest {
    
    public static void main(String[] args) {
    }
    
    public NetworkInterfaceAggTest(String args[]){
        super(args);
        testName  = "NetworkInterfaceTest";
        needToStoreMeasuresForDD = true;      
        measureList = null;   
    }
    
}
