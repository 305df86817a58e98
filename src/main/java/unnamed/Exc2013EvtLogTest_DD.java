/*
 * Drill-down handlers that receive the measuring test object and cast it to Exc2013EvtLogTest.
 * They copy stored detail lines into the output with addLine, then call uploadResults once.
 * Alert_val_dd sends the single line for one metric from ddHash, while Summary_val_dd sends every
 * line in ddSummaryHash. Upload failures are printed and logged, not rethrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013EvtLogTest_DD extends EgTest_DD
{
     boolean uploadStatus = false;     

	 public Exc2013EvtLogTest_DD(String trr){
	 	super(trr);
	 }
	 
	public static void main(String[] u)
	{
		new Exc2013EvtLogTest_DD("trr");		
	}
		 
	/**
	 * An empty or cleared ddHash, as left by freeTest, ends the call before anything is added or
	 * uploaded.
	 */
	public void Alert_val_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){

		Exc2013EvtLogTest mtest 	  = (Exc2013EvtLogTest)test;	 	 
		Hashtable ddHash			  = mtest.ddHash;
 
		if((ddHash==null) || (ddHash.size()==0)){
			return;
		}
	
		// The first character of info is dropped before lookup; a missing entry passes null to
		// addLine.
		String line=(String)ddHash.get(info.substring(1));
		String dat=line;
	
		addLine(dat);
		try{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
						
			if(uploadStatus){
			}
				 
		}catch(Exception e){
				e.printStackTrace();	
				logToErrorFile("Error", "Exception while uploading [Exc2013EvtLogTest_DD]");
		}

	}
	
	public void Summary_val_dd (String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state, EgTest test){
	
		Exc2013EvtLogTest mtest 	  = (Exc2013EvtLogTest)test;	 	 
		Hashtable ddSummaryHash		  = mtest.ddSummaryHash;

		if((ddSummaryHash==null) || (ddSummaryHash.size()==0)){
			return;
		}

		// Once the first character of info is dropped, the key must be "Summary", the only key
		// computeMeasures stores.
		ArrayList list=(ArrayList)ddSummaryHash.get(info.substring(1));
		
		if((list==null) || (list.size()==0))
			return;
	
		int size=list.size();
		String dat=null;
		for(int i=0;i<size;i++){
			dat=(String)list.get(i);
			
			// Blank lines are skipped, and the rest are trimmed before being added.
			if(dat==null || dat.trim().length()==0)continue;
				addLine(dat.trim());
		}
		dat=null;
		
		try{
			uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
							
			if(uploadStatus){
			}
				 
		}catch(Exception e){
				e.printStackTrace();	
				logToErrorFile("Error", "Exception while uploading [Exc2013EvtLogTest_DD]");
		}

	}

}
