package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports five measures from global IKE tunnel counters read over SNMP: the first is sent as read,
 * the other four as the change since the previous poll.
 */
class IkeGlobTunstatTest extends EgSnmpGenericTest
{
    ArrayList prevList = null;
    private boolean pollFailed = false;

    public IkeGlobTunstatTest(String args[])
    {
        super(args);
        snmpPortNo  = getValueForParam("snmpPort");

        snmpVersion = getValueForParam("snmpVersion");

        community = getValueForParam("snmpCommunity");

        // Must match the five values placed in each resultSet below.
        setMeasureCount(5);

    }

    public void computeMeasures(Hashtable cache) {

	// read the IKE tunnel counters from the host via SNMP

	double clientReq = 0.0;
        double activeTun = 0.0;
	double negFailed = 0.0;
	double qmPending = 0.0;
	double rmPending = 0.0;
	// Only the four delta counters are kept for the next poll; clientReq is reported raw and never
	// stored.
	ArrayList current = new ArrayList();

	clientReq = getMeasure(".1.3.6.1.4.1.9.9.171.1.2.1.1.0");
	// clientReq is not kept as a baseline, so only the four reads below decide pollFailed.
	pollFailed = false;
	activeTun = getMeasure(".1.3.6.1.4.1.9.9.171.1.2.1.4.0");
	negFailed = getMeasure(".1.3.6.1.4.1.9.9.171.1.2.1.5.0");
	qmPending = getMeasure(".1.3.6.1.4.1.9.9.171.1.2.1.12.0");
	rmPending = getMeasure(".1.3.6.1.4.1.9.9.171.1.2.1.13.0");

	// Order here fixes the prevList indexes 0..3 read back below; change both together.
	current.add(new Double(activeTun));
	current.add(new Double(qmPending));
	current.add(new Double(negFailed));
	current.add(new Double(rmPending));

	// Deltas need a previous sample and a full read, so the first poll or a failed read reports
	// -5.0 for the four delta measures instead.
	if(!pollFailed && prevList!=null && prevList.size()>0){
	    ArrayList resultSet = new ArrayList();

	    double prevactiveTun=0.0;
	    double prevqmPending=0.0;
	    double prevnegFailed=0.0;
	    double prevrmPending=0.0;
	    double actival=0.0;
	    double qmval=0.0;
	    double negFval=0.0;
	    double rmval=0.0;

	    prevactiveTun= ((Double)prevList.get(0)).doubleValue();
	    prevqmPending= ((Double)prevList.get(1)).doubleValue();
	    prevnegFailed= ((Double)prevList.get(2)).doubleValue();
	    prevrmPending= ((Double)prevList.get(3)).doubleValue();

	    // Example: 12 active tunnels last poll and 15 now gives 3; a counter that fell gives a
	    // negative value.
	    actival = activeTun-prevactiveTun;
	    qmval = qmPending-prevqmPending;
	    negFval = negFailed-prevnegFailed;
	    rmval = rmPending-prevrmPending;

	    resultSet.add(new Double(clientReq));
	    resultSet.add(new Double(actival));
	    resultSet.add(new Double(qmval));
	    resultSet.add(new Double(negFval));
	    resultSet.add(new Double(rmval));

System.out.println("calculation===>"+resultSet);
	    addNewMeasure(resultSet);
	}
	else{
	    ArrayList resultSet = new ArrayList();

	    double ndval1 = -5.0;
	    double ndval2 = -5.0;
	    double ndval3 = -5.0;
	    double ndval4 = -5.0;

	    resultSet.add(new Double(clientReq));
	    resultSet.add(new Double(ndval1));
	    resultSet.add(new Double(ndval2));
	    resultSet.add(new Double(ndval3));
	    resultSet.add(new Double(ndval4));

	    addNewMeasure(resultSet);
	}

	// After a full read the clone becomes the baseline for the next call, so this object holds
	// state between polls.
	if(!pollFailed) prevList = (ArrayList)current.clone();

    }

    public double getMeasure(String oid){

	boolean snmpVal = false;
	double resultVal = 0.0;

	snmpVal = runSnmpCmdForOid(oid);
	if(!snmpVal) pollFailed = true;

	if(snmpVal){
	    // Only the last rhs entry's value survives the loop; a value that does not parse counts as
	    // 0.0.
	    for (int i = 0; i < lhs.length; i++) {
		String rt = rhs[i];

		try{
		    resultVal = Double.parseDouble(rt);
		}catch(Exception e){
		    double dval = 0.0;
		    resultVal = dval;
		}
	    }
	}
	// A failed SNMP call also yields 0.0; pollFailed marks it so the delta logic skips it.
	return resultVal;
    }

    public static void main(String[] main){
	IkeGlobTunstatTest test = new IkeGlobTunstatTest(main);
	Hashtable table = new Hashtable();
	test.computeMeasures(table);
    }
}
