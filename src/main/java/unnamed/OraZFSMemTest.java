package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reports seven memory figures as one row, in the fixed order returned by getOracleZFSMemory.
 */
public class OraZFSMemTest extends OracleZFSStorageBase{
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_MEMORY_MEASURE_COUNT =7;
	
	public OraZFSMemTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measures) {		
		debugComputeMeasures(measures, false);
	}

	@Override
	public void debugComputeMeasures(Hashtable measures,boolean test) {
		// A cast failure on any element lands in the catch, and no row is added for this run.
		try {		
			// Get the data from device
			ArrayList zfsMemList = getOracleZFSMemory();
			if((zfsMemList == null) || (zfsMemList.isEmpty() == true) || (zfsMemList.size() == 0)){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			printOut("[debugComputeMeasures] :Data :"+zfsMemList,debug);
			
			double zfsMemUsage = 0.00;
			double zfsMemFree = 0.00;
			double zfsMemfileDataCache = 0.00;
			double zfsMemNonzfsCache = 0.00;
			double zfsMemFreeArc = 0.00;
			double zfsMemArcCA = 0.00;
			double zfsMemArcCB = 0.00;
			
			/* Any other size: add "-5" as default values in the else part */
		
			if(zfsMemList.size() == ORACLE_ZFS_STORAGE_MEMORY_MEASURE_COUNT){
				//Get the values from the ArrayList,which is filled from the results
			
				zfsMemUsage =  ((Double)zfsMemList.get(0)).doubleValue();
				zfsMemFree= ((Double)zfsMemList.get(1)).doubleValue();
				zfsMemfileDataCache=((Double)zfsMemList.get(2)).doubleValue();
				zfsMemNonzfsCache = ((Double)zfsMemList.get(3)).doubleValue();
				zfsMemFreeArc = ((Double)zfsMemList.get(4)).doubleValue();
				zfsMemArcCA = ((Double)zfsMemList.get(5)).doubleValue();
				zfsMemArcCB = ((Double)zfsMemList.get(6)).doubleValue();
				
				// The order added here is the column order of the measures and must match the
				// order read above.
				ArrayList measureArrayList = new ArrayList();
				//0 This value is represents memory usage value.	
				measureArrayList.add(new Double(zfsMemUsage));
				//1 This value represents the memory free value.	
				measureArrayList.add(new Double(zfsMemFree));
				//2This value represents the simulated filesystem metadata cache usage value.
				measureArrayList.add(new Double(zfsMemfileDataCache));
				//3This value represents the non-ZFS kernel cache usage value.
				measureArrayList.add(new Double(zfsMemNonzfsCache));
				//4This value represents the ARC free memory value.
				measureArrayList.add(new Double(zfsMemFreeArc));
				//5This value represents the memory usage by ARC  CA  value.
				measureArrayList.add(new Double(zfsMemArcCA));
				// This value represents the memory usage by ARC  CB value.
				measureArrayList.add(new Double(zfsMemArcCB));
				
				if(!test) addNewMeasure(measureArrayList);
				
				printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
				printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());

			}else{
				// The placeholder row keeps the same width of seven so that column positions stay
				// aligned.
				ArrayList measureDefErrArrayList = new ArrayList();
				/* Unexpected data: add "-5" as default values */
				for(int i=0;i<ORACLE_ZFS_STORAGE_MEMORY_MEASURE_COUNT;i++){
					measureDefErrArrayList.add(new Double(-5));
				}
				
				//Add new measure
				if(!test)  addNewMeasure(measureDefErrArrayList);	
				
				printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measureDefErrArrayList);
			}

		}catch(Exception e){
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}

	/**
	 * Stand-alone run: the argument after -password is decrypted before construction, and
	 * test=true keeps measures from being added.
	 */
	public static void main(String args[]){
		for(int i=0;i<args.length;i++ ){		
			if(args[i].equalsIgnoreCase("-password")){
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;}                                  
		}

		OraZFSMemTest zfsMemTestObj = new OraZFSMemTest(args);
		zfsMemTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
