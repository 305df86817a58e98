/*
 * Reads an uptime value over SNMP and reports three values: a reboot flag, the uptime gained since
 * the last run, and the total uptime in minutes. The last reading is kept as one double in a state
 * file named with reportingName, so comparisons survive agent restarts; a reading lower than the
 * stored one counts as a reboot.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class FSandBxUptimeTest extends EgSnmpGenericTest {

	private static String oid =  ".1.3.6.1.4.1.12356.118.3.1.8";
	private double currSysuptime = 0.0;
	private double prevSysuptime = 0.0;
	private DataOutputStream dataOut = null;
	private DataInputStream dataIn = null;
	private File stateFile = null;
  	/**
  	 * Instance initialisers run after the superclass constructor, so the path uses whatever
  	 * reportingName holds once super(args) has returned.
  	 */
  	private String installdir = EgInstallInfo.getInstallDir() + "/agent/logs/sandboxuptime_" + reportingName + ".log";  
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();		
		
	
	public FSandBxUptimeTest( String args[] )
	{   
		super(args) ;
		setMeasureCount(3);
		stateFile = new File(installdir);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable ht)
	{
		boolean status=false;
		String token = null;
		double metric = 0.0;

		stateFile.lastModified();
		
		try
		{
			status = runSnmpCmdForOid(oid);
			
			// A failed query returns without reporting any measure for this run.
			if(!status) 
			{
				return;
			}
			
			if(status)
			{
				token = rhs[0].trim ();
				if(token!=null && token.trim().length()>0)
				{
					//convert hundredths of a second to seconds
					metric = Double.parseDouble(token) / 100;
				}
				else
				{
					metric = 0.0;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Exception :","Exception occured in computeMeasures for ",targetHost);
		}

		// Zero, a negative reading, or a parse failure that leaves metric at 0.0 reports three -5
		// values and leaves the state file unchanged.
		if(metric <=0)
		{
			this.currSysuptime = 0.0;
			this.measures.add(new Double(-5));
			this.measures.add(new Double(-5));
			this.measures.add(new Double(-5));
			this.addNewMeasure(measures);
			return;
		}

		//after reboot writing current metric to the file as previous value
		if(this.currSysuptime==0.0 && !stateFile.exists())
		{
			// With no state file there is no baseline, so the flag is 0, the gain is -5 and only
			// the minutes value is real; the reading then becomes the stored baseline.
			this.currSysuptime = metric;
			this.measures.add(new Double(0));
			this.measures.add(new Double(-5));
			double minutes = this.currSysuptime/60;
			this.measures.add(new Double(minutes));
			this.addNewMeasure(measures);
			writeDoubleToFile(this.currSysuptime);			
			return;
		}
		//After rebooting a agent need to check if previous record
		//does not exist then write the current reboot value to file 
		else if(!stateFile.exists())
		{
			this.currSysuptime = metric;
			this.measures.add(new Double(0));
            this.measures.add(new Double(-5));
            double minutes = this.currSysuptime/60;
            this.measures.add(new Double(minutes));
			this.addNewMeasure(measures);
			writeDoubleToFile(this.currSysuptime);
			return;		
		}  
				
		this.currSysuptime = metric;
		this.prevSysuptime = readDoubleFromFile();
		
		// Stored 3600 seconds and current 120 gives flag 1, gain 120 and 2 minutes; stored 3600
		// and current 3900 gives flag 0, gain 300 and 65 minutes.
		if(this.currSysuptime < this.prevSysuptime)
		{
			this.measures.add(new Double(1));
			this.measures.add(new Double(this.currSysuptime));
			double minutes = this.currSysuptime/60;
			this.measures.add(new Double(minutes));
		}		
		else
		{
			this.measures.add(new Double(0)); //Reboot status
			this.measures.add(new Double(this.currSysuptime - this.prevSysuptime));
            double minutes = this.currSysuptime/60;
            this.measures.add(new Double(minutes));		
		}
			
		this.prevSysuptime = this.currSysuptime;
		writeDoubleToFile(this.currSysuptime);
		this.addNewMeasure(measures);
	}
	
	/**
	 * Overwrites the state file with one 8-byte double, the format readDoubleFromFile expects;
	 * write errors are only printed.
	 */
	private void writeDoubleToFile(double value)
	{
		try
		{
			this.dataOut = new DataOutputStream (new FileOutputStream (stateFile));
			dataOut.writeDouble(value);
			dataOut.flush();
		}
		catch (Exception ex) {ex.printStackTrace();}
		finally
		{
			try {dataOut.close();} catch (Exception ignore) {}
			dataOut = null;
		}
	}
	
	/**
	 * Returns -5 when the file is absent and 0.0 when it cannot be read, for example when it holds
	 * fewer than 8 bytes.
	 */
	private double readDoubleFromFile()
	{
		double retVal = 0.0;
		try
		{
			if(!stateFile.exists())
			{
				return -5;
			}
			dataIn = new DataInputStream(new FileInputStream(stateFile));
			retVal = dataIn.readDouble();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try {dataIn.close();} catch (Exception ignore) {}
			dataIn = null;
		}
		return retVal;
	}
	
	public static void main(String[] args) 
	{
		new FSandBxUptimeTest(args).computeMeasures(new Hashtable());
	}
}
