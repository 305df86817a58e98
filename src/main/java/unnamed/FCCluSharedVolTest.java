/*
 * Reads eight "Cluster Shared Volumes" performance counters per instance, either locally or over
 * perfmon through the NetBIOS name, and turns them into twelve measures per instance. Each call
 * compares the current raw readings with those kept in prevMeasureHash from the previous call.
 * Byte counters give scaled deltas, operation counters give plain deltas, and four totals sum the
 * positive parts. A missing baseline or a negative timeSinceLastTest yields -1. stopTest clears
 * the baseline and stops the counter helper, and it runs whenever discovery or reading returns
 * nothing.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluSharedVolTest extends GenericTest{

	private EgJNIUtil egPerfUtil = null;

	private static final String object = "Cluster Shared Volumes";
	/**
	 * Column j of each counter row holds counters[j], and the prevMeasureHash lists keep the same
	 * order, so adding or reordering entries shifts every index used in computeMeasures.
	 */
	private static final String[] counters ={
		"IO Read Bytes"
		,"IO Write Bytes" 
		,"Redirected Read Bytes"
		,"Redirected Write Bytes"
		,"Redirected Reads"
		,"Redirected Writes"
		,"IO Reads"
		,"IO Writes"	
	};
	
	/**
	 * Maps each trimmed instance name to an ArrayList of its last eight raw counter readings, the
	 * baseline for the next call's deltas; an instance seen for the first time has none and
	 * reports -1 for its deltas.
	 */
	private Hashtable prevMeasureHash = new Hashtable();

	public FCCluSharedVolTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest = true;
	}
	
	/**
	 * Dropping the baseline makes the next computeMeasures report -1 deltas for every instance;
	 * the counter helper is stopped here and created again on the next call.
	 */
	public void stopTest() {
		
		prevMeasureHash = new Hashtable();
		if(egPerfUtil != null) {
			egPerfUtil.stop();
			egPerfUtil = null;
		}
	}
	
	public void computeMeasures(Hashtable htConfigParams) {

		try{
			String[] instanceValues = null;
			double[][] values = null;

			// With an agent, counters are read locally; agentless with perfmon, they are read
			// remotely through nbtName. Agentless without perfmon leaves values null, which ends
			// at the null check further down.
			if(!meAgentless){
				 
				String osType = new WindowsOsHelper(reportingName, meAgentless).setOs();             
				// Collection goes on only when osType is null or contains "2008"; any other value
				// returns with no measures and no error message.
				if(osType == null || osType.indexOf("2008") != -1){
					 
					if (egPerfUtil == null) {
						egPerfUtil = new EgJNIUtil();
					}
					instanceValues = EgJNIUtil.discoverInstances(object);
					if(instanceValues == null || instanceValues.length == 0){
						System.out.println("[FCCluSharedVolTest]Instance Values are null");
						stopTest();
						return;
					}
					
					values = egPerfUtil.getCounterValue(object, instanceValues, counters);
				}else{
					return;
				}
			}
			else if(isPerfmon){
				checkNbt();
				if(nbtName==null){
					errorMsg = "[FCCluSharedVolTest]  Failed to get the NETBios name for " + targetHost;
					setErrorMessage(errorMsg);
					stopTest();
					return; 
				}
				String osType = null;
				osType = new WindowsOsHelper(nbtName, reportingName,meAgentless).setOs();
				
				if(osType == null || osType.indexOf("2008") != -1){
					
					if(egPerfUtil == null){
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();
					}
					instanceValues = EgJNIUtil.discoverPdhInstancesWithTotal(object, nbtName);
					if(instanceValues == null || instanceValues.length == 0){
						System.out.println("[FCCluSharedVolTest] perfmon instanceValues are null");
						stopTest();
						return;
					}
					 
					values = egPerfUtil.getCounterValue(object, instanceValues, counters, nbtName, "perfmon");
				}else{
					return;
				}
			}
			
			if (values == null || values.length == 0) {
				System.out.println("[CounterValues are null]");
				setErrorMessage("No counter values are available in [FCCluSharedVolTest] for "+ targetHost );
				stopTest();
				return;
			}
		
			int insLen = instanceValues.length;
			
			for (int i=0;i<insLen; i++) {
				String instance = instanceValues[i].trim();
				// -1 marks a counter with no previous reading; each delta checks for a negative
				// previous value before subtracting.
				double Pread_bytesO = -1.0 , 
				Pwrite_bytes0 = -1.0 , 
				Predir_read_bytes  = -1.0,
				Predir_write_bytes = -1.0,
				Predir_reads = -1.0 , 
				Predir_write = -1.0,
				Pread = -1.0 ,
				Pwrite = -1.0 ;
				
				double read_bytesM = -5.0, 
				write_bytesM = -5.0, 
				redirected_read_bytesM = -5.0, 
				redirected_write_bytesM = -5.0, 
				total_io_bytes_MbitsS = -5.0, 
				total_redirected_bytes_MbitsS = -5.0,
				total_redirected_ops = -5.0,
				total_io_ops = -5.0,
				IOReadM = -5.0,
				IOWriteM =  -5.0,
				IOReadsDM = -5.0, 
				IOWritesDM = -5.0;
				  

				ArrayList vec = (ArrayList) prevMeasureHash.get(instance);
	            if(vec != null && vec.size() > 0) {
					Pread_bytesO = ((Double)vec.get(0)).doubleValue();
					Pwrite_bytes0 = ((Double)vec.get(1)).doubleValue();
					Predir_read_bytes = ((Double)vec.get(2)).doubleValue();
					Predir_write_bytes = ((Double)vec.get(3)).doubleValue();
					Predir_reads = ((Double)vec.get(4)).doubleValue();
					Predir_write = ((Double)vec.get(5)).doubleValue();
					Pread = ((Double)vec.get(6)).doubleValue();
					Pwrite = ((Double)vec.get(7)).doubleValue();
				}
				
                
                // Row i of values belongs to instanceValues[i].
                double CurrentRead_bytesO = values[i][0];
				double CurrentWrite_bytes0 = values[i][1];
				double CurrentRedirected_read_bytes = values[i][2];
				double CurrentRedirected_write_bytes = values[i][3];
				double CurrentReadDirectRead = values[i][4];
				double CurrentWriteDirectWrite = values[i][5];
				
				double CurrentIOReads = values[i][6];
				double CurrentIOWrites = values[i][7];

				// The current readings are kept in counter order so they can become the next
				// baseline at the put below.
				ArrayList coll = new ArrayList();
				coll.add(new Double(CurrentRead_bytesO));
				coll.add(new Double(CurrentWrite_bytes0));
				coll.add(new Double(CurrentRedirected_read_bytes));
				coll.add(new Double(CurrentRedirected_write_bytes));
				coll.add(new Double(CurrentReadDirectRead));
				coll.add(new Double(CurrentWriteDirectWrite));
				coll.add(new Double(CurrentIOReads));
				coll.add(new Double(CurrentIOWrites));
				


				// For a byte counter with delt = 1,048,576, the result is 1,048,576 / 1024 * 8 =
				// 8192, times timeSinceLastTest. A zero or negative delt is reported as is,
				// without scaling.
				if(timeSinceLastTest < 0 || Pread_bytesO < 0){
					read_bytesM = -1.0;
				}else{
					double delt = CurrentRead_bytesO - Pread_bytesO;
					if(delt > 0){
						read_bytesM = (delt/(1024))*8*timeSinceLastTest; 
					}else{
						read_bytesM = delt;
					}
				}
				if(timeSinceLastTest < 0 || Pwrite_bytes0 < 0){
					write_bytesM = -1.0;
				}else{
					double delt = CurrentWrite_bytes0 - Pwrite_bytes0;
                    if(delt > 0){
						write_bytesM = (delt/(1024))*8*timeSinceLastTest; 
					}else{
						write_bytesM = delt;
					}
				}
				if(timeSinceLastTest < 0 || Predir_read_bytes < 0){
					redirected_read_bytesM = -1.0;
				}else{
					double delt = CurrentRedirected_read_bytes - Predir_read_bytes;
                    if(delt > 0){
						redirected_read_bytesM = (delt/(1024))*8*timeSinceLastTest; 
						
					}else{
						redirected_read_bytesM = delt;
					}
				}
				if(timeSinceLastTest < 0 || Predir_write_bytes < 0){
					redirected_write_bytesM = -1.0;
				}else{
					double delt = CurrentRedirected_write_bytes - Predir_write_bytes;
                    if(delt > 0){
						redirected_write_bytesM = (delt/(1024))*8*timeSinceLastTest;
						
					}else{
						redirected_write_bytesM = delt;
					}
				}
				// Operation counters report the plain difference without scaling; readings of 120
				// and then 150 give 30.
				if(timeSinceLastTest < 0 || Predir_reads < 0){
					IOReadsDM = -1.0;
				}else{
					IOReadsDM = CurrentReadDirectRead - Predir_reads;
				}
				if(timeSinceLastTest < 0 || Predir_write < 0){
					IOWritesDM = -1.0;
				}else{
					IOWritesDM = CurrentWriteDirectWrite - Predir_write;
				}
				
				if(timeSinceLastTest < 0 || Pread < 0){
					IOReadM = -1.0;
				}else{
					IOReadM = CurrentIOReads - Pread;
				}
				if(timeSinceLastTest < 0 || Pwrite < 0){
					IOWriteM = -1.0;
				}else{
					IOWriteM = CurrentIOWrites - Pwrite;
				}
				

				// Totals add only positive parts, so a -1 or negative component counts as 0. A
				// read of 4096 and a write of -1 give 4096, and with no baseline all four totals
				// are 0.
				total_io_bytes_MbitsS = 0;
				if(read_bytesM > 0){
					total_io_bytes_MbitsS = total_io_bytes_MbitsS + read_bytesM;
				}
				if(write_bytesM > 0){
					total_io_bytes_MbitsS = total_io_bytes_MbitsS + write_bytesM;
				}
				total_redirected_bytes_MbitsS = 0;
				if(redirected_read_bytesM > 0){
					total_redirected_bytes_MbitsS = total_redirected_bytes_MbitsS + redirected_read_bytesM;
				}
				if(redirected_write_bytesM > 0){
					total_redirected_bytes_MbitsS = total_redirected_bytes_MbitsS + redirected_write_bytesM;
				}

				total_redirected_ops = 0;
				if(IOReadsDM > 0){
					total_redirected_ops = total_redirected_ops + IOReadsDM;
				}
				if(IOWritesDM > 0){
					total_redirected_ops = total_redirected_ops + IOWritesDM;
				}
				total_io_ops = 0;
				if(IOReadM > 0){
					total_io_ops = total_io_ops + IOReadM;
				}
				if(IOWriteM > 0){
					total_io_ops = total_io_ops + IOWriteM;
				}
				
				// The baseline is replaced only after the deltas are computed, so each call
				// compares against the call before it.
				prevMeasureHash.put(instance,coll);

				// Twelve measures in the order addNewMeasure receives them; each read/write pair
				// is followed by its total, which differs from the counters order.
				ArrayList measureInstVector = new ArrayList();
				measureInstVector.add(new Double(read_bytesM));
				measureInstVector.add(new Double(write_bytesM));
				measureInstVector.add(new Double(total_io_bytes_MbitsS));
				measureInstVector.add(new Double(redirected_read_bytesM));
				measureInstVector.add(new Double(redirected_write_bytesM));
				measureInstVector.add(new Double(total_redirected_bytes_MbitsS));
				measureInstVector.add(new Double(IOReadsDM));
				measureInstVector.add(new Double(IOWritesDM));
				measureInstVector.add(new Double(total_redirected_ops));
				measureInstVector.add(new Double(IOReadM));
				measureInstVector.add(new Double(IOWriteM));
				measureInstVector.add(new Double(total_io_ops));		
				
				addNewMeasure(instance,measureInstVector);
			}
		}
		catch(Exception e){
			 
			// An exception ends the loop; instances already handled keep their measures and new
			// baselines, and later instances get neither.
			e.printStackTrace();
		}
	}
	
	public static void main(String[] p){
		new FCCluSharedVolTest(p).computeMeasures(new Hashtable());
	}
	
	
}
