package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Probes one agent: resolves the host, tests a TCP connection and posts an availability measure on
 * the test object. The thread starts itself in the constructor, so callers poll isDone().
 */
public class VDTestThread extends Thread
{
	private ArrayList aList = null;
	private volatile boolean _isDone = false;
	private boolean _isThreadStarted = false;
	private VDAvailTest testObj=null;
	private boolean reportByGroupName=false;
	private int agentPort =0;
	private boolean reportByControllerName = false;
	public VDTestThread(ArrayList aList, VDAvailTest testObj, boolean flag, boolean flag_ctrl, int port)
	{
		this.aList = aList;
		this.testObj=testObj;
		reportByGroupName= flag;
		agentPort = port;
		reportByControllerName = flag_ctrl;
		start();
	}
	public void run()
	{
		try
		{
			_isThreadStarted = true;
			computeMeasuresFor(aList);
		} catch(Exception e)
		{
		}
		// Set even when the probe throws, so a poller never waits forever.
		_isDone = true;
	}

	public boolean isDone()
	{
		return _isDone;
	}

	public boolean isThreadStarted()
	{
		return _isThreadStarted;
	}

	private void computeMeasuresFor(ArrayList list)
	{
		// Expects six fields in order: user, session manager, domain, allow-multiple flag, group,
		// controller name.
		if(list == null || list.size() < 6)
			return;
		String str_controller_name = null;
		String str_session_manager = null;
		String str_domainName = null;
		String str_allowMultiple = null;
		String str_grouName = null;
		String str_userName = null;
		/* 	THE MACHINE NAME IS IN THE FORMAT 
		 	<domain_name>\<machine_name>, SO ONLY THE
			MACHINE PART THAT COMES AFTER THE '\' IS RESOLVED.
		*/
		str_userName = ((String)list.get(0)).trim();
		str_session_manager = ((String)list.get(1)).trim();
		str_domainName = ((String)list.get(2)).trim();
		str_allowMultiple = ((String)list.get(3)).trim();
		str_grouName = ((String)list.get(4)).trim();
		str_controller_name = ((String)list.get(5)).trim();
		String ipPart = "";
		// Without a backslash ipPart stays empty and the name is treated as unresolved.
		if(str_userName != null && str_userName.indexOf("\\") > -1)
		{
			ipPart = str_userName.substring((str_userName.indexOf("\\") + 1));
		}
		double value = -5.0;
		double avail = 0;
		boolean lookUpNameFail = false;
		
		try
		{
			//Name Resolution
			if(ipPart.length() == 0)
				lookUpNameFail = true;
			else
				ipPart = InetAddress.getByName(ipPart).getHostAddress();
		}catch(Exception ex)
		{
			ex.printStackTrace();
			lookUpNameFail = true;
		}
		boolean reachable = ipPart.length() > 0 && doesSocketExist(ipPart, agentPort);
		//RETURN 1 IF REACHABLE.
		if(reachable)
			avail = 100;
		else
			avail =0;
		//COMPUTE VALUE BASED ON THE ENABLED FLAG OF THE AGENT.
		if(str_allowMultiple.equalsIgnoreCase("true") && avail == 0)
			value = -5.0;
		//Name resolution check
		else if((lookUpNameFail) && (avail == 0))
			value = -5.0;
		else
			value = avail;
        // Group prefix goes on first, so with both flags set the name reads
        // "controller->group:user".
        if(reportByGroupName)
	          str_userName = str_grouName + ":" + str_userName;
		if(reportByControllerName)
		{
			str_userName = str_controller_name+"->"+str_userName;
		}
		if(value >= 0)
		{
			ArrayList al_valueToPost = new ArrayList();
			al_valueToPost.add(new Double(value));
			testObj.addNewMeasure(str_userName,al_valueToPost);
		}
	}

	/**
	 * Waits up to 15 seconds for the helper thread. Polls with a 3 ms sleep and adds the sleep
	 * length to the elapsed count, re-reading the real clock only every fifth poll. Returns false
	 * on timeout.
	 */
	private boolean doesSocketExist(String hostName, int port)
	{
		int timeOutWait = 1000 * 15;
		TcpHelperThread thread = new TcpHelperThread(hostName,port, timeOutWait);
		long startTime =  System.currentTimeMillis();
		long currentTime = 0;
		long t = 3;
		int iZeroReads = 0;
		do{
			suspendForPeriod(t);
			if(thread.done)
			{
				return thread.status;
			}
			//takes only every fifth reading by using the variable iZeroReads
			iZeroReads++;
			if(iZeroReads >= 5)
			{
				iZeroReads = 0;
				currentTime = System.currentTimeMillis();
				currentTime = currentTime - startTime;
			}else{
				//increase time wait time by t - suspend time
				currentTime += t;
			}
			if(currentTime >= timeOutWait)
			{
				//interrupt thread so that it is killed
				thread.interrupt();
				//yield the thread so that it gets the oppurtunity to wrap up the work
				Thread retval = Thread.currentThread();
				Thread.yield();
				retval = null;
				return false;
			}
			//this code block is required when the total timeout value 
			//needs to be taken into accnt as it might not be accomodated
			//in one iteration of t
			//subtracting decreased current time from timeOutWait and setting value to t
			//if value of t is greater than zero continue looping if not break.
			t = (t <= (timeOutWait - currentTime)) ? t : (timeOutWait - currentTime);
		}while(t > 0);
		//interrupt thread so that it is killed
		thread.interrupt();
		//yield the thread so that it gets the oppurtunity to wrap up the work
		Thread retval = Thread.currentThread();
		Thread.yield();
		retval = null;
		return false;
	}

	/**
	 * Sleeps until the deadline even if sleep wakes early or is interrupted.
	 */
	private void suspendForPeriod(long period)
	{
		long shouldEndTime =  (System.currentTimeMillis() + period);
		long suspendTime = period;
		while(suspendTime > 0){
			try{
				Thread.currentThread().sleep(suspendTime);
			}catch(Exception ex)
			{
			}
			suspendTime = (shouldEndTime - System.currentTimeMillis());
	    }
	}

	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}
}
