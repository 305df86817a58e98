/*
 * Reads ten MSExchangeIMC performance counters on each poll and reports them as ten measures. It
 * reads them remotely over perfmon using the host's NetBIOS name, or locally when the test is not
 * agentless. The first six values are passed through as read. The last four are running totals, so
 * the test keeps the previous reading in fields and reports the change since the last poll, with
 * -1 on the first poll and whenever a total went down. stopTest releases the counter reader and
 * sets firstRun again, so the next poll starts a fresh baseline.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/*
 * XChg SMTP test
 *
 */

public class MsXMailSvcTest extends GenericTest {

	/**
	 * These four fields hold the raw totals from the previous poll; computeMeasures holds deltas
	 * in them only long enough to report them.
	 */
	private double failedConnections = 0.0;
    private double rejectedConnections = 0.0;
    private double inboundMessages = 0.0;
    private double outboundMessages = 0.0;

    EgJNIUtil egPerfUtil = null;
    private static final String object = "MSExchangeIMC";
    /**
     * Order matters: computeMeasures reads the returned array by position, with indices 0-5 as
     * current values and 6-9 as cumulative totals.
     */
    private static final String[] counters = {
        "Queued Inbound",
        "Queued Outbound",
        "Queued MTS-IN",
        "Queued MTS-OUT",
        "Connections Inbound",
        "Connections Outbound",
        "Connections Total Failed",
        "Connections Total Rejected",
        "Inbound Messages Total",
        "Outbound Messages Total",
    };

    private boolean firstRun = true;
    private final static int numMeasures = 10;

    public MsXMailSvcTest(String[] params) {
        super(params);
        setMeasureCount(numMeasures);
    }

    public void computeMeasures(Hashtable mf){

        //initialize the array with no data found type response
        ArrayList stats = new ArrayList();

        //Read all the data at one go
        double[] data = null;
        if(isPerfmon){
            checkNbt();
            // Without a NetBIOS name no counters can be read, so all ten measures are reported as
            // -1 and the reader is dropped before returning.
            if(nbtName==null) {
                errorMsg = "MsXMailSvcTest: Failed to get the NETBios name for  " + targetHost;
                setErrorMessage(errorMsg);
                for (int i=0;i<numMeasures;i++){
                    stats.add(new Double(-1));
                }
                addNewMeasure(stats);
                stopTest();
                return;
            }  
            if(egPerfUtil==null)
            {
            EgJNIUtil.isHostAvailable(nbtName);
			if(egPerfUtil == null){
                egPerfUtil = new EgJNIUtil();
			}
            }
			data = egPerfUtil.getCounterValue(object,counters,nbtName, "perfmon");
        }
        else if(!meAgentless) {
			if(egPerfUtil == null){
				egPerfUtil = new EgJNIUtil();
			}
			data = egPerfUtil.getCounterValue(object,counters);
        }

        //Check whether all or some data is read
        if(data!=null && data.length >= numMeasures){
            stats.add(new Double(data[0]));
            stats.add(new Double(data[1]));
            stats.add(new Double(data[2]));
            stats.add(new Double(data[3]));
            stats.add(new Double(data[4]));
            stats.add(new Double(data[5]));
            // There is no earlier total to subtract on the first poll, so the four cumulative
            // measures are -1 and this reading becomes the baseline.
            if(firstRun){
                stats.add(new Double(-1));
                stats.add(new Double(-1));
                stats.add(new Double(-1));
                stats.add(new Double(-1));
				failedConnections = data[6];
                rejectedConnections = data[7];
                inboundMessages = data[8];
                outboundMessages = data[9];
                firstRun = false;
            }
			else
			{
				// Example: a previous inbound total of 500 and a current total of 530 report 30;
				// if the total dropped to 10, the difference of -490 is reported as -1.
				failedConnections = data[6] - failedConnections;
				rejectedConnections = data[7] - rejectedConnections;
				inboundMessages = data[8] - inboundMessages;
				outboundMessages = data[9] - outboundMessages;

				failedConnections = (failedConnections <0) ? -1:failedConnections;
				rejectedConnections = (rejectedConnections <0) ? -1:rejectedConnections;
				inboundMessages = (inboundMessages <0) ? -1:inboundMessages;
				outboundMessages = (outboundMessages <0) ? -1:outboundMessages;

				stats.add(new Double(failedConnections));
				stats.add(new Double(rejectedConnections));
				stats.add(new Double(inboundMessages));
				stats.add(new Double(outboundMessages));

                // Restores the raw totals as the baseline for the next poll's differences.
                failedConnections = data[6];
				rejectedConnections = data[7];
                inboundMessages = data[8];
                outboundMessages = data[9];
			}
        }
        else {
            for (int i=0;i<numMeasures;i++){
                stats.add(new Double(-1));
            }
            stopTest();
        }
		//Add the values retrieved above to the measure
        addNewMeasure(stats);
    }

    public void stopTest(){
        if(egPerfUtil != null)
			egPerfUtil.stop();
		egPerfUtil = null;
        firstRun = true;
    }
}
