/*
 * Runs a FAS PowerShell script at most about once per measure period for each reporting name, and
 * parses its output into five lists of records that subclasses read from the shared outputHash.
 * Instances with the same reportingName share one lock string, one last-run time in lastTimeHash
 * and the same outputHash keys, so the first instance to call collectMetrics in a period runs the
 * script and the others reuse its results. executePSScript splits standard output at five section
 * headers and turns each data line into a padded field list with getValueOfString.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxFASTestBase extends GenericTest{

	/**
	 * Time in milliseconds of the last script run for this reportingName, loaded from and saved to
	 * lastTimeHash so every instance sharing the name sees the same value.
	 */
	private long lastTime = 0;
	private String vm=new String("CitrixFAS");
	/**
	 * Counts distinct reporting names registered in this process; its value gives each new name a
	 * CitrixFAS_n label in vmHash, starting at CitrixFAS_0.
	 */
	public static int fasCount=0;	
	/**
	 * Static monitor for the first-time registration of a reporting name in the shared hashes, so
	 * two constructors for the same name cannot both register it.
	 */
	private static String sync = new String("gk");
	private boolean isCollectDataStatus=false;
	/**
	 * Replaced in the constructor by the string stored for reportingName in syncStringHash, so all
	 * instances with one reporting name lock on the same object in collectMetrics.
	 */
	public String lockstr = new String("CFAS");	
	
	
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable vmHash=new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Keys are reportingName followed by a suffix such as :FASServers, and each value is a list of
	 * field lists.
	 */
	public static Hashtable outputHash = new Hashtable();  // contains outputs of all the instances

	public static boolean isMultipleController= false;

	public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;// flag to use new descriptor or old descriptor

	//get path for the script
	public static String command = EgInstallInfo.getInstallDir()+"/lib/CitrixFASDetails.ps1";
	private static long lastDataUploadTime=0;
	
	public CtxFASTestBase(String[] args){
		             
		super(args);
		
		synchronized(sync){
			
			// Only the first instance for a name stores the lock string, label and zero start
			// time; later instances just fetch the stored lock string.
			if(((String)syncStringHash.get(reportingName))==null)
			{
					String synstr=new String(reportingName);
					syncStringHash.put(reportingName,synstr);
					String vmname=new String("CitrixFAS"+"_"+fasCount);
					fasCount++;
					vmHash.put(reportingName,vmname);
					// A zero start time makes the first collectMetrics call for this name run the
					// script, since the current time minus zero passes the threshold.
					lastTimeHash.put(reportingName,new Long(0));
			}
					
			lockstr=(String)(syncStringHash.get(reportingName));                
		}

		// command is static, so once signed scripts are enabled every instance uses the script
		// under bin/PSSignedScripts.
		if(EgMainAgent.isPSSignedScriptEnabled){
			command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixFASDetails.ps1";
		}
		
		setLastExectionTime();
	
	}
	
	
	public void collectMetrics(){

		isReportByNewDescriptor=EgMainAgent.isReportNewInfoForXD7;

		// Holding the shared lock across the time check and the script run makes other instances
		// with the same name wait, then see the updated time and skip the run.
		synchronized(lockstr){			
			getLastExectionTime();  // whether calculation needs to proceed or not
			
			long now = System.currentTimeMillis();

			// With measurePeriod 300000, a call 280000 ms after the last run proceeds and one
			// 260000 ms after is skipped, leaving the stored time unchanged.
			if(now - lastTime >= (0.90*measurePeriod)){		
				isCollectDataStatus=true;
				lastTime = now;
				// The time is saved before the script runs, so it marks the start of this run.
				setLastExectionTime();
			}else{
				isCollectDataStatus=false;
			}	

			if(isCollectDataStatus){

				executePSScript();

				lastTime = System.currentTimeMillis();
				
			}
		}	
	}
	

	private void setLastExectionTime(){
		  lastTimeHash.put(reportingName,new Long(lastTime));
	}

	private void getLastExectionTime(){
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

     //execute command
	private void executePSScript(){

		ArrayList output = null;
		// Element 0 of the result holds standard output lines and element 1 standard error lines;
		// either may be absent.
		ArrayList temp = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);
		if(temp != null && temp.size()>0){
			output = (ArrayList)temp.get(0);     //for inputStream  only
		}

		if(temp!=null && temp.size()>1){
			ArrayList error = (ArrayList)temp.get(1);    //for errorStream   only
			if(error!=null && error.size()>0){
				// Errors are logged, but parsing still goes on with whatever standard output came
				// back.
				String erroutput = error.toString();
				logToErrorFile("ERROR","CtxFASTestBase","Could not execute powershell command. Please ensure that Citrix FAS Powershell SDK is installed. Also make sure that the command 'Set-ExecutionPolicy RemoteSigned' has been issued to set the Powershell policy.");
				logToErrorFile("ERROR","CtxFASTestBase",erroutput);
			}
		}

		// No output resets all five lists to empty so readers do not see results from an earlier
		// run.
		if( output == null || output.size() == 0){
			clearObjects();
			return ;
		}

		int sizeOfOut=output.size();		

		// Each section's data starts two lines below its header and ends just before the next
		// header, so the five headers must appear in this order; the last section runs to the end
		// of output.
		int fasserverindex=output.indexOf("FAS Servers");	
		int fasCertificatesindex=output.indexOf("FAS Authorization Certificates");	
		int fasDefinationsindex=output.indexOf("FAS Authorization Definitions");
		int fasUserCertificatesindex=output.indexOf("FAS User Certificates");
		int fasPolicyOIDsindex=output.indexOf("FAS Policy Oid");
		
		
		ArrayList fasServers = new ArrayList();
		for(int i=fasserverindex+2;i<fasCertificatesindex;i++){

			String onestr = (String)(output.get(i));
			if(onestr==null || onestr.length()==0) continue;
			onestr = onestr.trim();
			
			// Server, definition and policy records are padded to at least 4 fields, certificate
			// records to 5; blank lines and lines that give null or no fields are skipped.
			ArrayList vals= getValueOfString(onestr,4);
			if(vals==null || vals.size()==0) continue;			
			fasServers.add(vals);
	
		}
		
		// Fas certificates
		ArrayList fasAuthorizationCertificates = new ArrayList();
		for(int i=fasCertificatesindex+2;i<fasDefinationsindex;i++){

			String onestr = (String)(output.get(i));
			if(onestr==null || onestr.length()==0) continue;
			onestr = onestr.trim();
			
			ArrayList vals= getValueOfString(onestr,5);
			if(vals==null || vals.size()==0) continue;			
			fasAuthorizationCertificates.add(vals);
	
		}
		
		//FAS Authorization Definitions
		ArrayList fasAuthorizationDefinitions = new ArrayList();
		for(int i=fasDefinationsindex+2;i<fasUserCertificatesindex;i++){

			String onestr = (String)(output.get(i));
			if(onestr==null || onestr.length()==0) continue;
			onestr = onestr.trim();
			
			ArrayList vals= getValueOfString(onestr,4);
			if(vals==null || vals.size()==0) continue;			
			fasAuthorizationDefinitions.add(vals);
	
		}
		

		// Fas User certificate
	    ArrayList fasUserCertificates = new ArrayList();
		for(int i=fasUserCertificatesindex+2;i<fasPolicyOIDsindex;i++){

			String onestr = (String)(output.get(i));
			if(onestr==null || onestr.length()==0) continue;
			onestr = onestr.trim();
			
			ArrayList vals= getValueOfString(onestr,5);
			if(vals==null || vals.size()==0) continue;			
			fasUserCertificates.add(vals);
	
		}
		
		// FAS POlicy OID's
		ArrayList fasPolicyOIDs = new ArrayList();
		for(int i=fasPolicyOIDsindex+2;i<sizeOfOut;i++){

			String onestr = (String)(output.get(i));
			if(onestr==null || onestr.length()==0) continue;
			onestr = onestr.trim();
			
			ArrayList vals= getValueOfString(onestr,4);
			if(vals==null || vals.size()==0) continue;			
			fasPolicyOIDs.add(vals);
	
		}
		
		// Each run replaces all five lists for this name, so readers get only the newest parse.
		outputHash.put(reportingName+":FASServers",fasServers);
		outputHash.put(reportingName+":FASAuthorizationCertificates",fasAuthorizationCertificates);
		outputHash.put(reportingName+":FASAuthorizationDefinitions",fasAuthorizationDefinitions);
		outputHash.put(reportingName+":FASUserCertificates",fasUserCertificates);
		outputHash.put(reportingName+":FASPolicyOid",fasPolicyOIDs);
		
		
	}

     //it will clear objects if did not get any output for script
	 private void clearObjects(){
		 
		outputHash.put(reportingName+":FASServers",new ArrayList());
		outputHash.put(reportingName+":FASAuthorizationCertificates",new ArrayList());
		outputHash.put(reportingName+":FASAuthorizationDefinitions",new ArrayList());
		outputHash.put(reportingName+":FASUserCertificates",new ArrayList());
		outputHash.put(reportingName+":FASPolicyOid",new ArrayList());
	 }
	
		// to return arraylist of particular type
	private ArrayList getValueOfString(String onestr,int size){

	ArrayList list = new ArrayList();	
	String[] data = null;
	
		try{
				// A limit of -1 keeps trailing empty fields, so "a#~#b#~#" yields three fields
				// with the last one empty.
				data = onestr.split("#~#", -1);
				
				int totTokens=data.length;
		        // A blank line returns null, which callers treat as no record.
		        if(onestr.trim().length()==0) return null;	
				
				// Extra fields are kept and never cut down to size.
				if(totTokens>=size){ // exact token or more
					for(int k=0; k<totTokens;k++ )
					{
						list.add(data[k].trim());
					}
		   
				}
				else{ // less token 
		
					for(int k=0; k<totTokens;k++ )
					{
						list.add(data[k].trim());
					}
					// Short lines are padded with "-" up to size, so "srv1#~#Ready" with size 4
					// becomes [srv1, Ready, -, -].
					for(int index = 0;index < (size-totTokens);index++)
					{
						list.add("-");			
					}
				}	

				
			}catch(Exception e){
				// On an exception the list built so far is returned, possibly empty.
				logToErrorFile("ERROR","CtxFASTestBase",EgInstallInfo.getStackTraceAsString(e));
			}
			return list;
	
	}	          
	
	public static void main(String[] args)
	{					
		System.out.println("Hello World!");
	}
}
