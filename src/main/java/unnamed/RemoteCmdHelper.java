/*
 * Adds no behaviour of its own: each of the two constructors passes its arguments unchanged to
 * TestGeneric, one with and one without the isReadInfoFromDB flag.
 */
package unnamed;

public class RemoteCmdHelper extends TestGeneric {

    //-------------------------
    public RemoteCmdHelper(String programName, String strTestEntity, int period,
                              String testInfoProgName, String jmxSessionId) {
        super(programName, strTestEntity, period, testInfoProgName, jmxSessionId);
    }

    public RemoteCmdHelper(String programName, String strTestEntity, int period,
                              String testInfoProgName, String jmxSessionId,
                              boolean isReadInfoFromDB) {
        super(programName, strTestEntity, period, testInfoProgName, jmxSessionId, isReadInfoFromDB);
    }
    
}//End of Class
//End of Program
