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
import java.util.TimeZone;

public class DockContUptimeTest extends DockerBase
{	
	public Hashtable htprevuptimevalue = null; //hashtable to contain previous uptime value
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String reportMgrTime = new String("");//specifies whether docker time and manager time are the same or not
	public boolean isReportMgrTime =true;//true==both are same...if false means both time are not same
	public Hashtable ddHash = new Hashtable();
	Hashtable ht_retain = new Hashtable();
	private boolean first_time = true;
	long previousAgentTime =0;
	private static String fieldSep		 	= new String("");
	private static String sync0			= new String("x");
	
	public DockContUptimeTest(String temp[])
	{
		// call the base
		super(temp);
		this.setMeasureCount(measureCount);

		isNewDynamicInfoTest = true;

		// One state file per reporting name keeps tests of different targets apart.
		installdir=EgInstallInfo.getInstallDir()+"/agent/logs/ContUptime_"+reportingName+".log";
		f=new File(installdir);
		htprevuptimevalue=new Hashtable();	
		reportMgrTime = getValueForParam("reportmanagertime");
		if (reportMgrTime !=null && ( reportMgrTime.equalsIgnoreCase("no") || reportMgrTime.equalsIgnoreCase("false") )) 
			isReportMgrTime = false; //false means two time is different...and other time you have server time 
		else
			isReportMgrTime = true; //if true means two machine time is same...no need deal with delta server time and agent time
		// The separator is shared by all instances and read once, under a lock on a shared object.
		if (fieldSep.length ()		== 0)
		{
			synchronized (sync0)
			{
				if (fieldSep.length ()		== 0)
				{
					fieldSep	= new EgTesterInfo("agent").getDDSeparator1 ();
				}
			}
		}
		readDoubleFromFile();
		this.firstTime = true;
	}
	
	//computes the uptime measures for each running container
	@Override
	public void computeMeasures(Hashtable pidMap) 
	{
		long current_agentTime = System.currentTimeMillis();
		String command = null;
		// The first call only records the agent time, because the retained clocks need a previous
		// agent time to be advanced from.
		if(firstTime){
			previousAgentTime = current_agentTime;
			firstTime = false;
			return;
		}else {
			Hashtable container_map = getRunningContainerInfo();
			if(container_map == null)
				return;
			for (Enumeration e = container_map.keys() ; e.hasMoreElements() ;) {
				
				String key = (String)e.nextElement();
				if(key == null)
					continue;
				
				Hashtable static_info = (Hashtable)container_map.get(key);
				if(static_info == null)
					continue;
				
				if (!static_info.containsKey ("StartedAt"))
					continue;
				
				String uptime = (String)static_info.get ("StartedAt");
				if(uptime == null)
					continue;
				
				String name = (String) static_info.get ("Names");
				if(name ==null)
					name = key;
				Date serverDate = null;
				Date date = getDateConversion(uptime);
				long time = -1;
				// A container's own clock is read only once, with docker exec; on later cycles it
				// is advanced by the agent's elapsed time, so each cycle does not spawn a command.
				if(ht_retain.containsKey(name))
				{
					//calculate the time...
					time = (Long)ht_retain.get(name);
					time = time + (current_agentTime - previousAgentTime);
					ht_retain.put(name,new Long(time));
					
				}else {
					// Only a name or key made of letters, digits, '_', '.' or '-' (optionally led
					// by '/') is put into the shell command; otherwise no date is read and the
					// uptime is reported as unknown.
					String target = isContainerRef(name) ? name : (isContainerRef(key) ? key : null);
					ArrayList output = null;
					if(target != null)
					{
						command  ="docker exec "+target+" date";
						String osUser = info.isSudo()?"sudo ":"";
						command = osUser+command;
						output = executeCommand(command);
					}
					String dateLine = null;
					if(output != null && output.size() > 0)
						dateLine = (String)output.get(0);
					serverDate =getServerDate( dateLine );
					if(serverDate ==null)
					{
						time = -1;
					}else {
						time = serverDate.getTime();
						ht_retain.put(name,new Long(time));
					}
				}
				// The container clock is still stored even when StartedAt could not be parsed, so
				// the next cycle can advance it.
				if (date ==null){
					continue;
				}
				
				long uptime_Milli_after_conv =date.getTime();
				long uptime_Milli =-1;
				if(time >0 && uptime_Milli_after_conv>0)
				{
					// Seconds between the StartedAt instant and the container's own clock; both
					// are epoch milliseconds, so a start at ...00.000 and a clock reading 90500 ms
					// later gives 90. If either value is unknown the result stays -1.
					uptime_Milli = (time-uptime_Milli_after_conv)/1000;
				}
				getUptime(name,uptime_Milli);
			}
			// The file is rewritten every cycle so the previous uptimes survive an agent restart.
			writeDoubleToFile();
			previousAgentTime = current_agentTime;
			return;
		}
	}
	
