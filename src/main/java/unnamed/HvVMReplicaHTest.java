/*
 * Runs a PowerShell script that reports VM replication, turns each reported VM into four numeric
 * measures, and keeps three text fields per VM for a detail view. computeMeasures fills the public
 * ddHash keyed by VM name, HvVMReplicaHTest_DD reads that same table when it builds details, and
 * freeTest replaces it. Nothing runs in agentless mode, when the OS name is empty, or when it
 * contains "2008".
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class HvVMReplicaHTest extends GenericTest{
	/**
	 * Maps each VM name to a one-element list holding its detail line. computeMeasures never
	 * clears it, so entries stay until freeTest replaces the table, and a later line for the same
	 * VM overwrites the earlier entry.
	 */
	public  Hashtable ddHash = new Hashtable();
	
	public boolean isDebug = false;

	public HvVMReplicaHTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Debug output is on only for "true" or "yes", in any case and ignoring surrounding
		// spaces; any other value, or none, leaves it off.
		String debugStr  = getValueForParam("isDebug");
		if(debugStr != null && debugStr.trim().length() >0 &&
				(debugStr.trim().equalsIgnoreCase("true") ||
						debugStr.trim().equalsIgnoreCase("yes"))){
			System.out.println("[HvVMReplicaHTest].....inside if block");
			isDebug = true;
		}else{
			isDebug = false;
		}

	}

	public void freeTest(){

		ddHash = new Hashtable();
	}
	 
	public void computeMeasures(Hashtable measureTable) {
		try{
			String temp = null ;
			if(meAgentless){
				return ;
			}
			WindowsOsHelper windowsOsHelper = new WindowsOsHelper(reportingName,meAgentless);
			String os = windowsOsHelper.setOs();			
			if(os != null && os.trim().length()!=0){
				if(os.indexOf("2008")>-1){
					return ;
				}
			}else{
				return;
			}
			
			temp = EgInstallInfo.getInstallDir()+"/lib/HvVMReplications.ps1";	
			if(EgMainAgent.isPSSignedScriptEnabled)
			{
				temp = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/HvVMReplications.ps1";	
			}
			ArrayList outListAl =	EgUtilities.createInstance().getExecOutputLinesForPSCommand(temp);

			if(isDebug)System.out.println("[HvVMReplicaHTest]... outList: "+ outListAl);  	

			// Only the first element of the output is read, and it must itself be a list of text
			// lines; fewer than two elements counts as no data.
			if(outListAl==null||outListAl.size()<2){
				return;
			}

			ArrayList ppidAl = (ArrayList) outListAl.get(0);
			
			if(ppidAl == null || ppidAl.size()==0){
				return;
			}
			

			int size = ppidAl.size();
			String line = null;
			int count = 0;
			String replicaVM = null ;
			String state = null ;
			String health = null;
			String mode = null;
			String rplTimeInHrs =null ;
			String  prs = null ;
			String  ars = null;
			String  trs = null ;
			for(int i=0; i<size; i++){
				line = (String) ppidAl.get(i);
				if(line==null || line.trim().length()==0){
					continue;
				}
				// StringTokenizer merges consecutive separators, so an empty field removes a token
				// and the line can drop below eight tokens and be skipped; tokens after the eighth
				// are ignored.
				StringTokenizer st1 = new StringTokenizer(line,";");
				count = st1.countTokens();
				if(isDebug)System.out.println("[HvVMReplicaHTest]....count: "+ count);
				if(count>=8){
					
					replicaVM = st1.nextToken();					
					state = st1.nextToken();
					health = st1.nextToken();
					mode = st1.nextToken();
					rplTimeInHrs = st1.nextToken();
					prs = st1.nextToken();
					ars = st1.nextToken();
					trs = st1.nextToken();

					// -5 marks text that is not recognised. Matching ignores case: for example
					// state "Replicating" gives 5, health "Warning" gives 1, mode "Replica" gives
					// 2, and an unknown state stays -5.
					double statevalue = -5.0, healthvalue = -5.0, rolevalue = -5.0, rplTimeVal = -5.0; 
					
					if(state.equalsIgnoreCase("Error")){ 
						statevalue = 0;
					}else if(state.equalsIgnoreCase("FailOverWaitingCompletion")){ 
						statevalue = 1;
					}else if(state.equalsIgnoreCase("FailedOver")){ 
						statevalue = 2;
					}else if(state.equalsIgnoreCase("NotApplicable")){ 
						statevalue = 3;
					}else if(state.equalsIgnoreCase("ReadyForInitialReplication")){ 
						statevalue = 4;
					}else if(state.equalsIgnoreCase("Replicating")){ 
						statevalue = 5;
					}else if(state.equalsIgnoreCase("Resynchronizing")){ 
						statevalue = 6;
					}else if(state.equalsIgnoreCase("ResynchronizeSuspended")){ 
						statevalue = 7;
					}else if(state.equalsIgnoreCase("Suspended")){ 
						statevalue = 8;
					}else if(state.equalsIgnoreCase("SyncedReplicationComplete")){ 
						statevalue = 9;
					}else if(state.equalsIgnoreCase("WaitingForInitialReplication")){ 
						statevalue = 10;
					}else if(state.equalsIgnoreCase("WaitingForStartResynchronize")){ 
						statevalue = 11; 
					}


					if(health.equalsIgnoreCase("Normal")){ 
						healthvalue = 0;
					}else if(health.equalsIgnoreCase("Warning")){ 
						healthvalue = 1;
					}else if(health.equalsIgnoreCase("Critical")){ 
						healthvalue = 2;
					}

					if(mode.equalsIgnoreCase("None")){ 
						rolevalue = 0;
					}else if(mode.equalsIgnoreCase("Primary")){ 
						rolevalue = 1;
					}else if(mode.equalsIgnoreCase("Replica")){ 
						rolevalue = 2;
					}else if(mode.equalsIgnoreCase("TestReplica")){ 
						rolevalue = 3;
					}
					
					// The hour value is multiplied by 60, so "1.5" becomes 90; a non-numeric value
					// gives -5.
					try{
						double rplTimeInHr = Double.parseDouble(rplTimeInHrs);
						rplTimeVal = rplTimeInHr*60;
					}catch(Exception e){
						rplTimeVal = -5;
					}


					// For example "A~!~B~!~C"; the detail class passes this line unchanged to
					// addLine.
					String ddLine = prs+"~!~"+ars+"~!~"+trs;

					ArrayList alDDS = new ArrayList();
					alDDS.add(ddLine);
					ddHash.put(replicaVM,alDDS);
					if(isDebug)System.out.println("[HvVMReplicaHTest]... ddHash: "+ ddHash);  	

					ArrayList measureList = new ArrayList();

					measureList.add(new Double(statevalue));
					measureList.add(new Double(healthvalue));
					measureList.add(new Double(rolevalue));
					measureList.add(new Double(rplTimeVal));
					
					if(isDebug)System.out.println("[HvVMReplicaHTest]...measureList: "+replicaVM+ ":"+measureList);  	
					
					addNewMeasure(replicaVM, measureList);


				}
			}

		}catch (Exception e) {
			// Any failure stops the remaining lines; it is printed and logged with its stack
			// trace, and not rethrown.
			System.out.println("[HvVMReplicaHTest] Exception occured while calling the computeMeasures method "+ e);
			logToErrorFile("ERROR", "HvVMReplicaHTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
	}

	public static void main(String args[]){
		HvVMReplicaHTest obj = new HvVMReplicaHTest(args);
		Hashtable h = new Hashtable();
		obj.computeMeasures(h);
	}

}
