package unnamed;

/**
 * This class encapsulates the execution of NetworkBandwidthTest class.
 * This class does not contain any values that needs updation.<br>
 ***********************************************************************************
 */
public class NetworkBandwidthTester extends EgHelperContext {

    /**
     *  Entry point to the tester.
     *
     *@param  tg       Passed in ThreadGroup from the parent.
     *@param  name     EG name of the test
     *@param  mainAgent        Handle to the parent EgAgent.
     *@param  subType  type of the test
     *@param  interval interval
     *@param  delay    delay
     */
    public NetworkBandwidthTester(ThreadGroup tg, String name,
            EgMainAgent mainAgent, String subType, String interval, Long delay) {
        super(tg, name, mainAgent, subType, interval, delay);
    }
    
}