	private static boolean isContainerRef(String ref)
	{
		return ref != null && ref.matches("/?[A-Za-z0-9][A-Za-z0-9_.-]*");
	}
	
	public Date getDateConversion(String startedat) 
	{
		if (startedat == null)
			return null;
		String dateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
		SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = null;

		try 
		{
			date = format.parse(startedat);
		} 
		
		
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return date;
	}
	
	
	

	private void readDoubleFromFile() //reads double value from the file(read the uptime value from the previous cycle)
	{
		try{
			if(f.exists()==false) //if file doesn't exist return
			{
				return;
			}
			dis=new DataInputStream(new FileInputStream(f));	
			String strLine=null;
			//read the contents of the file
			while ((strLine=dis.readLine())!=null)
			{
				// Each line is "name=value"; a line without '=' throws, which ends the whole read
				// with what was loaded so far.
				StringTokenizer st=new StringTokenizer(strLine,"=");			
				String tempstr1=st.nextToken();
				String tempstr2=st.nextToken();
				htprevuptimevalue.put(tempstr1,new String(tempstr2));

			}
		}
		catch(Exception e){e.printStackTrace();return;}
		finally{try{dis.close();}catch(Exception ioe){ /* ignore */ } dis=null;}
	}
	private void writeDoubleToFile() //writes double value to the file
	{
		try{
			dos=new DataOutputStream(new FileOutputStream(f));

			//write contents to the file
			for (Enumeration e = htprevuptimevalue.keys() ; e.hasMoreElements() ;) {
		
				String tempelem=(String)e.nextElement();                                  
				String str=(String)htprevuptimevalue.get(tempelem);
				String tempstr=tempelem+"="+str;
				dos.writeBytes(tempstr);
		
				dos.writeBytes("\n");
				dos.flush();
			}
		}
		catch(Exception e){e.printStackTrace();return;}
		finally{try{dos.close();}catch(Exception ioe){ /* ignore */} dos=null;}
	}
	
