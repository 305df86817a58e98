/*
 * Reports, for each running EC2 instance in the configured region, whether it rebooted, the uptime
 * gained since the previous poll, and total uptime in minutes. Each computeMeasures call derives
 * uptime from the instance launch time and passes it to getUptime, which compares it with the
 * value stored for the same alias. finishWork then writes the stored values to a per-test file
 * under the agent logs directory. The constructor reads that file back, so comparisons carry over
 * between agent runs. On a detected reboot, a drill-down row with down time, up time, reboot
 * interval and maintenance flag is stored in ddHash for that alias; freeTest clears ddHash.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class AWSEc2VmUptimeTest extends AWSEc2RegionBase 
{
	/**
	 * Maps alias to "uptimeSeconds#sampleTimeMs"; entries are added or replaced but never removed,
	 * so instances no longer seen stay in the file.
	 */
	public  Hashtable htprevuptimevalue = null;
	public  Hashtable ddHash = new Hashtable();
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File uptimeFile = null;
	private String installdir = null;
	private String reportMgrTime = new String("");
	/**
	 * Selects report-manager time from dateInfo or the local clock for the drill-down down and up
	 * times.
	 */
	public boolean isReportMgrTime = true;
	/**
	 * Static, so the separator is fetched from EgTesterInfo by the first instance and shared by
	 * all later ones.
	 */
	private static String fieldSep = new String("");
	
	public AWSEc2VmUptimeTest(String[] arguments)
	{
		super(arguments);
	
		isNewDynamicInfoTest = true;
		
		reportMgrTime = getValueForParam("reportmanagertime");
		// Only "no" or "false", in any letter case, turn it off; a missing parameter leaves it on.
		if( (reportMgrTime != null ) && (reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false") ) )
			isReportMgrTime = false;
		else
			isReportMgrTime = true;
		
		setMeasureCount(measureCount);
		String hashname = this.reportingName;
		// Slashes become underscores so the reporting name can form part of a file name; e.g.
		// "host/1" gives awsec2uptime_host_1.log.
		if(hashname.indexOf("/")>0) hashname = hashname.replace('/','_');
		installdir = EgInstallInfo.getInstallDir()+"/agent/logs/awsec2uptime_"+hashname+".log";
		uptimeFile = new File(installdir);
		htprevuptimevalue = new Hashtable();
		readDoubleFromFile();
		
		if(fieldSep.length() == 0 )
		{
			EgTesterInfo info = new EgTesterInfo("agent");
			fieldSep = info.getDDSeparator1();
		}
	}
	
	public void freeTest()
	{
		this.ddHash = new Hashtable();
	}
	
	public void computeMeasures(Hashtable allConfTests)
	{
		String regionName = cInfo.getEc2RegionName();
				
		if(regionName == null)
		{
			System.out.println(reportingName+" [AWSEc2VmUptimeTest] region name is null ");
			return ;
		}
		//general measures computation
		CloudEc2Helper cloudEc2Helper = CloudEc2Helper.getCloudEc2Helper();
		ArrayList regionList = cloudEc2Helper.getRegionDetails(cInfo);
		Hashtable instanceList = cloudEc2Helper.getInstanceDetails(cInfo, regionList);
		
		if(instanceList == null)
		{
			System.out.println(reportingName+" [AWSEc2VmUptimeTest] instance details is null so return");
			return ;
		}
		
		ArrayList regionInstanceList = (ArrayList)instanceList.get(regionName);
		
		if(regionInstanceList == null || regionInstanceList.size() == 0)
		{
			System.out.println(reportingName+" [AWSEc2VmUptimeTest] no instance so return");
			return ;
		}
				
		int size = regionInstanceList.size();
				
		for(int i_ = 0 ; i_  < size ; i_++)
		{
			//data populate
			CloudInstances cInstances = (CloudInstances) regionInstanceList.get(i_);
			String instId = cInstances.getInstanceId();
			String keyPairName = cInstances.getKeyName();						
			String regionEndPoint = cInstances.getRegionEndPoint();
			String alias = instId;
			String iState = cInstances.getInstanceState();
			Date launchTime = cInstances.getLaunchTime();
			Hashtable instanceTag = cInstances.getTagKeyPairValue();
			String instanceName = "";
			
			
			if(instanceTag != null && instanceTag.size() > 0)
			{
				
				Enumeration keys = instanceTag.keys();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					if(key != null && key.equalsIgnoreCase("name"))
					{
						instanceName = (String)instanceTag.get(key);
						break;
					}
				}
			}
			
			// The alias is "name:instId" when a non-empty Name tag exists, e.g. "web:i-1",
			// otherwise the bare ID; it keys the measures, the stored uptime and ddHash alike.
			if((instanceName != null) && (instanceName.length() >0))
				alias = instanceName+":"+instId;
			
			// Instances that are not running, or that lack a state or launch time, get no measures
			// this round.
			if(iState != null && launchTime != null)
			{
					if(iState.equalsIgnoreCase("running"))//powered on
					{
						// Both instants go through the same conversion, so the zone offset cancels
						// in their difference unless the offset changed between them.
						long launch_time = this.convertLocalTimestamp(launchTime.getTime()).getTime();
						long currentTime = this.convertLocalTimestamp(System.currentTimeMillis()).getTime();
						double uptimeInSeconds = -1;
						if(launch_time > 0 && currentTime > launch_time)
						{
							// Long division truncates to whole seconds, e.g. 90,500 ms gives 90. A
							// launch time not before now leaves -1, which getUptime reports as -5
							// for all three measures.
							uptimeInSeconds = (currentTime - launch_time)/1000;
						}//end if launch time not equal to 0. 
						getUptime(alias,uptimeInSeconds);
					}//end of running condition
			}
		}
		
		this.finishWork();
	}//end of computeMeasures
	/**
	 * Emits three measures per alias: a reboot flag, the seconds of uptime gained since the
	 * previous sample (or the current uptime after a reboot), and the total uptime in minutes. The
	 * first sample for an alias reports 0, -5 and the minutes, and only records the value.
	 */
	private void getUptime(String alias,double uptimeInSeconds)
	{
		ArrayList tmpMeasures = new ArrayList(measureCount);
		double reboot = 0;
		double aborted = 0;
		
		if(uptimeInSeconds < 0)
		{
			tmpMeasures.add(new Double(-5));
			tmpMeasures.add(new Double(-5));
			tmpMeasures.add(new Double(-5));
			this.addNewMeasure(alias,tmpMeasures);
			return;
		}

		double current_uptime = uptimeInSeconds;
		if(!htprevuptimevalue.containsKey(alias))//first time
		{
			tmpMeasures.add(new Double(0));
			tmpMeasures.add(new Double(-5));//resetInterval
			tmpMeasures.add(new Double(current_uptime/60.0));
			this.addNewMeasure(alias,tmpMeasures);
			this.putValue(alias, uptimeInSeconds );
		}
		else 
		{
			double previous_uptime = 0, resetInterval = 0;
			/*
			 * Previous uptime values contains the time at which it is taken along with the uptime
			 * Have to separate it before calculating the uptime
			 * */
			String previous_uptime_str = (java.lang.String) htprevuptimevalue.get(alias);
			long previous_time_MS = 0;
			// With no stored string, the alias gets no measures and no stored update this round.
			if(previous_uptime_str == null)
				return;
			
			int hashindex = previous_uptime_str.indexOf("#");
			String tmp_pre_uptime = previous_uptime_str;
			String tmp_pre_time = "";
			// Without a '#', the whole string is read as the uptime and the sample time stays 0.
			if(hashindex > 0)
			{
				previous_uptime_str = previous_uptime_str.trim();
				tmp_pre_uptime = previous_uptime_str.substring(0,hashindex).trim();
				if((hashindex + 1) <= previous_uptime_str.length())
					tmp_pre_time = previous_uptime_str.substring((hashindex + 1),previous_uptime_str.length());
			}
			
			// A malformed value is logged and leaves the affected part at 0.
			try
			{
				if((tmp_pre_uptime != null) && (tmp_pre_uptime.length() >0))
					previous_uptime = new Double(tmp_pre_uptime).doubleValue();
				if((tmp_pre_time != null) && (tmp_pre_time.length() >0))
					previous_time_MS = new Long(tmp_pre_time).longValue();
			}
			catch(Exception e)
			{
				System.out.println( reportingName+" [AWSEc2VmUptimeTest] - Error : "+e.toString());
				e.printStackTrace();
				String error = EgInstallInfo.getStackTraceAsString(e);
				logToErrorFile("ERROR" ,entity, "[AWSEc2VmUptimeTest] exception  in getUptime   "+error);
			}
			
			//on restart or sudden changes
			if(current_uptime < previous_uptime)
			{
				reboot = 1;
				aborted = current_uptime;
				
				tmpMeasures.add(new Double(reboot));
				tmpMeasures.add(new Double(aborted));
				tmpMeasures.add(new Double(current_uptime/60.0));
				
				//now add drill down
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				Date downTime = null;
				long downTimeMS = 0,upTimeMS = 0;
				long nowTimeMS = this.convertLocalTimestamp(System.currentTimeMillis()).getTime();
				String _dt = "",_ut="";
				if(isReportMgrTime)
				{
					// The down time is the previous sample time, placed on the report-manager
					// clock by subtracting the elapsed local time from its UTC now; the up time is
					// that same now minus the current uptime.
					long diff = nowTimeMS - previous_time_MS;
					long gutc = dateInfo.egetUTCDate(false);
					downTimeMS = gutc - diff;
					_dt = dateInfo.egetDate(downTimeMS);
					
					upTimeMS = gutc - ((long)current_uptime * 1000);
					_ut = dateInfo.egetDate(upTimeMS);
				}//end checking report manager time
				else
				{
					downTimeMS = previous_time_MS;
					_dt = sdf.format(new Date(downTimeMS));
					
					upTimeMS = nowTimeMS - ((long)current_uptime * 1000);
					_ut = sdf.format(new Date(upTimeMS));

				}
				// The reboot interval is up time minus down time; e.g. down at 10:00:00 and up at
				// 10:05:00 give 5.0 minutes. A negative gap stores no row.
				long downTime_ms = upTimeMS - downTimeMS;
				
				if(downTime_ms >= 0)
				{
					double reboot_interval = ((double)downTime_ms/1000.0)/60.0;
					String maintenance = "No";
					if(checkMaintenance())
					{
						maintenance = "Yes";
					}
					
					String ddvalue = _dt+fieldSep+_ut+fieldSep+reboot_interval+fieldSep+maintenance;
					ddHash.put(alias, ddvalue);
				}
			}
			else//normal
			{
				tmpMeasures.add(new Double(reboot));
				tmpMeasures.add(new Double(current_uptime - previous_uptime));
				tmpMeasures.add(new Double(current_uptime/60.0));
			}
			
			// Stored before the measures are added, so the next call compares against this sample.
			putValue(alias,current_uptime);
			
			this.addNewMeasure(alias,tmpMeasures);
		}//end else contains get prev values
	}

	private void putValue(String alias,double uptimeInSeconds)
	{
		long curMS = this.convertLocalTimestamp(System.currentTimeMillis()).getTime();
		// An uptime of 4200 seconds is stored as "4200.0#" followed by the converted current time
		// in milliseconds.
		String value = new Double(uptimeInSeconds).toString() + "#"+new Long(curMS).toString(); 
		htprevuptimevalue.put(alias, new String(value));
	}	
	
	/**
	 * Shifts an epoch time by the default zone's total offset, including daylight saving, at the
	 * matching calendar date; e.g. in a zone two hours ahead of UTC, the result is the time minus
	 * 7,200,000 ms.
	 */
	public Date convertLocalTimestamp( long time )
	{
		TimeZone tz = TimeZone.getDefault();
		Calendar cal = Calendar.getInstance( tz );
		
		long t = time;
		long maxInt = Integer.MAX_VALUE;
		int maxIntAddValue = Integer.MAX_VALUE;
		cal.set( 1970, Calendar.JANUARY, 1, 0, 0, 0 );
		// Set calendar in steps to not change DST
		while ( t > maxInt )
		{
			t -= maxInt;
			cal.add( Calendar.MILLISECOND, maxIntAddValue );
		}
		cal.add( Calendar.MILLISECOND, (int)t );
		
		int millisSinceMidnight = cal.get(Calendar.MILLISECOND) + cal.get(Calendar.SECOND) * 1000 + cal.get(Calendar.MINUTE) * 60 * 1000 + cal.get(Calendar.HOUR_OF_DAY) * 60 * 60 * 1000;
		int totalOffset = tz.getOffset( cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),     cal.get(Calendar.DAY_OF_WEEK), millisSinceMidnight );
		
		Date date = new Date(time - totalOffset );
		return date;
	}
	
	private long convertToDate(String date)
	{
		try{
		    String _ut = date.trim();
		    String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		    SimpleDateFormat format = new SimpleDateFormat(pattern);
		    ParsePosition pp = new ParsePosition(0);
		    java.util.Date date1 = format.parse(_ut);
		    return date1.getTime();
		   }
		   catch (ParseException e)
		   {
			   System.out.println(e);
			   return -1;
		  }
	}
	
	/**
	 * Runs only when computeMeasures gets through the instance loop; its early returns skip the
	 * write.
	 */
	public void finishWork()
	{
		//persist the previous uptime values to file
		writeDoubleToFile();
	}

	private void readDoubleFromFile()
	{
		try
		{
			/* nothing to read if the file does not exist */
			if(!uptimeFile.exists())
				return;

			dis = new DataInputStream(new FileInputStream(uptimeFile));
			String line = null;
			while((line = dis.readLine()) != null)
			{
				
				// Each line is split on '='; a line lacking a value makes nextToken throw, which
				// is caught and ends reading while keeping the entries already read.
				StringTokenizer st = new StringTokenizer(line,"=");
				String key = st.nextToken();
				String value = st.nextToken();
				htprevuptimevalue.put(key,new String(value));
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{
			try
			{
				dis.close();
			}
			catch(Exception e){}
			dis = null;
		}
	}


	private void writeDoubleToFile()
	{
		try
		{
			// The file is rewritten in full from the table each time.
			dos = new DataOutputStream(new FileOutputStream(uptimeFile));

			Enumeration keys = htprevuptimevalue.keys();
			while(keys.hasMoreElements())
			{
				String key = (String)keys.nextElement();
				String value = (String)htprevuptimevalue.get(key);
				String tmp = key+"="+value;
				dos.writeBytes(tmp);
				dos.writeBytes("\n");
				dos.flush();
			}
			
		}

		catch(Exception e)
		{
			e.printStackTrace();

		}
		finally
		{
			try
			{
				dos.close();
			}
			catch(Exception e){}
			dos = null;
		}

	}
	
	/**
	 * Runs one cycle; with no stored file, every running instance reports a first sample.
	 */
	public static void main(String[] args)
	{
		AWSEc2VmUptimeTest obj = new AWSEc2VmUptimeTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
