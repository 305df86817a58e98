/*
 * Turns per-instance VPX readings, which collectMetrics places in nsVPXInstancesHash under this
 * test's reportingName, into one list of 19 numeric measures per instance, using -5 wherever a
 * value is missing or not recognised. Uptime is tracked across runs through a log file of
 * name=uptime#millis lines. setPreviousUptime loads that file into prevVPXUptimeHash,
 * getVPXUptimeMeasures compares each instance's current uptime with it and records the new value
 * through putValue into currVPXUptimeHash, and writeCurrentUptimesToFile rewrites the file at the
 * end of the run. When an instance's uptime has dropped, a downtime record is stored in ddHash,
 * keyed by instance name, for CtxSDXInstancesTest_DD to upload.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

public class CtxSDXInstancesTest extends CtxSDXTestBase
{
	/**
	 * Entries read from the log file at the start of each run, keyed by instance name, with values
	 * of the form uptime#millis.
	 */
	private Hashtable prevVPXUptimeHash = new Hashtable();
	/**
	 * Entries built during this run by putValue and written back to the log file; freeTest does
	 * not reset it, so entries put in earlier runs are written again.
	 */
	private Hashtable currVPXUptimeHash = new Hashtable();
	/**
	 * Downtime records per instance name, in the form down~!~up~!~minutes~!~Yes or No, read by
	 * CtxSDXInstancesTest_DD; freeTest replaces it with an empty table.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Cleared at the end of every computeMeasures call that gets past the empty check, and set
	 * back to true when no instances are found; while true, the uptime difference is not capped to
	 * one period.
	 */
	private boolean firstTime = true;
	private boolean isReportMgrTime = true;
	private File logFileObj = null;
	private static com.eg.EgDateInfo dateInfo = new com.eg.EgDateInfo();
	
    public CtxSDXInstancesTest(String[] args)
    {
        super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		firstTime = true;

		// One uptime log file per reportingName under the agent logs directory, so different
		// monitored devices keep separate state.
		String fileName = EgInstallInfo.getInstallDir()+"/agent/logs/SDX_VPX_uptime_"+reportingName+".log";
		logFileObj = new File(fileName);

		// Report-manager time stays on unless the parameter is no or false in any letter case; a
		// missing parameter also keeps it on.
		String reportManagerTimeStr = getValueForParam("Report_manager_time");
		if((reportManagerTimeStr!=null)&&(reportManagerTimeStr.equalsIgnoreCase("no")||reportManagerTimeStr.equalsIgnoreCase("false")))
		{
			isReportMgrTime = false;
		}
		else
		{
			isReportMgrTime = true;		
		}
    }

	public void freeTest()
	{
		ddHash = new Hashtable();
	}
    
	/**
	 * collectMetrics must run before nsVPXInstancesHash is read. The order after that is: load
	 * previous uptimes, build measures for each instance, then write the current uptimes. An
	 * exception skips the write but still clears firstTime.
	 */
	public void computeMeasures(Hashtable params) 
	{		
		try{
			// collecting metrics from device
			collectMetrics();

			Hashtable instances = null;

			if((nsVPXInstancesHash!=null)&&(nsVPXInstancesHash.containsKey(reportingName)))	
			{
				instances = (Hashtable) nsVPXInstancesHash.get(reportingName);
			}

			// exit if instances is null
			if((instances==null)||(instances.size()==0))
			{
				instances = new Hashtable();
				// Returning here skips both the file read and the file write, and firstTime stays
				// true, so the next run reports an uncapped uptime difference.
				prevVPXUptimeHash = new Hashtable();
				firstTime = true;
				return;
			}

			//reading previously fetched values from file
			setPreviousUptime();

			Enumeration enu = instances.keys();
			while(enu.hasMoreElements())
			{
				// -5 marks a measure as unavailable; networkTotal starts at 0 instead because it
				// is a sum.
				double powerState = -5D;
				double vmFT = -5D;
				double conFT = -5D;
				double vCPUs = -5D;
				double mem = -5D;
				double disk = -5D;
				double network = -5D;
				double networkTotal = 0D;
				double networkOutput = -5D;
				double rdsuSessions = -5D;
				double rdsdSessions = -5D;
				double backup = -5D;
				double networkDicer = -5D;
				double dicerOutput = -5D;
				double inPkts = -5D;
				double outPkts = -5D;

				String instanceName = (String)enu.nextElement();
				ArrayList m_set = (ArrayList)instances.get(instanceName);
				// Instances whose list has fewer than 33 entries get no measures at all; only
				// indexes 1 to 16 are read below.
				if((m_set!=null)&&(m_set.size()>=33))
				{
					// Each entry is cast by position, so a different type at any index throws, and
					// the catch ends processing of the remaining instances.
					String state = (String)m_set.get(1);
					String isVMFT = (String)m_set.get(2);
					Double cpuInc = (Double)m_set.get(3);
					Double memInc = (Double)m_set.get(4);
					Double diskInc = (Double)m_set.get(5);
					Double networkIn = (Double)m_set.get(6);
					Double networkOut = (Double)m_set.get(7);
					Double sessionCount = (Double)m_set.get(8);
					Double thinClientCnt = (Double)m_set.get(9);
					String isConfigFT = (String)m_set.get(10);
					String confBackup = (String)m_set.get(11);
					Boolean enoughDicerbandwidth = (Boolean)m_set.get(12);
					Double networkOutDicer = (Double)m_set.get(13);
					Integer inPktsInc = (Integer)m_set.get(14);
					Integer outPktsInc = (Integer)m_set.get(15);
					String xvpxUptime = (String)m_set.get(16);

					// Power state
					if((state!=null)&&(state.trim().length()>0))
					{
						state = state.trim();
						if(state.equalsIgnoreCase("Running"))
						{
							powerState = 100.0D;
						}
						else if(state.equalsIgnoreCase("Halted"))
						{
							powerState = 0.0D;
						}
						else if(state.equalsIgnoreCase("-NA-"))
						{
							powerState = -5D;
						}
						else
						{
							powerState = -5D;
						}
					}

					//VM availability
					if((isVMFT!=null)&&(isVMFT.trim().length()>0))
					{
						isVMFT = isVMFT.trim();
						if(isVMFT.equalsIgnoreCase("UP"))
						{
							vmFT = 100.0D;
						}
						else if(isVMFT.equalsIgnoreCase("DOWN"))
						{
							vmFT = 0.0D;
						}
						else if(isVMFT.equalsIgnoreCase("-NA-"))
						{
							vmFT = -5D;                            
						}
						else
						{
							vmFT = -5D;                            
						}
				    }

				   //vCPUs
				   if(cpuInc!=null)
					   vCPUs = cpuInc.doubleValue();

  		           // Readings above 100 are clamped, so 130.0 becomes 100.0; -5 passes through.
  		           if(vCPUs>100)
						vCPUs = 100.0; 

				  // Memory
				  if(memInc!=null)
					mem =   memInc.doubleValue();

				  // Disk
				  if(diskInc!=null)
					disk = diskInc.doubleValue();

				  //Network
			      if(networkIn!=null)
					network =   networkIn.doubleValue();

				  // sum of the positive disk and network values
				  if(disk>0)
					networkTotal = disk;

				  // For example, disk 2.5 with network -5 gives 2.5, while both missing give 0
				  // rather than -5.
				  if(network>0)
					networkTotal += network;

				  if(networkOut!=null)
					networkOutput = networkOut.doubleValue();

				  //RDSU
			     if(sessionCount!=null)
					rdsuSessions =   sessionCount.doubleValue();

				   //RDSD
			     if(thinClientCnt!=null)
					rdsdSessions =   thinClientCnt.doubleValue();

                    //Config FT                            

				   if((isConfigFT!=null)&&(isConfigFT.trim().length()>0))
					{
						isConfigFT = isConfigFT.trim();
						if(isConfigFT.equalsIgnoreCase("Primary"))
						{
							conFT = 100.0D;
						}
						else if(isConfigFT.equalsIgnoreCase("Secondary"))
						{
							conFT = 0.0D;                          
						}
						else
						{
							conFT = -5D;
						}
						
                    }
                   	// Config Backup
					if((confBackup!=null)&&(confBackup.trim().length()>0))
					{
						confBackup = confBackup.trim();
						if((confBackup.equalsIgnoreCase("Yes"))||confBackup.equalsIgnoreCase("True"))
						{
							backup = 1D;
						}
						else
						{
							backup = 0D;
						}
					}
				   //NW dicer
				    if(enoughDicerbandwidth!=null)
					{
						if(enoughDicerbandwidth.booleanValue())
						{
							networkDicer = 1.0D;
						}
						else
						{
							networkDicer = 0D;
						}
					}

					if(networkOutDicer!=null)
					{
						dicerOutput = networkOutDicer.doubleValue();
					}

					//Input packets 

					if(inPktsInc!=null)
					inPkts = inPktsInc.doubleValue();

					//Output packets 
					
					if(outPktsInc!=null)
					outPkts = outPktsInc.doubleValue();

					// Position in this list identifies the measure: 16 device values followed by
					// the three uptime values.
					ArrayList measureV = new ArrayList();
					measureV.add(new Double(powerState));
					measureV.add(new Double(vmFT));
					measureV.add(new Double(vCPUs));
					measureV.add(new Double(mem));
					measureV.add(new Double(disk));
					measureV.add(new Double(network));
					measureV.add(new Double(networkTotal));
					measureV.add(new Double(networkOutput));
					measureV.add(new Double(rdsuSessions));
					measureV.add(new Double(rdsdSessions));
					measureV.add(new Double(conFT));
					measureV.add(new Double(backup));
					measureV.add(new Double(networkDicer));
					measureV.add(new Double(dicerOutput));
					measureV.add(new Double(inPkts));
					measureV.add(new Double(outPkts));

					//getVPXUptimeMeasures
					ArrayList vpxUptimeMeasures = getVPXUptimeMeasures(instanceName,xvpxUptime);
					if((vpxUptimeMeasures!=null)&&(vpxUptimeMeasures.size()>=3))
					{
						measureV.add((Double)vpxUptimeMeasures.get(0));
						measureV.add((Double)vpxUptimeMeasures.get(1));
						measureV.add((Double)vpxUptimeMeasures.get(2));	
					}
					else
					{
						measureV.add(new Double(-5));
						measureV.add(new Double(-5));
						measureV.add(new Double(-5));

					}

					
					addNewMeasure(instanceName,measureV);

				}
			}
			// Runs only after the loop, so the rewritten file holds every putValue of this run.
			writeCurrentUptimesToFile();

		}catch(Exception e){
			System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+e);
			String buf = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, buf);   
			e.printStackTrace();        
		}

		firstTime = false;       			
	}

	/**
	 * Picks reboot or continuous uptime by comparing the current uptime in seconds with the saved
	 * value. Apart from an empty string or an exception, every path stores the current uptime
	 * through putValue before returning.
	 */
	private ArrayList getVPXUptimeMeasures(String instName,String vpxUptimeStr)
	{
		   double rebootVal = 0D;
		
		try{

			// One measurement period in seconds; a measurePeriod of 300000 ms gives 300.
			double seconds = measurePeriod/1000;							 

			ArrayList measures = new ArrayList();                     

			if((vpxUptimeStr ==null)||(vpxUptimeStr.length()==0))
			{
				measures = new ArrayList();
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				return measures;

			}

			// An instance missing from the previous table is treated as newly seen: reported as
			// up, with no period value, and its uptime kept as the baseline.
			if((rebootVal == 0D)&&(!prevVPXUptimeHash.containsKey(instName)))
			{
				
				double vpxStartTime = getVPXUptime(vpxUptimeStr);

				measures = new ArrayList();
				measures.add(new Double(1D));
				measures.add(new Double(-5));
				measures.add(new Double(vpxStartTime/60));

				putValue(instName,vpxStartTime);

				return measures;
			}

			double vpxCurUptime = getVPXUptime(vpxUptimeStr);

			String prevValue = (String)prevVPXUptimeHash.get(instName);

			if(prevValue ==null)
			{
				
				measures = new ArrayList();
				measures.add(new Double(1D));
				measures.add(new Double(-5));
				measures.add(new Double(vpxCurUptime/60));

				putValue(instName,vpxCurUptime);

				return measures;

			}

			// Saved values look like 1400.0#<millis>; without a '#', indexVal is -1 and both parts
			// become the whole value.
			int indexVal = prevValue.indexOf("#");

			String prevUptimeStr = prevValue;
			
			if(indexVal>=0)
				prevUptimeStr = prevValue.substring(0,indexVal).trim();

			String timeStr = prevValue.substring(indexVal+1).trim();

			double prevVPXUptime = 0D;
			long prevTime = 0L;

			// A parse failure is only printed, which leaves the previous uptime or time at 0 for
			// the comparison below.
			try{
				prevVPXUptime = new Double(prevUptimeStr).doubleValue();
				prevTime = new Long(timeStr).longValue();
			}catch(Exception e){System.out.println("["+entity+"] - Error : "+e.toString()); e.printStackTrace();}


			// a smaller uptime than before means the instance has rebooted
			if(vpxCurUptime<prevVPXUptime)
			{
				// Reboot case: availability is 0, and the second value is the whole current uptime
				// in seconds.
				measures = new ArrayList();
			
				measures.add(new Double(0D));
				measures.add(new Double(vpxCurUptime));
				measures.add(new Double(vpxCurUptime/60));

				String prdownRecTime = "";
				String curupRecTime = "";
				long timeDiff = 0L;
				String timePatn = "dd/MM/yyyy HH:mm:ss";
				SimpleDateFormat dtformatter = new SimpleDateFormat(timePatn);
				Date date = null;
				long curMSecs = 0L;
				long prdownTime = 0L;
				long curupTime  = 0L;

				curMSecs = System.currentTimeMillis();

				// With report-manager time, the last-seen time keeps its distance from now but is
				// measured from dateInfo.egetUTCDate(false), and the boot time is that same UTC
				// value minus the uptime.
				if(isReportMgrTime)
				{
					long timeInMSecs = curMSecs - prevTime;
					long utcTime = dateInfo.egetUTCDate(false);
					prdownTime = utcTime - timeInMSecs;
					prdownRecTime = dateInfo.egetDate(prdownTime);

					date = new Date(utcTime-(long)vpxCurUptime*1000L);

					curupTime = date.getTime();
					curupRecTime = dateInfo.egetDate(curupTime);
				}
				else
				{
			
					// Otherwise the saved sample time is taken as the last moment the instance was
					// seen up, and the boot time is now minus the uptime, both formatted in the
					// default time zone.
					prdownTime = prevTime;
		
					date = new Date(prdownTime);
					prdownRecTime = dtformatter.format(date);

					curupTime = curMSecs - (long)vpxCurUptime*1000L;
					date = new Date(curupTime);
					curupRecTime = dtformatter.format(date);
				}	   			
               
			
				// Downtime runs from the last saved sample to the boot time. For example, a sample
				// at 10:00:00 and a boot at 10:03:00 give 180000 ms, recorded as 3.0 minutes. A
				// boot earlier than the sample stores no record.
				timeDiff = curupTime-prdownTime;
				if(timeDiff>=0)
				{
					double tDiff = ((double)timeDiff)/1000.0/60.0;

					String uploadRecord = "";
					String isMaintenance = "No";

					if(checkMaintenance())
						isMaintenance = "Yes";

					uploadRecord = prdownRecTime+"~!~"+curupRecTime+"~!~"+round(tDiff,4)+"~!~"+isMaintenance;

					ddHash.put(instName,new String(uploadRecord));
				}
				
			}
			else
			{

				measures = new ArrayList();
				measures.add(new Double(1D));

				double diffUptime = vpxCurUptime - prevVPXUptime;

				// The gain in uptime since the last run is capped at one period after the first
				// run: 1000 then 1400 seconds with a 300-second period reports 300.
				if((diffUptime>seconds)&&(!firstTime))
				{
					diffUptime = seconds;
				}
				measures.add(new Double(diffUptime));
                measures.add(new Double(vpxCurUptime/60));
			}

			putValue(instName,vpxCurUptime);

			return measures;
  		
		}catch(Exception e){
			System.out.println("["+entity+"] getVPXUptimeMeasures() method running time Exception occured"+e);
			ArrayList measures = new ArrayList();
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			measures.add(new Double(-5));
			return measures;
		}
	}

	/**
	 * Parses a boot timestamp like the sample shown, in US locale, and returns the seconds from
	 * then to now; on a parse failure it prints the error and returns 0.
	 */
	private double getVPXUptime(String lastBootUptime)
	{
		Date offTimeDate = null;
		double vpxUptime = 0;
		try{
			//Sat Jul  2 03:56:33 2022
			Locale locale = Locale.US;
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", locale);

			offTimeDate = dateFormat.parse(lastBootUptime.trim());
			vpxUptime = offTimeDate.getTime()/1000L;

			long lastTime = offTimeDate.getTime();
			long currTime = System.currentTimeMillis();

			lastTime = currTime - lastTime;

			// Long division gives whole seconds, so a boot 125500 ms ago gives 125.
			vpxUptime = lastTime/1000L;	

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return vpxUptime;    
	}


	/**
	 * Writes the format that setPreviousUptime and getVPXUptimeMeasures read back: uptime seconds,
	 * '#', then the current clock in milliseconds.
	 */
	private void putValue(String instName,double vpxRunningTime)
	{
		String finalStr = null;
		long curMSecs = System.currentTimeMillis();
		finalStr = new Double(vpxRunningTime).toString()+"#"+new Long(curMSecs).toString();
		currVPXUptimeHash.put(instName,new String(finalStr));
	}

	/**
	 * Adds or replaces keys in prevVPXUptimeHash from name=value lines; a missing file empties the
	 * table instead.
	 */
	private void setPreviousUptime()
	{
		DataInputStream inStream = null;

		try{

			if(!logFileObj.exists())
			{
				prevVPXUptimeHash = new Hashtable();
				return;
			}

			inStream = new DataInputStream(new FileInputStream(logFileObj));
			String testStr = null;


			while((testStr=inStream.readLine())!=null)
			{

				// A line without '=' makes the second nextToken throw, which stops reading the
				// rest of the file; any text after a second '=' is dropped.
				StringTokenizer st = new StringTokenizer(testStr,"=");

				String key = st.nextToken();
				String value = st.nextToken();

				prevVPXUptimeHash.put(key,new String(value));

			}

		}catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			try{
				// Close errors are swallowed, which also covers the null stream left when the file
				// is missing.
				inStream.close();}catch(Exception e){}
				inStream = null;
		}
	}

	/**
	 * Overwrites the log file with one line per entry in currVPXUptimeHash; writeBytes keeps only
	 * the low byte of each char.
	 */
	private void writeCurrentUptimesToFile()
	{
		DataOutputStream outStream = null;

		try{
		
			outStream = new DataOutputStream(new FileOutputStream(logFileObj));

		   
			Enumeration enu = currVPXUptimeHash.keys();

			while(enu.hasMoreElements())
			{
				String name = (String)enu.nextElement();
				String val = (String)currVPXUptimeHash.get(name);
				outStream.writeBytes(name+"="+val);
				outStream.writeBytes("\n");
				outStream.flush();
			}          
		}catch(Exception e){
			e.printStackTrace();
		}
		finally
		{
			try{
				outStream.close();}catch(Exception e){}
				outStream = null;
		}
	}

    /**
     * Runs one measurement pass with an empty parameter table.
     */
    public static void main(String[] args){
		 new CtxSDXInstancesTest(args).computeMeasures(new Hashtable());
	}


}
