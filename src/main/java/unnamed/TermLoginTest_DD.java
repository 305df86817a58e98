/*
 * Turns the login and logout lists left by a TermLoginTest run into detail rows and uploads them.
 * Both methods parse the user~session~logonTime keys built by that test. They optionally
 * substitute the first-seen manager date and add extra columns when the manager is not 6.1. The
 * logout method also removes the manager-date and idle-total entries it uses.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TermLoginTest_DD extends EgTest_DD {

	public TermLoginTest_DD(String productLogDir) {
		super(productLogDir);
	}

	boolean uploadStatus = false;
	
	private void logToErrorFile(String data) {
	}
	
	/**
	 * Returns without uploading when there are no new logins. Each key is split at its last two
	 * '~': "jdoe~rdp-tcp#2~T" gives user "jdoe" and time "T". Keys without two '~' are skipped.
	 */
	public void New_logins_dd(String methodName,String measureName, String targetHost,String reportingName, String portNo,String siteName, String info,String msmtHost, String msmtTime,String state,EgTest measureObj ){
		
		TermLoginTest tmObj= (TermLoginTest)measureObj;			
		ArrayList vo= tmObj.logins;
		if(vo==null||vo.size()==0)
			return;

		String line;
		String lline;
		String oriName,showTime;
		int charLoc,charLoc2;
		int sz = vo.size();

		for(int i=0;i<sz;i++) {
		
			line = (String)vo.get(i);
			oriName = line;
			charLoc= line.lastIndexOf("~");
			
			if(charLoc >= 0){
				showTime = line.substring(charLoc+1);
				line=line.substring(0,charLoc);
				charLoc2= line.lastIndexOf("~");
				if(charLoc2 >= 0 ){
					line = line.substring(0,charLoc2);
					line = EgTest.getValidValue(line,128);
					
					// The manager date is only read here, not removed, because the logout row
					// needs it later.
					if(tmObj.showMgrTime){
						showTime = (String)tmObj.showMgrTimeHash.get(oriName);
					}
								
					// The duration column is -1 for a login. Newer managers also get -1 for the
					// idle and percentage columns.
					lline = line + fieldSep+ showTime+ fieldSep + "-1";
					
					if(!tmObj.is61Mgr){
						lline = lline + fieldSep + "-1" + fieldSep + "-1" ;
					}
					
					addLine(lline);
				}
			}
		}
		
		 try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;
			 if(uploadStatus)
				 return;
			
		 }
		 catch(Exception ex) {
			logToErrorFile("Error","Exception while uploading");
		 }	
	}
	/**
	 * Needs u and times to be non-empty and the same length, since entries at the same index
	 * describe one session. Otherwise nothing is uploaded.
	 */
	public void Sessions_logging_out_dd(String methodName,String measureName, String targetHost,String reportingName, String portNo,String siteName, String info,String msmtHost, String msmtTime,String state,EgTest measureObj ){
			 
		TermLoginTest tmObj = (TermLoginTest)measureObj;

			ArrayList vo= tmObj.u;
			ArrayList tt= tmObj.times;
		
			if(vo==null||vo.size()==0)
				return;
		
			if(tt==null||tt.size()==0)
				return;
		
			if(tt.size()!= vo.size())
				return;
		
			String line,cname,lline,stimep,sti,key;
			int sz= vo.size();
			String usr,ttime_str;
			Double df;
			
			double totalIdleTimeVal = -5,utlzVal = -5;
			String utlzStr;
			double ttime;
			
			for(int i=0;i<sz;i++) {
				line = (String)vo.get(i);
				
				df = (Double)tt.get(i);
				if(df==null)
					continue;
				
				StringTokenizer   st  = new   StringTokenizer(line,"~");
				usr =  st.nextToken().trim();		
				cname = st.nextToken();
				stimep=st.nextToken().trim();
	            
				// The session length in minutes is rounded to 4 places, and that rounded string is
				// reused below for the idle ratio.
				ttime_str=round(df.doubleValue(),4);
				usr = EgTest.getValidValue(usr,128);
				// lookup key for the manager time and the idle time of this session
				key = usr+"~"+cname+"~"+stimep;
				sti=stimep;
				
						
				if(tmObj.showMgrTime){
					// The manager date is taken and removed in one step, since this session has
					// ended.
					sti=(String)tmObj.showMgrTimeHash.get(key);
					tmObj.showMgrTimeHash.remove(key);
				}
						
				lline=usr+fieldSep+sti+fieldSep+ttime_str;
			
				if(!tmObj.is61Mgr){
					//idle 
					totalIdleTimeVal = -5; utlzVal = -5;
					
					// Idle minutes are capped at the session length, and their share of it becomes
					// the percentage, capped at 100. Example: 15 idle minutes over 60 gives 25.0.
					// Without an idle total both columns stay -5. A zero-length session gives 0.
					if(tmObj.totalIdleHash.containsKey(key) == true){ 
						totalIdleTimeVal = ((Double)tmObj.totalIdleHash.get(key)).doubleValue();
						ttime = tmObj.convertToDouble(ttime_str);
						if(totalIdleTimeVal > ttime)
							totalIdleTimeVal=ttime;
						
						if(ttime == 0)
							utlzVal = 0;
						else
							utlzVal = totalIdleTimeVal / ttime * 100.0;
														
						if(utlzVal > 100.0)
							utlzVal = 100.0;
						// Removing the total stops a later session with the same key from
						// inheriting these idle minutes.
						tmObj.totalIdleHash.remove(key);					
					} 
					utlzStr=round(utlzVal,2);
					lline=lline+fieldSep+totalIdleTimeVal+fieldSep+utlzStr;
				}
				addLine(lline);
			}
			
			 try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state) ;
				 if(uploadStatus)
					 return;
				
			 }
			 catch(Exception ex) {
				logToErrorFile("Error","Exception while uploading");
			 }	
	}	
}
