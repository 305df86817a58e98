/*
 * Checks, on its own thread, whether a TCP port answers on a host and records one availability
 * value on the shared XDVDAvailTest object. The constructor stores its inputs and starts the
 * thread at once; run calls computeMeasuresFor and then sets a volatile done flag that a caller
 * can poll with isDone. doesSocketExist waits on a TcpHelperThread in short sleeps, giving up
 * after 15 seconds.
 */
package unnamed;

import java.util.ArrayList;

public class XDVDTestThread extends Thread {
	private ArrayList aList=null;
	private volatile boolean _isDone=false;
	private boolean _isThreadStarted=false;
	private XDVDAvailTest testObj=null;
	private boolean reportByGroupName=false;
	private int agentPort=0;
	private boolean reportByControllerName=false;

	public XDVDTestThread(ArrayList aList,XDVDAvailTest testObj,boolean reportByGroup, int port, boolean byControllerName) {
		this.aList=aList;
		this.testObj=testObj;
		reportByGroupName=reportByGroup;
		agentPort=port;
		reportByControllerName=byControllerName;
		// start is the last step, so every field is set before run reads it.
		start();
	}

	public void run() {
		try {
			_isThreadStarted=true;
			computeMeasuresFor(aList);
		}catch(Exception e){}
		// Set even when computeMeasuresFor throws, so a caller polling isDone is not left waiting;
		// in that case no measure is added.
		_isDone=true;
	}

	public boolean isDone() {
		return _isDone;
	}
	public boolean isThreadStarted() {
		return _isThreadStarted;
	}


	public void computeMeasuresFor(ArrayList list) {
		double avail=0.0;
		if(list==null || list.size()<4) return;
		String ip=(String)list.get(0);
		ip=ip.trim();
		String domain=(String)list.get(1);
		domain=domain.trim();
		String groupName=(String)list.get(2);
		groupName=groupName.trim();
		String tstr=(String)list.get(3);
		tstr=tstr.trim();
		String controllerMachineName=(String)list.get(4);
		controllerMachineName=controllerMachineName.trim();
		String nKey=ip;
		// The probe goes to the trimmed domain field (index 1), not the ip field.
		if(doesSocketExist(domain,agentPort)) {
			avail=100.0;
		} else {
			avail=0.0;
		}
		if(tstr.equalsIgnoreCase("true") && avail==0) {
			// With the flag field "true", an unreachable host reports -5 instead of 0; a reachable
			// one still reports 100.
			avail=-5;
		}
		if(reportByGroupName) {
			nKey=groupName+":"+nKey;
		}
		if(reportByControllerName) {
			// Controller "C1", group "G" and first field "h1", with both options on, give
			// "C1->G:h1".
			nKey=controllerMachineName+"->"+nKey;
		}
		ArrayList values=new ArrayList();
		values.add(new Double(avail));
		testObj.addNewMeasure(nKey,values);
	}

	/**
	 * Sleeps in slices of 3 ms, adding each slice to an estimated elapsed time; every fifth try
	 * the estimate is reset from the wall clock, since sleeps can overrun. Past 15000 ms the
	 * helper is interrupted and false returned.
	 */
	private boolean doesSocketExist(String ip, int port) {
		int timeout=1000*15;
		TcpHelperThread tHelperThread=new TcpHelperThread(ip,port,timeout);
		long vTime=0,maxWaitTime=timeout;
		long singleWaitTime=3;
		boolean retStatus=false;
		int currTry=0,maxTryCount=5;
		long lastTime=System.currentTimeMillis();
		while(true) {
			suspendForPeriod(singleWaitTime);
			if(tHelperThread.done) {
				retStatus=tHelperThread.status;
				break;
			} else {
				currTry++;
				// every few tries, resync the elapsed time with the clock
				if(currTry>=maxTryCount) {
					currTry=0;
					vTime=System.currentTimeMillis()-lastTime;
				} else {
					vTime+=singleWaitTime;
				}
				if(vTime>=maxWaitTime) {
					tHelperThread.interrupt();
					Thread.currentThread().yield();
					tHelperThread=null;
					return false;
				}
				// Shrinks the last slice so the total wait does not pass the 15000 ms limit.
				singleWaitTime=(maxWaitTime-vTime)<singleWaitTime?(maxWaitTime-vTime):singleWaitTime;
				if(singleWaitTime<=0) {
					tHelperThread.interrupt();
					Thread.currentThread().yield();
					tHelperThread=null;
					return false;
				}
			}
		}
		tHelperThread=null;
		return retStatus;
	}
	/**
	 * When sleep throws, the remaining time is recomputed from the deadline and the sleep resumed,
	 * so the full period passes.
	 */
	private void suspendForPeriod(long period) {
		try {
			long lastTime=System.currentTimeMillis()+period;
			while(period>0) {
				try {
					Thread.currentThread().sleep(period);period=0;
				}catch(Exception e) {
					period=lastTime-System.currentTimeMillis();
				}
			}
		}catch(Exception e){}
	}

}
