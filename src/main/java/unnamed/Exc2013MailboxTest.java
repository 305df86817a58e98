/*
 * Runs MailboxStats.ps1 through the Exchange shell and parses each line of at least fifteen
 * ;-separated fields into a mailbox row of twelve measures. The mailbox name is built as
 * "field0\field1". While parsing, it also fills two public tables of detailed-diagnosis text that
 * Exc2013MailboxTest_DD reads. freeTest replaces both tables with empty ones.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013MailboxTest extends GenericTest{
	private String consolePath = "";
	private String cmd = "";

	/**
	 * Mailbox name mapped to "itemCount~!~itemSize", stored only when at least one is not "-".
	 */
	public Hashtable ddItemCountHash = new Hashtable();
	/**
	 * Mailbox name mapped to "server~!~policyStatus", for mailboxes whose field 7 is True.
	 */
	public Hashtable ddMailDisconnectedHash = new Hashtable();
	
	public static void main(String args[]){
	
		Exc2013MailboxTest gt = new Exc2013MailboxTest(args);
		Hashtable currentTable = new Hashtable();
		gt.computeMeasures(currentTable);
				
	}
	public Exc2013MailboxTest(String[] Uparam)
	{		
		super(Uparam);
			setMeasureCount(measureCount);
			this.isNewDynamicInfoTest = true;		
		this.consolePath = getValueForParam("XChgExtensionShellPath");
		cmd = EgInstallInfo.getInstallDir() + "/lib/MailboxStats.ps1";
		if (EgMainAgent.isPSSignedScriptEnabled) {
			cmd = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/MailboxStats.ps1";		
		}
	}
	
	public void computeMeasures(Hashtable currentTable)  {
		ArrayList list = null;
		double ItemCount = -5.0;
		double mailSize = -5.0;
		double lasLogOffTime = -5.0;
		double lasLogOnTime = -5.0;
		double openFolderCount = -5.0;
		double totalItemCount = -5.0;
		double usedNameCacheCount = -5.0;
		
		list = runCommandForCmdletObject(consolePath, cmd);		
			
		if(list == null || list.size() == 0)return;
		
		String name = "";
		int lsize = list.size();
		for(int ii=0;ii<lsize;ii++){
			String str = (String)list.get(ii);
			if(str == null || str.length()==0)continue;
			str = str.trim();
			StringTokenizer st = new StringTokenizer(str,";");			
			int ct = st.countTokens();
			// Fields: 0-1 name, 2-5 numbers, 6-7 flags, 8 server, 9 policy status, 10-11 detail
			// text, 12-14 numbers; anything after the fifteenth field is ignored.
			if(ct >= 15){
				String str1 = st.nextToken();
				String str2 = st.nextToken();
				name = str1+"\\"+str2;
				ItemCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
				mailSize = EgLangInfo.getDoubleValue(st.nextToken().trim());
				lasLogOffTime = EgLangInfo.getDoubleValue(st.nextToken().trim());
				lasLogOnTime = EgLangInfo.getDoubleValue(st.nextToken().trim());
				double tempInd;
				String tempStr = st.nextToken();
				// True is reported as 0 and any other text as 1; the next flag follows the same
				// rule.
				if(tempStr.equalsIgnoreCase("True")){
					tempInd = 0.0;
				}else{
					tempInd = 1.0;
				}
				// tempStr now holds field 7, and the check for ddMailDisconnectedHash at the end
				// of the loop still reads it.
				tempStr = st.nextToken();							
				
				double mailDisabledInd;
				if(tempStr.equalsIgnoreCase("True")){
					mailDisabledInd = 0.0;
				}else{
					mailDisabledInd = 1.0;
				}			
				String servername = st.nextToken();
				String policyStatus = st.nextToken();
				String itemCount = st.nextToken();
				String itemSize = st.nextToken();
				totalItemCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
				openFolderCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
				usedNameCacheCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
				
				ArrayList list1 = new ArrayList();
				list1.add(new Double(ItemCount));
				list1.add(new Double(mailSize));
				list1.add(new Double(lasLogOffTime));
				list1.add(new Double(lasLogOnTime));
				list1.add(new Double(tempInd));
				list1.add(new Double(mailDisabledInd));
				list1.add(new Double(totalItemCount));
				list1.add(new Double(openFolderCount));
				list1.add(new Double(usedNameCacheCount));
				// Each ratio needs both values positive. Example: mailSize 500 and totalItemCount
				// 250 give 2; otherwise the ratio is -5.
				list1.add(new Double(mailSize > 0 && totalItemCount > 0  ? mailSize/totalItemCount:-5.0));
				list1.add(new Double(mailSize > 0 && openFolderCount > 0  ? mailSize/openFolderCount:-5.0));
				list1.add(new Double(mailSize > 0 && usedNameCacheCount > 0  ? mailSize/usedNameCacheCount:-5.0));
				
				addNewMeasure(name,list1);
								
				// Skipped only when both detail fields are "-".
				if(!itemCount.equalsIgnoreCase("-") || !itemSize.equalsIgnoreCase("-"))
						ddItemCountHash.put(name,itemCount+"~!~"+itemSize);
				
				// Same flag that set mailDisabledInd to 0.
				if(tempStr.equalsIgnoreCase("True"))
					ddMailDisconnectedHash.put(name,servername+"~!~"+policyStatus);				
			}
		}
	}
	/**
	 * Output lines are returned even when error lines were printed; a wrong result shape or an
	 * exception yields null.
	 */
	private ArrayList runCommandForCmdletObject(String consoleIdentity, String cmdGets){
		ArrayList returnList=null;
		try{
			EgUtilities egUtil = EgUtilities.createInstance();
			ArrayList retval=egUtil.getExecOutputLinesForPSCommand(consoleIdentity, cmdGets);
			if(retval != null && retval.size() == 2){
				returnList=(ArrayList)retval.get(0);
				ArrayList errorList=(ArrayList)retval.get(1);

				if(errorList != null && errorList.size() >0){
					String errormsg=errorList.toString();
					System.out.println("Error Message [Exc2013MailboxTest] "+reportingName+ " Could not Run cmdlet object " +" "+ cmdGets+" Command :"+ errormsg);				
				}
			}
			return returnList;
		}catch(Exception e){			
			return null;
		}
	}
	public void freeTest(){		
		ddItemCountHash = new Hashtable();
		ddMailDisconnectedHash = new Hashtable();
	}
}
