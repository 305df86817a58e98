/*
 * Accepts VM-agent push connections on a server socket and hands each one to its own
 * EgVmAgentPushWorker thread, keeping at most workers of them in the static threads list. When the
 * list is full, the loop polls once a second until some worker has finished or died and then
 * reuses its slot. Finished workers are pruned after each connection. Every
 * checkVmAgentDataUpdatedTime milliseconds, stale VM entries are purged from the shared
 * VmgTestBase tables.
 */
package unnamed;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EgVmAgentPushThread extends Thread
{
	static  int workers = 10;
	static  ArrayList threads = new ArrayList();
	static int timeout = 0;
	
	/**
	 * Purges run 30 minutes apart, and they remove entries older than timeToRemoveOldData, which
	 * is 180 minutes.
	 */
	private static long checkVmAgentDataUpdatedTime = 30 * 60 * 1000;
	private static long lastCheckTime = System.currentTimeMillis();
	private static long timeToRemoveOldData = 180 * 60 * 1000;
	private ServerSocket serverSocket = null;

	public EgVmAgentPushThread(ServerSocket ss)
	{
		serverSocket = ss;
		// The thread starts as soon as it is constructed, so the socket must be ready before the
		// constructor is called.
		start();
	}

	public void run()
	{
		if(serverSocket == null)
		{
			System.out.println(" [EgVmAgentPushThread] serversocket ss = " + serverSocket + " so return");
			return;
		}

		while(true)
		{
			Socket s = null;
			EgVmAgentPushWorker ws = null;
			
			try
			{
				// If accept fails, s stays null; the worker created for it sees the null socket
				// and finishes at once.
				s = serverSocket.accept();
			}
			catch(Exception exp)
			{
				System.out.println(" [EgVmAgentPushThread] exception occured while getting socket connection ");
				exp.printStackTrace();
			}

			Long usedMemory		= null;

			boolean b = false;
			int size = threads.size();

			if (size >= workers){
				// No further connections are accepted until a slot frees up. The waiting socket
				// then goes into the slot of the first worker found done or dead.
				while(true)
				{
					for(int i=0; i<size; i++)
					{
						ws = (EgVmAgentPushWorker)threads.get(i);
					    
						System.out.println("[EgVmAgentPushThread] WS done is " + ws.done + " for " + i);
						
						if(!ws.done)
							System.out.println("1 [EgVmAgentPushThread] WS  still working on");

						if(ws == null || ws.done || !ws.isAlive())
						{
							System.out.println("1 [EgVmAgentPushThread] WS  creating  worker object");
							ws = new EgVmAgentPushWorker(s);
							threads.set(i, ws);
							b = true;
							break;
						}
					}
					if(b)
						break;

					try
					{
						Thread.sleep(1*1000);
					}
					catch(Exception exp)
					{
					}
				}
			}
			else 
			{
				System.out.println("**********[EgVmAgentPushThread]" + "   Creating the new worker now *************");
				ws = new EgVmAgentPushWorker(s);
				threads.add(ws);
			}
			
			int tsize = threads.size();
			for(int i=0; i<tsize; i++)
			{
				ws = (EgVmAgentPushWorker)threads.get(i);
				System.out.println("2 [EgVmAgentPushThread] WS done is "  + ws.done + " for " +  i);

				if(!ws.done)
					System.out.println("2 [EgVmAgentPushThread] WS  still working on");

				if (ws == null || ws.done || !ws.isAlive())
				{
					// Stepping i and tsize back keeps the loop on the element that shifted into
					// the removed position.
					threads.remove(i);
					i--;
					tsize--;
				}
			}


			long currentTime = System.currentTimeMillis();
			if (currentTime - lastCheckTime >=  checkVmAgentDataUpdatedTime)
			{
				checkAndRemoveVmagentOutput();
				lastCheckTime = System.currentTimeMillis();
			}
			try
			{
				Thread.sleep(1*1000);
			}
			catch(Exception exp)
			{
			}
			
		}
	}

	private void checkAndRemoveVmagentOutput()
	{
		Hashtable ht_VmAgentOutputUpdatedTime = VmgTestBase.ht_VmAgentOutputUpdatedTime;
		if (ht_VmAgentOutputUpdatedTime == null || ht_VmAgentOutputUpdatedTime.size() <= 0) return;
		
		Enumeration vmObjKeys = ht_VmAgentOutputUpdatedTime.keys();
		while (vmObjKeys.hasMoreElements())
		{
			 String vmKey = (String)vmObjKeys.nextElement();
			 if (vmKey == null)continue;
			 Long vmObjValue = (Long)VmgTestBase.ht_VmAgentOutputUpdatedTime.get(vmKey);
			 if (vmObjValue == null) continue;
			 long vmCreatedTime = vmObjValue.longValue();
			 // A VM whose last push is older than the limit, for example 200 minutes ago, loses
			 // its entries in three shared tables. The removal runs under vmAgentSync, the lock
			 // the workers hold while writing those tables.
			 if ((System.currentTimeMillis() - vmCreatedTime) > timeToRemoveOldData)
			 {
				synchronized (VmgTestBase.vmAgentSync)
				{
					VmgTestBase.ht_VmAgentOutputUpdatedTime.remove(vmKey);
					VmgTestBase.ht_CommandOutputsFromVmAgent.remove(vmKey);
					VmgTestBase.ht_vmInfoWithOsAndIp.remove(vmKey);
				}
			 }
		 }
		
	} 
	
	public static void main(String args[])
	{			
	}
}