	private void getUptime(String key,double uptime_sec)
	{
		double prevvalue=0;
		double measuredeltatime=measurePeriod/1000;
		ArrayList tmpAl=new ArrayList();
		// -5 in all three values marks an undeterminable uptime, and nothing is stored, so the
		// next valid reading is treated as a first cycle.
		if(uptime_sec <0) //case when the uptime could not be determined
		{
			prevvalue=0;
			tmpAl.add(new Double(-5));
			tmpAl.add(new Double(-5));
			tmpAl.add(new Double(-5));
			addNewMeasure(key,tmpAl);
			return;
		}
		
		// No earlier value: the restart flag is 0 and the up-time delta is unknown.
		if(htprevuptimevalue.containsKey(key)==false) //first cycle
		{
			tmpAl.add(new Double(0));
			tmpAl.add(new Double(-5));
			
			//to add uptime in minute
			tmpAl.add(new Double(uptime_sec/60));
			
			addNewMeasure(key,tmpAl);
			putValue(key,uptime_sec);
			return;
		}
		
		String uptime=(String)htprevuptimevalue.get(key);
				
	
		if (uptime==null) return;
		
		//Store prev time
		long prevtime = 0;
		// Stored values have the form "uptime#millis", for example "120.0#1700000000000".
		int loc = uptime.indexOf("#");
		String valuestr = uptime;
		if(loc>=0)
			valuestr = uptime.substring(0,loc).trim();
		
		String tmpstr = uptime.substring(loc+1).trim();
		
		try{
		prevvalue=(new Double(valuestr)).doubleValue();
		prevtime =(new Long(tmpstr)).longValue();
		}
		catch(Exception ex){
			System.out.println("[DockContUptimeTest] Error : "+ex.toString());
			ex.printStackTrace();
		}
		// A lower uptime than last cycle means the container started again since then.
		if(uptime_sec<prevvalue) //if UPTIME_SEC<prevvalue then the container restarted!!
		{
			tmpAl.add(new Double(1));
			prevvalue=uptime_sec;
			
			tmpAl.add(new Double(prevvalue));
			//to add uptime in minute
			
			tmpAl.add(new Double(uptime_sec/60));
			SimpleDateFormat dateFormatOfMgr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			long startLogTime = 0;
			long endLogTime = 0;
			String fromDate = "";
			String toDate = "";
			long mgr_current_time = System.currentTimeMillis();
			if(isReportMgrTime)
			{
				// Start of the outage is the time of the last stored reading; its end is now minus
				// the current uptime.
				long delta_time = (mgr_current_time - prevtime);// in millsec
				long utcTime = dateInfo.egetUTCDate(false);
				startLogTime = utcTime - delta_time;
				fromDate = dateInfo.egetDate(startLogTime);
				long system_time_in_mill = (long)uptime_sec*1000;
				endLogTime = utcTime - system_time_in_mill;
				toDate = dateInfo.egetDate(endLogTime);
			}else {
				startLogTime =prevtime;
				fromDate = dateFormatOfMgr.format(new Date(startLogTime));
				long system_time_in_mill = (long)uptime_sec*1000;
				endLogTime = mgr_current_time - system_time_in_mill;
				toDate = dateFormatOfMgr.format(new Date(endLogTime));
			}
			long diff = (endLogTime - startLogTime);
			// Clock skew can put the restart before the last reading, in which case no detail line
			// is kept.
			if(diff>=0) //omit the detail line if end time < start time
			{
				double timeinMin = (double)diff/1000;
				timeinMin = timeinMin/60;
				String isPreviousMentainance = "No";
				if(checkMaintenance())
				{
					isPreviousMentainance = "Yes";
				}
				

				String isupEvent = fromDate+fieldSep+toDate+fieldSep+round(timeinMin, 4)+fieldSep+isPreviousMentainance; 
				//stores the detailed diagnosis line for this container
				ddHash.put(key, new String(isupEvent));
			}
			
		}
		else  //cycle other than first,assuming the container is in UP state during this cycle
		{
			tmpAl.add(new Double(0));
			double temp = uptime_sec-prevvalue;
			// The up time added per cycle is capped at one measure period; after the first cycle
			// the flag is always false here.
			if(temp>measuredeltatime && firstTime==false)
			{
				temp=measuredeltatime;
			}
			tmpAl.add(new Double(temp));
			
			//to add uptime in minute
			tmpAl.add(new Double(uptime_sec/60));
			
			prevvalue=uptime_sec;
		}
		putValue(key,prevvalue);
		addNewMeasure(key,tmpAl);
	}
	
	private void putValue(String key,double newvalue)
	{
		//make insertion time entry for that container
		long s_time =System.currentTimeMillis();
		// The insertion time is kept so a later restart can date the start of the outage.
		String str = (new Double(newvalue)).toString()+"#"+(new Long (s_time)).toString();
		htprevuptimevalue.put(key,new String(str));
	}
}
