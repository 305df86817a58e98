/*
 * Talks to the manager over HTTP for the agent: it syncs the agent clock, checks the license, asks
 * whether encryption and detailed diagnosis are on, registers the agent, gets a nick and reports
 * IIS listen addresses. Each network method builds a servlet URL from the static parent's manager
 * address and port. It opens a POST connection, going through an HTTP proxy when the parent has
 * one set, and hands a request list to a ConnectionThread. It then polls that thread through
 * checkForTimeout until the thread is done or the time runs out. Only after a timely 200 reply
 * with a non-empty list does a method read the reply by position; otherwise it falls back to a
 * fixed default. The parent must be stored through the one-argument constructor before any of
 * these methods runs.
 */
package unnamed;

import com.eg.IniFile;

import java.io.File;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class EgAgentTimer
{
	private String whoami="agent";
	/**
	 * Built from whoami during field initialization, so whoami must be declared above it; timeout
	 * below reads this object's response-code timeout in the same pass.
	 */
	EgConfigInfo configInfo = new EgConfigInfo(whoami);
	/**
	 * Static, so storing it in one instance's constructor changes it for every instance; the
	 * network methods read the manager address, port and proxy settings from it.
	 */
	private static EgMainAgent parent=null;
	String str_mgrIp="",str_mgrPort="";
	String encoded;
	/**
	 * Starts as the JVM's os.name property; getOSName replaces it with the helper's value whenever
	 * that value is not blank.
	 */
	String Os_Name = System.getProperty("os.name");
	/**
	 * Limit in milliseconds for the one-argument checkForTimeout; the two-argument form raises it
	 * to at least three times EgConfigInfo.msecPerMin.
	 */
	long timeout=configInfo.getResponseCodeTimeout;
    /**
     * Static flag shared by all instances: isValid adds isFirstTime=true to the license URL until
     * one call gets a usable reply, then clears it for the rest of the process.
     */
    private static boolean isFirstTime=true;
	
	/**
	 * Leaves parent as it is, so the network methods use whatever parent an earlier one-argument
	 * construction stored.
	 */
	public EgAgentTimer(EgMainAgent parent,String job_id,String process_id)
	{
	}

	public EgAgentTimer(String job_id,String process_id)
	{
	}

	/**
	 * The only constructor that stores a parent; it also takes the parent's encodeString at this
	 * moment, so a later reassignment of that field on the parent is not seen here.
	 */
	public EgAgentTimer(EgMainAgent parent)
	{
		this.parent=parent;
		encoded=this.parent.encodeString;
	}
	
	public static void main(String[] args)
	{
	}

	/**
	 * Reads the reply list by position: 0 the manager time as a Long, 1 its TimeZone, 2 the
	 * cluster type, 3 the cluster support flag, 4 the manager model. Returns the result of
	 * EgDateInfo.syncAgentToManager, or false on a timeout, a non-200 code, an empty reply or any
	 * exception.
	 */
	public boolean syncAgentTime()
	{
		HttpURLConnection httpConnection=null;
		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgTimeServlet");
			System.out.println("URL "+url.toString());

			if(parent.isProxySet == true)
			{
				int portNumber=0;
				try
				{
					// A missing or unparsable proxy port leaves the port at 0 instead of failing
					// the call; every method below handles the port the same way.
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}

			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestProperty("Content-Type","application/octet-stream");//indicate content type as binary
			ArrayList data=new ArrayList();
			// The list sent holds one placeholder string; nothing in this method depends on its
			// content.
			data.add("junk");
			ConnectionThread currentThread= new ConnectionThread(httpConnection, true, data);

			ArrayList datas=null;
			int responseCode=0;

			// Blocks this thread, polling every 250 ms, until the ConnectionThread finishes or the
			// limit passes; code and data are read only after a true result.
			boolean result=checkForTimeout(currentThread, true);

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
			}

			// code to read whatever you are supposed to.
			if(result == true)
			{
				if(responseCode == 200)
				{
					if((datas != null) && (datas.size() > 0))
					{
						Long time=(Long)datas.get(0);
						TimeZone tz=(TimeZone)datas.get(1);
						String clusterType=(String)datas.get(2);
						boolean isCluserSupeted=(Boolean)datas.get(3);
						String mgrModel=(String)datas.get(4);
						// The model and cluster settings are stored before the clock sync, so they
						// stay in place even when syncAgentToManager then reports failure.
						parent.mgrModel=mgrModel;
						EgInstallInfo.isClusterSupported=isCluserSupeted;
						EgInstallInfo.clusterType=clusterType;

						EgDateInfo date=new EgDateInfo();

						if(date.syncAgentToManager(time, tz) == false)
						{
							return false;
						}

						return true;
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
	        System.out.println("OOps!! Something went wrong whiletrying to sync time!");

			return false;
		}

		return false;
	}

	/**
	 * Returns 0 when the license is not valid, 3 when the manager does not know this agent, 1 when
	 * the license key is valid and 2 when it is not. It returns -1 on a timeout, a non-200 code,
	 * an empty reply or any exception. The tests run in that order, so a reply of false, true,
	 * false gives 0, not 3.
	 */
	public int isValid(String os_info)
	{
		HttpURLConnection httpConnection=null;
		ObjectOutputStream out=null;

		try
		{
			URL url=null;
			ArrayList datas=null;
			ConnectionThread currentThread;
			boolean firsttime=false;
			// Copied into a local so that the shared flag is cleared only when this very call gets
			// a usable reply.
			if (isFirstTime){
			firsttime=true;
			url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgLicenseServlet?isFirstTime=true");
			}
			else{
			url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgLicenseServlet");
			}

			if(parent.isProxySet == true)
			{
				int portNumber=0;
				try
				{
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}

			httpConnection.setRequestMethod("POST");

			httpConnection.setUseCaches(false);

			httpConnection.setDefaultUseCaches(false);

			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			httpConnection.setRequestProperty("Content-Type","application/octet-stream");

			ArrayList OS_INFO=new ArrayList();
			// Request list by position: 0 the OS family from getOSName, 1 the caller's os_info, 2
			// UID= followed by parent.uaid, 3 the debug-mode entry added below.
			String Os_Name=getOSName();
			OS_INFO.add(Os_Name);
			OS_INFO.add(os_info);
			OS_INFO.add("UID="+parent.uaid);
			IniFile iniFile=new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_output.ini");
			// AGENT_DEBUG_MODE from section Manual: yes, y, true or t in any case sends yes; no,
			// n, false or f sends no; anything else, including a missing value, sends dummy.
			String SystemDebugMode= iniFile.getValue("AGENT_DEBUG_MODE","Manual");
			if (SystemDebugMode!= null && ( SystemDebugMode.equalsIgnoreCase("yes") || SystemDebugMode.equalsIgnoreCase("y")
    			|| SystemDebugMode.equalsIgnoreCase("true") || SystemDebugMode.equalsIgnoreCase("t") ) ) {
    			OS_INFO.add("isAgentDebugOnStartedManually=yes");
    		} else if (SystemDebugMode!= null && ( SystemDebugMode.equalsIgnoreCase("no") || SystemDebugMode.equalsIgnoreCase("n")
    			|| SystemDebugMode.equalsIgnoreCase("false") || SystemDebugMode.equalsIgnoreCase("f") )){
    			 OS_INFO.add("isAgentDebugOnStartedManually=no");
    		}else{
    		 OS_INFO.add("isAgentDebugOnStartedManually=dummy");
    		}
			
			currentThread= new ConnectionThread(httpConnection, true, OS_INFO);

							boolean result = checkForTimeout(currentThread, true);

			int responseCode=0;

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
			}

			// code to read whatever you are supposed to.
			if(result == true)
			{
				if(responseCode == 200)
				{
					if((datas != null) && (datas.size() > 0))
					{
					    // Cleared after any non-empty 200 reply and before the values are tested,
					    // so even a reply that yields 0 ends first-time mode.
					    if (firsttime){
				            isFirstTime=false;
				        }
						Boolean validLicense=(Boolean)datas.get(0);
						Boolean isLicenseKeyValid=(Boolean)datas.get(1);
						Boolean isAgentPresentOnManager=(Boolean)datas.get(2);

						if(validLicense == false)
						{
							return 0;

						}
						else if(isAgentPresentOnManager == false)
						{
							return 3;
						}
						else if(isLicenseKeyValid == true)
						{
							return 1;// valid license key
						}
						else
						{
							return 2;//license key invalid
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			try
			{
				if(out != null)
				{
					out.close();
				}
			}
			catch(Exception e1)
			{
			}

			return (-1);
		}

		return (-1);
	}

	/**
	 * Maps the OS name to a Windows family label by substring tests on its lowercase form, taken
	 * in order so the first match wins. For example, windows 7 matches " 7" and gives Windows2008,
	 * and windows 10 matches " 10" and gives Windows2012. Windows server 2016 falls through to
	 * Windows2016, and windows xp gives Windows2003. A name that matches no test and holds no nt
	 * also gives Windows2012.
	 */
	public String getOSName()
	{
		// Clears the shared configInfo field; getMode builds a new one before it reads from it.
		configInfo=null;
		WindowsOsHelper win=new WindowsOsHelper();
		// A non-blank value from setOs replaces Os_Name for this call and all later ones.
		String osValue=win.setOs();
		
		if(osValue !=null && osValue.trim().length() >0 )
			Os_Name = osValue.trim();  
		
		String tempOs_Name=Os_Name.toLowerCase();
		int index1=tempOs_Name.indexOf("vista");
		int index3=tempOs_Name.indexOf("2008");
		int index4=tempOs_Name.indexOf(" 7");
		int index12=tempOs_Name.indexOf("7");
		if(index1 >=0 || index3 >=0 || index4 >=0 || index12 >=0){
		return "Windows2008";
		}
		int index=tempOs_Name.indexOf("2012");
		index4=tempOs_Name.indexOf(" 8");
		index12=tempOs_Name.indexOf("8");
		int index13=tempOs_Name.indexOf(" 10");
		if(index>=0 || index4 >=0 || index12 >=0 || index13 >=0){
			return "Windows2012";
			}
		int index2=tempOs_Name.indexOf("2016");
		if(index2 >=0){
			return "Windows2016";
			}
		int index15=tempOs_Name.indexOf("2019");
		if(index15 >=0){
			return "Windows2019";
			}	
		int index5=tempOs_Name.indexOf("xp");
		int index6=tempOs_Name.indexOf("2003");
		if(index5>=0 || index6 >= 0)
			return "Windows2003";
		int index7=tempOs_Name.indexOf("2000");
		if(index7>=0)
			return "Windows2000";	
		int index8=tempOs_Name.indexOf("nt");
		if(index8>=0)
			return "WindowsNT";	
		else
			return "Windows2012";
	}
      
	//Check whether encryption is enabled on manager side or not. If it is enabled return true else return false
	public boolean getEncryption()
	{
		HttpURLConnection httpConnection=null;
		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgCryptServlet");
			if(parent.isProxySet == true)
			{
				int portNumber=0;
				try
				{
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestProperty("Content-Type","application/octet-stream");
			ArrayList data=new ArrayList();		
			ConnectionThread currentThread= new ConnectionThread(httpConnection, true, data);

			ArrayList datas=null;
			int responseCode=0;

			boolean result=checkForTimeout(currentThread, true);

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
			}
	
			// A timeout, a non-200 code, an empty reply or an exception all count as encryption
			// off; only a first reply element of true turns it on.
			if(result == false)	
			{
				return false;
			}

			if(responseCode == 200)
			{
				if((datas != null) && (datas.size() > 0))
				{
					Boolean yesno=(Boolean)datas.get(0);
					if(yesno.booleanValue()==true)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return false;
	}


	/**
	 * Asks the manager whether detailed diagnosis is on. Unlike getEncryption, every failure path
	 * returns true: a timeout, a non-200 code, an empty reply or an exception. Only a first reply
	 * element of false returns false.
	 */
	public boolean getDetailedDiagnosis()
	{
		HttpURLConnection httpConnection=null;
		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgDetailedDiagnosis");
			if(parent.isProxySet == true)
			{
				int portNumber=0;
				try
				{
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestProperty("Content-Type","application/octet-stream");
			ArrayList data=new ArrayList();		
			ConnectionThread currentThread= new ConnectionThread(httpConnection, true, data);

			ArrayList datas=null;
			int responseCode=0;

			boolean result=checkForTimeout(currentThread, true);

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
			}
	
			if(result == false)	
			{
				return true;
			}

			if(responseCode == 200)
			{
				if((datas != null) && (datas.size() > 0))
				{
					Boolean yesno=(Boolean)datas.get(0);
					if(yesno.booleanValue()==true)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			}
			else
			{
				return true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		return true;
	}


	/**
	 * Joins the normal and bad frequencies from the FREQUENCY_MAPPING section of the agent tests
	 * file with a comma, so values 5 and 1 give "5,1". When the flag is false it returns an empty
	 * string without reading any file.
	 */
	public String  getMode(boolean calledFromGetMode)
	{
		String realFrq="";
		if(calledFromGetMode)
		{
			// Built afresh here because getOSName may have set the field to null.
			configInfo = new EgConfigInfo(whoami);
			String iniFileName=configInfo.getTestsFile(whoami);
			IniFile obj = new IniFile(iniFileName);
			String normalFrq = obj.getValue("FREQUENCY_MAPPING","Normal_frequency");
			String badFrq = obj.getValue("FREQUENCY_MAPPING","Bad_frequency");
			realFrq +=normalFrq + "," + badFrq;
		}
		
		return realFrq;
	}
	
	 public void sendVirtualInfo(String ip,com.eg.EgConfigInfo configInfo)
	    {
	        String egAgentConfigDir=com.eg.EgConfigInfo.egAgentConfigDir;
	        ArrayList ips=getIps(ip);
	        if(ips==null||ips.size()==0)return;
	        File file=null;

	        file=new File(egAgentConfigDir + "/eg_siteInfo.ini");

	        if(!file.exists())
	        {
	            return;
	        }

	        IniFile  siteFile = new IniFile(egAgentConfigDir + "/eg_siteInfo.ini");
	        int totalPort=0;
	        ArrayList ipAndPorts=new ArrayList();
	        ArrayList ports=new ArrayList();
	        String IpAndPort="";
	        String sectionName="IIS_LISTEN_ON";
			String variableNames[]=siteFile.getVariables(sectionName);
	        if(variableNames!=null && variableNames.length!=0)
			{
	            String value=null;
	            for(int i=0;i < variableNames.length;i++)
	            {
	                value=siteFile.getValue(sectionName, variableNames[i]);
	                if(value==null||value.length()==0)continue;
	                ports=getPorts(value);
	                if(ports!=null && ports.size()!=0)
	                {
	                    for(int k=0;k<ips.size();k++){
	                        String ipStr=(String)ips.get(k);
	                        for(int j=0;j<ports.size();j++)
	                        {
	                            String portStr=(String)ports.get(j);
	                            IpAndPort=IpAndPort + ipStr + ":" + portStr + ",";
	            }
	                    }
	            }
	                else continue;
	                // drop the trailing comma
	                int length=IpAndPort.length();
	                if(length>1)IpAndPort=IpAndPort.substring(0,length-1);
	                ipAndPorts.add(IpAndPort);
	                // Reset so that the next entry's pairs start a new string instead of adding to
	                // this one.
	                IpAndPort="";
	            }
	            if(ipAndPorts==null || ipAndPorts.size()==0) return;
	            sendVirtualInfo(ipAndPorts);
	        }
	    }

	    /**
	     * Posts the ip:port strings to the virtual servlet as a new list filled element by
	     * element. Every branch after the call simply returns, so the caller learns nothing of
	     * success or failure.
	     */
	    public void sendVirtualInfo(ArrayList ipAndPorts)
	    {
	        if(ipAndPorts==null ||ipAndPorts.size()==0) return;
	        HttpURLConnection httpConnection=null;
	        try
	        {
	            URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgVirtualServlet");

	            if(parent.isProxySet == true)
	            {
	                int portNumber=0;
	                try
	                {
	                    if(parent.proxyPort != null)
	                    {
	                        portNumber=Integer.parseInt(parent.proxyPort.trim());
	                    }
	                }
	                catch(Exception e)
	                {
	                }

	                SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
	                Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
	                httpConnection=(HttpURLConnection)url.openConnection(proxy);
	            }
	            else
	            {
	                httpConnection=(HttpURLConnection)url.openConnection();
	            }

	            httpConnection.setRequestMethod("POST");

	            httpConnection.setUseCaches(false);

	            httpConnection.setDefaultUseCaches(false);

	            httpConnection.setDoOutput(true);

	            httpConnection.setRequestProperty("Content-Type","application/octet-stream");

	            int size=ipAndPorts.size();
	            ArrayList data=new ArrayList();
	            for(int i=0;i<size;i++)
	            {
	                data.add((String)ipAndPorts.get(i));
	            }

	            ConnectionThread currentThread= new ConnectionThread(httpConnection,false, data);


	            int responseCode=0;
	            ArrayList datas=null;

	            Object obj=null;
	            boolean result=checkForTimeout(currentThread, true);

	            if(result == true)
	            {
	                responseCode=currentThread.code;
	                datas=currentThread.data;
	            }
	            if(result == false)
	            {
	                return;
	            }
	            if(responseCode == 200)
	            {
	                return;
	            }
	            else
	            {
	                return;
	            }
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }
	    }

	    /**
	     * Splits on any character of EgInstallInfo.ipV6Sep, trims each token and keeps only its
	     * first occurrence, in order; returns null for null or empty input.
	     */
	    private ArrayList getIps(String str)
	    {
	        if(str==null||str.length()==0) return null;
	        StringTokenizer st=new StringTokenizer(str,EgInstallInfo.ipV6Sep);
	        String ip="";
	        ArrayList ips=new ArrayList();
	        while(st.hasMoreTokens())
	        {
	            ip=st.nextToken();
	            ip=ip.trim();
	            int index=ips.indexOf(ip);
	            if(index<0)ips.add(ip);
	        }
	        return ips;
	    }

	    /**
	     * Splits on # and takes the text after the first colon of each token as a port, keeping
	     * distinct ports in order; tokens without a colon are skipped. A value with fewer than two
	     * tokens returns null, so a:80#b:443 gives 80 and 443 but a lone a:80 gives nothing.
	     */
	    private ArrayList getPorts(String str)
	    {
	        if(str==null||str.length()==0)return null;
	        StringTokenizer st=new StringTokenizer(str,"#");
	        if(st.countTokens()<2)return null;
	        ArrayList ports=new ArrayList();
	        String port="";
	        while(st.hasMoreTokens())
	        {
	            String temp=st.nextToken().trim();
	            int index=temp.indexOf(":");
	            if(index<0)continue;
	            port=temp.substring(index+1);
	            int ind=ports.indexOf(port);
	            if(ind<0)ports.add(port);
	        }
	        return ports;
	    }

	/**
	 * Sleeps until alarmTime milliseconds past entry, measured against a fixed deadline, so a
	 * sleep cut short by an interrupt resumes for only the time still left; interrupts are
	 * swallowed.
	 */
	private void suspendForPeriod(long alarmTime)
	{
		boolean go=true;
		long sleepUntil=System.currentTimeMillis() + alarmTime;
		long sleepTime=sleepUntil - System.currentTimeMillis();

		while(go == true)
		{
			try
			{
				Thread.sleep(sleepTime);
			}
			catch(Exception e)
			{
			}

			sleepTime=sleepUntil - System.currentTimeMillis();

			if(sleepTime <= 0)
			{
				go=false;
			}
		}
	}

	/**
	 * Returns true as soon as the ConnectionThread's done flag is seen; the flag is tested only
	 * after each sleep, so even a finished thread costs at least 250 ms. The limit is timeout,
	 * raised to three times EgConfigInfo.msecPerMin when lower. Once the slept total reaches the
	 * limit, the thread is interrupted and stopped and false is returned. When 100 ms remain, the
	 * last sleep is 100 ms instead of 250, so the total lands exactly on the limit.
	 */
	private boolean checkForTimeout(ConnectionThread currentThread,boolean i)
	{
		long alarmTime=250;
		long sleepTime=alarmTime;
		long totalSleepTime=0;
		long timeoutValue=timeout;
		if(timeoutValue<(3*com.eg.EgConfigInfo.msecPerMin))
		        timeoutValue=3*com.eg.EgConfigInfo.msecPerMin;
		do
		{
			suspendForPeriod(sleepTime);//Sleeping for the "sleepTime" period

			if(currentThread.done == true)
			{
				return true;
			}

			totalSleepTime+=sleepTime;

			if(totalSleepTime >= timeoutValue)
			{
				currentThread.interrupt();
				currentThread.currentThread();
				currentThread.yield();//As the time is up stop the thread
				currentThread.stop();

				return false;//quit the loop and return false
			}
			//if the remaining time is less than the sleep time then sleep for the remaining time
			sleepTime=alarmTime<(timeoutValue-totalSleepTime)?alarmTime:(timeoutValue - totalSleepTime);

		}while(sleepTime > 0);

		//As the time is up stop the thread if not already done
		currentThread.interrupt();
		currentThread.currentThread();
		currentThread.yield();
		currentThread.stop();

		return false;
	}

	/**
	 * Polls the same way as the form above, but the limit is timeout as it stands, with no lower
	 * bound. A timeout of 0 or less therefore stops the thread after the first 250 ms sleep and
	 * returns false unless it was already done.
	 */
	private boolean checkForTimeout(ConnectionThread currentThread)
	{
		long alarmTime=250;
		long sleepTime=alarmTime;
		long totalSleepTime=0;

		do
		{
			suspendForPeriod(sleepTime);//Sleeping for the "sleepTime" period

			if(currentThread.done == true)
			{
				return true;
			}

			totalSleepTime+=sleepTime;

			if(totalSleepTime >= timeout)
			{
				currentThread.interrupt();
				currentThread.currentThread();
				currentThread.yield();//As the time is up stop the thread
				currentThread.stop();

				return false;//quit the loop and return false
			}
			//if the remaining time is less than the sleep time then sleep for the remaining time
			sleepTime=alarmTime<(timeout - totalSleepTime)?alarmTime:(timeout - totalSleepTime);

		}while(sleepTime > 0);

		//As the time is up stop the thread if not already done
		currentThread.interrupt();
		currentThread.currentThread();
		currentThread.yield();
		currentThread.stop();

		return false;
	}

	/**
	 * Sends uaid, nick, fully qualified domain name, platform and install type, in that order, to
	 * the configure-agent servlet. The reply is read on success but nothing acts on it, and
	 * failures are only printed, so the caller cannot tell whether registration took place.
	 */
	public void registerAgentOnTheManager(String uaid,String nick,String fullyQualifdDomainName,String agentPlatform,String installType)
	{
		ObjectOutputStream out = null;
		HttpURLConnection httpConnection=null;
		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.EgConfigureAgentServlet");

			if(parent.isProxySet == true)
			{
				int portNumber=0;

				try
				{
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}

			httpConnection.setRequestMethod("POST");

			httpConnection.setUseCaches(false);

			httpConnection.setDefaultUseCaches(false);

			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			httpConnection.setRequestProperty("Content-Type","application/octet-stream");
			ArrayList info=new ArrayList();
			info.add(uaid);
			info.add(nick);
			info.add(fullyQualifdDomainName);
			info.add(agentPlatform);
			info.add(installType);

			ConnectionThread currentThread= new ConnectionThread(httpConnection, true, info);

			int responseCode=0;
			ArrayList datas=null;

			boolean result=checkForTimeout(currentThread, true);

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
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
				if(out != null)
				{
					out.close();
				}
			}
			catch(Exception e)
			{
			}
		}
	}

	/**
	 * Sends a single Hashtable keyed uaid, nick and fullyQualifdDomainName to the nick servlet and
	 * returns the first reply element as the nick. A timeout, a non-200 code, an empty reply or an
	 * exception all return INVALID_NICK, so callers see that value instead of null.
	 */
	public String getValidNickForAgent(String uaid,String nick,String fullyQualifdDomainName)
	{
		ObjectOutputStream out = null;
		HttpURLConnection httpConnection=null;

		try
		{
			URL url = new URL(EgInstallInfo.urlPrefix + "//"+parent.mgrIp+":"+parent.port+"/final/servlet/com.eg.AgentNickGenerationServlet");
			if(parent.isProxySet == true)
			{
				int portNumber=0;
				try
				{
					if(parent.proxyPort != null)
					{
						portNumber=Integer.parseInt(parent.proxyPort.trim());
					}
				}
				catch(Exception e)
				{
				}

				SocketAddress addr=new InetSocketAddress(parent.proxyHost, portNumber);
				Proxy proxy=new Proxy(Proxy.Type.HTTP, addr);
				httpConnection=(HttpURLConnection)url.openConnection(proxy);
			}
			else
			{
				httpConnection=(HttpURLConnection)url.openConnection();
			}
			httpConnection.setRequestMethod("POST");
			httpConnection.setUseCaches(false);
			httpConnection.setDefaultUseCaches(false);
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);

			httpConnection.setRequestProperty("Content-Type","application/octet-stream");
			Hashtable agentData=new Hashtable();
			agentData.put("uaid", uaid);
			agentData.put("nick", nick);
			agentData.put("fullyQualifdDomainName", fullyQualifdDomainName);

			ArrayList info=new ArrayList();
			info.add(agentData);

			  ConnectionThread currentThread= new ConnectionThread(httpConnection,true, info);


			ArrayList datas=null;
			int responseCode=0;
			boolean result=checkForTimeout(currentThread, true);

			if(result == true)
			{
				responseCode=currentThread.code;
				datas=currentThread.data;
			}

			if(result == false)
			{
		    	return "INVALID_NICK";
			}

			if(responseCode == 200)
			{
				if((datas != null) && (datas.size() > 0))
				{
					return (String)datas.get(0);
				}
			}
			else
			{
				return "INVALID_NICK";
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
				if(out != null)
				{
					out.close();
				}
			}
			catch(Exception e)
			{
			}
		}

		return "INVALID_NICK";
	}
	
}
