package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Reports space measures per cluster shared volume, taken from a PowerShell script. It also keeps
 * a descriptor-to-details map that the matching _DD class reads.
 */
public class CluShareVolTest extends GenericTest
{
	public Hashtable ddHash = new Hashtable();
	private String cmd = null;
	
	public static void main(String args[])
	{	
		CluShareVolTest obj = new CluShareVolTest(args);
		Hashtable initParams=new Hashtable();
		obj.computeMeasures(initParams) ;
	}
	
	public CluShareVolTest (String[] args)
    {
        super (args);
        setMeasureCount(measureCount);  
        isDynamicInfoTest = true;       
    }        	
	
	public void computeMeasures(Hashtable initParams)
	{
		ArrayList alist = new ArrayList();
	    if(!meAgentless)
        {
	    	cmd = EgInstallInfo.getInstallDir() + "\\lib\\CluSharedVol.ps1";
	    	if(EgMainAgent.isPSSignedScriptEnabled){
	    		// When signed scripts are enabled, the signed copy of the script is run instead of
	    		// the plain one.
	    		cmd = EgInstallInfo.getInstallDir() + "\\bin\\PSSignedScripts\\lib\\CluSharedVol.ps1";
	    	}
	    	alist = runCommandForPowershell(cmd);
        }
	    else if(isPerfmon){
	    	return;
	    }
	    if(alist == null || alist.size() == 0)
			return;
	    double availspace=-5,usedspace=-5,totalspace=-5,percentfreespace=-5;
		int size = alist.size();
		for(int i=0;i<size;i++){
			     
			// Parsing the line into different fields seperated by ~!~
			String S_TEMP=(String)alist.get(i);
			
			// Ignoring all the null lines
			if(S_TEMP == null || S_TEMP.length() ==0)
				continue;
			
			S_TEMP=S_TEMP.trim();			
			
			// Checking for the header information and ignoring the same
			if(S_TEMP.startsWith("Shared Volume") || S_TEMP.startsWith("-----"))
				continue;
			// StringTokenizer treats each of the characters ~, ! and ~ as a delimiter, not the
			// whole "~!~" string. Empty fields are collapsed, so a line with an empty field loses
			// a position or is skipped by the count check.
			StringTokenizer st=new StringTokenizer(S_TEMP,"~!~");
			if(st.countTokens()<8)
				continue;
			   
			String sharedvolname=st.nextToken();  // getting the Shared Volume of the ClusterShared Volume
			String coname=st.nextToken();  // getting the Coordinator Owner of the ClusterShared Volume
			String partitionname=st.nextToken();  // getting the Partition Name of the ClusterShared Volume			 
			String volfriendlyname=st.nextToken();  // getting the Volume Friendly Name of the ClusterShared Volume			 
			String S_TEMPusedspace=st.nextToken();  // getting the used space of the Shared Volume
			String S_TEMPfreespace=st.nextToken();  // getting the free space of the Shared Volume			
			String S_TEMPtotalspace=st.nextToken();  // getting the total space of the Shared Volume 
			String S_TEMPpercentfreespace=st.nextToken();  // getting the percent free space of the Shared Volume
		
			// Parsing the space values
			availspace=EgLangInfo.getDoubleValue(S_TEMPfreespace);
			usedspace=EgLangInfo.getDoubleValue(S_TEMPusedspace);
			totalspace=EgLangInfo.getDoubleValue(S_TEMPtotalspace);
			percentfreespace=EgLangInfo.getDoubleValue(S_TEMPpercentfreespace);
			
		
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(availspace));
			measureList.add(new Double(totalspace));
			measureList.add(new Double(usedspace));
			measureList.add(new Double(percentfreespace));
			addNewMeasure(sharedvolname,measureList);
			
			// Stroing all the dynamic discovery details in a hashtable
			ddHash.put(sharedvolname,sharedvolname + "~!~" +coname + "~!~"+ partitionname +"~!~"+ volfriendlyname);				
		}
	 }
		

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private  ArrayList runCommandForPowershell(String s_cmd) {
		EgUtilities util =null;
		ArrayList errList = null;
		ArrayList outList = null;
		ArrayList aoutput=null;
		try
		{
		  util = EgUtilities.createInstance();
		  aoutput = util.getExecOutputLinesForPSCommand(s_cmd);
		  // The output is expected as a pair, [stdout lines, stderr lines]. Stderr is only logged,
		  // and stdout is still returned. Any other shape returns null.
		  if(aoutput != null && aoutput.size() ==2)
			{	
				outList = (ArrayList)aoutput.get(0);
				errList = (ArrayList)aoutput.get(1);
				if(errList != null &&  errList.size()>0)
				{
					String errorMsg = errList.toString();
					System.out.println("Error Message [CluShareVolTest] "+this.reportingName+" Could not Run cmdlet object  " + s_cmd + " Command :" +errorMsg);	
					return outList;
				}
				
			}
		  return outList;
		}
		catch(Exception e) {
			return  null;
		}
	}
	/**
	 * Resets the map, so details from a previous run are not shown for volumes that are gone.
	 */
	public void freeTest(){		
		        ddHash = new Hashtable();		
	}
}
