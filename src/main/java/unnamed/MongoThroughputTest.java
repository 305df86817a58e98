/*
 * Turns the "network" counters from getData into per-second rates for requests, megabytes out and
 * megabytes in. The first run that sees at least three entries only stores them in
 * prevNetworkList. Later runs compare against it through getDiff and add the three rates as one
 * measure. The requests counter is read from index 2 when the list has exactly three entries, and
 * from index 4 when it has more.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MongoThroughputTest extends MongoDbBaseTest {
    
    /**
     * Network strings from the last run that had three or more entries; a run with fewer leaves it
     * unchanged.
     */
    private ArrayList prevNetworkList = new ArrayList();
    
    public MongoThroughputTest(String[] args) {
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    @Override
    public void computeMeasures(Hashtable measurements) {
        try {
            
            collectMetrics();
            Hashtable resultHash = getData();
            if (resultHash == null            || resultHash.size() == 0) {
                return;
            }
            ArrayList network = (ArrayList) resultHash.get("network");
            
            if (network != null && network.size() == 3) {
            
                // No previous reading exists yet, so nothing is added; the current list still
                // becomes the baseline below.
                if (prevNetworkList == null || prevNetworkList.size() <= 0) {
                } else {
                    double bytesIn = getDoubleValue((String) network.get(0));
                    double bytesOut = getDoubleValue((String) network.get(1));
                    double numRequests = getDoubleValue((String) network.get(2));
                    double prevIn = getDoubleValue((String) prevNetworkList.get(0));
                    double prevOut = getDoubleValue((String) prevNetworkList.get(1));
                    double prevRequests = getDoubleValue((String) prevNetworkList.get(2));
                    double bytesInVal = getDiff(bytesIn, prevIn, true);
                    double bytesOutVal = getDiff(bytesOut, prevOut, true);
                    // Requests are not scaled to megabytes, only divided by the interval.
                    double numRequestVal = getDiff(numRequests, prevRequests, false);
                    ArrayList measureList = new ArrayList();
                    // Measure order is requests, bytes out, bytes in.
                    measureList.add(new Double(numRequestVal));
                    measureList.add(new Double(bytesOutVal));
                    measureList.add(new Double(bytesInVal));
                    System.out.println("MongoThroughputTest reportingName::"+reportingName + "  measureList::" + measureList);
                    addNewMeasure(measureList);
                }
                prevNetworkList = network;
                
            }else  if (network != null && network.size() > 3) {
                
                if (prevNetworkList == null || prevNetworkList.size() <= 0) {
                } else {
                    double bytesIn = getDoubleValue((String) network.get(0));
                    double bytesOut = getDoubleValue((String) network.get(1));
                    double numRequests = getDoubleValue((String) network.get(4));
                    double prevIn = getDoubleValue((String) prevNetworkList.get(0));
                    double prevOut = getDoubleValue((String) prevNetworkList.get(1));
                    double prevRequests = getDoubleValue((String) prevNetworkList.get(4));
                    double bytesInVal = getDiff(bytesIn, prevIn, true);
                    double bytesOutVal = getDiff(bytesOut, prevOut, true);
                    double numRequestVal = getDiff(numRequests, prevRequests, false);
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(numRequestVal));
                    measureList.add(new Double(bytesOutVal));
                    measureList.add(new Double(bytesInVal));
                    System.out.println("MongoThroughputTest reportingName::"+reportingName + "  measureList::" + measureList);
                    addNewMeasure(measureList);
                }
                prevNetworkList = network;                
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Returns -5 for null or non-numeric text, and getDiff then treats that value as unusable.
     */
    private double getDoubleValue(String fetchValue) {
        double receivedValue = -5;
        try {
            receivedValue = Double.parseDouble(fetchValue);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return receivedValue;
    }


    /**
     * Gives the difference per second, in megabytes when isMb is set. For example, 10485760 more
     * bytes over a timeSinceLastTest of 10 gives 1.0. A negative input or a decrease gives -5.
     */
    public double getDiff(double currentval, double prevval, boolean isMb) {
        
        double diffValue = -5.0d;
        if (currentval >= 0 && prevval >= 0) {
            diffValue = currentval - prevval;
            if (isMb) {
                diffValue = (diffValue / (1024 * 1024));
            }
            if (timeSinceLastTest > 0) {
                diffValue = (diffValue / timeSinceLastTest);
            }
            if (diffValue < 0) {
                diffValue = -5.0;
            }
        }
        return diffValue;
    }
    
    public static void main(String[] argus) {
        MongoThroughputTest  m = new MongoThroughputTest(argus);
        m.computeMeasures(new Hashtable());
    }
}
