/*
 * Produces six Exchange Online device counts per cycle and keeps the matching detail lines for
 * upload. computeMeasures first resolves the initial O365 domain once and caches it. It then asks
 * the base class to launch the mailbox background script and runs EXODeviceCon.ps1 itself. Output
 * lines are parsed by prefix: count lines set the six measures, tagged lines fill six lists stored
 * in ddmap, and ReadFile lines only trigger a staleness log. EXODevicConTest_DD reads ddmap to
 * upload the details, and freeTest empties it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class EXODevicConTest extends EXOBaseTest
{
	EgUtilities egUtil = EgUtilities.createInstance();
	O365Util util = O365Util.getInstance();
	String O365_domain = "";
	double previoussize = 0.0;
	boolean flag = true;
	/**
	 * Period in minutes passed to the script, e.g. 300000 ms gives 5; field initializers run after
	 * the superclass constructor has returned.
	 */
	long testfrequency = measurePeriod/60000;
	/**
	 * Maps list names to the detail lines of the last parse; read by EXODevicConTest_DD.
	 */
	Hashtable ddmap = new Hashtable();
	public EXODevicConTest(String[] argsArray) 
	{
		super(argsArray);
		
		setMeasureCount(measureCount);
		
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
		O365_domain = "";
	}
	public void computeMeasures(Hashtable ht)
	{
		try {	
			// An empty lookup result leaves O365_domain empty, so nothing is measured this cycle
			// and the lookup is retried on the next call.
			if (O365_domain == null || O365_domain.equals("")) 
			{
				O365_domain = util.getInitialDomain(xchngUserName, xchngPwd, domainUser, domainPwd, domainName,
						proxyUsr, proxyPass, proxyHst, proxyPrt);
				if (O365_domain.length() == 0) 
				{
					logToErrorFile("ERROR", entity, "EXODevicConTest - Please check the o365 credentials");
					return;
				}
			}
     		// Only starts the background thread, which may be refused by runTestNow; its output is
     		// not read here.
     		getMailBoxBasedCSV();
     		
     		// Arguments are reportingName, user name, period in minutes and the word powershell;
     		// unlike the base-class scripts, no password is passed.
     		String psCommand = EgInstallInfo.getInstallDir() + "\\lib\\EXODeviceCon.ps1"+" "+reportingName+" "+xchngUserName+" "+testfrequency+" "+"powershell"; //No I18N
     		if(EgMainAgent.isPSSignedScriptEnabled)
     		{
     			psCommand = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/EXODeviceCon.ps1"+" "+reportingName+" "+xchngUserName+" "+testfrequency+" "+"powershell"; //No I18N
     		}
    		psCommand = "powershell.exe \"" + psCommand;
   	     	ArrayList outputArrayLst = egUtil.getSyncExecOutputLinesForPSCommand(psCommand);
	    	  
	    	// Expects stdout lines at index 0 and stderr lines at index 1; any other shape ends
	    	// the cycle with no measures.
	    	if(outputArrayLst == null || outputArrayLst.size() != 2) 
	    		  return;
	    	
	    	//Checking for powershell script error
	    	ArrayList psScriptErrStr = (ArrayList)outputArrayLst.get(1);
	    	// Script errors are only printed, and parsing of stdout still goes on.
	    	if(psScriptErrStr != null && psScriptErrStr.size() > 0) {
	    		System.err.println("[EXODevicConTest]: Error occured in powershell script"+psScriptErrStr);
 	    	}
	    	 
	    	ArrayList outputs = (ArrayList)outputArrayLst.get(0);
	    	if(outputs == null || outputs.size() == 0){
	    		System.out.println("[EXODevicConTest]: No Devic Statistics  details found");
	    		return;
	    	}
	    	String errstr = "";
	    	Iterator  itr = outputs.iterator();
	    	ArrayList arr = new ArrayList();
	    	ArrayList ua = new ArrayList();
	    	ArrayList dt = new ArrayList();
	    	ArrayList os = new ArrayList();
	    	ArrayList cli = new ArrayList();
	    	ArrayList oslang = new ArrayList();
	    	ArrayList Sync = new ArrayList();
	    	double  uac = 0 , dtc = 0, osc = 0, clic = 0, oslangc = 0, sychdev =0;
	    	while (itr.hasNext()) {
	    		String line = (String)itr.next();
	    		if(line.startsWith("ReadFile:"))
	    		{
	    			line = line.substring("ReadFile:".length());
	    			ArrayList tokens = util.mytokens(line, ",");
	    			if(tokens != null && tokens.size() > 0)
	    			{
	    				for(int z = 0; z < tokens.size(); z++)
	    				{
	    					// The period is passed in seconds; a positive age, counted in
	    					// measurement periods, is logged as INFO and the data is still used.
	    					int age = util.HowOldIsLatestFile(tokens.get(z).toString(), (int) measurePeriod / 1000);
	    					if(age > 0)
	    					{
	    						logToErrorFile("INFO", entity, "[" + reportingName + "]Reading data from " + line + " and the data is " + age + " measurement old");
	    					}
	    				}
	    			}
	    		}
	    		
	    		if (line.startsWith("useragentscount")) 
	    		{
	    			// Skips the key and one separator character, e.g. clientscount:3 gives 3; a
	    			// count missing from the output stays 0.
	    			uac = util.toDouble(line.substring("useragentscount".length()+1).trim());
	    		}
	    		if (line.startsWith("devicetypescount")) 
	    		{
	    			dtc = util.toDouble(line.substring("devicetypescount".length()+1).trim());
	    		}
	    		if (line.startsWith("operatingsystemscount")) 
	    		{
	    			osc = util.toDouble(line.substring("operatingsystemscount".length()+1).trim());
	    		}
	    		if (line.startsWith("clientscount")) 
	    		{
	    			clic = util.toDouble(line.substring("clientscount".length()+1).trim());
	    		}
	    		if (line.startsWith("deviceOSlangcount")) 
	    		{
	    			oslangc = util.toDouble(line.substring("deviceOSlangcount".length()+1).trim());
	    		}
	    		if (line.startsWith("Sychdevicescount")) 
	    		{
	    			sychdev = util.toDouble(line.substring("Sychdevicescount".length()+1));
	    		}
	    		
	    		String str="";
	    		
	    		// Each tagged line adds one entry in output order, with the tag and one separator
	    		// character removed.
	    		if(line.startsWith("#useragents"))
	    		{
	    			str=line.substring("#useragents".length()+1).trim();
	    			str = str.trim();
	    			ua.add(str);    			
	    		}
	    		if(line.startsWith("#devicetypes"))
	    		{
	    			str=line.substring("#devicetypes".length()+1).trim();
	    			str= str.trim();
	    			dt.add(str);    			
	    		}
	    		if(line.startsWith("#deviceOss"))
	    		{
	    			str=line.substring("#deviceOss".length()+1).trim();
	    			str= str.trim();
	    			os.add(str);    			
	    		}
	    		if(line.startsWith("#clienttypes"))
	    		{
	    			str=line.substring("#clienttypes".length()+1).trim();
	    			str= str.trim();
	    			cli.add(str);    			
	    		}
	    		if(line.startsWith("#devicelanges"))
	    		{
	    			str=line.substring("#devicelanges".length()+1).trim();
	    			str= str.trim();
	    			oslang.add(str);    			
	    		}
	    		if(line.startsWith("#UserlastSync"))
	    		{
	    			str=line.substring("#UserlastSync".length()+1).trim();
	    			str= str.trim();
	    			Sync.add(str);    			
	    		}
	    		
	    	}
	    	// Keys are replaced on each full parse; if an exception occurs before this point, the
	    	// lists from the previous cycle stay in ddmap.
	    	ddmap.put("useragentslist",ua);
	    	ddmap.put("devicetypeslist",dt);
	    	ddmap.put("operatingsystemslist",os);
	    	ddmap.put("clientslist",cli);
	    	ddmap.put("deviceOSlanguageslist",oslang);
	    	ddmap.put("Syncdeviceslist",Sync);
	    	// The order of these six values fixes the order of the reported measures.
	    	arr.add(new Double(uac));
	    	arr.add(new Double(dtc));
	    	arr.add(new Double(osc));
	    	arr.add(new Double(clic));
	    	arr.add(new Double(oslangc));
	    	arr.add(new Double(sychdev));
	    	addNewMeasure(arr);
		}
	   catch (Exception exc) {
                exc.printStackTrace();
                logToErrorFile("ERROR", entity, "Error Occured in EXODevicConTest ");                
                return;
           }
	}
	
	/**
	 * A fresh empty table makes every EXODevicConTest_DD method return without uploading.
	 */
	public void freeTest()
	{
		ddmap = new Hashtable();
	}
	 
}
