/*
 * Configures an aggregate test named TcpTest with no preset measure list.
 */
package unnamed;

public class TcpAggTest extends EgAggregateTest {
  public static void main(String []args){
  }


  public TcpAggTest(String []args){
    super(args);
    testName="TcpTest";
    needToStoreMeasuresForDD=true;
    measureList=null;
  }

}
