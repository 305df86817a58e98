/*
 * Samples infrastructure statistics over a JVM connection and reports them as 13 ordered measures
 * per call. Each call connects, reads a hash of string values keyed by statistic name, closes the
 * connection and parses thirteen values to doubles. Six counters become deltas or per-time rates
 * against the values kept in the last* fields from the previous call, so the same object must be
 * reused across calls for those measures to carry data. The other values are reported as read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class SiebelInfrastrtTest extends SiebelBase {
	/**
	 * Must equal the number of values added to measurelist, which is 13.
	 */
	private static final int measureCount = 13;
	/**
	 * Previous sample of each counter; -1 means no sample yet, which suppresses every delta on the
	 * first call.
	 */
	private double lastMaxedoutErr, lastSuccesConn, lastTotalConn, lastTotalTransfer,lastFDRBuffWrap,lastCpuTime,lastElapTime,lastMaxPeakMem,lastMinPeakMem,lastSleepTime,lastSleeps,lastTotalTasks,lastTotalExceed,lastDbConn,lastDLRbk,lastExhaustedRetry;

	{
		lastMaxedoutErr = -1;
		lastSuccesConn = -1;
		lastTotalConn = -1;
		lastTotalTransfer = -1;
		lastFDRBuffWrap =-1;
		lastCpuTime =-1;
		lastElapTime =-1;
		lastMaxPeakMem=-1;
		lastMinPeakMem=-1;
		lastSleepTime=-1;
		lastSleeps=-1;
		lastTotalTasks=-1;
		lastTotalExceed=-1;
		lastDbConn =-1;
		lastDLRbk=-1;
		lastExhaustedRetry=-1;
	}

    public SiebelInfrastrtTest(String arg[]) {
    	super(arg);
		setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }


    public void computeMeasures(Hashtable hashtable) {
		String tempStr1,tempStr2,tempStr3,tempStr4,tempStr5,tempStr6,tempStr7,tempStr8,tempStr9,tempStr10,tempStr11,tempStr12,tempStr13,tempStr14,tempStr15,tempStr16,tempStr17,tempStr18;
		tempStr1 =tempStr2=tempStr3=tempStr4 =tempStr5= tempStr6=tempStr7=tempStr8 = tempStr9 =tempStr10=tempStr11=tempStr12 = tempStr13 =tempStr14=tempStr15=tempStr16=tempStr17=tempStr18 ="";
		double avgTransferTime,maxedOutErr,succesConn,totalConn,totalTransfer,FDRBuffWrap,FDRBuffLife,FDRAvgAge,totalTask,tasksExceed,dbConn,DLRbk,exhaustedRetry,tempDouble16,tempDouble17,tempDouble18;
		// -5.0 marks a value not computed; a delta keeps it when there is no prior sample or the
		// current value is negative.
		avgTransferTime=maxedOutErr=succesConn=totalConn=totalTransfer=FDRBuffWrap=FDRBuffLife=FDRAvgAge=totalTask=tasksExceed=dbConn=DLRbk=exhaustedRetry=tempDouble16=tempDouble17=tempDouble18=-5.0;
		double DmaxedOutErr,DsuccesConn,DtotalConn,DtotalTransfer,DFDRBuffWrap,DtotalTask;
		DmaxedOutErr=DsuccesConn=DtotalConn=DtotalTransfer=DFDRBuffWrap=DtotalTask=-5.0;

		// closeJVMConn is called on every exit path, including a failed connect, and no measures
		// are added on either early return.
		if(!connectToJVM()) {
			closeJVMConn();
			return;
		}
		Hashtable appstatistics = getStatistics();
		if(debug)System.out.println("[SiebelInfraStrtTest]Appstatistics============>" + appstatistics);
		if(appstatistics == null || appstatistics.size() == 0) {
			closeJVMConn();
			return;
		}
		// The connection is closed before parsing, so the rest of the method works only on the
		// local hash.
		closeJVMConn();
		ArrayList measurelist = new ArrayList();

		// Lookups use the exact statistic names as keys; the values are cast to String.
		tempStr1 = (String)appstatistics.get("Avg. Transfer Time");
		tempStr2 = (String)appstatistics.get("Component Maxed Out Error");
		tempStr3 = (String)appstatistics.get("Successful Connections");
		tempStr4 = (String)appstatistics.get("Total Connections");
		tempStr5 = (String)appstatistics.get("Total Transfer Time");
		tempStr6 = (String)appstatistics.get("FDR Buffer Wraps");
		tempStr7 = (String)appstatistics.get("FDR Buffer Life in seconds");
		tempStr8 = (String)appstatistics.get("FDR Avg time between aging");
		tempStr9 = (String)appstatistics.get("Total Tasks");
		tempStr10 = (String) appstatistics.get("Tasks Exceeding Configured Capacity");
		tempStr11 = (String) appstatistics.get("Num of DBConn Retries");
		tempStr12 = (String) appstatistics.get("Num of DLRbk Retries");
		tempStr13 = (String) appstatistics.get("Num of Exhausted Retries");


		avgTransferTime = stringtoDouble( tempStr1);
		maxedOutErr = stringtoDouble( tempStr2);
		succesConn = stringtoDouble( tempStr3);
		totalConn = stringtoDouble( tempStr4);
		totalTransfer = stringtoDouble( tempStr5);
		FDRBuffWrap = stringtoDouble( tempStr6);
		FDRBuffLife = stringtoDouble( tempStr7);
		FDRAvgAge = stringtoDouble( tempStr8);
		totalTask  = stringtoDouble(tempStr9);
		tasksExceed = stringtoDouble( tempStr10);
		dbConn = stringtoDouble( tempStr11);
		DLRbk = stringtoDouble( tempStr12);
		exhaustedRetry = stringtoDouble( tempStr13);

		// On the first call every last* field is -1, so deltas stay -5.0. Any field holding -1
		// also skips them, which happens again if a current value of -1 was stored last time.
		if(lastMaxedoutErr == -1||lastSuccesConn == -1||lastTotalConn==-1||lastTotalTransfer==-1||lastFDRBuffWrap==-1||lastTotalTasks==-1) {
			// no previous values yet, so no deltas can be computed
		}
		else {
			// Example: lastSuccesConn 100 and succesConn 130 give DsuccesConn 30.
			if(maxedOutErr>=0.0)DmaxedOutErr = maxedOutErr - lastMaxedoutErr;
			if(succesConn>=0.0)DsuccesConn = succesConn - lastSuccesConn;
			if(totalConn>=0.0)DtotalConn = totalConn - lastTotalConn;
			if(totalTransfer>=0.0)DtotalTransfer = totalTransfer - lastTotalTransfer;
			// Rate per unit of timeSinceLastTest: wraps 50, last 20, time 10 gives 3.0; the time
			// check avoids dividing by zero.
			if((FDRBuffWrap>=0.0) && (timeSinceLastTest>0.0))
				DFDRBuffWrap = (FDRBuffWrap - lastFDRBuffWrap)/timeSinceLastTest;


			if((totalTask>=0.0) && (timeSinceLastTest>0.0))
				DtotalTask = (totalTask - lastTotalTasks)/timeSinceLastTest;		}

		// Stored after the deltas, even when negative, so the next call differs against this
		// sample.
		lastMaxedoutErr = maxedOutErr;
		lastSuccesConn = succesConn;
		lastTotalConn = totalConn;
		lastTotalTransfer = totalTransfer;
		lastFDRBuffWrap = FDRBuffWrap;
		lastTotalTasks = totalTask;



		// Order is fixed: avgTransferTime, FDRBuffLife, FDRAvgAge, tasksExceed, dbConn, DLRbk and
		// exhaustedRetry are raw; the other six are deltas or rates.
		measurelist.add(new Double(avgTransferTime));
		measurelist.add(new Double(DmaxedOutErr));
		measurelist.add(new Double(DsuccesConn));
		measurelist.add(new Double(DtotalConn));
		measurelist.add(new Double(DtotalTransfer));
		measurelist.add(new Double(DFDRBuffWrap));
		measurelist.add(new Double(FDRBuffLife));
		measurelist.add(new Double(FDRAvgAge));
		measurelist.add(new Double(DtotalTask));
		measurelist.add(new Double(tasksExceed));
		measurelist.add(new Double(dbConn));
		measurelist.add(new Double(DLRbk));
		measurelist.add(new Double(exhaustedRetry));

		if(debug)System.out.println("[siebelInfraTest]measurelist======>" + measurelist);
		addNewMeasure(measurelist);
			}


    /**
     * A single run has no prior sample, so all six delta values come out as -5.0.
     */
    public static void main(String args[]) {
    	SiebelInfrastrtTest sapW = new SiebelInfrastrtTest(args);
    	sapW.computeMeasures(new Hashtable());
    }
}
