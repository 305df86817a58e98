/*
 * Thread-group helper context that only passes its constructor arguments to EgHelperContext and
 * adds no behaviour.
 */
package unnamed;

public class MsXMailXferTester extends EgHelperContext {

    public MsXMailXferTester( ThreadGroup tg, String groupName, EgMainAgent mainClass, String transactionName, String transactionDetails, Long tid)
    {
        super( tg, groupName, mainClass, transactionName, transactionDetails, tid );
    }


}
