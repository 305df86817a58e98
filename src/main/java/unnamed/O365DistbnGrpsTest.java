/*
 * Collects distribution-group counts and detail lines for an O365 tenant from a PowerShell script.
 * computeMeasures makes sure the initial domain is known and clears the detail maps. It then runs
 * the script with the reporting name and a look-back in minutes, and reads the output twice: first
 * to learn the group types, then once per type for its counts and detail lines. Each type becomes
 * a measure row of six numbers, and its detail lines stay in maps that O365DistbnGrpsTest_DD
 * reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class O365DistbnGrpsTest extends EXOBaseTest{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util= O365Util.getInstance();
	/**
	 * Caches the initial domain; once it is non-empty, the lookup is skipped on later runs.
	 */
	String O365_domain="";
	/**
	 * These maps are keyed by group type and hold one list of detail lines per type.
	 * computeMeasures gives each type found a fresh list, so a handler sees only the latest run's
	 * lines for that type.
	 */
	HashMap changeutcmap=new HashMap();
	HashMap createutcmap=new HashMap();
	HashMap emptygrpmap=new HashMap();
	HashMap orphndgrpmap=new HashMap();
	HashMap deletedgrpmap=new HashMap();
	
	/**
	 * computeMeasures never reads params, so null is passed here.
	 */
	public static void main(String[] args){
		O365DistbnGrpsTest exchdom=new O365DistbnGrpsTest(null);
		exchdom.computeMeasures(null);
	}
	
	public O365DistbnGrpsTest(String[] args){
		super(args);
		isNewDynamicInfoTest=true;
		setMeasureCount(measureCount);
		needAgentlessDD=true;
		O365_domain = "";


	}
	
	@SuppressWarnings("unchecked")
	public void computeMeasures(Hashtable params) {
		try{
	
			// An empty domain from the lookup means the credentials failed, and the run ends with
			// no measures.
			if(O365_domain==null || O365_domain.equals("")){
				O365_domain=util.getInitialDomain(xchngUserName,xchngPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
				if(O365_domain.length()==0){
					logToErrorFile("ERROR", entity, "O365DistbnGrpsTest - Please check the o365 credentials");
					return;
				}
			}
			freeTest();
			String command=null;
			ArrayList outputLines =null;
			// The cast applies to measurePeriod before the integer divisions, so a 300000 ms
			// period gives 300000/1000/60 = 5 and wmistart = -5. Periods under a minute give 0.
			int wmistart =-1*((int)this.measurePeriod/1000/60);
			getGrpsBasedCSV();
			// The escaped quote after the script name closes the quote that query opens after
			// powershell.exe. The reporting name and look-back follow it as separate arguments.
			command=EgInstallInfo.getInstallDir()+"\\lib\\O365DistributionGroups.ps1\" "+reportingName+" "+wmistart;
			if(EgMainAgent.isPSSignedScriptEnabled){
				command=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/O365DistributionGroups.ps1\" "+reportingName+" "+wmistart;
			}
			String query="powershell.exe \""+command;
			// Element 0 holds output lines and element 1 error lines. Errors are only printed, so
			// partial output still yields measures.
			ArrayList retlines=egUtil.getSyncExecOutputLinesForPSCommand(query);
			ArrayList errlines=(ArrayList)retlines.get(1);
	
			if(errlines!=null && errlines.size()>0){
				System.err.println("[O365DistbnGrpsTest]: Error occured in powershell script "+errlines);
			}
			outputLines =(ArrayList)retlines.get(0);
			if(outputLines==null || outputLines.size()==0){
				System.out.println("[O365DistbnGrpsTest]: No Groups details found");
				return;
			}
			
				double total= 0.0;
				double ownless=0.0;
				double empty=0.0;
				double change=0.0;
				double create=0.0;
				double softdele=0.0;
				
				HashMap grpmap=new HashMap();
				int i =0;
				for(i=0;i< outputLines.size();i++){
						String egval=((String)outputLines.get(i)).trim();
						// Each comma-separated file is aged against the period in seconds, and a
						// positive age is logged as INFO.
						if(egval.startsWith("ReadFile:")){
							egval=egval.substring("ReadFile:".length());
							ArrayList filnamearr=util.mytokens(egval,",");
							if(filnamearr !=null && filnamearr.size()>0){
								for(int j=0;j<filnamearr.size();j++){
									int erGenOld=util.HowOldIsLatestFile(filnamearr.get(j).toString(), (int)this.measurePeriod/1000);
									if(erGenOld>0){
										logToErrorFile("INFO",entity,"["+reportingName+"]Reading data from"+egval+"and the data is "+erGenOld+" measurement old");
									}
								}
							}
						}
						
						// For example, 'grouptype##Security' registers key 'Security' with fresh
						// lists in every map. A repeated type line replaces them again.
						if(egval.startsWith("grouptype##")){
							String grp =egval.substring("grouptype##".length()).trim().toString();
							grpmap.put(grp,new ArrayList());
							changeutcmap.put(grp,new ArrayList());
							createutcmap.put(grp,new ArrayList());
							emptygrpmap.put(grp,new ArrayList());
							orphndgrpmap.put(grp,new ArrayList());
							deletedgrpmap.put(grp,new ArrayList());
							String changeutcgroups="";
						}
				}
				
				
				
				// Count lines join the type and tag with no space, while detail lines put one
				// space between them. For example, 'Securitydsgrp_totalcnt 12' sets total to 12.0,
				// and 'Security dsgrp_emptygrp#G1' adds 'G1' to the empty list.
				ArrayList arr=new ArrayList(grpmap.keySet());
				for(int j=0;j<arr.size();j++){
					String grptyp=(String)arr.get(j);
					for(i=0;i< outputLines.size();i++){
							String egval=(String)outputLines.get(i);
							if(egval.startsWith(grptyp)){
								String measstr=grptyp+"dsgrp_changedcnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									// A count that fails to parse throws. The outer catch then
									// ends the run before any measure is added.
									change=Double.parseDouble(egval);
								}
								measstr=grptyp+"dsgrp_createdcnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									create=Double.parseDouble(egval);
								}
								measstr=grptyp+"dsgrp_ownlesscnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									ownless=Double.parseDouble(egval);
								}
								measstr=grptyp+"dsgrp_totalcnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									total=Double.parseDouble(egval);
								}
								measstr=grptyp+"dsgrp_emptycnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									empty=Double.parseDouble(egval);
								}
								measstr=grptyp+"dsgrp_softdetedcnt";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									softdele=Double.parseDouble(egval);
								}
								measstr=grptyp+" dsgrp_changedutc#";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									((ArrayList)changeutcmap.get(grptyp)).add(egval);
								}
								measstr=grptyp+" dsgrp_createdutc#";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									((ArrayList)createutcmap.get(grptyp)).add(egval);
								}
								measstr=grptyp+" dsgrp_emptygrp#";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									((ArrayList)emptygrpmap.get(grptyp)).add(egval);
								}
								measstr=grptyp+" dsgrp_orphndgrp#";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									((ArrayList)orphndgrpmap.get(grptyp)).add(egval);
								}
								measstr=grptyp+" dsgrp_softdetedgrp#";
								if(egval.startsWith(measstr)){
									egval=egval.substring(measstr.length()).trim();
									((ArrayList)deletedgrpmap.get(grptyp)).add(egval);
								}
								
							}
						}
					((ArrayList)grpmap.get(grptyp)).add(new Double(change));
					((ArrayList)grpmap.get(grptyp)).add(new Double(create));
					((ArrayList)grpmap.get(grptyp)).add(new Double(softdele));
					((ArrayList)grpmap.get(grptyp)).add(new Double(total));
					((ArrayList)grpmap.get(grptyp)).add(new Double(ownless));
					((ArrayList)grpmap.get(grptyp)).add(new Double(empty));
				}
				
				// Each row holds changed, created, soft-deleted, total, ownerless and empty
				// counts, in the order appended above. HashMap gives the rows no fixed order.
				Set grpset=grpmap.entrySet();
				for(Iterator it=grpset.iterator();it.hasNext();){
					Map.Entry entry =(Map.Entry)it.next();
					addNewMeasure((String)entry.getKey(),(ArrayList)entry.getValue());	
				}	
			
		}
			catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("ERROR",entity,"Error Occured in O365DistbnGrpsTest "+ex);
		}
	}
	/**
	 * Only these four maps are replaced. deletedgrpmap keeps its lists until a grouptype## line
	 * renews them.
	 */
	public void freeTest() {
		changeutcmap=new HashMap();
		createutcmap=new HashMap();
		orphndgrpmap=new HashMap();
		emptygrpmap=new HashMap();
	}
	
}
