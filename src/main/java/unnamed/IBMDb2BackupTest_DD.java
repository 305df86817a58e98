/*
 * Emits the detail lines prepared by IBMDb2BackupTest for one measure, then uploads that measure's
 * results. Both handlers cast the passed test object, strip a leading "+" from info to get the
 * database name, look it up in the success or failed detail table, and add each non-empty line
 * through addLine. The upload runs in its own try, so it happens even when the cast or lookup
 * throws.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IBMDb2BackupTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	/**
	 * Reassigned from refObj on every call, so it holds the last test handled.
	 */
	private  IBMDb2BackupTest  obj = null;
	String className = this.getClass().getName();
	
			
	public IBMDb2BackupTest_DD(String serv_logname) {
		super(serv_logname);
		System.out.println("IBMDb2BackupTest :calling constructor");
	
	}	

	  public void Completed_backup_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest refObj){
		 
		String errInfo = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ " + methodName+"_dd ] ";
			try{ 
				obj = (IBMDb2BackupTest)refObj;
				ArrayList ddList = null;
				Hashtable approach_del = obj.successDDHash;
				if(approach_del!=null && !approach_del.isEmpty() && approach_del.size()>0){
					
					String tmpStr = "";
					// Without a leading "+" the lookup uses the empty key instead of a database
					// name.
					if(info.startsWith("+" )){
						tmpStr = info.substring(1,info.length());
					}
					
					ddList = (ArrayList)approach_del.get(tmpStr);

					if((ddList!=null && !ddList.isEmpty() && ddList.size()>0)){
						int len = ddList.size();
						for(int i=0;i<len;i++)
						{
							String str = (String)ddList.get(i);
							if(str!=null && str.length() > 0)
							{
								addLine(str);
								System.out.println(errInfo+":DD ArrayList  info :"+tmpStr+" , data :"+str);
							}
						}
						
						
					}
					else{
						System.out.println(errInfo+":DD ArrayList empty or null for the info :"+tmpStr);
					}
				}
				else{
						System.out.println(errInfo+":DD Hashtable  empty or null ");
				}
			}
			catch(Exception e){
				System.out.println(errInfo+":Exception :"+e.toString());
				e.printStackTrace();
			}
			try{
				// Runs whether or not any detail line was added; the result is only kept in
				// uploadStatus.
				uploadStatus= uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			}
			catch(Exception e){
			logToErrorFile("Error",errInfo+":Exception while uploading ");
			}

	} 
	/**
	 * Same flow as the completed handler but reads failedDDHash, whose lines also carry SQL code,
	 * warning and state.
	 */
	public void Failed_backup_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest refObj){
				
		String errInfo = " >> [ "+reportingName+" ] : [ "+className+" ] : [ "+msmtTime+" ] : >> [ " + methodName+"_dd ] ";
		try{ 
			obj = (IBMDb2BackupTest)refObj;

			ArrayList ddList = null;
			Hashtable approach_del = obj.failedDDHash;
			if(approach_del!=null && !approach_del.isEmpty() && approach_del.size()>0){
				
				String tmpStr = "";
				if(info.startsWith("+" )){
					tmpStr = info.substring(1,info.length());
				}
				ddList = (ArrayList)approach_del.get(tmpStr);
				if((ddList!=null && !ddList.isEmpty() && ddList.size()>0)){
				int len = ddList.size();
						for(int i=0;i<len;i++)
						{
							String str = (String)ddList.get(i);
							if(str!=null && str.length() > 0)
							{
								addLine(str);
								System.out.println(errInfo+":DD ArrayList  info :"+tmpStr+" , data :"+str);
							}
						}

				}
				else{
					System.out.println(errInfo+":DD ArrayList empty or null for the info :"+tmpStr);
				}
			}
			else{
					System.out.println(errInfo+":DD Hashtable  empty or null ");
			}
			
		}
		catch(Exception e){
				System.out.println(errInfo+":Exception :"+e.toString());
			e.printStackTrace();
		}
		try{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
		}
		catch(Exception e){
			logToErrorFile("Error",errInfo+":Exception while uploading ");

		}
		
	}
}
