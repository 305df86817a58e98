/*
 * Reports three values read from a host under the keys NSTRPUSH, STRMSGSZ and STRCTLSZ in the
 * table returned by SemaphoreWinGeneric. Only agentless Solaris hosts reached over SSH or rexec
 * are queried. Agent-based and perfmon runs report "##NA##" for all three measures, and other
 * agentless cases report nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class StreamTunable_cf extends GenericTest
{
	public StreamTunable_cf(String []args)
	{
		super(args);
		setMeasureCount(3);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable h)
	{
		if(!meAgentless)
		{
			ArrayList staus = new ArrayList();
			staus.add("##NA##");
			staus.add("##NA##");
			staus.add("##NA##");
			addNewMeasure(staus);
			return;
		}

		if(isPerfmon)
		{
			ArrayList staus = new ArrayList();
			staus.add("##NA##");
			staus.add("##NA##");
			staus.add("##NA##");
			addNewMeasure(staus);
			return;
		}

		// Other agentless protocols and non-Solaris hosts return without adding a measure or
		// logging an error.
		if(!(isSSH || isRexec))
		{
			return;
		}
		if(!alos.equalsIgnoreCase("solaris"))
		{
			return;
		}
		// If either credential equals none in any letter case, an error is logged and no
		// connection is attempted.
		if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none"))
		{
			errorMsg = "StreamTunable_cf is configured in Agentless and os/aluser can't be NONE for "+targetHost;
			logToErrorFile("ERROR",entity,errorMsg);
			return;
		}
		String connectType = "";
		if(isSSH)
		{
			connectType = "ssh";
		}else if(isRexec)
		{
			connectType = "rexec";
		}
		SemaphoreWinGeneric semaphore = new SemaphoreWinGeneric(connectType,targetHost,sshPort,aluser,alpassword);
		Hashtable semaphoreData = null;
		try
		{
			semaphoreData = semaphore.getSemaphoreDetails();
			if(semaphoreData == null || semaphoreData.size() == 0 )
			{
				return;
			}
			String strpush = "";
			String strmsgsz = "";
			String strctlsz = "";
			// Each value found gets a " Streams" suffix, so "9" becomes "9 Streams". Absent or
			// empty values become "-" below, so a successful run always adds three entries.
			if(semaphoreData.containsKey("NSTRPUSH"))
			{
				strpush = (String)semaphoreData.get("NSTRPUSH");
				if(strpush != null && strpush.length() > 0)
				{
					strpush = strpush +" Streams";
				}
			}
			if(semaphoreData.containsKey("STRMSGSZ"))
			{
				strmsgsz = (String)semaphoreData.get("STRMSGSZ");
				if(strmsgsz != null && strmsgsz.length() > 0)
				{
					strmsgsz = strmsgsz +" Streams";
				}
			}
			if(semaphoreData.containsKey("STRCTLSZ"))
			{
				strctlsz = (String)semaphoreData.get("STRCTLSZ");
				if(strctlsz != null && strctlsz.length() > 0)
				{
					strctlsz = strctlsz +" Streams";
				}
			}

			if(strpush == null || strpush.length() <= 0)
			{
				strpush = "-";
			}
			if(strmsgsz == null || strmsgsz.length() <= 0)
			{
				strmsgsz = "-";
			}
			if(strctlsz == null || strctlsz.length() <= 0)
			{
				strctlsz = "-";
			}
			ArrayList staus = new ArrayList();
			staus.add(strpush);
			staus.add(strmsgsz);
			staus.add(strctlsz);
			addNewMeasure(staus);
		}catch(Exception e)
		{
			// Any failure during the query or parsing is only printed, and no measure is added for
			// this run.
			e.printStackTrace();
		}
	}
}
