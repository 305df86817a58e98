/*
 * Runs a Veeam replication statistics PowerShell script and reports seven measures from its
 * output. computeMeasures picks the script path, treats the first element of the result as the
 * output lines, reads labelled "name = value" or "name: value" lines into seven numbers, and adds
 * them as one measure row; getValue converts each value with a fallback of 0 or -5.
 */
package unnamed;

import com.eg.EgInstallInfo;
import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class VeeamReplStatsTest extends GenericTest {
	private EgUtilities egUtilObj = null;
	public VeeamReplStatsTest(String[]args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable testInfo){
		try{
			// Agentless mode returns before the script runs, so no measure row is added.
			if(meAgentless){
				return;
			}
			if(egUtilObj == null){
				// Created on the first call and reused on later ones.
				egUtilObj = EgUtilities.createInstance();
			}
			String pscriptPath = EgInstallInfo.getInstallDir()+"/lib/VeeamRepStats.ps1";
			// With signed scripts enabled, the copy under bin/PSSignedScripts/lib runs instead of
			// the one under lib.
			if(EgMainAgent.isPSSignedScriptEnabled){
			    pscriptPath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/VeeamRepStats.ps1";
			}
			ArrayList outputList = egUtilObj.getExecOutputLinesForPSCommand(pscriptPath);
			// The result must hold at least two elements; only element 0 is read, as the list of
			// output lines.
			if((outputList == null)||(outputList.size() < 2)){
				System.out.println("[VeeamReplStatsTest] outputList is null or size is zero, So return!");
				return;
			}
			
			outputList = (ArrayList) outputList.get(0);
			
			if((outputList == null)||(outputList.size() == 0)){
				System.out.println("[VeeamReplStatsTest] outputList is null or size is zero, So return!");
				return;
			}
			
			// A measure whose label never appears in the output stays at -5.
			double successfulReplications = -5;
			double warningReplications = -5;
			double failedReplications = -5;
			double runningReplications = -5;
			double readBandwidth = -5;
			double transferBandwidth = -5;
			double sessions=-5;
			for(int i = 0, length = outputList.size(); i < length; i++){
			
				String record = (String) outputList.get(i);
				if((record == null)||(record.trim().length() == 0)){
					continue;
				}

				record = record.trim();
				int index = record.indexOf("=");
				// An '=' at position 0 or no '=' at all falls back to ':'; a line with neither is
				// skipped, so "Sessions = 4" yields "4".
				if(index <= 0){
					index = record.indexOf(":");
				}
				if(index < 0){
					continue;
				}

				String value = record.substring(index + 1).trim();
				
				// Labels match anywhere in the line and the first match in this order wins, so a
				// line holding two labels counts only under the earlier one.
				if(record.indexOf("Successful Replications") >= 0){
					successfulReplications = getValue(value, true);
				}else if(record.indexOf("Warning Replications") >= 0){
					warningReplications = getValue(value, true);
				}else if(record.indexOf("Failed Replications") >= 0){
					failedReplications = getValue(value, true);
				}else if(record.indexOf("Running Replications") >= 0){
					runningReplications = getValue(value, true);
				}else if(record.indexOf("Total Backup Transfer") >= 0){
					transferBandwidth = getValue(value, false);
				}else if(record.indexOf("Total Backup Read") >= 0){
					readBandwidth = getValue(value, false);
				}else if(record.indexOf("Sessions") >= 0){
					sessions = getValue(value, true);
				}
			}
			
			// The row order is fixed: successful, warning, failed, running, transfer, read,
			// sessions; transfer comes before read here even though read is tested later above.
			ArrayList data = new ArrayList();
			data.add(new Double(successfulReplications));
			data.add(new Double(warningReplications));
			data.add(new Double(failedReplications));
			data.add(new Double(runningReplications));
			data.add(new Double(transferBandwidth));
			data.add(new Double(readBandwidth));
			data.add(new Double(sessions));
			addNewMeasure(data);
		}catch(Exception e){
			System.out.println("[VeeamReplStatsTest] Exception occured while calling the computeMeasures method "+e);
			logToErrorFile("ERROR", "VeeamReplStatsTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	/**
	 * Counts (isDefaultZero true) turn blank, unparseable or negative text into 0, bandwidths into
	 * -5; e.g. "-2" gives 0 for a count and -5 for a bandwidth, while "7.5" gives 7.5 for either.
	 */
	private double getValue(String dataString, boolean isDefaultZero){
		double val = 0;
		
		if(!isDefaultZero){
			val = -5;
		}
		
		if((dataString == null)||(dataString.trim().length() == 0)){
			return val;
		}
		
		try{
			val = EgLangInfo.getDoubleValue(dataString.trim());
		}catch(Exception e){
			val = -5;
		}
		
		if(val < 0){
			if(isDefaultZero){
				val=0;
			}else{
				val = -5;
			}
		}

		return val;
	}
}
