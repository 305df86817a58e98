/*
 * Collects IM, file-transfer and conference figures for one reporting name by running a PowerShell
 * script and parsing its output. computeMeasures resolves the Office 365 domain once, calls
 * processSkypeUserSession and resets the three detail lists. It then runs the script and reads one
 * measures# line holding seven values, plus tagged detail lines. The seven values go to
 * addNewMeasure in parse order, and the detail lists stay public for SBOImFileSesnTest_DD to
 * upload afterwards. readingFile remembers the last data file per reporting name, so a file that
 * has not changed stops the parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SBOImFileSesnTest extends SBOBaseTest
{
    /**
     * Detail rows from filetransfer## lines, rebuilt on each run that gets past the domain check.
     */
    public ArrayList filetrandd;
    /**
     * Detail rows from conferencedd## lines.
     */
    public ArrayList orgnizedCnferenddlist;
    /**
     * Detail rows from currentcals## lines.
     */
    public ArrayList currentcalsddlist;
    /**
     * Maps reportingName to the last ReadFile: name and is kept across calls.
     */
    public HashMap readingFile = new HashMap() ;
    O365Util util = O365Util.getInstance(); 
    String O365_domain = "";
	
	public SBOImFileSesnTest( String[] args){
        super( args );
        setMeasureCount( measureCount );
        needAgentlessDD = true ;
        O365_domain = "";
    }

    public void computeMeasures( Hashtable hTable){
        try{
        	
        	// The domain lookup happens only while none is cached. An empty result logs a
        	// credentials error and ends the run with no measures.
        	if(O365_domain == null || O365_domain.equals(""))
            {
        			O365_domain = util.getInitialDomain( SBOUserName, SBOPwd, domainUser, domainPwd, domainName, proxyUsr, proxyPass, proxyHst, proxyPrt);        			
        			if(O365_domain.length() == 0)
        			{
        				logToErrorFile("ERROR", entity, "SBOImFileSesnTest - Please check the o365 credentials");
        				return;
        			}
            }
			
        	processSkypeUserSession();
        	
			ArrayList measures = new ArrayList();
			double totalactiveuserCnt = 0.0 ;
	        double totalmyorgUsrCnt = 0.0 ;
	        double activeuserCnt = 0.0 ;
	        double myorgUsrCnt = 0.0 ;
	        double totalMyorgUsers = 0.0;
	        double totalexironrms = 0.0 ;
	        double totalexirnonrms = 0.0 ;

            filetrandd = new ArrayList();
            orgnizedCnferenddlist = new ArrayList();
            currentcalsddlist = new ArrayList();
            // Only the script path is quoted, and reportingName follows as the script's argument.
            // Signed-script mode switches to the copy under bin/PSSignedScripts/lib.
            String filePath = EgInstallInfo.getInstallDir()+"\\lib\\SBOImFileSesn.ps1\" "+reportingName;
            
        	if(EgMainAgent.isPSSignedScriptEnabled)
        	{
            	 filePath = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/SBOImFileSesn.ps1\" "+reportingName;
           			 
        	}
        	String command = "powershell.exe \""+filePath;
        	
           	// Index 0 is treated as output lines and index 1 as error lines. Errors are printed,
           	// and parsing continues.
           	ArrayList al = egUtil.getSyncExecOutputLinesForPSCommand( command ); 
            ArrayList err = (ArrayList)al.get(1);
            if ((err != null) && (err.size() > 0) ) {
                System.err.println( "[SBOImFileSesnTest]: Error occured in SBOImFileSesnTest" + err );
            } 
            ArrayList outs = (ArrayList)al.get(0);
            // No output means no measures for this run.
            if( outs == null || outs.size() == 0 )
            {
                System.err.println( "[SBOImFileSesnTest]: No SBOImFileSesnTest information found" );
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
                		// A repeated file name for this reporting name, compared ignoring case,
                		// breaks out of the output loop. Later lines go unparsed, but the values
                		// read so far (zeros by default) are still reported.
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
                			// measurePeriod is cast to int before dividing by 1000, so 300000
                			// gives 300. Only a positive age is logged.
                			int howFresh = Outils.HowOldIsLatestFile(filenamedata, (int) measurePeriod/1000);
                			if(howFresh > 0){
                				logToErrorFile( "INFO", entity,"["+reportingName+"]Reading data from "+out+" and the data is "+howFresh+" measurement old" );
                			}
                		}
                	}
            		
            	}
                
                if( out.startsWith( "measures#" ) )
                {
                	out = out.substring("measures#".length() );
                	// seven values separated by '~'
                	StringTokenizer st = new StringTokenizer(out.trim(), "~" );
                	// Any other token count leaves all seven values unchanged. For example,
                	// 10~4~6~2~1~3~8 sets totalactiveuserCnt to 10, totalmyorgUsrCnt to 4,
                	// activeuserCnt to 6, totalexironrms to 2, totalexirnonrms to 1, myorgUsrCnt
                	// to 3 and totalMyorgUsers to 8.
                	if(st.countTokens() == 7){
                		totalactiveuserCnt = Outils.toDouble( st.nextToken().trim() );
                		totalmyorgUsrCnt = Outils.toDouble( st.nextToken().trim() );
                		activeuserCnt = Outils.toDouble( st.nextToken().trim() );
                		totalexironrms = Outils.toDouble( st.nextToken().trim() );
                		totalexirnonrms = Outils.toDouble( st.nextToken().trim() );
                		myorgUsrCnt = Outils.toDouble( st.nextToken().trim() );
                		totalMyorgUsers = Outils.toDouble( st.nextToken().trim() );
                	}
                      	                    
                }
                else if(out.startsWith("currentcals##")){
                	// Each detail line keeps the text after its tag untrimmed, as one row.
                	out = out.substring("currentcals##".length());
                	currentcalsddlist.add(out);
                }
                else if(out.startsWith("conferencedd##")){
                	out = out.substring("conferencedd##".length());
                	orgnizedCnferenddlist.add(out);
                }
                else if(out.startsWith("filetransfer##")){
                	out = out.substring("filetransfer##".length());
                	filetrandd.add(out);
                }
            }
            
           
            // Measures are added in the same order as the tokens of the measures# line.
            measures.add(new Double(totalactiveuserCnt));
            measures.add(new Double(totalmyorgUsrCnt));
            measures.add(new Double(activeuserCnt));
            measures.add(new Double(totalexironrms));
            measures.add(new Double(totalexirnonrms));
            measures.add(new Double(myorgUsrCnt));
            measures.add(new Double(totalMyorgUsers));
            addNewMeasure(measures);
        }catch( Exception e ){
            // Any exception is logged with the reporting name, and no measures are added.
            logToErrorFile( "ERROR", entity,"["+reportingName+"]Error occured "+e );
        }
    }

}
