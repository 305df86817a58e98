/*
 * Base for guest tests. The constructor turns parameters into a VirtualServerInfo holding the
 * domain, admin credentials and inside view mode. execute fetches the guest list and creates one
 * VsgTestThread per guest, capping how many are outstanding, then waits for all of them.
 * Subclasses supply parse and computeMeasuresFor, and can fetch command output through the inside
 * view agent with getVsgTestResult.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class VsgTestBase extends GenericTest {

	/**
	 * Shared with every VsgTestThread and with the helpers that run commands.
	 */
	public VirtualServerInfo vsi = new VirtualServerInfo();	
	/**
	 * Set when the inside view is wmi or tcp.
	 */
	private boolean isInsideViewAgent = false;
	
	public abstract boolean parse(ArrayList out,Hashtable VmGuestandOperatingSystem) throws Exception;
	
	public abstract void computeMeasuresFor(VsGuest vsguest);
	
	public static void show(String str){
		if(VsConstants.isDebugEnabled())
		{
			System.out.println(str);
		}
	}

	
	public VsgTestBase(String args[]) {
		super(args);
		String strVal = getValueForParam("domain");
		show("["+entity+"]strAdminDomain="+strVal);
		// A value of none, in any case, leaves the domain unset.
		if(strVal != null && strVal.length() != 0 && !strVal.equalsIgnoreCase("none"))
			vsi.setDomainName(strVal);

		strVal = getValueForParam("admin_user");
		show("["+entity+"]strAdminUser="+strVal);
		if(strVal != null && strVal.length() != 0)
			vsi.setDomainUser(strVal);

		strVal = getValueForParam("admin_password");
		show("["+entity+"]strAdminPassword=******");
		if(strVal != null && strVal.length() != 0)
			vsi.setDomainUserPassword(strVal);

		strVal = getValueForParam("Inside_view_using");

		// Inside_view_using takes precedence, and Inside_view_by is read only when it is absent. A
		// missing value means exe; a value other than exe, wmi or tcp leaves the inside view
		// unset.
		if(strVal == null)
			strVal = getValueForParam("Inside_view_by");
		if(strVal == null) {
			vsi.setInsideView("exe");
		} else if(strVal.equalsIgnoreCase("exe")) {
			vsi.setInsideView("exe");
		} else if(strVal.equalsIgnoreCase("wmi")) {
			vsi.setInsideView("wmi");
			isInsideViewAgent = true;
		} else if(strVal.equalsIgnoreCase("tcp")) {
			vsi.setInsideView("tcp");
			isInsideViewAgent = true;
		}
		return;
	}

	/**
	 * Ignores its argument and passes a new empty table to execute.
	 */
	public void computeMeasures(Hashtable es) {
		execute(new Hashtable());
		return;
	}

	public void execute(Hashtable es) {
		VsHelper isHelper =  VsHelper.getHelperInstance();
		
		ArrayList vsGuestsInfo = isHelper.getVsGuestsInfo(vsi);
		if(VsConstants.isDebugEnabled())
		System.out.println("[VsgTestBase] no of vsGuests ==>"+vsGuestsInfo);

		if(vsGuestsInfo == null)
		{
			return;
		}
		int size = vsGuestsInfo.size();	
		ArrayList runTests = new ArrayList();

		try{
			for(int count=0;count < size;count++)
			{
				// Before adding a guest, waits while VsInfo.maxVsgThreads threads are outstanding,
				// dropping finished ones and sleeping 10 ms between checks.
				while(runTests.size() >= VsInfo.maxVsgThreads) {
					for(int testCount = 0;testCount < runTests.size();testCount++) {
						if((((VsgTestThread)runTests.get(testCount)).isDone()))
						{
							// Decrementing testCount makes the loop check the element that shifted
							// into the removed slot instead of skipping it.
							runTests.remove(testCount--);
						}
					}
					if(runTests.size() >= VsInfo.maxVsgThreads) {
						try {
							Thread.currentThread();
							Thread.sleep(10); // sleep for 10 milli seconds
						} catch(Exception sce) {}
					}
				}
				VsGuest vsguest = (VsGuest)vsGuestsInfo.get(count);
				runTests.add(new VsgTestThread(vsi,this,vsguest));
			}
		}
		catch(Exception e){
			// An exception stops queuing further guests, but threads already added are still
			// waited for below.
			System.out.println("[VsgTestBase] [execute()] Exception e ===>"+e);
		}
		// Blocks until every thread reports done, polling every 20 ms.
		while(runTests.size() > 0 ) {
			for(int testCount = 0;testCount < runTests.size();testCount++) {
				if(((VsgTestThread)runTests.get(testCount)).isDone()) {
					runTests.remove(testCount--);
				}
			}
			if(runTests == null || runTests.size() == 0)
				break;
			try {
				Thread.currentThread();
				Thread.sleep(20);
			} catch (Exception e) {}
		}				
		return;
	}

	/**
	 * Splits on the exact delimiter string and keeps empty pieces: "a,,b" with "," gives ["a", "",
	 * "b"], and a trailing delimiter adds a trailing empty string. Null or empty input gives null.
	 */
	public ArrayList myTokenizer(String str,String llim) {
		if(str == null || str.length() == 0)
			return null;
		ArrayList out = new ArrayList();
		int index = 0;
		int nindex = str.indexOf(llim);
		int len = llim.length();
		while(nindex >= 0) {
			out.add(str.substring(index,nindex));
			index = nindex + len;
			nindex = str.indexOf(llim,index);
		}

		out.add(str.substring(index));
		return out;
 	}
	// runs the command on the guest through the inside view agent
	public ArrayList getVsgTestResult(VsGuest vsguest, VsCommandInfo vsCommandInfo){
		ArrayList result = new ArrayList();
		try {
			String comm=vsguest.getIpAddress();
			String command = vsCommandInfo.getCommand();
			// Sends the command to the guest's IP address on EgMainAgent.WmiInsideViewPort.
			VmRequestThread vsgRequestThread = new VmRequestThread(comm, EgMainAgent.WmiInsideViewPort, command,vsguest);
			// Polls every 200 ms; once hasToKill reports true, the thread is interrupted and the
			// wait ends.
			while(!vsgRequestThread.isDone){
				if(vsgRequestThread.hasToKill()) {
					try {
						vsgRequestThread.interrupt();
					} catch (Exception e) {}
					try {
						Thread.currentThread();
						Thread.sleep(10);
					} catch (Exception e) {}
					break;
				}
				try {
					Thread.currentThread();
					Thread.sleep(200); // sleep for 200 milli second
				} catch (Exception e1) {}
	
			}
			// Output is returned only when the request connected and finished; a killed or
			// unconnected request gives null, while an exception gives an empty list.
			if(vsgRequestThread.isConnected && vsgRequestThread.isDone)
				return vsgRequestThread.outResult;
			return null;
		
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
	}
	protected double getDoubleValue(String str){
		return EgLangInfo.getDoubleValue(str);
	}
}
