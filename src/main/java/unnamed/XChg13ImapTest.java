/*
 * Reads 17 IMAP4 performance counters, either locally through EgJNIUtil or remotely through
 * perfmon once a NetBIOS name is found, and reports them as one row. The raw values of each run
 * are kept in previousList. The cumulative counters at indexes 6, 7, 9, 11, 13, 14 and 16 are then
 * reported as the change since the last run, and indexes 1 to 3 are divided by 1000. A run that
 * gathers no values, for example after an exception, clears previousList, so the next run reports
 * those deltas as -5.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class XChg13ImapTest extends GenericTest {

	/**
	 * Created on first use and kept between runs until stopTest discards it.
	 */
	private EgJNIUtil egPerfUtil=null;
	private ArrayList previousList =new ArrayList();

	private static final String object = "MSExchangeImap4";
	private static final String[] counters = { "Active SSL Connections","Average Command Processing Time (milliseconds)","Average LDAP Latency","Average RPC Latency","Current Connections",
		"Connections Rate","Connections Failed","Connections Rejected","Current Unauthenticated Connections","Login Failures",
		"Login Rate","Logout Failures","Logout Rate","Login Total","SSL Connections","Proxy Current Connections","Proxy Connections Failed"};

	public XChg13ImapTest(String[] arguments) {
		super(arguments);
		setMeasureCount(measureCount);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable hash) {
		ArrayList measuresList = new ArrayList();
		try {
			double[] dataArr = null;
			if(!meAgentless) {
				if(egPerfUtil==null)
					egPerfUtil=new EgJNIUtil();
				dataArr = egPerfUtil.getCounterValue(object, counters);
			} else if(isPerfmon) {
				// In perfmon mode a missing NetBIOS name stops the test and ends the run without
				// any measures.
				checkNbt();
				if(nbtName==null || nbtName.length()==0) {
					System.out.println("[XChg13ImapTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}
				if(egPerfUtil==null) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil=new EgJNIUtil();
				}
				dataArr = egPerfUtil.getCounterValue(object, counters, targetHost , "perfmon");
			}
			if (dataArr == null) {
				stopTest();
				return;
			}
			double dblVal;
			for(int i=0;i<measureCount;i++) {
				// Negative raw readings become -5 before any scaling or differencing.
				dblVal = dataArr[i] < 0 ? -5 : dataArr[i];
				measuresList.add(new Double(dblVal));
			}
		} catch (Exception e) {
			System.out.println("Exception occured while [XChg13ImapTest] compute measures calling : "+e.getMessage());
			e.printStackTrace(System.err);
		}
		if(measuresList==null || measuresList.size()==0) {
			previousList = new ArrayList();
			return;
		}
		ArrayList dblList = new ArrayList();
		int size;
		double measure=-5;
		// Indexes 1 to 3 are divided by 1000, so 2500 is reported as 2.5. The delta indexes need a
		// previous run and are -5 on the first one.
		if (previousList!=null && previousList.size()>0) {
			size = measuresList.size();
			for (int i = 0; i < size; i++) {
				// cumulative counters are reported as the change since the previous run
				if (i==6 || i==7 || i==9 || i==11 || i==13 || i==14 || i==16) {
					measure = diffMeasures(((Double)measuresList.get(i)).doubleValue(), ((Double)previousList.get(i)).doubleValue());
				} else if(i==1 || i==2 || i==3) {
					measure = (((Double)measuresList.get(i)).doubleValue()/1000);
				} else {
					measure = ((Double)measuresList.get(i)).doubleValue();
				}
				dblList.add(new Double(measure));
			}
		} else {
			size = measuresList.size();
			for (int i = 0; i < size; i++) {
				if (i==6 || i==7 || i==9 || i==11 || i==13 || i==14 || i==16) {
					measure = -5;
				} else if(i==1 || i==2 || i==3) {
					measure = (((Double)measuresList.get(i)).doubleValue()/1000);
				} else {
					measure = ((Double)measuresList.get(i)).doubleValue();
				}
				dblList.add(new Double(measure));
			}
		}
		addNewMeasure(dblList);
		previousList = measuresList;
	}

	public void stopTest() {
		if(egPerfUtil!=null)
			egPerfUtil.stop();
		egPerfUtil=null;
	}

	/**
	 * Returns current minus previous, so 120 after 100 gives 20. A negative current value, or one
	 * below the previous value, gives -5.
	 */
	private double diffMeasures(double currentMeasure, double previousMeasure) {		
		if (currentMeasure<0)
			return -5;
		if (currentMeasure < previousMeasure) {
			return -5;
		}

		return currentMeasure - previousMeasure;
	}
}
