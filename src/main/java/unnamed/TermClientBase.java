/*
 * Discovers terminal-service client sessions, pings each client IP and reports per-user network
 * measures. findClients runs ts_users.exe, either locally or on the remote host for an agentless
 * perfmon agent, and groups session records by IP into htClients. findMeasures then pings every IP
 * on a bounded pool of PingThreads, and each thread fills htMeasures through getMeasuresFor.
 * findAndSendMeasuresByUsers folds the per-IP results into per-user totals and emits four values
 * per user. The calls must run in that order, since each reads the table the previous one built,
 * and freeTest empties all three tables.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TermClientBase extends GenericTest
{
  public static final boolean DEBUG = false;

  /**
   * Slots in the String[3] stored per session in htClients; the IP itself is kept as the map key
   * instead.
   */
  public static final short INDEX_CLIENT_TYPE = 0;
  public static final short INDEX_DOMAIN_NAME = 1;
  public static final short INDEX_USER_NAME = 2;
  public static final short INDEX_IP_ADDRESS = 3;

  /**
   * Values accepted by findClients; any other type makes it return false without running anything.
   */
  public static final short CLIENT_TYPE_ICA = 1;
  public static final short CLIENT_TYPE_RDP = 2;

  /**
   * IP address to ArrayList of String[3] session records, one record per session seen from that
   * IP; rebuilt on each findClients call.
   */
  public Hashtable htClients = null;
  /**
   * IP address to Double[3] of minimum, maximum and packet loss from getMeasuresFor; PingThreads
   * write to it concurrently through Hashtable's synchronized put.
   */
  public Hashtable htMeasures = null;
  /**
   * User name to Double[4] accumulators: session count, lowest minimum, sum of slot 1 and sum of
   * slot 2 of the per-IP measures.
   */
  Hashtable htUsersAndMeasures = null;

  /**
   * Upper bound on concurrent PingThreads in findMeasures; findClients overwrites it from the
   * agent-wide limit for the client type.
   */
  int maxPingThreads = 10;

  /**
   * Ping settings passed to the ping command as -s, -n, -t and -w; timeOut is in milliseconds.
   */
  int size = 1000;
  int numPac = 10;
  int packetInterval = 50;
  int timeOut = 1000;

  boolean displayDomain = false;
  /**
   * When true, a host with 100% loss is still measured and reported instead of being dropped.
   */
  private boolean isReportUnavailability = true;
  /**
   * Turned on only when displayDomain is absent, and it affects only domain-qualified names.
   */
  private boolean isShowUsernameInLowerCase = false;


  public TermClientBase(String[] params)
  {
    super(params);
    setMeasureCount(4);

    // Numeric parameters override the defaults only when present and non-empty; a non-numeric
    // value makes Integer.parseInt throw out of the constructor.
    String tmpParam = getValueForParam("packetSize");
    if(tmpParam != null && tmpParam.length() != 0)
      size = Integer.parseInt(tmpParam);

    tmpParam = getValueForParam("packetCount");
    if(tmpParam != null && tmpParam.length() != 0)
      numPac = Integer.parseInt(tmpParam);

    tmpParam = getValueForParam("timeout");
    if(tmpParam != null && tmpParam.length() != 0)
      // 1000 as to convert secs to milli-secs
      timeOut = Integer.parseInt(tmpParam) * 1000;

    tmpParam = getValueForParam("packetInterval");
    if(tmpParam != null && tmpParam.length() != 0)
      packetInterval = Integer.parseInt(tmpParam);

    // Falls back to Report_by_domain_name when displayDomain is missing; that route also switches
    // on lower-casing even if the fallback is missing too, in which case displayDomain stays
    // false.
    tmpParam = getValueForParam("displayDomain");
    if (tmpParam == null || tmpParam.length() == 0)
    {
      tmpParam = getValueForParam("Report_by_domain_name");
      isShowUsernameInLowerCase = true;
    }
    if(tmpParam != null && tmpParam.length() != 0)
    {
      if(tmpParam.equalsIgnoreCase("true") ||
         tmpParam.equalsIgnoreCase("yes"))
      {
        displayDomain = true;
      }
      else
      {
        displayDomain = false;
      }
    }

    // Only false or no, in any case, turns reporting off; any other non-empty value turns it on.
    tmpParam = getValueForParam("reportUnavailability");
    if(tmpParam != null && tmpParam.length() != 0)
    {
      if (tmpParam.equalsIgnoreCase("false") || tmpParam.equalsIgnoreCase("no")) {
        isReportUnavailability = false;
      }
      else {
        isReportUnavailability = true;
      }
    }

    isDynamicInfoTest = true;
  }

  /**
   * After this, findMeasures and findAndSendMeasuresByUsers return false until findClients runs
   * again.
   */
  public void freeTest()
  {
    if(htClients != null)
      htClients.clear();
    htClients = null;

    if(htMeasures != null)
      htMeasures.clear();
    htMeasures = null;

    if(htUsersAndMeasures != null)
      htUsersAndMeasures.clear();
    htUsersAndMeasures = null;
  }

  public boolean findClients(short clientType)
  {
    final String cmdIca = "ica";
    final String cmdRdp = "rdp";
    String cmdName="";
    String command="";

    if(clientType == CLIENT_TYPE_ICA)
    {
      cmdName = cmdIca;

      // A configured thread limit of zero or less falls back to 10.
      if(EgMainAgent.maxIcaClientThreads > 0)
        maxPingThreads = EgMainAgent.maxIcaClientThreads;
      else
        maxPingThreads = 10;
    }
    else if(clientType == CLIENT_TYPE_RDP)
    {
      cmdName = cmdRdp;

       if(EgMainAgent.maxRdpClientThreads > 0)
         maxPingThreads = EgMainAgent.maxRdpClientThreads;
       else
         maxPingThreads = 10;
    }
    else
    {
      return(false);
    }
		String tmpOut ="";
    String fullFileName = EgInstallInfo.getInstallDir()+ "/lib/ts_users.exe ";
    ArrayList result = new ArrayList();
    // Any agentless setup without perfmon leaves result empty, so the method returns false.
    if(!meAgentless){

		result = getOutput(EgInstallInfo.getInstallDir() + "/lib/ts_users.exe "+cmdName);
    }
    else if(isPerfmon)
    {
      checkNbt();
      XCmdGeneric xcmdGen = new XCmdGeneric(nbtName);
			if(!xcmdGen.checkForExeOnRemote("ts_users.exe ")){
				xcmdGen.copyExeToRemote(fullFileName,true);
			}
			result=xcmdGen.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"ts_users.exe "+cmdName);
			// A two-element remote result holds the output lines as its first element.
			if(result != null && result.size() == 2){
				result = (ArrayList)result.get(0);
			}
    }
    if(result == null)
      return(false);

    int nResultLen = result.size();
    if(nResultLen <= 0)
      return(false);

    String clientKey = "";
    int sPos = -1;

    ArrayList vTokens;
    String tmp = "";
    String ipAddress = "";

    htClients = new Hashtable();
    for(int i = 0; i < nResultLen; i++)
    {
      tmp = (String)result.get(i);
      vTokens = myTokenizer(tmp,"#*#");
      if(vTokens == null || vTokens.size() < 4)
        continue;

      ipAddress = "";
      String[] sTemp = new String[3];

      tmp = (String)vTokens.get(0);
      sPos = tmp.indexOf("=");
      if(sPos > 0)
        sTemp[INDEX_CLIENT_TYPE] = tmp.substring(sPos+1).trim();

      tmp = (String)vTokens.get(1);
      sPos = tmp.indexOf("=");
      if(sPos > 0)
        sTemp[INDEX_DOMAIN_NAME] = tmp.substring(sPos+1).trim();

      tmp = (String)vTokens.get(2);
      sPos = tmp.indexOf("=");
      if(sPos > 0)
        sTemp[INDEX_USER_NAME] = tmp.substring(sPos+1).trim();

      tmp = (String)vTokens.get(3);
      sPos = tmp.indexOf("=");
      if(sPos > 0)
        ipAddress = tmp.substring(sPos+1).trim();

      // Records without an IP are dropped, because the IP is both the key and the ping target.
      if(ipAddress.length() == 0)
        continue;

      vTokens = null;

      clientKey = ipAddress;

      // Several sessions from one IP share one list, so each of them later receives that IP's
      // measures.
      vTokens = (ArrayList)htClients.get(clientKey);
      if(vTokens == null)
      {
        vTokens = new ArrayList();
        vTokens.add(sTemp);
        htClients.put(clientKey, vTokens);
      }
      else
        vTokens.add(sTemp);

    }

    return(true);
  }


  /**
   * Requires findClients to have filled htClients; returns true once every started PingThread has
   * finished, even if none produced measures.
   */
  public boolean findMeasures()
  {
    if(htClients == null)
      return(false);
    if(htClients.size() <= 0)
      return(false);

    ArrayList vTh = new ArrayList();
    Enumeration<String> keys = htClients.keys();
    String ipAddr = "";
    PingThread pt;
    int i;

    htMeasures = new Hashtable();

    int maxThreads = maxPingThreads;

    while(keys.hasMoreElements())
    {
      // While the pool is full, finished threads are dropped and the loop sleeps 10 ms before
      // checking again, so at most maxThreads pings run at once.
      while(vTh.size() >= maxThreads)
      {
        for(i = 0; i < vTh.size(); i++)
        {
          pt = (PingThread)vTh.get(i);

          if(pt.isDone())
          {
            // The i-- keeps the index on the element that shifted into the removed slot.
            vTh.remove(i);
            i--;
          }
        }

        if(vTh.size() >= maxThreads)
        {
          try {
            Thread thread1 = Thread.currentThread();
            Thread.sleep(10);
          }
          catch(Exception e) { }
        }
      }

      ipAddr = keys.nextElement();
      // PingThread starts itself in its constructor, so adding it to vTh only tracks it.
      pt = new PingThread(ipAddr);

      vTh.add(pt);
    }

    // Waits for the remaining threads, polling every 20 ms.
    while(vTh.size() > 0)
    {
      for(i = 0; i < vTh.size(); i++)
      {
        pt = (PingThread)vTh.get(i);

        if(pt.isDone())
        {
          vTh.remove(i);
          i--;
        }
      }

      if(vTh == null || vTh.size() == 0)
        break;

      try {
        Thread thread1 = Thread.currentThread();
        Thread.sleep(20);
      }
      catch(Exception e) { }
    }

    return(true);
  }

  /**
   * Expects findMeasures to have built htMeasures first. Returns false when no user collected any
   * measures.
   */
  public boolean findAndSendMeasuresByUsers()
  {
    if(htClients == null)
      return(false);

    htUsersAndMeasures = new Hashtable();

    String ipAddress = "";

    Enumeration<String> ipAddresses = htClients.keys();
    String[] clientInfo;
    ArrayList vClients;

    // Measures of the client: minimum, maximum and packet loss
    Double[] clientUserAndMeas;
    int nClUsLen;
    int i;
    String userName;
    double minimum = -5;
    double average;
    double packetsLost = -5;

    Double[] userAndMeas;
    double d1, d2, d3, n;

    while(ipAddresses.hasMoreElements())
    {
      ipAddress = ipAddresses.nextElement();
      vClients = (ArrayList)htClients.get(ipAddress);

      if(vClients == null)
        continue;
	clientUserAndMeas = (Double[])htMeasures.get(ipAddress);
      // IPs without ping results, or with any negative value (the -5 parse-failure marker) other
      // than a reported full loss, add nothing for their users.
      if (clientUserAndMeas == null) continue;

      // Slots follow the order of getMeasuresFor (minimum, maximum, packet loss), so dAvg holds
      // the second of these and dMax holds the third.
      double dMin = clientUserAndMeas[0];
	double dAvg = clientUserAndMeas[1];
	double dMax = clientUserAndMeas[2];

      // If any of the three values is -ve then do not append to arraylist, unless the host
      // lost every packet and unavailability is reported
      if ( ((dMin < 0) || (dAvg < 0) || (dMax < 0))
           && !(isReportUnavailability && dMax == 100) ) continue;

      nClUsLen = vClients.size();
      for(i = 0; i < nClUsLen; i++)
      {
	  clientInfo = (String[])vClients.get(i);
	  if (clientInfo == null) continue;
	  userName="";
	if (clientInfo[INDEX_USER_NAME].length() != 0) {
		if(this.displayDomain) {
			if (clientInfo[INDEX_DOMAIN_NAME].length() == 0)
                                 userName = clientInfo[INDEX_USER_NAME];
		else
			userName=clientInfo[INDEX_DOMAIN_NAME] + "\\"+clientInfo[INDEX_USER_NAME];

			if(isShowUsernameInLowerCase) userName = userName.toLowerCase();
			userAndMeas = (Double[])htUsersAndMeasures.get(userName);
			// The first IP for a user seeds count 1 and copies the three per-IP values. Each later
			// IP raises the count, keeps the lower minimum and adds slots 1 and 2 to the running
			// sums.
			if (userAndMeas == null) {
				userAndMeas = new Double[4];
				userAndMeas[0] = new Double(1);
				userAndMeas[1] = clientUserAndMeas[0];
				userAndMeas[2] = clientUserAndMeas[1];
				userAndMeas[3] = clientUserAndMeas[2];
				htUsersAndMeasures.put(userName, userAndMeas);
      } else {
        d1 = userAndMeas[0];
		    d2 = userAndMeas[1];
		    d3 = userAndMeas[2];
		    n  = userAndMeas[3];

			    userAndMeas[0] = new Double(d1+1);
         if (dMin < d2) userAndMeas[1] = new Double(dMin);
         userAndMeas[2] = new Double(d3 + dAvg);
			    userAndMeas[3] = new Double(n + dMax);
      }
      }
	else {
		userName = clientInfo[INDEX_USER_NAME];
		userAndMeas = (Double[])htUsersAndMeasures.get(userName);
			// Same accumulation as the domain branch, keyed by the bare user name.
			if (userAndMeas == null) {
				userAndMeas = new Double[4];
				userAndMeas[0] = new Double(1);
				userAndMeas[1] = clientUserAndMeas[0];
				userAndMeas[2] = clientUserAndMeas[1];
				userAndMeas[3] = clientUserAndMeas[2];
				htUsersAndMeasures.put(userName, userAndMeas);
			} else {
        d1 = userAndMeas[0];
        d2 = userAndMeas[1];
        d3 = userAndMeas[2];
        n = userAndMeas[3];

        userAndMeas[0] = new Double(d1 + 1);
        if (dMin < d2) userAndMeas[1] = new Double(dMin);
        userAndMeas[2] = new Double(d3 + dAvg);
        userAndMeas[3] = new Double(n + dMax);
      }
    }
    }
    }
    } // End while(ipAddresses.hasMoreElements())
    if(htUsersAndMeasures == null)
      return(false);
    if(htUsersAndMeasures.size() <= 0)
      return(false);

    Enumeration<String> users = htUsersAndMeasures.keys();
    while(users.hasMoreElements())
    {
      String userInfoStr= users.nextElement();
      userAndMeas = (Double[])htUsersAndMeasures.get(userInfoStr);
      if (userAndMeas == null) continue;

      ArrayList<Double> vUserRes = new ArrayList<Double>();

      // Emits four values in the order count, mean of slot 1, lowest minimum and mean of slot 2.
      // Example: IPs with (0.01, 0.03, 0) and (0.02, 0.05, 20) give 2, 0.04, 0.01, 10.
      n = userAndMeas[0];
      minimum = userAndMeas[1];
      average = userAndMeas[2] / n;
      packetsLost = userAndMeas[3] / n;

			vUserRes.add(new Double(n));
			vUserRes.add(new Double(average));
			vUserRes.add(new Double(minimum));
			vUserRes.add(new Double(packetsLost));

      addNewMeasure(userInfoStr, vUserRes);
    }

    return(true);
  }

  /**
	 *  runs nfping against the IP address provided, using the configured
 *  packet size, packet count, packet interval and timeout, and
 *  parses the minimum and maximum round trip times and the packet loss
 *
 * @return   (
 *           minimum,
 *           maximum,
 *           packet loss ), or null if there is no output or the host
 *           is unreachable and unavailability is not reported
 */
  public Double[] getMeasuresFor(String ipAddress)
  {
    ArrayList result = new ArrayList();
    String command = "";
    // Each value stays -5 when its output line is missing or unparseable, which is how
    // findAndSendMeasuresByUsers recognises failure.
    double minimum = -5, maximum = -5, packetsLost = -5;
    String maxstr , minstr , tok ;

    // An agentless perfmon agent copies the ping binary to the remote host if it is absent, runs
    // it there and takes the lines from the first element of a two-element result.
    if(! this.meAgentless)
    {
	command = EgInstallInfo.getBinDir()+"nfping "+ipAddress+" -t "+packetInterval+" -s "+size+" -n "+numPac+" -w "+ timeOut + " -i";
		result = getOutput(command);
    }
    else if(this.isPerfmon)
      {
	command = "nfping "+ipAddress+" -t "+packetInterval+" -s "+size+" -n "+numPac+" -w "+ timeOut + " -i";
	String fullFileName = EgInstallInfo.getBinDir()+"nfping.exe ";
	checkNbt();
	XCmdGeneric xcmdGen = new XCmdGeneric(nbtName);
	if(!xcmdGen.checkForExeOnRemote("nfping.exe")){
		xcmdGen.copyExeToRemote(fullFileName,true);
		}
	result = xcmdGen.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+command);
	if(result != null && result.size() == 2){
		result = (ArrayList)result.get(0);
		}
      }
    if(result == null)
      return(null);
    if(result.size() == 0)
      return(null);

    String tmp;
    int nTemp;
    int i;
    for(i = 0; i < result.size(); i++)
    {
      tmp = (String)result.get(i);
      if(tmp == null)
        continue;

      // The loss line is cut at the first %, and the text after the first ( in that piece is
      // parsed, so a line ending in (20% loss) gives 20. Text must precede the (, and a failed
      // parse leaves -5.
      nTemp = tmp.indexOf("% loss");
      if(nTemp >= 0)
      {
        StringTokenizer st = new StringTokenizer(tmp, "%");
        if(st.countTokens() >= 2)
        {
          tok = st.nextToken();
          nTemp = tok.indexOf("(");
          if(nTemp >= 0)
          {
            st = new StringTokenizer(tok, "(");
            if(st.countTokens() >= 2)
            {
		st.nextToken();
		tok = st.nextToken();
		try
                {
                  packetsLost = Double.parseDouble(tok);
                }
                catch(Exception e)
                {
                }
            }
          }
        }
      }
      else if(tmp.indexOf("Minimum =") >= 0 && tmp.indexOf("Maximum =") >= 0)
      {
        // Needs at least four =-separated pieces; the second and fourth are passed to getVal,
        // which keeps only their first word and divides by 1000.
        StringTokenizer st = new StringTokenizer(tmp, "=");
        if(st.countTokens() >= 4)
        {
		st.nextToken();
		minstr=st.nextToken();
		minstr=minstr.trim();
		st.nextToken();
		maxstr=st.nextToken();
		maxstr=maxstr.trim();
            	minimum = getVal(minstr);
		maximum = getVal(maxstr);
       	}

      }
    }

  // With unavailability reporting off, a full loss yields null, so PingThread stores nothing and
  // that IP's users get no measures.
  if(!isReportUnavailability && packetsLost == 100)
    return(null);

  Double[] mms = new Double[3];
  mms[0] = new Double(minimum);
  mms[1] = new Double(maximum);
  mms[2] = new Double(packetsLost);

    return(mms);
}

    /**
     * Parses the first whitespace-separated token without any trailing unit or comma and divides
     * by 1000; example "250ms," and "250" give 0.25.
     */
    private double getVal( String arg ){
	StringTokenizer tknz = new StringTokenizer(arg ) ;
	if (tknz.countTokens() <1 ){ //some raw output
		return -5 ;
	}
	String mystring = tknz.nextToken().replaceAll("[^0-9.]+$", "");
	try{
		double val =  Double.parseDouble(mystring)/1000 ;
		return val ;
	}catch(Exception Ex){
		return -5 ;
	}
}

  /**
   * Returns the first element of the exec helper's result as the list of output lines, or null
   * when the helper returned nothing.
   */
  private ArrayList getOutput(String command)
  {
	  ArrayList vData =null;
	  vData = EgUtilities.createInstance().getExecOutputLines(command);
	if(vData ==null || vData.size()==0)
	{
			System.out.println("[" + getClass().getName() + "]" + "output of "+command+" is null");
		vData=null;
	}
	else
	{
		vData = (ArrayList)vData.get(0);
	}
	return vData;
  }

 /**
  * Splits on a literal multi-character delimiter and, unlike StringTokenizer, keeps empty fields:
  * a#*##*#b gives a, an empty string and b. Returns null for null or empty input.
  */
 public  ArrayList myTokenizer(String aString,String Token)
	{
		if(aString ==null || aString.length()==0)
			return null;

		ArrayList finallist= new ArrayList();
		StringTokenizer stringTokenizer= null;
		int start= 0 ;
		int idx	=0 ;
		int len	=0 ;
		len= Token.length();
		idx=aString.indexOf(Token);
		while (idx >= 0)
		{
			finallist.add(aString.substring(start,idx));
			start=idx+len;
			idx=aString.indexOf(Token,start);
		}
		finallist.add(aString.substring(start));
		return finallist;

	}
  /**
   * One ping per IP; the thread starts itself in the constructor, so htMeasures must exist before
   * one is created.
   */
  class PingThread extends Thread
  {
    String ipAddr = "";
    public PingThread(String ipAddr)
    {
    	this.ipAddr = ipAddr;
      start();
    }
    private boolean _isDone = false;
    private boolean _isThreadStarted = false;

    public boolean isDone() { return(_isDone); }
    public boolean isThreadStarted() {return(_isThreadStarted); }

    public void run()
    {
      _isThreadStarted = true;

      // _isDone is set in finally so that findMeasures stops waiting for this thread even when the
      // ping throws or returns null.
      try
      {
        if (ipAddr.length() == 0 || ipAddr.equals("0.0.0.0")) {
          return;
        }

        Double[] mms = getMeasuresFor(ipAddr);
        if(mms == null)
          return;

        htMeasures.put(ipAddr, mms);
      }
      catch(Exception e)
      {
        System.out.println("[PingThread]Failed to get measures for " + ipAddr);
        e.printStackTrace();
      }
      finally { _isDone = true; }
    }
  }

  public static void main(String[] args)
  {
    new TermClientBase(args).computeMeasures(new Hashtable());
  }//end main

}
