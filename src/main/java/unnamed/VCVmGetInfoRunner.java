/*
 * Runs one collection pass for a single VC entry on its own thread, which starts as soon as the
 * runner is built. performAction hands the shared VCVmGetInfoReal to a VmGetInfoConnectionThread
 * and waits through vgi.checkForTimeout. Only a run that finished, is done and reports success
 * copies vgi's current tables into vgi's per-index tables keyed by index. Every outcome, including
 * failure, timeout and exception, removes index from vgi.processingVCs, under a lock on syncV when
 * syncV is not null.
 */
package unnamed;

import java.util.Vector;

public class VCVmGetInfoRunner extends Thread
{	
	String index = null;
	
	Vector syncV = null;
	
	VCVmGetInfoReal vgi = null;
	
	String strVirtualCenterIp = null;

	public VCVmGetInfoRunner(Vector syncV, String index, VCVmGetInfoReal vgi, String strVirtualCenterIp)
	{
		this.index = index;
		
		this.syncV = syncV;
		
		this.vgi = vgi;
		
		this.strVirtualCenterIp = strVirtualCenterIp;
		
		// All four fields are assigned before start(), so the new thread sees them when run
		// begins.
		start();
	}
	
	public void run()
	{
		performAction(syncV, index, vgi, strVirtualCenterIp);
	}
	
	private boolean performAction(Vector syncV, String index, VCVmGetInfoReal vgi, String strVirtualCenterIp)
	{
		// Stamped before the connection attempt, while ht_lastUpdateHash below is stamped only
		// after checkForTimeout returns.
		vgi.lastRunTime = System.currentTimeMillis();
		
		try
		{
			VmGetInfoConnectionThread vmGetInfThr = new VmGetInfoConnectionThread(vgi);

			// False means the connection thread did not finish in time; done and status are read
			// only when this is true.
			boolean threadFinished = vgi.checkForTimeout(vmGetInfThr);

			Long time = System.currentTimeMillis();

			// Stored for every outcome that gets this far, successful or not; a null or empty
			// index skips it.
			if(index != null && index.length() > 0)
				vgi.ht_lastUpdateHash.put(index, time);

			if(threadFinished)
			{
				if(vmGetInfThr.done)
				{
					if(vmGetInfThr.status)
					{
						// measures are collected. Process them here
						if(syncV != null)
						{
							// Holding the syncV lock makes the table copies and the processingVCs
							// removal one step for other code locking the same Vector; the
							// unlocked else branch repeats the same work.
							synchronized(syncV) 
							{
								if(index != null && index.length() > 0)
								{
									// Each table is stored only when non-null, so a null table
									// keeps whatever this index held before.
									if(vgi.htVCAllVmRefs != null)
										vgi.ht_htVCAllVmRefs.put(index, vgi.htVCAllVmRefs);
									if(vgi.htVCAllVmDs != null)
										vgi.ht_htVCAllVmDs.put(index, vgi.htVCAllVmDs);
									if(vgi.htVCHostsAndVms != null)
										vgi.ht_htVCHostsAndVms.put(index, vgi.htVCHostsAndVms);
									if(vgi.ht_htVmHardwareDetails != null)
										vgi.ht_htVcHardwareDetails.put(index, vgi.ht_htVmHardwareDetails);
									if(vgi.ht_PrevVmRefs != null)
										vgi.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
									if(vgi.ht_PrevVmNames != null)
										vgi.ht_PrevVmNamesHash.put(index, vgi.ht_PrevVmNames);
									if(vgi.htVmNetDetails != null)
										vgi.htAllVmNetDetails.put(index, vgi.htVmNetDetails);

									vgi.processingVCs.remove(index);
								}
							}
						}
						else
						{
							if(index != null && index.length() > 0)
							{
								if(vgi.htVCAllVmRefs != null)
									vgi.ht_htVCAllVmRefs.put(index, vgi.htVCAllVmRefs);
								if(vgi.htVCAllVmDs != null)
									vgi.ht_htVCAllVmDs.put(index, vgi.htVCAllVmDs);
								if(vgi.htVCHostsAndVms != null)
									vgi.ht_htVCHostsAndVms.put(index, vgi.htVCHostsAndVms);
								if(vgi.ht_htVmHardwareDetails != null)
									vgi.ht_htVcHardwareDetails.put(index, vgi.ht_htVmHardwareDetails);
								if(vgi.ht_PrevVmRefs != null)
									vgi.ht_PrevVmRefsHash.put(index, vgi.ht_PrevVmRefs);
								if(vgi.ht_PrevVmNames != null)
									vgi.ht_PrevVmNamesHash.put(index, vgi.ht_PrevVmNames);
								if(vgi.htVmNetDetails != null)
									vgi.htAllVmNetDetails.put(index, vgi.htVmNetDetails);

								vgi.processingVCs.remove(index);
							}
						}

						return true;
					}
					else
					{
						if(syncV != null)
						{
							synchronized(syncV) 
							{
								if(index != null && index.length() > 0)
									vgi.processingVCs.remove(index);
							}
						}
						else
						{
							if(index != null && index.length() > 0)
								vgi.processingVCs.remove(index);
						}
							
						return false;
					}
				}
				else
				{
					if(syncV != null)
					{
						synchronized(syncV) 
						{
							if(index != null && index.length() > 0)
								vgi.processingVCs.remove(index);
						}
					}
					else
					{
						if(index != null && index.length() > 0)
							vgi.processingVCs.remove(index);
					}
						
					return false;
				}
			}
			else
			{
				// A timeout stores no tables, so earlier entries for index stay in place.
				System.out.println("[" + this.getClass().getName() + "] Connection timedout with the Esxserver/VC [" + index + "] ");
			
				if(syncV != null)
				{
					synchronized(syncV) 
					{
						if(index != null && index.length() > 0)
							vgi.processingVCs.remove(index);
					}
				}
				else
				{
					if(index != null && index.length() > 0)
						vgi.processingVCs.remove(index);
				}

				return false;
			}
		}
		catch(Exception ee)
		{
			// Any exception, including one from building the connection thread, still clears index
			// from processingVCs.
			ee.printStackTrace();
			
			if(syncV != null)
			{
				synchronized(syncV) 
				{
					if(index != null && index.length() > 0)
						vgi.processingVCs.remove(index);
				}
			}
			else
			{
				if(index != null && index.length() > 0)
					vgi.processingVCs.remove(index);
			}

			return false;
		}
	}	
}
