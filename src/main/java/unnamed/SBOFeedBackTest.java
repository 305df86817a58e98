/*
 * Collects feedback counts for one reporting name by running a PowerShell script and parsing its
 * output lines. computeMeasures first resolves the Office 365 domain once and calls
 * processSkypeUserSession. It then builds and runs the script command, reads tagged lines into
 * four totals and two percentages, and passes them to addNewMeasure as one list. Lines tagged
 * PoorFeedBackDD are kept in ddPoorFeedBack, which SBOFeedBackTest_DD reads after this method has
 * run. readingFile remembers the last data file seen per reporting name, so a file that has not
 * changed stops the parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class SBOFeedBackTest extends SBOBaseTest
{
    /**
     * Detail rows for poor feedback. A new list is made on every run that gets past the domain
     * check, and SBOFeedBackTest_DD reads it directly.
     */
    public ArrayList ddPoorFeedBack ;
    /**
     * Maps reportingName to the file name from the last ReadFile: line. It is kept across calls so
     * the next run can tell whether a newer data file exists.
     */
    public HashMap readingFile = new HashMap() ;
    O365Util util = O365Util.getInstance(); 
    /**
     * Cached Office 365 domain. While it is empty, computeMeasures looks it up again, so a failed
     * lookup is retried on the next call.
     */
    String O365_domain = "";
	public SBOFeedBackTest( String[] args){
        super( args );
        setMeasureCount( measureCount );
        needAgentlessDD = true ;
        O365_domain = "";
    }

    public void computeMeasures(Hashtable props){
        try{
        	
        	// The lookup runs only while no domain is cached. An empty result logs a credentials
        	// error and ends this run without reporting any measures.
        	if(O365_domain == null || O365_domain.equals(""))
            {
        			O365_domain = util.getInitialDomain( SBOUserName, SBOPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);        			
        			if(O365_domain.length() == 0)
        			{
        				logToErrorFile("ERROR", entity, "SBOFeedBackTest - Please check the o365 credentials");
        				return;
        			}
            }
			
        	processSkypeUserSession();
        	
            ddPoorFeedBack = new ArrayList() ;
			ArrayList measure = new ArrayList();			
            double totalFeedBack = 0.0 ;
            double totalGoodFeedBack = 0.0 ;
            double totalAvoidFeedBack = 0.0 ;
            double totalPoorFeedBack = 0.0 ;
            double percentOfGoodFeedBack = 0.0 ;
            double percentOfPoorFeedBack = 0.0 ;
            // The quote after the script name pairs with the opening quote added to the command,
            // so only the path is quoted and reportingName follows as a separate script argument.
            String filePath = EgInstallInfo.getInstallDir()+"\\lib\\SBOfeedback.ps1\" "+reportingName;
            
        	if(EgMainAgent.isPSSignedScriptEnabled)
        	{
            	 // With signed scripts enabled, the same script is taken from the
            	 // bin/PSSignedScripts/lib folder instead.
            	 filePath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOfeedback.ps1\" "+reportingName;
           			 
        	}
        	String command = "powershell.exe \""+filePath;
        	
        	// The code treats index 0 of the result as output lines and index 1 as error lines.
        	// Errors are only printed, and parsing still goes ahead.
        	ArrayList al = egUtil.getSyncExecOutputLinesForPSCommand( command );
            ArrayList err = (ArrayList)al.get(1);
            if ((err != null) && (err.size() > 0) ) {
                System.err.println( "[SBOFeedBackTest]: Error occured in SBOFeedBackTest" + err );
            } 
            ArrayList outs = (ArrayList)al.get(0);
            // With no output at all, no measures are reported for this run.
            if( outs == null || outs.size() == 0 )
            {
                System.out.println( "[SBOFeedBackTest]: No SBOFeedBackTest information found" );
                return;
            }
            
            for( int i=0; i<outs.size(); i++ )
            {
                String out = (String)outs.get( i );
                if(out.startsWith("ReadFile:"))
            	{
                	out = out.substring( "ReadFile:".length() );
                	String fileName = out.trim();
                	try
                	{
                		String latestFile =  (String) readingFile.get( reportingName );
                		// The same file name as last time, compared ignoring case, triggers the
                		// break and leaves the whole output loop. Later lines are then not parsed,
                		// but the values gathered so far (zero unless earlier lines set them) are
                		// still reported.
                		if(readingFile.containsKey(reportingName) && latestFile.equalsIgnoreCase( fileName.trim() ))
                		{
                			logToErrorFile( "INFO", entity,"["+reportingName+"]No latest sessions are availble in this measure period" );
                			break;
                		}
                		else
                		{	
                			readingFile.put( reportingName, fileName.trim() );
                		}
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                	}
                	ArrayList alFileName = Outils.mytokens(out, ",");
                	if( alFileName != null && alFileName.size() > 0)
                	{
                		for(int j=0;j<alFileName.size();j++)
                		{
                			String filenamedata = alFileName.get( j ).toString();
                			// The cast applies to measurePeriod before the integer division, so a
                			// period of 300000 becomes 300. Only a positive result is logged, as
                			// the data's age in measurement periods.
                			int howFresh = Outils.HowOldIsLatestFile(filenamedata, (int) measurePeriod/1000);
                			if(howFresh > 0){
                				logToErrorFile( "INFO", entity,"["+reportingName+"]Reading data from "+out+" and the data is "+howFresh+" measurement old" );
                			}
                		}
                	}
            		
            	}
                if( out.startsWith( "#TotalFeedBack#" ) )
                {
                    out = out.substring( "#TotalFeedBack#".length() );
                    totalFeedBack = Outils.toDouble(out.trim());
                }
                else if( out.startsWith( "#TotalGoodFeedBack#" ) )
                {
                    out = out.substring( "#TotalGoodFeedBack#".length() );
                    totalGoodFeedBack = Outils.toDouble( out.trim() );
                }
                else if( out.startsWith( "#TotalAvoidFeedBack#" ) )
                {
                    out = out.substring( "#TotalAvoidFeedBack#".length() );
                    totalAvoidFeedBack = Outils.toDouble( out.trim() );
                }
                else if( out.startsWith( "#TotalPoorFeedBack#" ) )
                {
                    out = out.substring( "#TotalPoorFeedBack#".length() );
                    totalPoorFeedBack = Outils.toDouble( out.trim() );
                }
                else if( out.startsWith( "#PercentOfGoodFeedBack#" ) )
                {
                    out = out.substring( "#PercentOfGoodFeedBack#".length() );
                    percentOfGoodFeedBack = Outils.toDouble( out.trim() );
                }
                else if( out.startsWith( "#PercentOfPoorFeedBack#" ) )
                {
                    out = out.substring( "#PercentOfPoorFeedBack#".length() );
                    percentOfPoorFeedBack = Outils.toDouble( out.trim() );
                }
                else if( out.startsWith( "PoorFeedBackDD" ) )
                {
                    // PoorFeedBackDD has no separator, so the rest of the line, trimmed, becomes
                    // one detail row.
                    out = out.substring( "PoorFeedBackDD".length() );
                    ddPoorFeedBack.add( out.trim() );
                }
            }
            
            // Values are added as total, good, poor, avoid, percent good, percent poor. Poor comes
            // before avoid here, unlike the parse order above.
            measure.add(new Double(totalFeedBack));
            measure.add(new Double(totalGoodFeedBack));
            measure.add(new Double(totalPoorFeedBack));
            measure.add(new Double(totalAvoidFeedBack));
            measure.add(new Double(percentOfGoodFeedBack));
            measure.add(new Double(percentOfPoorFeedBack));
			addNewMeasure(measure);
        }catch( Exception e ){
            // Any exception ends the run after being logged with the reporting name, and no
            // measures are added then.
            logToErrorFile( "ERROR", entity,"["+reportingName+"]Error occured "+e );
        }
    }

}
