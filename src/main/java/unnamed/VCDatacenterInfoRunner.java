/*
 * Runs one background refresh of a datacenter inventory. The constructor starts the thread, and
 * run hands off to doTheWork, which drives an RpGetInfoConnectionThread through
 * vcdc.checkForTimeout and then decides what to publish. After a timely, successful fetch, the
 * tables held on vcdc are copied into the static VCDatacenterInfo maps under this runner's index;
 * after a failure, vcdc.configError may be set instead. Every outcome, a caught exception
 * included, ends by removing index from VCDatacenterInfo.processingVCs. When syncV is non-null,
 * that publishing and removal happen while holding syncV's lock.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public class VCDatacenterInfoRunner extends Thread
{
	String index = null;
	Vector syncV = null;
	VCDatacenterInfo vcdc = null;

	public VCDatacenterInfoRunner(Vector syncV,String index,VCDatacenterInfo vcdc)
	{
		this.index = index;
		this.syncV = syncV;
		this.vcdc = vcdc;

		// start() runs last so that the new thread sees all three fields already assigned;
		// constructing a runner is enough to launch the refresh.
		start();
	}

	public void run()
	{
		doTheWork(syncV,index,vcdc);
	}

	private void doTheWork(Vector syncV,String index,VCDatacenterInfo vcdc)
	{
		try
		{
			// This timestamp is taken before the fetch, while ht_lastUpdateHash below gets the
			// time after checkForTimeout returns, so the two values bracket the attempt.
			vcdc.lastRunTime = System.currentTimeMillis();

			RpGetInfoConnectionThread vcRunnable = new RpGetInfoConnectionThread(vcdc);
			boolean vcTimeout = vcdc.checkForTimeout(vcRunnable);
			long  ct = System.currentTimeMillis();
			VCDatacenterInfo.ht_lastUpdateHash.put(index, new Long(ct));

			// These are the datacenter refs published for this index by an earlier run. When they
			// are absent or empty, only this run's status decides configError.
			Hashtable htTemp = (Hashtable)VCDatacenterInfo.Hash_htDataCenterRefs.get(index);


			boolean isAnyExSerProblem_in_VC = false;
			if(htTemp == null || htTemp.size() <= 0)
			{
				if(vcRunnable.status == false){
					vcdc.configError = true;
				}
			}
			else if(vcdc.vc != null && vcdc.vc.isAnyTimeout)
			{
				// A timeout flagged on vcdc.vc counts only when earlier refs exist. It also blocks
				// publishing below, even if the new fetch finished in time.
				isAnyExSerProblem_in_VC = true;
				vcdc.configError = true;
			}
			else if(vcRunnable.status == false){
					vcdc.configError = true;
			}

			// checkForTimeout returns true when the connection thread finished in time
			if(vcTimeout && isAnyExSerProblem_in_VC == false)
			{
				if(vcRunnable.done)
				{
					// A fetch that finished but failed publishes nothing, so the tables already
					// published for index stay as they were.
					if(vcRunnable.status == false)
					{
						if(syncV != null) { synchronized(syncV) {
							if(index != null && index.length() > 0) {
								VCDatacenterInfo.processingVCs.remove(index);
							}

						} } else {
							if(index != null && index.length() > 0) {
								VCDatacenterInfo.processingVCs.remove(index);
							}
						}
						return;
					}

					// Only non-null tables overwrite the published ones; a table the fetch left
					// null keeps the earlier entry under index.
					if(syncV != null) { synchronized(syncV) {

						if(vcdc.htFolderRefs != null){
							VCDatacenterInfo.Hash_htFolderRefs.put(index, vcdc.htFolderRefs);
						}

						if(vcdc.htDataCenterRefs != null)
						{
							VCDatacenterInfo.Hash_htDataCenterRefs.put(index, vcdc.htDataCenterRefs);
						}

						if(vcdc.htVCDatacenterDt != null)
						{
							VCDatacenterInfo.Hash_htVCDatacenterDt.put(index, vcdc.htVCDatacenterDt);
						}

						if(vcdc.htVCFolderPath != null)
						{
							VCDatacenterInfo.Hash_htVCFolderPath.put(index, vcdc.htVCFolderPath);
						}

						if(vcdc.htVCDatastoreRefs != null)
						{
							VCDatacenterInfo.Hash_htVCDatastoreRefs.put(index, vcdc.htVCDatastoreRefs);
						}

						VCDatacenterInfo.processingVCs.remove(index);

					} } else {
						if(vcdc.htFolderRefs != null){
							VCDatacenterInfo.Hash_htFolderRefs.put(index, vcdc.htFolderRefs);
						}

						if(vcdc.htDataCenterRefs != null)
						{
							VCDatacenterInfo.Hash_htDataCenterRefs.put(index, vcdc.htDataCenterRefs);
						}

						if(vcdc.htVCDatacenterDt != null)
						{
							VCDatacenterInfo.Hash_htVCDatacenterDt.put(index, vcdc.htVCDatacenterDt);
						}

						if(vcdc.htVCFolderPath != null)
						{
							VCDatacenterInfo.Hash_htVCFolderPath.put(index, vcdc.htVCFolderPath);
						}

						if(vcdc.htVCDatastoreRefs != null)
						{
							VCDatacenterInfo.Hash_htVCDatastoreRefs.put(index, vcdc.htVCDatastoreRefs);
						}

						VCDatacenterInfo.processingVCs.remove(index);
					}
				}
				else
				{
					// The connection thread is not marked done although checkForTimeout returned
					// true, so nothing is published and only the processing entry is released.
					if(syncV != null) { synchronized(syncV) {
						if(index != null && index.length() > 0) {
							VCDatacenterInfo.processingVCs.remove(index);
						}
					} } else {
						if(index != null && index.length() > 0) {
							VCDatacenterInfo.processingVCs.remove(index);
						}
					}
				}
			}
			else
			{
				System.out.println("["+this.getClass().getName()+"] Connection timedout with the Esxserver/VC ["+index+"] ");
				if(syncV != null) { synchronized(syncV) {
					if(index != null && index.length() > 0) {
						VCDatacenterInfo.processingVCs.remove(index);
					}
				} } else {
					if(index != null && index.length() > 0) {
						VCDatacenterInfo.processingVCs.remove(index);
					}
				}
			}
		}
		catch(Exception e){ if(syncV != null) { synchronized(syncV) {
							if(index != null && index.length() > 0) {
								VCDatacenterInfo.processingVCs.remove(index);
							}
		} } else {
							if(index != null && index.length() > 0) {
								VCDatacenterInfo.processingVCs.remove(index);
							}
		} }
	}
}
