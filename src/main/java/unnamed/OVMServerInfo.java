/*
 * Keeps a shared, per-manager cache of OVM server lists, keyed by the manager host IP, in static
 * maps that every instance reads and writes. updateOVmServerInfo takes a per-key lock object from
 * syncHash and decides from lastUpdateHash whether the cached list is still fresh. If it is stale
 * and no other thread is fetching, it marks the key in processingOVMMgr and stamps the time. It
 * then calls setOVMServerInfo outside the lock; that method borrows a pooled connection, calls
 * serverGetAll and builds OVMServers entries. The result is published to OVMServersHash and the
 * mark cleared, and getOvmServerDetails and getAllOvmServers then read the instance's list.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.model.Id;
import com.oracle.ovm.mgr.ws.model.Server;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class OVMServerInfo
{

	public boolean isDebugEnabled = false;
	
	/**
	 * Cache key for all static maps; stays empty when the constructor gets a null ESX3iInfo.
	 */
	private String index = "";
	
	public static String sync = new String("jk-ovm");
	/**
	 * Maps each key to the object used as its lock, so refreshes of different managers do not
	 * block each other.
	 */
	public static Hashtable syncHash = new Hashtable();
	/**
	 * Key to a Long holding the time in milliseconds of the last refresh attempt.
	 */
	public static Hashtable lastUpdateHash = new Hashtable();
	/**
	 * Shorter refresh age, used only when a caller passes isCheckMinTimeOut as true.
	 */
	public static long miniTimeOut = (EgConfigInfo.msecPerMin*2);
	/**
	 * Keys whose fetch is running now; other threads seeing a key here return at once with the
	 * cached list.
	 */
	public static Vector processingOVMMgr = new Vector();
	/**
	 * Key to the shared ArrayList of OVMServers last fetched for that manager.
	 */
	public static Hashtable OVMServersHash = new Hashtable();
	
	/**
	 * This instance's view of the list, taken from OVMServersHash or set by setOVMServerInfo.
	 */
	public ArrayList ovmServers = null;
	private ESX3iInfo ovmInfo = null;
	private OVMServerConnection ovmConnection = null;
	
	public OVMServerInfo(ESX3iInfo esx)
	{
		ovmInfo = esx;
		if(ovmInfo != null)
			index = ovmInfo.getOVMMgrHostIP();
	}
	
	public boolean updateOVmServerInfo(boolean isCheckMinTimeOut) 
	{
		// The second lookup inside the synchronized block makes sure two threads racing here end
		// up with one lock object per key.
		String ovmSync = (String)syncHash.get(index);
		boolean isProcessing = false;

		if (ovmSync == null) 
		{
			synchronized (syncHash) 
			{
				ovmSync = (String)syncHash.get(index);
				if (ovmSync == null) 
				{
					// new String makes a distinct object, so this lock is not shared with code
					// that synchronizes on an equal literal.
					syncHash.put(index, new String(index));
					ovmSync = (String)syncHash.get(index);
				}
			}
		}
		synchronized (ovmSync) 
		{
			// check if need to reload from OVM manager server 
			Long lastUpdateL = (Long)lastUpdateHash.get(index);

			// The cached list is loaded before the freshness check, so a refresh that fetches
			// nothing keeps this list and puts it back.
			ovmServers = (ArrayList)OVMServersHash.get(index);
		
			long lastUpdate = 0;
			
			// With no stamp, lastUpdate stays 0, so td is the full epoch time and exceeds any
			// threshold, forcing the first fetch.
			if (lastUpdateL != null) 
				lastUpdate = lastUpdateL.longValue();

			long td = (System.currentTimeMillis() - lastUpdate);
			
			// The cache is fresh if it is no older than EgConfigInfo.msecPerHour, unless
			// isCheckMinTimeOut is true and it is older than miniTimeOut. For example, with
			// isCheckMinTimeOut true, an age past miniTimeOut but within msecPerHour still
			// reloads.
			if (td <= EgConfigInfo.msecPerHour && !(isCheckMinTimeOut && td > miniTimeOut))
			{
				isProcessing = false;
				return true;
			}
			else if(processingOVMMgr.contains(index))
			{
				System.out.println("OVMServerInfo " + index  + " is already in processing so return at " + new Date());
				isProcessing = false;
				return true;
			}
			else
			{
				processingOVMMgr.add(index);
				isProcessing = true;
				// The time is stamped before the fetch, so a failed fetch is not retried until the
				// cache looks stale again.
				lastUpdateHash.put(index, new Long(System.currentTimeMillis()));
			}
		}

		  if(isProcessing)
		   {
			  // The network fetch runs without the lock; threads arriving meanwhile see the new
			  // stamp or the processing mark and return.
			  setOVMServerInfo();
			  synchronized (ovmSync) 
				{
				  if(ovmServers != null)
					  OVMServersHash.put(index, ovmServers);
				  processingOVMMgr.remove(index);
				}
		   }
		  
		  // Every return path returns true, whether or not data was fetched.
		  return true;
	}
	
	/**
	 * Matches against the server IP when metric parses as IPv4 or IPv6, and against the hostname
	 * otherwise. It returns the first match, or null when the list is null, empty or has no match.
	 */
	public OVMServers getOvmServerDetails(String metric)
	{
		OVMServers server = null;
		boolean isHostIP = false;
		boolean isIpv6 = false;
		
		if(ovmServers != null && ovmServers.size() > 0)
		{
			if(IPV6Helper.validateIPV4(metric))
				isHostIP = true;
			else
				 isIpv6 = IPV6Helper.validateIPV6(metric);
			
			int size = ovmServers.size();
			for(int i = 0; i < size; i ++)
			{
				server = (OVMServers)ovmServers.get(i);
				
				if(isHostIP || isIpv6)
				{
					if(server.getOVMServerIp().equals(metric))
						return server;
				}
				else
				{
					if(server.getOVMServerHostname().equals(metric))
						return server;
				}
			}
		}
		
		return null;
	}
	
	public ArrayList getAllOvmServers()
	{
		if(ovmServers == null)
			return null;
		// The clone is shallow: the list is new but the OVMServers objects are shared.
		return (ArrayList)ovmServers.clone();
	}
	
	public boolean getOVMConnection()
	{
		// Succeeds only when the pool returns a connection whose isServerConnected flag is set.
		ovmConnection = OVMConnectionPool.getConnection(ovmInfo);
		if(ovmConnection == null)
			return false;
		else if(ovmConnection.isServerConnected)
			return true;
		else 
			return false;
	}
	
	public void disconnectOVM()
	{
		OVMConnectionPool.freeConnection(ovmInfo, ovmConnection);
	}
	
	public void setOVMServerInfo() 
	{
	
		try
		{
			boolean isConnected = getOVMConnection();
			
			if(!isConnected)
			{
				System.out.println(index + " [OVMServerInfo] isConnected is " + isConnected + " so return");
				return ;
			}
			
			OvmWsClient ovmWsClient = ovmConnection.getOvmWsClient();
			
			if(ovmWsClient == null)
			{
				System.out.println(index + " [OVMServerInfo] OvmWsClient is " + ovmWsClient + " so return");
				return ;
			}
			
			// An empty or null result leaves ovmServers unchanged, keeping the previously cached
			// list.
			List list = ovmWsClient.serverGetAll();
			
			if (list != null && list.size() > 0) 
			{
				int size = list.size();
				ovmServers = new ArrayList(size);
				for (int i = 0; i < size; i++) 
				{
					OVMServers server = new OVMServers();

					Server svr = (Server) list.get(i);
					
					String svrHostName = svr.getHostname();
					String svrIpAddress = svr.getIpAddress();
					Id id = svr.getId();
					
					server.setOVMServerHostname(svrHostName);
					server.setOVMServerIp(svrIpAddress);
					server.setOVMServerId(id);
							
					ovmServers.add(server);
				}
			}
			
			disconnectOVM();
		}
		catch (Exception e) 
		{
			// The connection is returned to the pool on the exception path as well as after a
			// normal fetch.
			disconnectOVM();
			e.printStackTrace();
		}

	}
	
	public static void main(String[] args)
	{
		
		// Fewer than five arguments prints usage. Otherwise, flags are read as flag/value pairs in
		// any order, case-insensitively. Unknown arguments are skipped, and a trailing flag
		// without a value leaves its default.
		if(args != null && args.length >= 5)
		{
			String webPort = "7002";
			String ovmMgrUser = "";
			String ovmMgrPass = "";
			String ovmMgrIp = "";
			String ssl = "";
	
			for(int i =0; i < args.length; i ++)
			{
				if(args[i].trim().equalsIgnoreCase("-host"))
				{
					i ++;
					if(i < args.length)
						ovmMgrIp = args[i];
				}
				else if(args[i].trim().equalsIgnoreCase("-user"))
				{
					i ++;
					if(i < args.length)
						ovmMgrUser = args[i];
				}
				else if(args[i].trim().equalsIgnoreCase("-pass"))
				{
					i ++;
					if(i < args.length)
					{
						ovmMgrPass = args[i];
					}
				}
				else if(args[i].trim().equalsIgnoreCase("-webPort"))
				{
					i ++;
					if(i < args.length)
						webPort = args[i];
				}
				else if(args[i].trim().equalsIgnoreCase("-ssl"))
				{
					i ++;
					if(i < args.length)
						ssl = args[i];
				}
			}
			
			ESX3iInfo esx = new ESX3iInfo("test");
			System.out.println("OvmMgrIp = " + ovmMgrIp);
			esx.setOVMMgrHostIP(ovmMgrIp);
			esx.setRootUser(ovmMgrUser);
			esx.setRootPassword(ovmMgrPass);
			esx.setWebPort(webPort);
			esx.setSsl(ssl);
			System.out.println("OvmMgrIp 2= " + esx.getOVMMgrHostIP());
			OVMServerInfo svrInfo = new OVMServerInfo(esx);
			// false selects the msecPerHour threshold only, so a run with no stamp always fetches.
			boolean result = svrInfo.updateOVmServerInfo(false);
			
			System.out.println("Is Updated =" + result);
		}
		else
			System.out.println("Format should be :" +
					"java OVMServerInfo -host <OVM_MGR_IP> -user <OVM_MGR_USER> -pass <OVM_MGR_PASS> " +
							"-webPort <7002> -ssl <TRUE/FALSE>");
		
	}

	
}
