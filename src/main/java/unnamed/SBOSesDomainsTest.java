/*
 * Reports the domain count produced by the SBOdomains PowerShell script and collects per-domain
 * rows for SBOSesDomainsTest_DD. computeMeasures resolves the initial domain once, calls
 * processSkypeUserSession, runs the script with reportingName, and parses its tagged lines.
 * ReadFile lines name the data files, #domainsdd lines become diagnosis rows, and #domainscount
 * gives the measure. readingFile keeps the last ReadFile value per reportingName across runs, so
 * an unchanged value stops parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SBOSesDomainsTest extends SBOBaseTest
{
    /**
     * Rebuilt at each run, so diagnosis only sees rows from the latest script output.
     */
    public ArrayList domainsddlist;
    /**
     * Maps reportingName to the trimmed ReadFile value last seen; it lives as long as the
     * instance.
     */
    public HashMap readingFile = new HashMap();
	O365Util util = O365Util.getInstance();
	String O365_domain="";
	public SBOSesDomainsTest(String []args)
	{
		super(args);			
		this.setMeasureCount(measureCount);
		this.needAgentlessDD= true;
		O365_domain="";
	}

    public void computeMeasures(Hashtable rowCaches)
    {
        try 
		{
			// An empty result from the lookup ends the run with no measure.
			if(O365_domain == null || O365_domain.equals("")){
					O365_domain = util.getInitialDomain(SBOUserName,SBOPwd,domainUser,domainPwd,domainName,proxyUsr,proxyPass,proxyHst,proxyPrt);
					if(O365_domain.length() == 0){
						logToErrorFile("ERROR", entity,"SBOSesDomainsTest - Please check the o365 credentials");
						return ;
					}
				}
			processSkypeUserSession();
            ArrayList domaincntlst = null;
            double domainscount = 0.0;
            domaincntlst = new ArrayList();
            domainsddlist = new ArrayList();
			
			// The quote after the script path closes the quote opened in execString.
			String skypecounterinvoke = EgInstallInfo.getInstallDir()+"\\lib\\SBOdomains.ps1\" "+ reportingName ;
			if(EgMainAgent.isPSSignedScriptEnabled){
			skypecounterinvoke = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOdomains.ps1\" "+ reportingName;
			}
            String execString = "powershell.exe \""+skypecounterinvoke ;
    		ArrayList results = egUtil.getSyncExecOutputLinesForPSCommand(execString);
    
			// Assumes the results hold two lists, output at index 0 and errors at index 1; errors
			// are only printed.
			ArrayList errorResults = (ArrayList)results.get(1);
			if(errorResults != null && errorResults.size() > 0)
			{
				System.err.println("[SBOSesDomainsTest]: Error occured in SBOSesDomainsTest"+errorResults);
			} 
			ArrayList data = (ArrayList)results.get(0);
    		if(data != null && data.size() != 0)
			{
				for(int i = 0;i<data.size();i++)
				{		
                    String outputLine =(String)data.get(i);
					if(outputLine.startsWith("ReadFile:")){
                        outputLine=outputLine.substring("ReadFile:".length());
            try
            {
            	// same file as last time: no new sessions, stop reading the output
            	if(readingFile.containsKey(reportingName) && ((String)readingFile.get(reportingName)).equalsIgnoreCase(outputLine.trim()))
            	{
            		logToErrorFile("INFO", entity, "[" +this.reportingName +"]" + "No latest sessions are availble in this measure period");
                	// break leaves the loop, but the measure below is still added with the count
                	// parsed so far, 0.0 if none.
                	break;
            	}
            	else
            	{
                    readingFile.put(reportingName, outputLine.trim()); 
            	}	
            }
            catch (Exception e)
            {
            	e.printStackTrace();
            }
						// Each listed file whose data is older than one measure period is logged
						// with its age.
						ArrayList list=Outils.mytokens(outputLine,",");	
						if((list!=null)&&(list.size()>0)){
							for (int d = 0; d < list.size(); d++) 
							{  
								int howOldisData=Outils.HowOldIsLatestFile((list.get(d)).toString(),(int)measurePeriod / 1000);
								if(howOldisData > 0){
									logToErrorFile("INFO", entity, "[" +this.reportingName +"]" + "Reading data from " + outputLine +" and the data is " + howOldisData + " measurement old");
								}
							}
						} 
					}
					// The ReadFile value, stripped of its prefix, is also tested against these
					// tags.
					if(outputLine.startsWith("#domainsdd"))
					{ 
                       String domainsdd = (outputLine.substring("#domainsdd".length())).trim();
                       domainsddlist.add(domainsdd);
					}
					else if(outputLine.startsWith("#domainscount"))
					{
						 String domaincount = outputLine.substring("#domainscount".length());
						 domaincount = (domaincount.trim());
						 // When several count lines appear, the last one wins.
						 domainscount = Outils.toDouble(domaincount);							
					}
                }
                // A single value is reported: the parsed count, or 0.0 when no count line was
                // seen.
                domaincntlst.add(new Double(domainscount));
                addNewMeasure(domaincntlst);
            }
			else 
			{
				System.err.println("[SBOSesDomainsTest]: No SBOSesDomainsTest information found");
				return;
			}	
        }
        catch(Exception e) 
		{ 
			e.printStackTrace();
			logToErrorFile("ERROR", entity, "[" +this.reportingName +"]" + "Error occured "+e); 
		}
    }
}
