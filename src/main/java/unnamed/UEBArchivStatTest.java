/*
 * Collects archive statistics over SNMP and reports, per archive row, whether archiving completed
 * and how much volume it used. computeMeasures first reads a single count; if that count is zero
 * or less, it logs once and stops. Otherwise it walks five tables keyed by row index, groups the
 * indices by their archive commit value, and for each index adds a descriptor
 * 'archiveCommit/outCommitNo-archiveName' with two values. getMeasures and getMeasure read the lhs
 * and rhs arrays that runSnmpCmdForOid leaves in inherited state, so each read directly follows
 * its own runSnmpCmdForOid call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class UEBArchivStatTest extends EgSnmpGenericTest {

	/**
	 * Ensures the no-backup message is logged only the first time it occurs for this instance.
	 */
	boolean isFirst = true ;
	public UEBArchivStatTest(String inputsString[]) {
		super(inputsString);
		setMeasureCount(2);
		isNewDynamicInfoTest = true ;
		
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");
	}
	
	@Override
	public void computeMeasures(Hashtable htStats){
		
		//check if No Backup's have been done yet return
		double numBackups = getMeasure(".1.3.6.1.4.1.21865.1.3.10.1.0");
		if(numBackups <= 0){
			if(isFirst){
				logToErrorFile("Info","UEBArchivStatTest No Backup Instances for the targethost",targetHost);
				isFirst = false ;
			}
			return;
		}
		Hashtable archiveCommits = getMeasures(".1.3.6.1.4.1.21865.1.3.40.2.1.9");
		Hashtable archiveNames = getMeasures(".1.3.6.1.4.1.21865.1.3.40.2.1.2");// Archive name
		Hashtable outCommitNos = getMeasures(".1.3.6.1.4.1.21865.1.3.40.2.1.3");// Out Commit No's
		Hashtable archivalComleteStatus = getMeasures(".1.3.6.1.4.1.21865.1.3.40.2.1.4");
		Hashtable usedVolumes = getMeasures(".1.3.6.1.4.1.21865.1.3.40.2.1.5");
		
		// grouping the indices by their archive commit value
		Hashtable outCommitNosWRTArchivers = new Hashtable();
		Enumeration archiveIndeces = archiveCommits.keys();
		while(archiveIndeces.hasMoreElements()){
			String indexValue  = (String)archiveIndeces.nextElement();
			String archiveCommitNo = (String)archiveCommits.get(indexValue);
			
			// All three branches either append the index to the list already stored for this
			// commit value or start a new list. For example, indices 1 and 3 with commit value '7'
			// end up as 7 -> [1, 3].
			if(outCommitNosWRTArchivers != null && outCommitNosWRTArchivers.size() > 0){
				if(outCommitNosWRTArchivers.containsKey(archiveCommitNo)){
					ArrayList archiveCommitNoList = (ArrayList)outCommitNosWRTArchivers.get(archiveCommitNo);
					archiveCommitNoList.add(indexValue);								
					outCommitNosWRTArchivers.put(archiveCommitNo,archiveCommitNoList);
				}else{
					ArrayList archiveCommitNoList = new ArrayList();
					archiveCommitNoList.add(indexValue);
					outCommitNosWRTArchivers.put(archiveCommitNo,archiveCommitNoList);
				}
			}else{
				ArrayList archiveCommitNoList = new ArrayList();
				archiveCommitNoList.add(indexValue);
				outCommitNosWRTArchivers.put(archiveCommitNo,archiveCommitNoList);
			}
		}
		
		
		
		Enumeration  outCommitNosWRTArchiversKeys = outCommitNosWRTArchivers.keys();
		while(outCommitNosWRTArchiversKeys.hasMoreElements()){
			String outCommitNo = (String)outCommitNosWRTArchiversKeys.nextElement();
			ArrayList valueIndex = (ArrayList)outCommitNosWRTArchivers.get(outCommitNo);
			for(int j=0;j<valueIndex.size();j++){
				String mo= "";
				String value= "";
				String archiveName ="";
				double complete = -5;
				double usedVolume = -5 ;
				String index = (String)valueIndex.get(j);
				archiveName = (String)archiveNames.get(index);
				String commitNo = (String)outCommitNos.get(index);
				value = (String)archivalComleteStatus.get(index);
				// Complete is 1 only when the status parses to exactly 1. A missing or unparsable
				// status gives -5 from getDoubleVal and therefore 0.
				if(getDoubleVal(value)==1)
					complete = 1;
				else
					complete = 0;
				value = (String)usedVolumes.get(index);
				usedVolume = getDoubleVal(value);
				// A row missing from the name or out-commit table shows up as 'null' in the
				// descriptor, for example '7/12-null'.
				mo = outCommitNo+"/"+commitNo+"-"+archiveName;
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(complete));
				measureList.add(new Double(usedVolume));
				System.out.println(entity+"MeasureList == >"+measureList);
				addNewMeasure(mo,measureList);
			}
		}
			
	}
	private Hashtable getMeasures(String oid){
		boolean result = runSnmpCmdForOid(oid);
		String mo = "";
		String value = "";
		Hashtable oidMeasures = new Hashtable();
		try{
			
		if(result){
			// Each row is stored under its trimmed lhs key. An empty value becomes the string
			// '-5', which getDoubleVal later parses as -5.
			for(int i = 0 ; i < lhs.length ; i++){
				mo = (lhs[i]).trim();
								
				if(rhs[i] != null && rhs[i].trim().length() > 0)
					value = (rhs[i]).trim();
				else
					value = "-5";
				 
				oidMeasures.put(mo,value);
			}
		}

 	}catch(Exception ex){
 		logToErrorFile("Error","UEBArchivStatTest Error occured in getMeasures",targetHost);
 	}
 	return oidMeasures;
		
	}
	private double getMeasure(String oid){
		double value = 0 ;
		boolean result = runSnmpCmdForOid(oid);
		try{
			if(result){
				// If several rows come back, the last row's value wins. An empty value gives 0,
				// and a non-numeric one is caught and also gives 0.
				for(int i = 0 ; i < lhs.length ; i++){
					if(rhs[i] != null && rhs[i].trim().length() > 0)
						value = Double.parseDouble((rhs[i]).trim());
					else
						value = 0 ;
					
				}
																
			}
			
		}catch(Exception ex){
			logToErrorFile("Error","UEBArchivStatTest Error occured in getMeasure",targetHost);
			value = 0.0;
		}
		return value;
	}
	/**
	 * Converts a 'number unit' string to megabytes: '2 GB' gives 2048, '512 KB' gives 0.5 and
	 * '1048576 B' gives 1. Any other unit, such as MB, leaves the number unchanged. A single token
	 * is parsed directly, and null or unparsable input gives -5.
	 */
	private double getDoubleVal(String strInfo){
		double volUnits = -5.0;
		try{
			if(strInfo != null){
				StringTokenizer st = new StringTokenizer(strInfo);
				if(st.countTokens() > 1){
					String value = (st.nextToken()).trim();
					String unit =  (st.nextToken()).trim();
					volUnits = Double.parseDouble(value);
					if(unit.equalsIgnoreCase("KB")){
						volUnits = volUnits / 1024;
					}else if(unit.equalsIgnoreCase("B")){
						volUnits = volUnits / (1024 * 1024);
					}else if(unit.equalsIgnoreCase("GB")){
						volUnits = volUnits * 1024;
					}
				}else{
					volUnits = Double.parseDouble(strInfo);
				}
					
			}else{
				volUnits = -5.0;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			volUnits = -5.0;
		}
			
		return volUnits;
	}
	
	public static void main(String[] args){
		
		UEBArchivStatTest UObj = new UEBArchivStatTest(args);
		UObj.computeMeasures(new Hashtable());
	}
	
}
