/*
 * Reports ActiveSync policy compliance as one measure per policy name. computeMeasures calls
 * collectMeasures and takes the directory stored under reportingName in measureHashTable. Once
 * checkFileExistsAndUpdated passes, it reads PolicyCompliance.csv from that directory, folds the
 * rows into a policy-to-values table with parsingOutputs and adds each entry through
 * addNewMeasure. An empty CSV still reports the four default compliance states as zero, and any
 * exception is logged, not thrown.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XchgASyncPolicyTest extends XchgActiveSyncBase {
	
	public XchgASyncPolicyTest(String[] argv){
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
				System.out.println("["+entity+"] measureHashTable --->" + measureHashTable);
				return;
			}

			String filePath = (String)measureHashTable.get(reportingName);
			if(filePath == null || filePath.length() ==0 ){
				return;
			}
			// A backslash is appended as the separator, so the stored directory is expected in
			// Windows form.
			filePath = filePath + "\\PolicyCompliance.csv";

			boolean fileExists = checkFileExistsAndUpdated(filePath);
			if(!fileExists){
				System.out.println("["+entity+"] file does not exist in path - > " + filePath);
				return ;
			}

			ArrayList readOutput = readCSVFile(filePath);
			if(readOutput == null ||readOutput.size() == 0){
				System.out.println("["+entity+"] readOutput --->" + readOutput);
				// Only this branch reports defaults; a missing file or a missing directory entry
				// reports nothing.
				setDefaultValues();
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
			// Keys that are blank after trimming, or whose list has fewer than two values, are
			// skipped; each surviving list is [count, percent].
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
	 * Column 0 is the policy name, column 1 its count and column 2 its share as a fraction, which
	 * is turned into a percent. Negative values become 0. Rows with the same policy are summed, so
	 * shares 0.25 and 0.5 give 25 + 50 = 75. A row with fewer than three columns throws, and the
	 * caught exception ends parsing with the rows seen so far.
	 */
	private Hashtable parsingOutputs(ArrayList readOutput){
		Hashtable temp = null;
		Hashtable h_measureInfo = new Hashtable();
		double policy_count = -5d;
		double policy_percent = -5d;

		try {
			int outputSize = readOutput.size();
			for(int i=0; i< outputSize; i++){
				ArrayList rowList = (ArrayList)readOutput.get(i);
				if(rowList == null || rowList.size() == 0){
					continue;
				}
				String policy = (String)rowList.get(0);
				if(policy == null || policy.length() == 0){
					continue;
				}
				policy = policy.trim();
				ArrayList al = new ArrayList();
				String countStr = (String)rowList.get(1);
				if(countStr != null && countStr.trim().length() > 0){
					policy_count = EgLangInfo.getDoubleValue(countStr.trim());
				}
				String percentStr = (String)rowList.get(2);
				if(percentStr != null && percentStr.trim().length() > 0){
					policy_percent = EgLangInfo.getDoubleValue(percentStr.trim());
				}
				policy_count = policy_count < 0 ? 0 : policy_count;
				policy_percent = policy_percent < 0 ? 0 : policy_percent;
				double row_percent = policy_percent * 100;
				if(h_measureInfo.containsKey(policy)){
					ArrayList alTemp = (ArrayList)h_measureInfo.get(policy);
					if(alTemp == null || alTemp.size() < 2){
						continue;
					}
					Double val = (Double)alTemp.get(0);
					policy_count += val;
					val = (Double)alTemp.get(1);
					row_percent += val;
				}
				al.add(new Double(policy_count));	

				al.add(new Double(row_percent));
				h_measureInfo.put(policy,al);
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
		XchgASyncPolicyTest xASPT = new XchgASyncPolicyTest(args);
		xASPT.computeMeasures(new Hashtable());
	}

	/**
	 * All four measures receive the same list, which holds count 0 and percent 0.
	 */
	private void setDefaultValues() {
		ArrayList al = new ArrayList();
		al.add(new Double(0));
		al.add(new Double(0));
		addNewMeasure("Compliant", al);
		addNewMeasure("Not Compliant", al);
		addNewMeasure("Partially Compliant", al);
		addNewMeasure("Unknown", al);
	}
	
}
