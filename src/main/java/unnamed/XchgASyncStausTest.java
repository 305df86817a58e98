/*
 * Reports ActiveSync status codes, with one measure per code holding a client count and a percent
 * of all syncs. computeMeasures calls collectMeasures and, once checkFileExistsAndUpdated passes,
 * reads StatusCodes.csv from the directory stored under reportingName in measureHashTable. It
 * folds the rows per code with parsingOutputs and adds each through addNewMeasure. A missing or
 * empty file reports nothing, and exceptions are logged, not thrown.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XchgASyncStausTest extends XchgActiveSyncBase {
	
	public XchgASyncStausTest(String[] argv){
		super(argv);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	@Override
	public void freeTest(){
	}
	
	@Override
	public void computeMeasures(Hashtable h_dynamicInfo){
		try {
			collectMeasures();

			if(measureHashTable == null || measureHashTable.size() == 0){
				System.out.println("[XchgASyncStausTest] measureHashTable --->" + measureHashTable);
				return;
			}

			String filePath = (String)measureHashTable.get(reportingName);
			if(filePath == null || filePath.length() ==0 ){
				return;
			}
			// The backslash separator means the stored directory is expected in Windows form.
			filePath = filePath + "\\StatusCodes.csv";

			boolean fileExists = checkFileExistsAndUpdated(filePath);
			if(!fileExists){
				System.out.println("[XchgASyncStausTest] file does not exist in path - > " + filePath);
				return ;
			}

			ArrayList readOutput = readCSVFile(filePath);
			if(readOutput == null ||readOutput.size() == 0){
				System.out.println("[XchgASyncStausTest] readOutput --->" + readOutput);
				return;
			}

			Hashtable measureValues = parsingOutputs(readOutput);
			if(measureValues == null || measureValues.size() <= 0) {
				return ;
			}
			String[] keys = new String[measureValues.size()];
			Enumeration enuKeys = measureValues.keys();
			for(int i=0; enuKeys.hasMoreElements(); i++){
				keys[i] = (String)enuKeys.nextElement();
			}
			for(int i=0; i<keys.length; i++){
				if(keys[i] == null || keys[i].trim().length() == 0){
					continue;
				}
				ArrayList al = (ArrayList)measureValues.get(keys[i]);
				if(al == null || al.size() <2 ){
					continue;
				}
				// Add new measure
				addNewMeasure(keys[i],al);
			}
		} catch (Exception e) {
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,eStr);
		}
	}
	
	/**
	 * Column 0 is the status code, column 2 its client count and column 3 its share of syncs as a
	 * fraction; column 1 is not read. A row with fewer than four columns throws, which ends
	 * parsing with the codes gathered so far.
	 */
	private Hashtable parsingOutputs(ArrayList readOutput){
		Hashtable temp = null;
		Hashtable h_measureInfo = new Hashtable();
		double Client_count = -5d;
		double Percent_of_total_Sync = -5d;

		try {
			int outputSize = readOutput.size();
			for(int i=0; i< outputSize; i++){
				ArrayList rowList = (ArrayList)readOutput.get(i);
				if(rowList == null || rowList.size() == 0){
					continue;
				}
				String code = (String)rowList.get(0);
				if(code == null || code.length() == 0){
					continue;
				}
				code = code.trim();
				ArrayList al = new ArrayList();

				Client_count = EgLangInfo.getDoubleValue((String)rowList.get(2));
				Percent_of_total_Sync = EgLangInfo.getDoubleValue((String)rowList.get(3));

				Client_count = Client_count < 0 ? 0 : Client_count;
				Percent_of_total_Sync = Percent_of_total_Sync < 0 ? 0 : Percent_of_total_Sync;

				// The fraction becomes a percent before merging, so 0.125 is stored as 12.5.
				if(Percent_of_total_Sync > 0) {Percent_of_total_Sync = Percent_of_total_Sync * 100;}

				// Repeated codes are summed, so counts 3 and 4 with shares 10 and 5 give [7, 15].
				if(h_measureInfo.containsKey(code)){
					ArrayList alTemp = (ArrayList)h_measureInfo.get(code);
					if(alTemp == null || alTemp.size() < 2){
						continue;
					}
					Double val = (Double)alTemp.get(0);
					Client_count += val;
					val = (Double)alTemp.get(1);
					Percent_of_total_Sync += val;
				}
				al.add(new Double(Client_count));	
				al.add(new Double(Percent_of_total_Sync));
				h_measureInfo.put(code,al);
			}
		} catch (Exception e) {
			String eStr = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity,eStr);
		}
		return h_measureInfo;
	}

	/**
	 * Runs one collection from the command line with an empty dynamic-info table.
	 */
	public static void main(String[] args){
		XchgASyncStausTest xASST = new XchgASyncStausTest(args);
		xASST.computeMeasures(new Hashtable());
	}
	
}
