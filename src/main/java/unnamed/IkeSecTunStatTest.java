/*
 * Polls five SNMP counters from a target host and reports them as one five-value measure.
 * computeMeasures calls getMeasure once per OID and reports the first value directly. It reports
 * the other four as the change since the previous call, keeping that previous sample in prevList
 * between polls. The first call has no baseline, so it reports -5.0 for the four change values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class IkeSecTunStatTest extends EgSnmpGenericTest
{
    /**
     * Holds the baseline from the prior poll, in the order activeTun, qmPending, negFailed,
     * rmPending; the index reads below depend on that order.
     */
    ArrayList prevList = null;

    public IkeSecTunStatTest(String args[])
    {
        super(args);
        snmpPortNo  = getValueForParam("snmpPort");

        snmpVersion = getValueForParam("snmpVersion");

        community = getValueForParam("snmpCommunity");

        setMeasureCount(5);

    }

    public void computeMeasures(Hashtable cache) {

	// read the IKE tunnel counters from the host via SNMP

	double clientReq = 0.0;
        double activeTun = 0.0;
	double negFailed = 0.0;
	double qmPending = 0.0;
	double rmPending = 0.0;
	ArrayList current = new ArrayList();

	clientReq = getMeasure(".1.3.6.1.4.1.9.9.171.1.3.1.1.0");
	activeTun = getMeasure(".1.3.6.1.4.1.9.9.171.1.3.1.4.0");
	negFailed = getMeasure(".1.3.6.1.4.1.9.9.171.1.3.1.5.0");
	qmPending = getMeasure(".1.3.6.1.4.1.9.9.171.1.3.1.12.0");
	rmPending = getMeasure(".1.3.6.1.4.1.9.9.171.1.3.1.13.0");

	current.add(new Double(activeTun));
	current.add(new Double(qmPending));
	current.add(new Double(negFailed));
	current.add(new Double(rmPending));

	// Example: activeTun of 10 on the last poll and 12 now gives actival 2.0.
	if(prevList!=null && prevList.size()>0){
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


	    actival = activeTun-prevactiveTun;
	    qmval = qmPending-prevqmPending;
	    negFval = negFailed-prevnegFailed;
	    rmval = rmPending-prevrmPending;

	    // The output order is clientReq, activeTun, qmPending, negFailed, rmPending, which swaps
	    // negFailed and qmPending relative to the baseline order.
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

	// Every call replaces the baseline, including values that getMeasure returned as 0.0 after a
	// failed read.
	prevList = (ArrayList)current.clone();

    }

    /**
     * Returns 0.0 when the SNMP call fails. Otherwise it parses rhs at each index of lhs, so the
     * last entry wins and an unparsable entry becomes 0.0.
     */
    public double getMeasure(String oid){

	boolean snmpVal = false;
	double resultVal = 0.0;

	snmpVal = runSnmpCmdForOid(oid);

	if(snmpVal){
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
	return resultVal;
    }

    public static void main(String[] main){
	IkeSecTunStatTest test = new IkeSecTunStatTest(main);
	Hashtable table = new Hashtable();
	test.computeMeasures(table);
    }
}
