/*
 * Adds detailed diagnosis rows for one user from the entries SBOMsgCentTest gathered, then uploads
 * them. Entries already sent for that user in the previous pass are skipped, using
 * MsgCmuntionsCmprng kept on the test instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SBOMsgCentTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;	
	public SBOMsgCentTest_DD(String name)
	{
		super(name);		
	}
	/**
	 * The user key is rowHeading without its leading "+"; without the "+" the key stays null.
	 */
	public void MsgCenterCommunication_dd(String ID,String tableName,String excludePatterns,String includePatterns,String columns,String rowHeading,String key1,String key2,String key3,String key4,EgTest _test)
	{
		try{
		 String key=null;
		SBOMsgCentTest test = (SBOMsgCentTest)_test;
		HashMap MessageCenterInfo = test.MessageCenter_DD;
		if(MessageCenterInfo == null || MessageCenterInfo.size() ==0){
				return;
			}
			if(rowHeading.startsWith("+"))
				key=rowHeading.substring(1);
			
		
	
		ArrayList outputLines  = (ArrayList)MessageCenterInfo.get(key);
		
		 if(outputLines!=null && outputLines.size()>0)
		 {
		Hashtable mcomters=test.MsgCmuntionsCmprng;
		String date=null;
		ArrayList MC_infarmation=new ArrayList();
		for(int i=0;outputLines.size()>i;i++){
			
			String	MCinfo =(String)outputLines.get(i);
			// split treats fieldSep as a regular expression. Entries with 6 or fewer fields are
			// skipped, and an entry's identity is name plus status.
			String[] mc=MCinfo.split(fieldSep);
			if(mc.length >6){
				date=mc[0]+mc[4];
				
			}
			else{
				continue;
			}
			MC_infarmation.add(date);
			if(!mcomters.containsKey(key)){
				test.MsgCmuntionsCmprng.put(key,new ArrayList());
			}
			// only entries not seen in the previous run are added
			if( !((ArrayList)test.MsgCmuntionsCmprng.get(key)).contains(date) ){
			          addLine(MCinfo);
			}
		}
			// Replaces the history with this pass's identities, so an entry that disappears and
			// later returns is sent again.
			test.MsgCmuntionsCmprng.put(key,MC_infarmation);
		 }
		}
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		try
		{
			// Upload runs even when no lines were added or an earlier step failed.
			uploadStatus = uploadResults(ID,tableName, includePatterns, columns, rowHeading, key1, key2, key3, key4);
			if(uploadStatus == true)		
				return ;
		}catch(Exception te){
			logToErrorFile("Error","Error Occured in Days_to_expire_dd");		
		}	
	}
}
