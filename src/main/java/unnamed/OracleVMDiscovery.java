/*
 * Logs into the Oracle VM Manager web service over SOAP with the XML dialect and visits each
 * server pool. For each pool it fetches the pool's servers by id and maps each server's name to
 * its IP address, skipping servers that are stopped, stopping or unknown. The password is
 * decrypted and the JVM default TLS context is replaced before the client connects. The session is
 * logged out on both the normal path and the exception path. getConnection returns the map on
 * success and null on an exception.
 */
package unnamed;

import com.oracle.ovm.mgr.ws.client.OvmWsClient;
import com.oracle.ovm.mgr.ws.client.OvmWsClientFactory;
import com.oracle.ovm.mgr.ws.model.Server;
import com.oracle.ovm.mgr.ws.model.ServerPool;

import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

public class OracleVMDiscovery
{

	private String 			dialect 		= "XML";
	private String			OvmMgrIp		= "";
	private String			OvmMgrPort		= "7002";
	private String			OvmMgrUser		= "";
	private String			OvmMgrPass		= "";
	private boolean 		isSsl 			= true;
	/**
	 * Client shared between getConnection and disConnect, and cleared by disConnect once logout
	 * succeeds.
	 */
	private OvmWsClient 	api 			= null;


	public boolean isServerConnected 	= 	false;
	public long startTime = 0;
	
	/**
	 * Returns an empty map when there are no pools or no running servers. A server name seen in
	 * more than one pool keeps the IP from the last put.
	 */
	public Hashtable getConnection( String host, String ovmMgrUser, String ovmMgrPass, String ovmMgrPort, String isSsl )
	{
		try
		{
			ovmMgrPass = EgCrypt.decrypt( ovmMgrPass );

			 // Runs before the client is created, so the connection uses the newly installed
			 // default TLS context.
			 setSSl();

			api = OvmWsClientFactory.getOvmWsClient("SOAP");
			api.setDialect( dialect  );
			api.initialize(host,ovmMgrPort,true);
			api.login(ovmMgrUser, ovmMgrPass, Locale.getDefault());
			if(api == null)
			{
				System.out.println(" [OracleVMDiscovery] OvmWsClient is "+api+" so return");
				return null;
			}
			List sPs 	= api.serverPoolGetAll();
			Hashtable ht_ovmData = new Hashtable();
			if(sPs != null && sPs.size() > 0)
			{
				int sPSize = sPs.size();
				for(int i=0; i<sPSize; i++)
				{
					ServerPool sP = (ServerPool)sPs.get(i);
					if(sP != null)
					{
						String sPName = sP.getName();
						List serverIds = sP.getServerIds();
						List servers = null;
						if(serverIds != null && serverIds.size() > 0)
						{
							// Servers are fetched only when the pool lists at least one id, and
							// otherwise servers stays null and the pool adds nothing.
							servers = api.serverGetListById(serverIds);
						}
						if(servers != null && servers.size() > 0)
						{
							int serversSize = servers.size();
							for(int j=0; j<serversSize; j++)
							{
								Server server = (Server)servers.get(j);
								if(server != null)
								{
									String serverName = server.getName();
									String state = server.getServerRunState().toString();
									String ip = server.getIpAddress();
									// The comparison ignores case, so "Stopped" is skipped too,
									// and any other state is kept.
									if(!state.equalsIgnoreCase("STOPPED") && !state.equalsIgnoreCase("STOPPING") && !state.equalsIgnoreCase("UNKNOWN"))
									{
										if(serverName != null)
											ht_ovmData.put(serverName,ip);
									}									
								}
							}
						}
						// Prints the map as accumulated so far, once per non-null pool.
						System.out.println("[OracleVMDiscovery] ht_ovmData ="+ht_ovmData);
					}				
				}
			}
			disConnect();
			return ht_ovmData;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			disConnect();
		}
		return null;
	}

	/**
	 * Logout failures are printed and swallowed, and if logout throws, api keeps its reference.
	 */
	public void disConnect( )
	{
		try
		{
			if ( api != null )
				api.logout();
			api = null;
		}
		catch (Exception e)
		{
			System.out.println( "Exception in [OVMServerConnection] while calling disConnect" );
			e.printStackTrace();
		}
	}


	/**
	 * Installs a TLS context with no key managers and the default trust managers as the JVM-wide
	 * default. Failures are printed, and the previous default stays in place.
	 */
	public void setSSl()
	{
		try
		{
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init( new KeyManager[0], null, new SecureRandom());
			SSLContext.setDefault(sc);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * Expects five positional arguments in the order printed below, and the returned map is
	 * discarded.
	 */
	public static void main(String[] args)
	{
		if(args == null || args.length < 5)
		{
			System.out.println("Format should be:java OracleVmDiscovery <ovmmgrip> <ovmmgruser> <ovmmgrpass> <webport> <isSsl>");
			return;
		}
		(new OracleVMDiscovery()).getConnection(args[0],args[1],args[2],args[3],args[4]);
	}
}
