/*
 * Checks a license server named by a local VBScript: the script runs through cscript, its output
 * lines are scanned for the server host and port, and a TCP connection to that host is attempted.
 * The result is added as one measure keyed by host, holding availability (100 on connect, 0 on
 * failure) and connect time in whole seconds. Exceptions are logged to the error file, not thrown.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

public class WemSrvLicenseTest extends GenericTest
{
	public WemSrvLicenseTest(String[] entity)
	{
		super(entity);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}	
	
	@Override
	public void computeMeasures(Hashtable params)
	{
		try
		{
			Process proc =null;
			
			String scriptFile = EgInstallInfo.getInstallDir() + "/lib/WEMServerDet.vbs";
			String scriptArgs = "//NoLogo";
			
			String command= "cscript.exe "+scriptFile+" "+scriptArgs;
			// Agentless runs return before the script runs, so no measure is added.
			if(meAgentless)//no need to execute this script in case of the agentless
			{
				return;
			}
			ArrayList scriptOuputLines = EgUtilities.createInstance().getExecOutputLines(command);
			// Fewer than two result entries counts as no output; only the first entry, a list of
			// text lines, is read below.
			if(scriptOuputLines==null || scriptOuputLines.size()<2)
			{
				String errorString = "Script Output is empty for "+command+"  so it will return !!!";
				logToErrorFile("Error",entity,errorString);
				return;
			}
			ArrayList outputList = (ArrayList)scriptOuputLines.get(0);
			
			String tempStr = null;
			double state = -5.0;
			int port = 27000;
			String host = "";
			 
			if(outputList==null || outputList.size()==0)
			{
				String errorString = "OutList is empty for "+command+"  so it will return !!!";
				logToErrorFile("Error", entity, errorString);
	            return;
			}
			for(int s=0, size=outputList.size(); s<size; s++)
			{
				tempStr=(String)outputList.get(s);
	            if(tempStr==null || tempStr.trim().length()==0)
					continue;
				tempStr = tempStr.trim();
												
				// The value is the text after the first colon; a later matching line overwrites an
				// earlier one.
				if (tempStr.startsWith("WEM License Server:") || tempStr.indexOf("WEM License Server:")>-1)
				{
					host = tempStr.substring(tempStr.indexOf(":")+1);
				}
				else if (tempStr.startsWith("WEM License Server Port:") || tempStr.indexOf("WEM License Server Port:")>-1)
				{
					String sPort = tempStr.substring(tempStr.indexOf(":")+1);
					if (sPort != null && sPort.trim().length() >0)
					{
						try
						{
							// A non-numeric port such as "abc" falls back to 27000 instead of
							// ending the test.
							port = Integer.parseInt(sPort.trim());						
						}
						catch (Exception e)
						{
							port = 27000;
						}
					}
				}
			}
			
			if (host == null || host.trim().length() == 0)
			{
				 logToErrorFile("Error",entity,"There is no License server name");
				return;
			}
			
			host = host.trim();
			long startTime = System.currentTimeMillis();
			// Stays -5 when the connection fails, so failures report -5 seconds.
			long responseDuration = -5;
			Socket licServSock = null;
			try
			{
				licServSock = new Socket(host, port);
				if (licServSock != null)
				{
					state = 100.0;
					long sTime = System.currentTimeMillis();
					// Integer division truncates: a 1,500 ms connect gives 1, and any connect
					// under a second gives 0.
					responseDuration = (sTime - startTime) / 1000;
					
				}
				else
					state = 0.0;
			}
			catch (Exception e) {
				state = 0.0;
			}
			finally
			{
				if (licServSock != null)
				{
					licServSock.close();
				}
			}
			
			// availability and response time (seconds) of the license server
			ArrayList values = new ArrayList();
			values.add(new Double(state));
			values.add(new Double(responseDuration));
			// Order matters to the measure: availability first, then response time.
			addNewMeasure(host,values);			
			
							
		}
		catch(Exception e)
		{
			String errorString = EgInstallInfo.getStackTraceAsString(e);				 
			logToErrorFile("Error",entity,errorString);		 
		}
	}
	
	public static void main(String[] args)
	{
		new WemSrvLicenseTest(args).computeMeasures(new Hashtable());
	}
}
