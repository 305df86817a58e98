/*
 * Collects three measures per mailbox database by running a PowerShell script through an Exchange
 * management shell console file. The constructor resolves the console path from parameters or,
 * failing that, from the PATH variable via findShellPath, and it picks the plain or signed script
 * location. computeMeasures then parses each record line of the script output and registers one
 * measure list per database/server identity.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XChgMBoxDbaseTest extends GenericTest {
	
	String consolePath="";
	String cmd="";
	
	/**
	 * If both parameters are missing, or the value is blank or "none", the PATH search runs; if
	 * that also fails, computeMeasures returns without output.
	 */
	public XChgMBoxDbaseTest(String args[]) {
		super(args);
		consolePath=getValueForParam("XChgExtensionShellPath");
		if (consolePath==null){
			consolePath=getValueForParam("consoleFilePath");
		}
		cmd=EgInstallInfo.getInstallDir()+"/lib/XchgMailboxDb.ps1";
		if((EgMainAgent.isPSSignedScriptEnabled) ){
			cmd=EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XchgMailboxDb.ps1";
		}
		// Matches the three values that computeMeasures adds for each record.
		setMeasureCount(3);
		isDynamicInfoTest=true;
		if (consolePath==null || consolePath.length()==0 || consolePath.equalsIgnoreCase("none")){
			consolePath=findShellPath();			
		}
	}
	
	/**
	 * Cuts the string at each match of old and appends replace in its place, so ("DB 01 A", " ",
	 * "") yields "DB01A".
	 */
	protected String  findAndReplaceString(String fullString,String old,String replace){
		StringBuffer sb=new StringBuffer();
		while(fullString.indexOf(old)>-1){
			String x=fullString.substring(0,fullString.indexOf(old))+replace;
			sb.append(x);
			fullString=fullString.substring(fullString.indexOf(old)+old.length(),fullString.length());
		}
		if (fullString.length()>0){
			sb.append(fullString);
		}
		return sb.toString();
	}
	public void computeMeasures(Hashtable h) {
		ArrayList outputList = null;
		ArrayList outerList;
		String mbDB=null;
		String mbServer=null;
		String mbSize=null;
		String pstSize=null;
		// -5 marks a value that was never found; these variables live outside the loop, so a
		// record lacking a field reuses the previous record's value.
		double msize=-5;
		double csize=-5;
		double msizedb=-5;
		String mount=null;
		if (consolePath==null){
			System.out.println("console path is found to be empty in XChgMBoxDbaseTest. So existing ...");
			return;
		}
		// The first element of the returned list holds the output lines.
		outerList = EgUtilities.createInstance().getExecOutputLinesForPSCommand(consolePath,cmd);
		if (outerList != null && outerList.size() > 0) 
		{
			outputList=(ArrayList) outerList.get(0);
		}		
		if((outputList != null) && (outputList.size() != 0)) 
		{
			for(int i=0;i<outputList.size();i++) 
			{
				String Line=(String) outputList.get(i);
				// Only lines starting with "@{" are records, and their name=value fields are read
				// by position: the first is skipped, then come database, mount flag, server, size
				// and a last field closed by "}". For example "@{a=x;b=DB 1;c=True;d=SRV
				// 2;e=12.5;f=3}" gives identity "DB1_SRV2" and values 12.5, 3.0 and 1.0.
				if(Line.startsWith("@{")){
					StringTokenizer st=new StringTokenizer(Line,";");
					st.nextToken();
					String dbToken=st.nextToken();
					int mbDBIndex=dbToken .indexOf("=");
					if(mbDBIndex > 0) 
					{
						mbDB = dbToken .substring(mbDBIndex + 1);
						mbDB=findAndReplaceString(mbDB," ","");
					}
					mount=st.nextToken();
					int toBoolean= mount.indexOf("=");
					if(toBoolean > 0) 
					{
						String m = mount.substring(toBoolean + 1);
						if (m.equalsIgnoreCase("True")) {
							msizedb=1;
						}else
							msizedb=0;
					}
					String serverToken=st.nextToken();
					int mbServerIndex=serverToken .indexOf("=");
					if(mbServerIndex > 0) 
					{
						mbServer = serverToken .substring(mbServerIndex + 1);
						mbServer=findAndReplaceString(mbServer," ","");
					}
					mbSize=st.nextToken();
					int msizeIndex=mbSize .indexOf("=");
					if(msizeIndex > 0) 
					{
						String ms = mbSize.substring(msizeIndex + 1);
						// Once the field is present, an empty or unparsable number gives 0, not
						// -5.
						msize=(double)0;
						try 
						{
							if (ms != null && ms.length() > 0) 
							{
								msize = Double.parseDouble(ms);
							}
						}
						catch (Exception e) {}
					}
					pstSize=st.nextToken();
					int mcsizeIndex=pstSize .indexOf("}");
					if(mcsizeIndex > 0) 
					{
						 pstSize= pstSize .substring(0,mcsizeIndex);
						int cmsizeIndex=pstSize .indexOf("=");
						if(cmsizeIndex > 0) {
							 csize=(double) 0;
							 String cs = pstSize.substring(cmsizeIndex + 1);
							 try 
							 {
								 if (cs != null && cs.length() > 0) 
								 {
									 csize = Double.parseDouble(cs);
								 }
							 }
							 catch (Exception e) {}
						}
					}
					ArrayList thisList=new ArrayList();
					thisList.add(new Double(msize));
					thisList.add(new Double(csize));
					thisList.add(new Double(msizedb));
					
					String identity="";
					if(mbDB!=null&& mbDB.trim().length()>0){
						identity=mbDB+"_"+mbServer;
					}else{
						identity=mbServer;
					}
					addNewMeasure(identity,thisList);
				}
				
			}
		}
	}

	public static void main(String[] args) 
	{
		Hashtable h=new Hashtable();
		XChgMBoxDbaseTest obj=new XChgMBoxDbaseTest(args);
		obj.computeMeasures(h);
	}
	
	/**
	 * Runs set, locally or through XCmdGeneric when agentless, and returns the first path= entry
	 * containing "Exchange Server". If the entry also contains "bin", exshell.psc1 is appended, so
	 * C:\Apps\Exchange Server\V14\bin becomes C:\Apps\Exchange Server\V14\bin\exshell.psc1.
	 * Otherwise the entry is cut after "Exchange Server" and bin\exshell.psc1 is appended.
	 */
	public String findShellPath(){
		ArrayList outerList=null;
		ArrayList pathList;
		String extensionPath=null;
		String command="set";
		if(!meAgentless) {
			outerList =EgUtilities.createInstance().getExecOutputLines(command) ;
		}else {
			if(extensionPath==null)	{
				XCmdGeneric Cmg=new XCmdGeneric(nbtName);
				outerList=Cmg.executeRemoteCommand(command);
			}
		}
		// The first element holds the output lines; with fewer than two elements, null is returned
		// and no error message is set.
		if((outerList != null)&&(outerList.size() >= 2)) {
			pathList = (ArrayList)outerList.get(1);
			outerList = (ArrayList)outerList.get(0);
			int numberOfEntries = outerList.size();
			String outputLine="";
			String tempExtensionPath="";
			//General logic to find out path name
			for(int i=0;i<numberOfEntries;i++){
				outputLine = (String)outerList.get(i);
				if(outputLine.toLowerCase().startsWith("path=") && outputLine.indexOf("Exchange Server")>=0){
					int eqIndex=outputLine.indexOf("=");
					if(eqIndex>=0){
						String pathVariable=outputLine.substring(eqIndex+1);
						StringTokenizer st=new StringTokenizer(pathVariable,";");
						int tokens=st.countTokens();
						for(int j=0;j<tokens;j++){
							String token=st.nextToken();
							int indexES=token.indexOf("Exchange Server");
							int indexBIN=token.toLowerCase().indexOf("bin");
							if(indexES>0 && indexBIN > 0){
								String exshellPath=token+"\\"+"exshell.psc1";
								System.out.println("[XChgMBoxDbaseTest] Found path 1 "+exshellPath);
								extensionPath=exshellPath;
								outputLine = "";
								return extensionPath;
							}else if(indexES>0){								
								String exshellPath=token.substring(0, indexES+"Exchange Server".length());
								// append bin\exshell.psc1 to the path.
								exshellPath=exshellPath+"\\"+"bin"+"\\"+"exshell.psc1";
								System.out.println("[XChgMBoxDbaseTest] Found path "+exshellPath);
								extensionPath=exshellPath;
								outputLine = "";
								return extensionPath;
							}
						}						
						
					}
				}
			}	
			errorMsg = "No information found regarding the Exchange Server in the %path% variable";
			setErrorMessage(errorMsg);
			return null;
		}
		return null;
	}
}
