/*
 * Builds the drill-down detail for each build-result measure of BitBuktPipeTest. Each of the five
 * count methods casts the test object it is given, picks that test's table for one outcome
 * (successful, failed, pending, halted or stopped) and finds the entry named by the info
 * descriptor. It passes that entry's build records to getDDline, which adds one field-separated
 * line per build through addLine, and then calls uploadResults. The tables are filled by
 * BitBuktPipeTest.computeMeasures, so these methods read what the last run left there until
 * freeTest replaces the tables.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BitBuktPipeTest_DD extends EgTest_DD{

	public BitBuktPipeTest_DD(String entity) {
		super(entity);
	}

	/*** boolean flag for DD-button. */
	public boolean uploadStatus=false;
	/**
	 * Holds the test object passed to the most recent drill-down call; each method overwrites it.
	 */
	private BitBuktPipeTest obj=null;
	/**
	 * Points at the table the current method reads; its keys are "repository:branch" and its
	 * values are lists of seven-item build records.
	 */
	private Hashtable ddHash=null;
	
	/**
	 * New DynamicInfo test
	 */
	  public void successCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et){
		  try{
			  // The caller must pass the BitBuktPipeTest that produced the measure; any exception
			  // in this block, including a failed cast, is swallowed and the upload below still
			  // runs.
			  obj=(BitBuktPipeTest)et;
			  ddHash=obj.successhash;
			  
			  // An empty table ends the method here, before the upload step, so nothing is
			  // uploaded for this measure.
			  if(ddHash==null || ddHash.size()==0) return;
			  String repName="";
			  // The descriptor carries a leading "+", so "+repo1:master" gives the key
			  // "repo1:master"; without the "+" the key stays empty, the lookup finds nothing and
			  // no lines are added.
			  if(info.startsWith("+")) repName=info.substring(1,info.length());
			  ArrayList ddArrList=(ArrayList)ddHash.get(repName);
			  String errLines=getDDline(ddArrList);
		  }catch(Exception ecc){ /*Ignore*/}
		  
		  /***calling parent to upload the file for DD-Button */
		  try{
		      // uploadResults is the parent's step that sends the lines gathered through addLine.
		      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		      if(uploadStatus==false) return;
		  }catch(Exception eee){
			  eee.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		  }
	  }
	  
	  public void failedCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et){
		  try{
			  obj=(BitBuktPipeTest)et;
			  // Same flow as successCount_dd, reading the failed-build table.
			  ddHash=obj.failedhash;
			  
			  if(ddHash==null || ddHash.size()==0) return;
			  String repName="";
			  if(info.startsWith("+")) repName=info.substring(1,info.length());
			  ArrayList ddArrList=(ArrayList)ddHash.get(repName);
			  String errLines=getDDline(ddArrList);
		  }catch(Exception ecc){ /*Ignore*/}
		  
		  /***calling parent to upload the file for DD-Button */
		  try{
		      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		      if(uploadStatus==false) return;
		  }catch(Exception eee){
			  eee.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		  }
	  }
	  
	  public void pendingCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et){
		  try{
			  obj=(BitBuktPipeTest)et;
			  // The pending table also holds builds whose stage was RUNNING when the test ran.
			  ddHash=obj.pendinghash;
			  
			  if(ddHash==null || ddHash.size()==0) return;
			  String repName="";
			  if(info.startsWith("+")) repName=info.substring(1,info.length());
			  ArrayList ddArrList=(ArrayList)ddHash.get(repName);
			  String errLines=getDDline(ddArrList);
		  }catch(Exception ecc){ /*Ignore*/}
		  
		  /***calling parent to upload the file for DD-Button */
		  try{
		      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		      if(uploadStatus==false) return;
		  }catch(Exception eee){
			  eee.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		  }
	  }
	  
	  public void haltedCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et){
		  try{
			  obj=(BitBuktPipeTest)et;
			  // The halted table holds builds whose result or stage was HALTED.
			  ddHash=obj.haltedhash;
			  
			  if(ddHash==null || ddHash.size()==0) return;
			  String repName="";
			  if(info.startsWith("+")) repName=info.substring(1,info.length());
			  ArrayList ddArrList=(ArrayList)ddHash.get(repName);
			  String errLines=getDDline(ddArrList);
		  }catch(Exception ecc){ /*Ignore*/}
		  
		  /***calling parent to upload the file for DD-Button */
		  try{
		      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		      if(uploadStatus==false) return;
		  }catch(Exception eee){
			  eee.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		  }
	  }
	  
	  public void stoppedCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest et){
		  try{
			  obj=(BitBuktPipeTest)et;
			  // Reads the stopped-build table with the same lookup and upload flow.
			  ddHash=obj.stoppedhash;
			  
			  if(ddHash==null || ddHash.size()==0) return;
			  String repName="";
			  if(info.startsWith("+")) repName=info.substring(1,info.length());
			  ArrayList ddArrList=(ArrayList)ddHash.get(repName);
			  String errLines=getDDline(ddArrList);
		  }catch(Exception ecc){ /*Ignore*/}
		  
		  /***calling parent to upload the file for DD-Button */
		  try{
		      uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		      if(uploadStatus==false) return;
		  }catch(Exception eee){
			  eee.printStackTrace();
			  logToErrorFile("Error","Exception while uploading");
		  }
	  }
	  
	/**
	 * Turns each build record into a line in the order creator, commit id, commit message, trigger
	 * name, build number, build time and duration in seconds, and adds it through addLine. Records
	 * with fewer than seven items are skipped, a null list gives the empty string, and only the
	 * last line built is returned.
	 */
	public String getDDline(ArrayList repoDDarr){

		String line = "";
		try {
			if (repoDDarr != null) {
				int startIndex = 0;
				int endIndex = repoDDarr.size();
				for (int m = startIndex; m < endIndex; m++) {
					ArrayList repodd_al = (ArrayList) repoDDarr.get(m);
					int inlindex = repodd_al.size();
					if (repodd_al != null && inlindex >= 7) {
						String creator = (String) repodd_al.get(0);
						String commitid = (String) repodd_al.get(1);
						String commitmessg = (String) repodd_al.get(2);
						String trigger = (String) repodd_al.get(3);
						Long buildnumber = (Long) repodd_al.get(4);
						String pipebuildTime = (String) repodd_al.get(5);
						Long duration = (Long) repodd_al.get(6);
                        
						// Null fields print as "null" through string concatenation.
						line = creator + fieldSep + commitid + fieldSep+ commitmessg + fieldSep+ trigger + fieldSep + buildnumber + fieldSep + pipebuildTime+fieldSep+duration;
						addLine(line);
					} 
				}

			} 

		} catch (Exception eeee) {
			eeee.printStackTrace();
		}
		return line;
	}

}
