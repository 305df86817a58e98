/*
 * Reads the total and used sizes of two partitions over SNMP and reports eight measures, four per
 * partition. These are total, used and available, each divided by 1024*1024, plus used as a
 * percentage of total. Each partition is checked on its own, so a failed read on one sets only
 * that partition's four values to -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
* McfeeLogpartTest
* monitors the size and usage of the log partition and the root partition
*/
public class McfeeLogpartTest extends EgSnmpGenericTest {
	/**
	 * Divisor for converting the raw sizes, assigned in the constructor before any poll.
	 */
	double bytomb;
	private static final int Mcafee_MEASURE_COUNT=8;
		
	public McfeeLogpartTest(String args[]) {
		super(args);
		bytomb=1024d*1024d;
		setMeasureCount(Mcafee_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; //新动态信息
	}

	public static void main(String args[])
	{
	    String[] argsvals = {
	     "-host", "192.168.8.247",
	     "-port","NULL",
	     "snmpPort", "161",
	     "snmpversion", "v1",
		 "snmpCommunity", "public",
	    };
	    McfeeLogpartTest test = new McfeeLogpartTest(argsvals);
	    Hashtable paramsHash = new Hashtable();
	    test.computeMeasures(paramsHash);
	 }
	
	public void computeMeasures(Hashtable hashtable) {
		try {
			double totalLogSize = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.31");//LogPartTotalSpaceSize
			double totalLogSizeUsed = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.30");//LogPartTotalUsedSize
			double totalRootSize = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.34");//RootTotalSapceSize
			double totalRootSizeUsed = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.33");//RootTotalUsedSize
			
			double totalLogPartSpace = -5.0;//LogPartTotalSpaceSize
			double totalLogPartUsedSpace = -5.0;//LogPartTotalUsedSize
			double usedPerLogPart = -5.0;//usedPercentLogPart
			double logPartMbAvai = -5.0;//LogPartAvaiSize
			
			double totalRootSpace = -5.0;//RootTotalSapceSize
			double totalRootUsedSpace = -5.0;//RootTotalUsedSize
			double usedPerRoot = -5.0;//RootUsedPercent
			double rootMbAvai = -5.0;//RootAvaiSize
			
			// total > 0 rules out division by zero and the -5 failure marker, and used >= 0 rules
			// out a failed used read. With a raw total of 2097152 and used of 524288: available is
			// (2097152 - 524288) / 1048576 = 1.5, percent is 25, total is 2 and used is 0.5.
			if(totalLogSize > 0 && totalLogSizeUsed >=0){
				logPartMbAvai = (totalLogSize - totalLogSizeUsed) / bytomb;//calculate remained total space in MB
				// The percentage is taken before dividing by bytomb, while the root branch divides
				// first; both give the same ratio.
				usedPerLogPart = ((totalLogSizeUsed / totalLogSize) * 100.0);//calculate used percent in disk part
				// Total and used are converted to MB like available, a used size of 0 as well.
				totalLogSize = totalLogSize / bytomb;
				totalLogSizeUsed = totalLogSizeUsed / bytomb;
			}else{
				// All four values go to -5 together, so a partition never reports a mix of real
				// values and markers.
				totalLogSize = -5.0;
				totalLogSizeUsed = -5.0;
				usedPerLogPart = -5.0;
				logPartMbAvai = -5.0;
			}
			
			if(totalRootSize > 0 && totalRootSizeUsed >= 0 ){
				// Root values are divided by bytomb, so they are reported in MB.
				rootMbAvai = (totalRootSize - totalRootSizeUsed) / bytomb;
				totalRootSize = totalRootSize / bytomb;
				totalRootSizeUsed = totalRootSizeUsed / bytomb;
				usedPerRoot = ((totalRootSizeUsed / totalRootSize) * 100.0);
			}else{
				totalRootSize = -5.0;
				totalRootSizeUsed = -5.0;
				usedPerRoot = -5.0;
				rootMbAvai = -5.0;
			}
			
			ArrayList measure = new ArrayList();
			// Order is log total, used, available and percent, then the same four for root: eight
			// entries, matching the measure count.
			measure.add(new Double(totalLogSize));
			measure.add(new Double(totalLogSizeUsed));
			measure.add(new Double(logPartMbAvai));
			measure.add(new Double(usedPerLogPart));
			
			measure.add(new Double(totalRootSize));
			measure.add(new Double(totalRootSizeUsed));
			measure.add(new Double(rootMbAvai));
			measure.add(new Double(usedPerRoot));
			
			addNewMeasure(measure);
		} catch (Exception ex) {
			logToErrorFile("Error :",
					entity + ",error occured in computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Keeps the last successfully parsed rhs entry. Returns -5 when the command fails, lhs is
	 * empty, or the last entry does not parse.
	 */
	public double getMeasure(String Oid){
		boolean flag = runSnmpCmdForOid(Oid);
		double val = -5.0;
		String rhstmp = "";
		if(flag){
			for(int counter =0;counter < lhs.length;counter++){
				rhstmp = rhs[counter];
				try{
					val = Double.parseDouble(rhstmp);
				}catch(Exception ex) {
					val = -5.0;
					logToErrorFile("Error :",
							entity + ",error occured in getMeasure", ex.toString());
					ex.printStackTrace();
				}				
			}			
		}
		return val;
	}
}
