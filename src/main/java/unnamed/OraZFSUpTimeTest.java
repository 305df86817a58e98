/*
 * Reports the appliance's uptime in minutes and a reboot flag. Each run works out the uptime from
 * the boot time given by the base helper. It then compares that with the uptime saved by the
 * previous run in a one-line text file under the agent logs directory. A smaller uptime sets the
 * flag to 1. The value -5 stands for an unknown uptime in memory and in the file. The file name
 * includes entity, host and reporting name, so different targets keep separate values.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSUpTimeTest extends OracleZFSStorageBase
{
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_UPTIME_STATISTICS_MEASURE_COUNT = 2;
	
	/**
	 * Uptime read back from the file on each run, or -5 when the file is missing or cannot be
	 * read.
	 */
	protected double prevUptime=-5.0D;
	
	private String installdir="";
	private File file=null;
	/**
	 * Held only inside the synchronized file methods, and closed and set to null in each finally
	 * block.
	 */
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	
	public OraZFSUpTimeTest(String[] args)
	{
	    super(args);
	    installdir=EgInstallInfo.getInstallDir()+"/agent/logs/"+entity+"_"+targetHost+"_"+reportingName;
	    file=new File(installdir);
	}
	
	
	public void computeMeasures(Hashtable prevMeasures)
	{
	    debugComputeMeasures(prevMeasures,false);
	}
	  
	  
	public void debugComputeMeasures(Hashtable prevMeasures,boolean local)
	{
	  try
	  {
		long bootTimeinMillis=getOracleZFSBootTime();
		long currentTime=System.currentTimeMillis();
		long upTimeinMillis=0L;
		long upTime=-5L;
		double isserverRebooted=0.0D;
		
		// When boot time is not positive, uptime stays at the -5 sentinel.
		if(bootTimeinMillis>0L)
		{
			upTimeinMillis=currentTime-bootTimeinMillis;
			// Whole minutes, with the remainder dropped. For example, 7,200,500 ms gives 120.
			upTime = (upTimeinMillis / 1000L / 60L);
		}
		printOut("[debugComputeMeasures] : upTimeinMillis Data :"+upTimeinMillis+", In Minutes :"+upTime,debug);
		
		prevUptime =readUpTimeFromFile();
		// -5 marks an uptime that could not be read
		if(upTime == -5.0D || prevUptime == -5.0D)
		{
			
		}
		else
		{
			printOut("[debugComputeMeasures] : prevUptime  :"+prevUptime,debug);
			if(upTime<prevUptime) //Server is restarted
			{
				isserverRebooted=1.0D;
				printOut("[debugComputeMeasures] :Server rebooted , isRebooted  value :"+isserverRebooted,debug);
			}
			else
			{
				isserverRebooted=0.0D;
			}
		}
		
		// Written on every run with a readable uptime, so the next comparison is against the latest reading.
		if(upTime != -5L)
		{
			// The value is stored as a double, so the file holds text such as "120.0".
			writeUpTimeToFile(upTime);
		}
						
		ArrayList measureArrList=new ArrayList();
		// Fixed order of values: uptime, then the reboot flag. Uptime is reported as -5 when the
		// boot time is not available.
		measureArrList.add(new Double(upTime));
		measureArrList.add(new Double(isserverRebooted));
		if(!local)
		{
		    addNewMeasure(measureArrList);
		}
		printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrList);
		printOut("[debugComputeMeasures] :measureList size= "+measureArrList.size());
	    
	   }
	   catch(Exception exp)
	   {
	    logMessage="[debugComputeMeasures] :Exception occured ";
	    printOutStackTrace(logMessage, exp);
	    logMessage="";
	   }//catch close   
	 }

	 private synchronized void writeUpTimeToFile(double currentUpTime)
	 {
		 try
		 {
		    // Overwrites the file, so it holds only the latest value.
		    dos = new DataOutputStream((new FileOutputStream(file)));
			String currentUpTimeStr=currentUpTime+"";
			// writeBytes keeps the low byte of each character, which is enough for the digits,
			// sign and point of a number.
			dos.writeBytes(currentUpTimeStr);
			dos.writeBytes("\n");
			dos.flush();
		 }
		 catch (Exception localException) {
			localException.printStackTrace();
	    }
		 finally
		 {
		    try{  dos.close(); } catch(Exception e) {}; 
		    dos=null;
		 }
		 return;
	 }
	 
	 private synchronized  double readUpTimeFromFile()
	 {
		 // Stays -5 when the file is absent or empty.
		 double uptimeVal=-5.0D;
		 try
		 {
		     if (file.exists()) 
			 {
		    	double val;
			   dis = new DataInputStream(new FileInputStream(file));
			   String str = null;
			   // The last non-blank line wins. A line that cannot be parsed throws, and the value
			   // already read is kept.
			   while ((str = dis.readLine()) != null) 
			   {
				   str = str.trim();
				   if (str.trim().length()>0)
				   {
					  val =Double.parseDouble(str);
					  uptimeVal=val;
				   }
			   }
			 }
		 }
		 catch (Exception localException) {
		    localException.printStackTrace();
		 }
		 finally
		 {
			 try{  dis.close(); } catch(Exception e) {}; 
			 dis=null;
		 }
		 return uptimeVal;
	 }
	
	
	/**
	 * Standalone run that prints the measures without reporting them. It still reads and writes
	 * the uptime file, so it changes the value that the next agent run compares against.
	 */
	public static void main(String arg[])
	{
		for(int i=0;i<arg.length;i++)
		{
			if (arg[i].equalsIgnoreCase("-password"))
			{
				arg[i+1] = EgCrypt.decrypt(arg[i+1]);
				break;
			}
		}
	    new OraZFSUpTimeTest(arg).debugComputeMeasures(new Hashtable(),true);
	}
	
}
