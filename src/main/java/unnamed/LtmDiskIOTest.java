package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LtmDiskIOTest extends GenericTest
{
	EgUtilities egutil = EgUtilities.createInstance();
	
	
	public LtmDiskIOTest(String args[]) 
	{
		super(args);
		// Passes the inherited measureCount field unchanged.
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}
	
	public static void main(String args[]) 
	{
				
		LtmDiskIOTest dBIgWrite = new LtmDiskIOTest(args);		
		// Exceptions are printed and the loop keeps going, sleeping 5000 ms between polls.
		while(true)
		{
			try
			{
				Hashtable params = new Hashtable();
				dBIgWrite.computeMeasures( params );
				Thread.sleep(1000*5);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void computeMeasures( Hashtable params ) 
	{	
		try
		{			
			ArrayList output = new ArrayList();
			// In agentless mode without SSH or Rexec, or with an OS other than linux, output stays
			// an empty list, so the check below returns without publishing anything.
			if( meAgentless == false )
			{
				output = egutil.getCommandOutputLines("echo \"show analytics disk-info report view-by slot measures { total-ios read-operations read-merged write-operations write-merged read-bytes write-bytes average-read-latency max-read-latency }\" | tmsh",true,true);
			}
			else
			{
				if( isSSH || isRexec )
				{
					// Only logs the error; the linux check that follows still decides whether the
					// command runs.
					if( alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") )
					{
						errorMsg = "LtmDiskIOTest  is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
						logToErrorFile("ERROR", entity, errorMsg );
					}
					if( alos.equalsIgnoreCase("linux") )
					{						
						EgJavaSSH ssh = new EgJavaSSH(targetHost, sshPort, aluser, alpassword);
						output = ssh.executeCommand("echo \"show analytics disk-info report view-by slot measures { total-ios read-operations read-merged write-operations write-merged read-bytes write-bytes average-read-latency max-read-latency }\" | tmsh");
					}
				}
				
			}	
			
			System.out.println("[LtmDiskIOTest] reportingName:"+reportingName+"  output------------:"+output);
			
			if( output == null || output.size() == 0 || output.isEmpty() )
			{
				return;
			}	
			ArrayList temp = new ArrayList();
			// Only the first element of the output is read, cast to the list of report lines.
			temp = (ArrayList) output.get(0);	
		
			if( temp != null && temp.size() > 0 )
			{
				for( int i = 7;i < temp.size();i++ )
				{									
					String s = (String)temp.get(i);	
					String tempString = null;
					if(s != null)
					{							
						
						ArrayList al = new ArrayList();
						StringTokenizer strToken = new StringTokenizer(s,"|");
						int tp = strToken.countTokens();
						// Rows with fewer than ten "|" fields are skipped, so the ten reads
						// below cannot run out of fields on the first pass.
						if( tp < 10 )
						{
							continue;
						}
						// A row with more than ten fields goes through this loop again and can
						// run out of fields, throwing; the outer catch then ends this whole poll.
						while( strToken.hasMoreTokens() )
						{
							
							String slotId = strToken.nextToken().trim();
							String desc = "Slot ID#"+slotId;
							
							// getDoubleValue maps a non-numeric field, such as a header or dash,
							// to 0, so a malformed cell reports 0 instead of skipping the slot.
							double val1 = getDoubleValue(strToken.nextToken().trim());
							double val2 = getDoubleValue(strToken.nextToken().trim());
							double val3 = getDoubleValue(strToken.nextToken().trim());
							double val4 = getDoubleValue(strToken.nextToken().trim());
							double val5 = getDoubleValue(strToken.nextToken().trim());
							double val6 = getDoubleValue(strToken.nextToken().trim());
							double val7 = getDoubleValue(strToken.nextToken().trim());
							double val8 = getDoubleValue(strToken.nextToken().trim());
							double val9 = getDoubleValue(strToken.nextToken().trim());
							
							// Columns six and seven are divided by 1048576, e.g. 2097152 becomes
							// 2.0.
							if( val7 > 0)
							{
								val7 = val7 / (1024 * 1024);
							}
							if( val6 > 0)
							{
								val6 = val6 / (1024 * 1024);
							}
							
							al.add(new Double(val1));
							al.add(new Double(val2));
							al.add(new Double(val3));
							al.add(new Double(val4));
							al.add(new Double(val5));
							al.add(new Double(val6));
							al.add(new Double(val7));
							al.add(new Double(val8));
							
							System.out.println("[LtmDiskIOTest] desc::"+desc+" al:"+al);					
							addNewMeasure(desc,al);  
						}					
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns the parsed number, or 0 when the text does not parse.
	 */
	private double getDoubleValue(String str)
	{
		double value = 0;
		try
		{
			value = Double.parseDouble(str);
		}
		catch(Exception e)
		{
			value = 0;
		}
		return value;
	}
}
