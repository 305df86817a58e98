/*
 * Collects Docker container state for one monitored host by running docker CLI commands and
 * parsing their text output, either locally or over SSH. Results go into static Hashtables keyed
 * by the helper's reportingName, each with a matching timestamp table, so helpers created for the
 * same name share data and rerun a command only after cachePeriod has passed. getContainerDetails
 * parses docker ps into total, running, paused, crashed and per-image tables, and the getters read
 * these after getAllContainers' staleness check. getRunningContainersData, getTopContainers,
 * getContainersInfo and getKubePodIpDetails spread batched or per-container commands over
 * DockerThread workers, at most EgMainAgent.maxDockerThreads at a time, and drop any worker older
 * than twice VmInfo.commandTimeOut seconds. Most cache writes go through performCache or a block
 * synchronized on the per-name syncString that the constructor hands out.
 */
package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockerHelper
{
	private static DockerHelper helper = null;

	/**
	 * Each per-name table here maps reportingName to a table keyed by container ID. Its values
	 * hold the Image, Command, Created, Status, Port, Names and Size columns of docker ps. This
	 * one holds the containers whose status mentions pause.
	 */
	private static Hashtable htPausedContainer = new Hashtable();

	private static Hashtable htTotalContainers = new Hashtable();

	private static Hashtable htRunningContainers = new Hashtable();

	private static Hashtable htCrashedContainers = new Hashtable();

	/**
	 * Running containers minus those whose docker ps command is exactly "/pause" with its quotes;
	 * getTopContainers works from this set.
	 */
	private static Hashtable htRunningContainersToRunCmd = new Hashtable();

	/**
	 * reportingName → (container ID → container name).
	 */
	private static Hashtable ht_ContainerIdNameMapping = new Hashtable();

	/**
	 * reportingName → (image → list of names of the containers using it).
	 */
	private static Hashtable htImageDetails = new Hashtable();

	/**
	 * reportingName → Long time of the last successful docker ps parse; getAllContainers compares
	 * it against cachePeriod.
	 */
	private static Hashtable htCacheLastTime = new Hashtable();

	/**
	 * reportingName → result of getRunningContainersData, keyed by container ID; the next table
	 * holds its refresh time.
	 */
	public static Hashtable ht_RunningContainerInfo = new Hashtable();

	public static Hashtable ht_RunningContainerInfoLastUpdated = new Hashtable();

	/**
	 * Refresh time for getTopContainers; ht_RunningContainerTopData holds its result, container ID
	 * → list of PIDs.
	 */
	public static Hashtable ht_RunningTopContainerInfoLastUpdated = new Hashtable();

	public static Hashtable ht_RunningContainerTopData = new Hashtable();

	/**
	 * Refresh time for getContainersInfo; the next table holds container name → raw docker inspect
	 * lines.
	 */
	public static Hashtable ht_RunningDockContainerInfoLastUpdated = new Hashtable();

	public static Hashtable ht_RunningDockContainerData = new Hashtable();

	/**
	 * reportingNames marked while getAllContainers builds a DockerHelperThread; the same call adds
	 * the name and removes it again.
	 */
	public static ArrayList processingHost = new ArrayList();

	/**
	 * reportingName → docker version output lines; ht_InfoLastUpdated holds the matching refresh
	 * time.
	 */
	public static Hashtable ht_InfoDetails = new Hashtable();

	public static Hashtable ht_InfoLastUpdated = new Hashtable();
	
	/**
	 * Container ID → address found by getKubePodIpDetails, with the time it was found in the next
	 * table. It is keyed by ID only, so every reportingName shares it.
	 */
	public static Hashtable ht_ContainerPodIpMap = new Hashtable();
	
	public static Hashtable ht_ContainerPodIpMapUpdatedTime = new Hashtable();
	
	/**
	 * 3 * 60 * 60 * 1000 = 10,800,000 ms, three hours.
	 */
	public static long podIpCacheTime = 3 * 60 * 60 * 1000;

	/**
	 * Minimum age before a per-name cache is refreshed: three times EgConfigInfo.msecPerMin,
	 * compared against millisecond differences.
	 */
	private static long cachePeriod = 3 * EgConfigInfo.msecPerMin;

	private DockerInfo info = null;

	public String reportingName = "";

	/**
	 * Lock object shared by every helper with the same reportingName; the constructor assigns it.
	 */
	public String syncString = "";

	public static String globalSync = "Docker";

	/**
	 * reportingName → its lock string, read and written only under globalSync.
	 */
	private static Hashtable syncStringHash = new Hashtable();

	public DockerHelper(DockerInfo info)
	{
		this.info = info;
		reportingName = info.reportingName;
		// The first helper for a name registers a fresh String and later helpers receive that same
		// instance, so synchronized(syncString) serialises cache writes across all helpers of one
		// name. new String gives an object distinct from reportingName itself, so the lock is not
		// shared with other holders of that string.
		synchronized (globalSync)
		{
			syncString = (String) syncStringHash.get(reportingName);
			if (syncString == null)
			{
				syncString = new String(reportingName);
				syncStringHash.put(reportingName, syncString);
			}
			syncString = (String) syncStringHash.get(reportingName);
		}

	}

	/**
	 * Returns a shallow copy, so callers can add or remove images without touching the cache, but
	 * the per-image name lists are still the cached objects.
	 */
	public Hashtable getImagesWithContainers()
	{
		getAllContainers();
		Hashtable images = (Hashtable) htImageDetails.get(reportingName);
		if (images == null)
			return null;
		return (Hashtable) images.clone();
	}

	/**
	 * This getter and those below run getAllContainers' staleness check first. Unlike
	 * getImagesWithContainers, they return the cached table itself rather than a copy, or null
	 * while nothing is cached for this name.
	 */
	public Hashtable getContainerIdNameMap()
	{
		getAllContainers();
		return (Hashtable) ht_ContainerIdNameMapping.get(reportingName);
	}

	public Hashtable getRunningContainers()
	{
		getAllContainers();
		return (Hashtable) htRunningContainers.get(reportingName);
	}

	public Hashtable getRunningContainersToRunCommand()
	{
		getAllContainers();
		return (Hashtable) htRunningContainersToRunCmd.get(reportingName);
	}

	public Hashtable getPausedContainers()
	{
		getAllContainers();
		return (Hashtable) htPausedContainer.get(reportingName);
	}

	public Hashtable getCrashedContainers()
	{
		getAllContainers();
		return (Hashtable) htCrashedContainers.get(reportingName);
	}

	/**
	 * Checks whether this name's docker ps data is at least cachePeriod old. If it is and
	 * processingHost does not mark the name, it marks it, constructs a DockerHelperThread for this
	 * helper and unmarks it before returning. Every path returns whatever htTotalContainers holds
	 * for the name at that moment. A name never parsed has no timestamp, so lastTimeMillis stays 0
	 * and the age check passes.
	 */
	public Hashtable getAllContainers()
	{
		Long lastTime = (Long) htCacheLastTime.get(reportingName);
		long currentTimeMillis = System.currentTimeMillis();
		long lastTimeMillis = 0;

		if (lastTime != null)
			lastTimeMillis = lastTime.longValue();

		if (currentTimeMillis - lastTimeMillis >= cachePeriod
				&& !processingHost.contains(reportingName))
		{
			if (!processingHost.contains(reportingName))
				processingHost.add(reportingName);

			// The thread object is only constructed here; the table below is read right after, and
			// this method does not wait for the thread.
			DockerHelperThread getContainerDetailsThread = new DockerHelperThread(
					this);

			Hashtable containers = (Hashtable) htTotalContainers
					.get(reportingName);
			processingHost.remove(reportingName);
			return containers;
		} else
		{
			return (Hashtable) htTotalContainers.get(reportingName);

		}
	}

	/**
	 * Runs docker ps -a -s, with sudo first when info.isSudo(), and cuts each row into fields at
	 * the header's column offsets. It sorts containers into paused, running and crashed tables and
	 * groups names by image. It then publishes the seven tables through performCache and stamps
	 * htCacheLastTime. The tables are built locally and swapped in whole, so a reader never sees a
	 * half-filled table. An exception is logged and leaves the earlier caches and timestamp in
	 * place.
	 */
	public void getContainerDetails()
	{
		try
		{
			Hashtable totalContainers = new Hashtable();
			Hashtable runningContainers = new Hashtable();
			Hashtable crashedContainers = new Hashtable();
			Hashtable containerImageDetails = new Hashtable();
			Hashtable containerIdNameMapping = new Hashtable();
			Hashtable pausedContainerList = new Hashtable();
			Hashtable runningContainersToRunCmd = new Hashtable();

			String strCommand = "docker ps -a -s";
			if (info.isSudo())
				strCommand = "sudo " + strCommand;

			ArrayList output = executeCommand(strCommand);
			// No output leaves every cache and the timestamp untouched, so the next
			// getAllContainers call still finds the data stale.
			if (output == null || output.size() == 0)
			{
				System.out.println(reportingName + " [DockerHelper] "
						+ strCommand + "\toutput is null so return  ");
				return;
			}

			int size = output.size();
			int initialPosOfContainerID = 0;
			int initialPosOfImage = 0;
			int initialPosOfCommand = 0;
			int initialPosOfCreated = 0;
			int initialPosOfStatus = 0;
			int initialPosOfPorts = 0;
			int initialPosOfNames = 0;
			int initialPosOfSize = 0;

			String containerID = "";
			String name = "";
			String image = "";
			String command = "";
			String created = "";
			String status = "";
			String port = "";
			String size1 = "";

			String line = "";

			boolean isContainerInfo = false;
			for (int i = 0; i < size; i++)
			{
				line = (String) output.get(i);

				if (line != null)
				{
					// The output is in fixed-width columns whose widths change from run to run, so
					// offsets come from where each header title starts.
					if (line.indexOf("CONTAINER ID") >= 0) // header line
					{
						initialPosOfContainerID = line.indexOf("CONTAINER ID");
						initialPosOfImage = line.indexOf("IMAGE");
						initialPosOfCommand = line.indexOf("COMMAND");
						initialPosOfCreated = line.indexOf("CREATED");
						initialPosOfStatus = line.indexOf("STATUS");
						initialPosOfPorts = line.indexOf("PORTS");
						initialPosOfNames = line.indexOf("NAMES");
						initialPosOfSize = line.indexOf("SIZE");
						isContainerInfo = true;
						continue;
					}

					// Rows before the header have no offsets yet and are skipped.
					if (!isContainerInfo)
						continue;

					Hashtable containerDetails = new Hashtable();

					// Each field runs from its column's start to one character before the next
					// column's start, then is trimmed. For example, with IMAGE at 20 and COMMAND
					// at 45, image = line.substring(20, 44). A row shorter than the SIZE offset
					// makes substring throw, which ends the whole parse in the catch below.
					containerID = line.substring(initialPosOfContainerID,
							initialPosOfImage - 1).trim();
					image = line.substring(initialPosOfImage,
							initialPosOfCommand - 1).trim();
					command = line.substring(initialPosOfCommand,
							initialPosOfCreated - 1).trim();
					created = line.substring(initialPosOfCreated,
							initialPosOfStatus - 1).trim();
					status = line.substring(initialPosOfStatus,
							initialPosOfPorts - 1).trim();
					port = line.substring(initialPosOfPorts,
							initialPosOfNames - 1).trim();
					name = line.substring(initialPosOfNames,
							initialPosOfSize - 1).trim();
					// SIZE is the last column, so it takes the rest of the row.
					size1 = line.substring(initialPosOfSize).trim();

					containerDetails.put("Image", image);
					containerDetails.put("Command", command);
					containerDetails.put("Created", created);
					containerDetails.put("Status", status);
					containerDetails.put("Port", port);
					containerDetails.put("Names", name);
					containerDetails.put("Size", size1);

				

					containerIdNameMapping.put(containerID, name);

					if (status != null)
					{
						// Status is matched case-insensitively, in this order: any mention of
						// pause wins, then any "up" (as in "Up 3 hours"), and anything else, such
						// as an Exited status, counts as crashed. "Up 2 hours (Paused)" therefore
						// lands only in the paused table.
						if (status.toLowerCase().indexOf("pause") >= 0)
						{
							pausedContainerList.put(containerID,
									containerDetails);
						} else if (status.toLowerCase().indexOf("up") >= 0)
						{
							runningContainers.put(containerID, containerDetails);
							
							// A running container whose command is the quoted "/pause" stays in
							// runningContainers but is left out of the table getTopContainers
							// uses.
							if(command != null && command.trim().equalsIgnoreCase("\"/pause\""))
							{
								//considered this as system container.
							}else
							{
								runningContainersToRunCmd.put(containerID, containerDetails);
							}
							
						} else
						{
							crashedContainers.put(containerID, containerDetails);
						}
					}

					if (image != null)
					{
						// Names are appended per image without duplicates; for example, rows (img,
						// web1), (img, web2), (img, web1) give img → [web1, web2].
						if (containerImageDetails.containsKey(image))
						{
							ArrayList containerList = (ArrayList) containerImageDetails
									.get(image);
							if (containerList == null)
								containerList = new ArrayList();
							if (!containerList.contains(name))
								containerList.add(name);

							containerImageDetails.put(image, containerList);
						} else
						{
							ArrayList containerList = new ArrayList();

							containerList.add(name);
							containerImageDetails.put(image, containerList);
						}
					}
					// Every parsed row goes into the total table, whatever its status; a repeated
					// ID replaces the earlier row.
					totalContainers.put(containerID, containerDetails);
				}
			}

			performCache(containerIdNameMapping, ht_ContainerIdNameMapping);
			performCache(totalContainers, htTotalContainers);
			performCache(runningContainers, htRunningContainers);
			performCache(runningContainersToRunCmd, htRunningContainersToRunCmd);
			performCache(crashedContainers, htCrashedContainers);
			performCache(containerImageDetails, htImageDetails);
			performCache(pausedContainerList, htPausedContainer);

			// The timestamp is written last, after every table has been replaced.
			synchronized (syncString)
			{
				long currentTimeMillis = System.currentTimeMillis();
				htCacheLastTime.put(reportingName, new Long(currentTimeMillis));
			}

		} catch (Exception ex)
		{
			System.err.println(reportingName
					+ " [DockerHelper] Exception occured while getting containerDetails");
			ex.printStackTrace();
		}
	}

	/**
	 * Returns docker inspect details for running containers, keyed by container ID and refreshed
	 * at most once per cachePeriod per name. It joins running container IDs into space-separated
	 * batches and runs one formatted docker inspect per batch on DockerThread workers, collecting
	 * all output lines. It then hands those lines, with the name-to-ID and ID-to-command maps, to
	 * getRunningContainerUptime.
	 */
	public Hashtable getRunningContainersData()
	{

		Long lastUpdateTime = (Long) ht_RunningContainerInfoLastUpdated
				.get(reportingName);

		long currentTimeMillis = System.currentTimeMillis();

		long lastTimeMillis = 0;

		if (lastUpdateTime != null)
			lastTimeMillis = lastUpdateTime.longValue();

		// Within cachePeriod the cached table is returned as it is, which may be null if the last
		// refresh produced nothing.
		if (currentTimeMillis - lastTimeMillis < cachePeriod)
		{
			return (Hashtable) ht_RunningContainerInfo.get(reportingName);
		}

		int maxDockerCommandThreads = EgMainAgent.maxDockerThreads;
		Hashtable htContainerDetails = null;

		ArrayList multiCommandList = new ArrayList(); // array of batches
		ArrayList totalContainerOutput = new ArrayList();// array of batch
															// output

		Hashtable containerIdMap = new Hashtable();

		Hashtable ContainerIdCommandStartMap = new Hashtable();

		if (info != null)
		{
			htContainerDetails = getRunningContainers();
		}
		if (htContainerDetails != null && htContainerDetails.size() > 0)
		{
			int size = htContainerDetails.size();

			int eachBatchSize = 10;
			int index = 1;
			int max = 0;
			Enumeration keys = htContainerDetails.keys();
			String containerListString = "";
			while (keys.hasMoreElements())
			{
				String containerId = (String) keys.nextElement();
				max++;
				if (containerId == null)
					continue;

				Hashtable containerDetails = (Hashtable) htContainerDetails
						.get(containerId);
				if (containerDetails == null)
					continue;

				String containerName = null;

				// index is one more than the number of IDs in the current batch, and the batch is
				// flushed when index reaches eachBatchSize, so with 10 each command carries nine
				// IDs. For example, 20 running containers give batches of 9, 9 and 2; the last
				// batch is added when max reaches size.
				if (index <= eachBatchSize)
				{
					if (index == 1)
						containerListString = containerId;
					else
						containerListString = containerListString + " "
								+ containerId;
					index++;
				}
				if (index == eachBatchSize)
				{
					multiCommandList.add(containerListString);
					containerListString = "";
					index = 1;

				}
				if (max == size && index != eachBatchSize)
				{
					multiCommandList.add(containerListString);

				}

				// Keyed by name because docker inspect reports .Name, and the parser must map that
				// back to the docker ps ID.
				if (containerDetails.containsKey("Names"))
				{
					containerName = (String) containerDetails.get("Names");
					if (containerName == null)
						continue;

					containerIdMap.put(containerName, containerId);
				}
				if (containerDetails.containsKey("Command"))
				{
					String commstr = (String) containerDetails.get("Command");
					if (commstr != null)
					{

						commstr = commstr.trim();
						if (commstr.startsWith("\"") && commstr.endsWith("\""))
						{
							commstr.substring(1,
									(commstr.length() - 1));
						}
						
						// Stored trimmed, with any surrounding quotes still in place;
						// getRunningContainerUptime compares it with the quoted "/pause" form.
						ContainerIdCommandStartMap.put(containerId, commstr);
					}
				}
			}			
		}
		if (multiCommandList != null && multiCommandList.size() > 0)
		{
			ArrayList threadsList = new ArrayList();

			int size = multiCommandList.size();
			// Fields are joined by #@# so egTokenizer can split them even though the port and
			// label maps contain spaces and colons. The last field joins the IP of every attached
			// network.
			String strCommand = "docker inspect --format=\"{{.Name}}#@#{{.State.StartedAt}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}#@#{{range.NetworkSettings.Networks}}{{.IPAddress}}{{end}}\"  ";
			if (info.isSudo())
				strCommand = "sudo " + strCommand;

			for (int i = 0; i < size; i++)
			{
				String containerName = (String) multiCommandList.get(i);
				if (containerName == null)
					continue;

				String strCommandUptime = strCommand + containerName;

				currentTimeMillis = System.currentTimeMillis();

				// Workers get 2 * VmInfo.commandTimeOut seconds, expressed in milliseconds; for
				// example, a commandTimeOut of 30 gives 60000 ms.
				long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;
				long startTimeguardUseThread = currentTimeMillis
						- (threadTimeOut);

				// While maxDockerCommandThreads workers are alive, this loop collects output from
				// finished workers and interrupts and drops those older than threadTimeOut,
				// discarding their output. It sleeps 300 ms between sweeps. The j-- after each
				// remove keeps the scan from skipping the element that shifts into slot j.
				while (threadsList.size() >= maxDockerCommandThreads)
				{
					for (int j = 0; j < threadsList.size(); j++)
					{
						DockerThread clt = (DockerThread) threadsList.get(j);
						if (clt.isDone())
						{

							ArrayList data = clt.getOutput();
							if (data != null && data.size() > 0)
							{
								totalContainerOutput.addAll(data);
							}
							threadsList.remove(j);
							j--;
						} else
						{
							currentTimeMillis = System.currentTimeMillis();
							long clientTimeOut = currentTimeMillis
									- (threadTimeOut);
							if (clt.startTime < clientTimeOut)
							{
								try
								{
									clt.interrupt();
								} catch (Exception e)
								{

								}
								threadsList.remove(j);
								j--;
							}
						}
					}// end of for

					// Leave as soon as a slot is free instead of sleeping again.
					if (threadsList.size() < maxDockerCommandThreads)
						break;
					try
					{
						Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception ex)
					{
					}

				}

				DockerThread clt = new DockerThread(this, strCommandUptime);
				threadsList.add(clt);

			}

			currentTimeMillis = System.currentTimeMillis();

			long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;
			// Waits for the remaining workers, polling every 100 ms under the same timeout, so
			// this method blocks until every batch has finished or been dropped.
			while (threadsList.size() > 0)
			{
				currentTimeMillis = System.currentTimeMillis();
				long clientTimeOut = currentTimeMillis - (threadTimeOut);
				for (int j = 0; j < threadsList.size(); j++)
				{
					DockerThread clt = (DockerThread) threadsList.get(j);
					if (clt.isDone())
					{
						ArrayList data = clt.getOutput();
						if (data != null && data.size() > 0)
						{
							totalContainerOutput.addAll(data);
						}
						threadsList.remove(j);
						j--;
					} else if (clt.startTime < clientTimeOut)
					{
					
						try
						{
							clt.interrupt();
						} catch (Exception e)
						{

						}
						threadsList.remove(j);
						j--;
						
					}
				}
				if (threadsList == null || threadsList.size() == 0)
					break;

				try
				{
					Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception ex)
				{
				}
			}// end of while

		}
		
	
		
		// If no batch produced output, the parser returns null and the previous cache is kept.
		Hashtable multiOutputList = getRunningContainerUptime(totalContainerOutput, containerIdMap,ContainerIdCommandStartMap);
		if (multiOutputList != null)
		{
			performCache(multiOutputList, ht_RunningContainerInfo);
		}

		// The refresh time is recorded even when nothing was cached, so a failed refresh is not
		// retried until cachePeriod passes.
		currentTimeMillis = System.currentTimeMillis();
		synchronized (syncString)
		{
			ht_RunningContainerInfoLastUpdated.put(reportingName, new Long(
					currentTimeMillis));
		}

		return multiOutputList;
	}

	/**
	 * Turns each #@#-separated docker inspect line into an entry keyed by container ID, holding
	 * Names, StartedAt, IPAddress and Port. The ID comes from containerIdMap (name → ID), and
	 * lines whose name is absent there get no entry. For names starting with k8s_ it also reads
	 * PodName and a container port from the labels, and queues IDs that still lack an IP for
	 * getKubePodIpDetails. Those answers are added as PodIPAddr. Null or empty input returns null.
	 */
	public Hashtable getRunningContainerUptime(ArrayList totalContainerOutput,
			Hashtable containerIdMap,Hashtable ContainerIdCommandStartMap)
	{

		if (totalContainerOutput == null || totalContainerOutput.size() == 0)
		{
			return null;
		}
		String line;
		int size = totalContainerOutput.size();
		int idxpodIdName = 0;
		int idxStartedAt = 1;
		int idxPort = 2;
		int idxLbl = 3;
		String ipAddress = null;
		ArrayList outputList;
		ArrayList containerIdList = new ArrayList();
		Hashtable resultMap = new Hashtable();
		for (int i = 0; i < size; i++)
		{
			line = (String) totalContainerOutput.get(i);
			if (line == null)
				continue;

			String sippaddr1 = null;
			String sippaddr2 = null;
			outputList = egTokenizer(line, "#@#");
			// Lines with fewer than six fields are ignored.
			if (outputList == null || outputList.size() < 6)
			{
				continue;
			}
			String podIdName = (String) outputList.get(idxpodIdName);
			podIdName = podIdName.trim();
			// The first character is dropped, then a leading slash if one remains, so both "/web
			// and /web become web.
			podIdName = podIdName.substring(1);
			if(podIdName.startsWith("/"))
			{
				podIdName = podIdName.substring(1);
			}
			
			
			String startedAt = (String) outputList.get(idxStartedAt);
			String port = (String) outputList.get(idxPort);
			String lbl = (String) outputList.get(idxLbl);
			sippaddr1 = (String) outputList.get(4);
			sippaddr2 = (String) outputList.get(5);
			// The default-network field is preferred, and the joined per-network field is used
			// only when the first is null or empty. Quotes left by the format string are stripped,
			// so a last field ending in a quote loses that quote.
			ipAddress = sippaddr1;
			if (sippaddr1 != null && sippaddr1.length() > 0)
			{
				sippaddr1 = sippaddr1.trim();
				if (sippaddr1.equals("\""))
					sippaddr1 = "";
				
				if(sippaddr1.startsWith("\""))
				{
					sippaddr1 = sippaddr1.substring(1);
				}
				if(sippaddr1.endsWith("\""))
				{
					sippaddr1 = sippaddr1.substring(0, sippaddr1.length() - 1 );
				}

				ipAddress = sippaddr1;
			} else if (sippaddr2 != null)
			{
				sippaddr2 = sippaddr2.trim();
				if(sippaddr2.startsWith("\""))
				{
					sippaddr2 = sippaddr2.substring(1);
				}
				if(sippaddr2.endsWith("\""))
				{
					sippaddr2 = sippaddr2.substring(0, sippaddr2.length() - 1 );
				}
				ipAddress = sippaddr2;
			}

			// StartedAt is cut to millisecond precision: three digits are kept after the last dot,
			// and the zone from Z onward is appended again. For example, 10:15:30.123456789Z
			// becomes 10:15:30.123Z. This assumes the value has a dot, at least three characters
			// after it and a Z.
			if (startedAt != null)
			{
				startedAt = startedAt.trim();
				int idx1 = startedAt.lastIndexOf(".");
				int zuluidx = startedAt.indexOf("Z");

				String zuluTime = startedAt.substring(zuluidx);
				startedAt = startedAt.substring(0, idx1 + 4) + zuluTime;
			}

			ArrayList arrLstPort = new ArrayList();
			if (port != null && port.length() > 0)
			{
				// The Ports map prints as map[...]. After map[ and the final character are
				// removed, the text is split on colons, and each piece with a slash yields the
				// last word before that slash. For example, map[80/tcp:[{h 8080}] 443/tcp:[]]
				// gives the pieces 80/tcp, [{h 8080}] 443/tcp and [], so the ports are 80 and 443,
				// the container-side ports.
				if (port.trim().startsWith("map[") && port.length() > 4)
				{
					port = port.substring(4, port.length() - 1);
					StringTokenizer s = new StringTokenizer(port, ":");
					int countToks = s.countTokens();
					if (countToks > 1)
					{
						for (int j = 0; j < countToks; j++)
						{
							String p = s.nextToken();
							// indexOf("/") > 0 skips pieces with no slash or with a slash in the
							// first position.
							if (p != null && p.indexOf("/") > 0)
							{
								p = p.substring(0, p.indexOf("/"));
								StringTokenizer s2 = new StringTokenizer(p);
								int countToks2 = s2.countTokens();
								System.out
										.println("[DockerHelper] port =" + p
												+ "\tcountToks2 =" + countToks2);
								if (countToks2 > 1)
								{
									for (int k = 0; k < countToks2; k++)
									{
										p = s2.nextToken();
										if (k == countToks2 - 1)
										{
											arrLstPort.add(p);
										}
									}
								} else
								{
									arrLstPort.add(p);
								}
							}
						}
					}
				}
			}

			String podIdname = null;
			// podIdName holds the parsed name and podIdname the docker ps ID found for it, or
			// null.
			if (containerIdMap != null && podIdName != null)
			{
				if (containerIdMap.containsKey(podIdName))
				{
					podIdname = (String) containerIdMap.get(podIdName);
				}
			}

			if (podIdname != null)
			{
				Hashtable htContainer = new Hashtable();
				htContainer.put("Names", podIdName);
				if (startedAt != null)
					htContainer.put("StartedAt", startedAt);
				if (ipAddress != null)
					htContainer.put("IPAddress", ipAddress.trim());
				// Port is always stored, as an empty list when nothing was parsed.
				if (arrLstPort != null)
					htContainer.put("Port", arrLstPort);
				

				resultMap.put(podIdname, htContainer);
				
			}
			// Containers count as Kubernetes-managed only by the k8s_ name prefix, compared
			// case-insensitively. The block runs even when no ID was found, but its table updates
			// need that ID.
			if(podIdName.toLowerCase().startsWith("k8s_"))
			{
								
				String harborPodName = "";
										
				String containerPort = "";
				
				String containerCommand = "";
				

				try
				{
					if (lbl != null)
					{
						lbl = lbl.trim();
						// Labels print as map[key:value key:value]; each whitespace-separated
						// token is split at its first colon into key and value.
						if (lbl.startsWith("map[") && lbl.endsWith("]"))
						{
							lbl = lbl.substring(4, lbl.length() - 1);
							StringTokenizer tok1 = new StringTokenizer(lbl);

							while (tok1.hasMoreTokens())
							{
								String toks = tok1.nextToken();

								if (toks != null && toks.indexOf(":") > 0)
								{
									int i1 = toks.indexOf(":");
									String p1 = toks.substring(0, i1);
									p1 = p1.trim();

									toks = toks.substring(i1 + 1);
									toks = toks.trim();
									
									if (p1.equalsIgnoreCase("io.kubernetes.pod.name"))
									{
										harborPodName = toks;
									}
								

									if (p1.equalsIgnoreCase("annotation.io.kubernetes.container.ports"))
									{
										toks = toks.trim();
										if (toks != null
												&& toks.indexOf("\"containerPort\":") >= 0)
										{
											// Skips the 16 characters of "containerPort": and
											// keeps the text up to the next comma; for example,
											// "containerPort":8080,"protocol" gives 8080. With no
											// comma after it, nothing is taken.
											toks = toks.substring((toks
													.indexOf("\"containerPort\":") + 16));
											if (toks != null && toks.indexOf(",") > 0)
											{
												toks = toks.substring(0,
														toks.indexOf(","));
												containerPort = toks;
											}
										}
									}
								}
							}
						}
					}

					if (podIdname != null)
					{
						Hashtable containerPortDetails = null;
						if (resultMap != null && resultMap.containsKey(podIdname))
						{
							containerPortDetails = (Hashtable) resultMap
									.get(podIdname);
							if (containerPortDetails == null)
								containerPortDetails = new Hashtable();

							// The label port is used only when the inspect port map gave none, and
							// PodName is set only when its label was found.
							if (containerPort != null
									&& containerPort.length() > 0
									&& (arrLstPort == null || arrLstPort.size() == 0))
							{
								ArrayList arrlistCP = new ArrayList();
								arrlistCP.add(containerPort);
								containerPortDetails.put("Port", arrlistCP);
							}

							if (harborPodName != null && harborPodName.length() > 0)
							{
								containerPortDetails.put("PodName", harborPodName);
							}

							resultMap.put(podIdname, containerPortDetails);

							if (containerPortDetails.containsKey("Command"))
							{
								containerCommand = (String) containerPortDetails.get("Command");
							}
						}

						// The docker ps command kept for this ID decides below whether this is a
						// pause container; an ID missing from the map leaves containerCommand
						// null, which counts as not a pause container.
						if (ContainerIdCommandStartMap != null)
						{
							containerCommand = (String) ContainerIdCommandStartMap.get(podIdname);
						}
					}

				} catch (Exception ex)
				{
				}

				// pods without an IP address (other than pause containers) are resolved via docker exec
				if ((ipAddress == null || ipAddress.length() == 0 && podIdname != null)
						&& (containerCommand == null || !containerCommand.trim().equalsIgnoreCase("\"/pause\"")))
				{
					// && binds tighter than ||, so a null IP queues the entry even when no ID was
					// found, and getKubePodIpDetails skips null entries. An empty IP needs an ID
					// to be queued. Containers whose known command is the quoted "/pause" are left
					// out.
					containerIdList.add(podIdname);
				}
			
		
			}
			
		}	
		// Addresses found for queued IDs are added as PodIPAddr only to entries already in the
		// result; other IDs are ignored.
		Hashtable htPodIpMap = getKubePodIpDetails(containerIdList);
		if (htPodIpMap != null && htPodIpMap.size() > 0)
		{

			Enumeration eKeyNS = htPodIpMap.keys();
			while (eKeyNS.hasMoreElements())
			{
				String podName = (String) eKeyNS.nextElement();
				if (podName == null)
					continue;

				ipAddress = (String) htPodIpMap.get(podName);
				if (ipAddress == null)
				{
					continue;
				}
				Hashtable htDetails = null;
				
				if (resultMap != null && resultMap.containsKey(podName))
				{
					htDetails = (Hashtable) resultMap.get(podName);
					if (htDetails == null)
						htDetails = new Hashtable();

					htDetails.put("PodIPAddr", ipAddress);
					resultMap.put(podName, htDetails);
				}

			}

		}
		return resultMap;
	}

	/**
	 * Publishes a freshly built table for this reportingName under the shared per-name lock. A
	 * null table is ignored, so the earlier value stays cached. The table is stored by reference,
	 * so later changes the caller makes to it are visible to readers.
	 */
	public void performCache(Hashtable data, Hashtable cache)
	{
		if (data != null)
		{
			synchronized (syncString)
			{
				cache.put(reportingName, data);
			}
		}
	}

	/**
	 * Runs a shell command over SSH through EgJavaSSH when the component is agentless, or locally
	 * through EgUtilities otherwise. It returns the first element of the reply list as the output
	 * lines. A null or empty command, a null info, a reply with fewer than two elements or any
	 * exception all give null, which callers treat as no output.
	 */
	public ArrayList executeCommand(String strCommand)
	{
		if (strCommand == null || strCommand.length() == 0 || info == null)
			return null;
		ArrayList result = null;
		ArrayList data = new ArrayList();
		try
		{
			if (info.isItAgentLessComp())
			{
				EgJavaSSH javaSSH = new EgJavaSSH(
						info.getDockerIp(), info.getSshPort(), info
								.getSshUser(), info.getSshPass(),
						info.getEncryptionType(), info.getKeyFile(),
						info.getTimeout());
				data = javaSSH.executeCommand(strCommand);
			} else
				data = (EgUtilities.createInstance())
						.getExecOutputLines(strCommand);

			if (data != null && data.size() >= 2)
			{
				result = (ArrayList) data.get(0);
			}
		} catch (Exception e)
		{
			System.out
					.println("Excepiton  occured in DockerHelper while calling executeCommand "
							+ strCommand
							+ "\tfor "
							+ info.getDockerIp()
							+ "\tdata =" + data);
			e.printStackTrace();
		}
		return result;
	}



	/**
	 * Refreshed at most once per cachePeriod. It runs docker top for each running non-pause
	 * container, by name when known and by ID otherwise, on throttled DockerThread workers, and
	 * keys each output by container ID. getTopContainerData turns the collected output into
	 * container ID → list of PIDs, which is cached and returned. Containers whose command failed,
	 * printed nothing or timed out are absent from the result.
	 */
	public Hashtable getTopContainers()
	{
		Long lastUpdateTime = (Long) ht_RunningTopContainerInfoLastUpdated
				.get(reportingName);

		long currentTimeMillis = System.currentTimeMillis();

		long lastTimeMillis = 0;

		if (lastUpdateTime != null)
			lastTimeMillis = lastUpdateTime.longValue();

		if (currentTimeMillis - lastTimeMillis < cachePeriod)
		{
			return (Hashtable) ht_RunningContainerTopData.get(reportingName);
		}

		int maxDockerCommandThreads = EgMainAgent.maxDockerThreads;
		Hashtable htContainerDetails = null;

		ArrayList multiCommandList = new ArrayList(); // array of batches
		ArrayList totalContainerOutput = new ArrayList();// array of batch
															// output

		if (info != null)
		{
			htContainerDetails = getRunningContainersToRunCommand();
		}
		Hashtable hashTableTopOutput = new Hashtable();
		if (htContainerDetails != null && htContainerDetails.size() > 0)
		{

			ArrayList threadsList = new ArrayList();
			int size = htContainerDetails.size();

			int eachBatchSize = 10;
			int index = 1;
			int max = 0;
			String strCommand = "";
			Enumeration keys = htContainerDetails.keys();

			String containerListString = "";
			while (keys.hasMoreElements())
			{

				String containerId = (String) keys.nextElement();
				max++;
				if (containerId == null)
					continue;

				Hashtable containerDetails = (Hashtable) htContainerDetails
						.get(containerId);
				if (containerDetails == null)
					continue;

				String containerName = null;

				if (containerDetails.containsKey("Names"))
				{
					containerName = (String) containerDetails.get("Names");

				}
				if (containerName == null)
					containerName = containerId;
				// One command per container, not batched, so each worker's output belongs to
				// exactly one ID.
				strCommand = "docker top " + containerName;

				if (info.isSudo())
					strCommand = "sudo " + strCommand;

				long currentTimeMillis2 = System.currentTimeMillis();
				long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;

				long startTimeguardUseThread = currentTimeMillis2
						- (threadTimeOut); 
				
				

				while (threadsList.size() >= maxDockerCommandThreads)
				{
					for (int j = 0; j < threadsList.size(); j++)
					{
						DockerThread clt = (DockerThread) threadsList.get(j);
						if (clt.isDone())
						{

							ArrayList data = clt.getOutput();
							String containerIdtoUse = clt.getContainerId();

							if (data != null && data.size() > 0
									&& containerIdtoUse != null)
							{
								hashTableTopOutput.put(containerIdtoUse, data);
							}
							threadsList.remove(j);
							j--;
						} else
						{
							currentTimeMillis2 = System.currentTimeMillis();
							long clientTimeOut = currentTimeMillis2
									- (threadTimeOut);
							if (clt.startTime < clientTimeOut)
							{
								try
								{
									clt.interrupt();
								} catch (Exception e)
								{

								}
								threadsList.remove(j);
								j--;
							}
						}
					}// end of for

					if (threadsList.size() < maxDockerCommandThreads)
						break;
					try
					{
						Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception ex)
					{
					}

				}

				DockerThread clt = new DockerThread(this, strCommand,
						containerId);// container id is used to uniquely identify
										// the containerCommand
				threadsList.add(clt);

			}
			long currentTimeMillis2 = System.currentTimeMillis();
			long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;

			while (threadsList.size() > 0)
			{
				currentTimeMillis2 = System.currentTimeMillis();
				long clientTimeOut = currentTimeMillis2 - (threadTimeOut);
				for (int j = 0; j < threadsList.size(); j++)
				{
					DockerThread clt = (DockerThread) threadsList.get(j);
					if (clt.isDone())
					{

						ArrayList data = clt.getOutput();
						String containerIdtoUse = clt.getContainerId();

						if (data != null && data.size() > 0
								&& containerIdtoUse != null)
						{
							hashTableTopOutput.put(containerIdtoUse, data);
						}

						threadsList.remove(j);

						j--;
					} else if (clt.startTime < clientTimeOut)
					{
						try
						{
							clt.interrupt();
						} catch (Exception e)
						{

						}
						threadsList.remove(j);
						j--;
					}
				}
				if (threadsList == null || threadsList.size() == 0)
					break;

				try
				{
					Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception ex)
				{
				}
			}
		}
		// hashTableTopOutput is never null here, so topData is always a table, empty or not, and
		// is always cached.
		Hashtable topData = getTopContainerData(hashTableTopOutput);
		if (topData != null)
		{
			performCache(topData, ht_RunningContainerTopData);
		}

		currentTimeMillis = System.currentTimeMillis();
		synchronized (syncString)
		{
			ht_RunningTopContainerInfoLastUpdated.put(reportingName, new Long(
					currentTimeMillis));
		}
		return topData;
	}

	/**
	 * Turns raw docker top lines into a de-duplicated list of PIDs per container, taking the
	 * second whitespace-separated column of each line that does not contain UID; for example, root
	 * 4321 4300 0 ... gives 4321. A line with one token adds nothing. Every value must be a
	 * non-null list of Strings.
	 */
	public Hashtable getTopContainerData(Hashtable hashTableTopOutput)
	{
		Hashtable result = new Hashtable();
		String line = "";
		Enumeration keys = hashTableTopOutput.keys();
		while (keys.hasMoreElements())
		{

			String containerId = (String) keys.nextElement();
			ArrayList data = (ArrayList) hashTableTopOutput.get(containerId);

			int size = data.size();

			int tokCounter = 0;

			String pid = "";

			ArrayList containerPID = new ArrayList();

			for (int j = 0; j < size; j++)
			{
				line = (String) data.get(j);
				// Any line containing UID is skipped, not only the header.
				if (line.indexOf("UID") >= 0)
					continue;
				StringTokenizer st = new StringTokenizer(line, " ");
				int countToks = st.countTokens();
				tokCounter = 1;
				while (st.hasMoreTokens())
				{
					String tokValue = st.nextToken();

					if (tokCounter == 2)
					{
						pid = tokValue;
						if (pid != null && !containerPID.contains(pid))
						{
							containerPID.add(pid);
						}
					}
					tokCounter++;
				}
			}
			result.put(containerId, containerPID);
		}
		return result;
	}

	/**
	 * Refreshed at most once per cachePeriod. It runs a plain docker inspect for every container
	 * docker ps listed, running or not, on throttled workers. Each container's raw output lines
	 * are stored unparsed, keyed by container name, or by ID when no name is known. A shallow
	 * clone of the collected table is cached and returned.
	 */
	public Hashtable getContainersInfo()
	{

		Long lastUpdateTime = (Long) ht_RunningDockContainerInfoLastUpdated
				.get(reportingName);

		long currentTimeMillis = System.currentTimeMillis();

		long lastTimeMillis = 0;

		if (lastUpdateTime != null)
			lastTimeMillis = lastUpdateTime.longValue();

		if (currentTimeMillis - lastTimeMillis < cachePeriod)
		{
			return (Hashtable) ht_RunningDockContainerData.get(reportingName);
		}

		int maxDockerCommandThreads = EgMainAgent.maxDockerThreads;
		Hashtable htContainerDetails = null;

		ArrayList multiCommandList = new ArrayList(); // array of batches
		ArrayList totalContainerOutput = new ArrayList();// array of batch
															// output

		if (info != null)
		{
			htContainerDetails = getAllContainers();
		}
		Hashtable hashTableTopOutput = new Hashtable();
		if (htContainerDetails != null && htContainerDetails.size() > 0)
		{

			ArrayList threadsList = new ArrayList();
			int size = htContainerDetails.size();

			int eachBatchSize = 10;
			int index = 1;
			int max = 0;
			String strCommand = "";
			Enumeration keys = htContainerDetails.keys();

			String containerListString = "";
			while (keys.hasMoreElements())
			{

				String containerId = (String) keys.nextElement();
				max++;
				if (containerId == null)
					continue;

				Hashtable containerDetails = (Hashtable) htContainerDetails
						.get(containerId);
				if (containerDetails == null)
					continue;

				String containerName = null;

				if (containerDetails.containsKey("Names"))
				{
					containerName = (String) containerDetails.get("Names");

				}
				if (containerName == null)
					containerName = containerId;
				strCommand = "docker inspect " + containerName;

				if (info.isSudo())
					strCommand = "sudo " + strCommand;

				long currentTimeMillis2 = System.currentTimeMillis();
				long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;

				long startTimeguardUseThread = currentTimeMillis2
						- (threadTimeOut); 
			
				

				while (threadsList.size() >= maxDockerCommandThreads)
				{
					for (int j = 0; j < threadsList.size(); j++)
					{
						DockerThread clt = (DockerThread) threadsList.get(j);
						if (clt.isDone())
						{

							ArrayList data = clt.getOutput();
							String containerIdtoUse = clt.getContainerId();

							if (data != null && data.size() > 0
									&& containerIdtoUse != null)
							{
								hashTableTopOutput.put(containerIdtoUse, data);
							}
							threadsList.remove(j);
							j--;
						} else
						{
							currentTimeMillis2 = System.currentTimeMillis();
							long clientTimeOut = currentTimeMillis2
									- (threadTimeOut);
							if (clt.startTime < clientTimeOut)
							{
								try
								{
									clt.interrupt();
								} catch (Exception e)
								{

								}
								threadsList.remove(j);
								j--;
							}
						}
					}// end of for

					if (threadsList.size() < maxDockerCommandThreads)
						break;
					try
					{
						Thread.currentThread();
						Thread.sleep(300);
					} catch (Exception ex)
					{
					}

				}

				DockerThread clt = new DockerThread(this, strCommand,
						containerName);// container name is used to identify
										// the command output
				threadsList.add(clt);

			}
			long currentTimeMillis2 = System.currentTimeMillis();
			long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;

			while (threadsList.size() > 0)
			{
				currentTimeMillis2 = System.currentTimeMillis();
				long clientTimeOut = currentTimeMillis2 - (threadTimeOut);
				for (int j = 0; j < threadsList.size(); j++)
				{
					DockerThread clt = (DockerThread) threadsList.get(j);
					if (clt.isDone())
					{

						ArrayList data = clt.getOutput();
						String containerIdtoUse = clt.getContainerId();

						if (data != null && data.size() > 0
								&& containerIdtoUse != null)
						{
							hashTableTopOutput.put(containerIdtoUse, data);
						}

						threadsList.remove(j);

						j--;
					} else if (clt.startTime < clientTimeOut)
					{
						try
						{
							clt.interrupt();
						} catch (Exception e)
						{

						}
						threadsList.remove(j);
						j--;
					}
				}
				if (threadsList == null || threadsList.size() == 0)
					break;

				try
				{
					Thread.currentThread();
					Thread.sleep(100);
				} catch (Exception ex)
				{
				}
			}
		}
		// clone never returns null, so the cache and timestamp are written on every refresh, even
		// when no command succeeded.
		Hashtable contData = (Hashtable) hashTableTopOutput.clone();
		if (contData != null)
		{
			performCache(contData, ht_RunningDockContainerData);
		}

		synchronized (syncString)
		{
			currentTimeMillis = System.currentTimeMillis();
			ht_RunningDockContainerInfoLastUpdated.put(reportingName,
					new Long(currentTimeMillis));
		}
		return contData;
	}

	
	/**
	 * Returns the lines printed by docker version --format {{.Server.Version}}, cached per name
	 * for cachePeriod.
	 */
	public ArrayList getDockerVersionDetails()
	{
		String versionCommand = null;
		versionCommand = "docker version --format {{.Server.Version}}";

		if (info.isSudo())
			versionCommand = "sudo " + versionCommand;

		Long lastUpdateTime = (Long) ht_InfoLastUpdated.get(reportingName);

		long currentTimeMillis = System.currentTimeMillis();

		long lastTimeMillis = 0;

		if (lastUpdateTime != null)
			lastTimeMillis = lastUpdateTime.longValue();

		if (currentTimeMillis - lastTimeMillis < cachePeriod)
		{
			return (ArrayList) ht_InfoDetails.get(reportingName);
		}

		ArrayList versionDetails = executeCommand(versionCommand);
		// The result is cached even when null, so a failed command is not retried until
		// cachePeriod passes; the timestamp is the one taken before the command ran.
		synchronized (syncString)
		{
			ht_InfoDetails.put(reportingName, versionDetails);
			ht_InfoLastUpdated.put(reportingName, new Long(currentTimeMillis));
		}
		return versionDetails;
	}
	
	/**
	 * Finds an IPv4 address for each container ID by running hostname -i inside the container with
	 * docker exec, and returns ID → address for those that answered. Answers are kept in
	 * ht_ContainerPodIpMap for podIpCacheTime and reused without running the command again. Null
	 * or empty input returns null.
	 */
	public Hashtable getKubePodIpDetails(ArrayList podName)
	{
		if (podName == null || podName.size() == 0)
			return null;
		Hashtable ipList = new Hashtable();
		int size = podName.size();
		int maxDockerCommandThreads = EgMainAgent.maxDockerThreads;
		ArrayList threadsList = new ArrayList();
		for (int i = 0; i < size; i++)
		{
			String containerId = (String) podName.get(i);
			if (containerId == null)
				continue;

			Long cacheIpUpdatedTime = (Long) ht_ContainerPodIpMapUpdatedTime.get(containerId);
			long s_currentTime = 0;

			if (cacheIpUpdatedTime != null)
			{
				s_currentTime = cacheIpUpdatedTime.longValue();
			}

			// A cached address is reused only while it is fresh and non-null; otherwise the
			// command runs again.
			if (System.currentTimeMillis() - s_currentTime < podIpCacheTime)
			{
				String ipAddr = (String) ht_ContainerPodIpMap.get(containerId);
				if (ipAddr != null)
				{
					ipList.put(containerId, ipAddr);
					continue;
				}
			}

			String strCommandUptime = "docker exec " + containerId +" hostname -i";
			if (info.isSudo())
				strCommandUptime = "sudo " + strCommandUptime;

			System.out.println(new Date() + " [DockerHelper] getKubePodIpDetails  strCommand = " + strCommandUptime);
			long currentTimeMillis = System.currentTimeMillis();

			long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;
			long startTimeguardUseThread = currentTimeMillis - (threadTimeOut);
			while (threadsList.size() >= maxDockerCommandThreads)
			{
				for (int j = 0; j < threadsList.size(); j++)
				{
					DockerThread clt = (DockerThread) threadsList.get(j);
					if (clt.isDone())
					{

						ArrayList data = clt.getOutput();
						// This local reportingName hides the field and holds the container ID the
						// worker was created with.
						String reportingName = clt.getContainerId();
						if (data != null && data.size() > 0 && reportingName != null)
						{
							String name = (String) data.get(0);
							// Only the first output line is checked, after trimming, with
							// IPV6Helper.validateIPV4, but the untrimmed line is what gets stored.
							// Lines that fail the check are neither returned nor cached.
							if (name != null && IPV6Helper.validateIPV4(name.trim()))
							{
								ipList.put(reportingName, name);
								ht_ContainerPodIpMap.put(reportingName, name);
								ht_ContainerPodIpMapUpdatedTime.put(reportingName, new Long(System.currentTimeMillis()));
							}
						}

						threadsList.remove(j);
						j--;
					}
					else
					{
						currentTimeMillis = System.currentTimeMillis();
						long clientTimeOut = currentTimeMillis - (threadTimeOut);
						if (clt.startTime < clientTimeOut)
						{
							try
							{
								clt.interrupt();
							}
							catch (Exception e)
							{

							}
							threadsList.remove(j);
							j--;
						}
					}
				}// end of for

				if (threadsList.size() < maxDockerCommandThreads)
					break;
				try
				{
					Thread.currentThread();
					Thread.sleep(300);
				}catch (Exception ex) {}
			}
			DockerThread clt = new DockerThread(this, strCommandUptime, containerId);
			threadsList.add(clt);
			
		}// end for

		long currentTimeMillis = System.currentTimeMillis();

		long threadTimeOut = (2 * VmInfo.commandTimeOut) * 1000;

		while (threadsList.size() > 0)
		{
			currentTimeMillis = System.currentTimeMillis();

			long clientTimeOut = currentTimeMillis - (threadTimeOut);
			for (int j = 0; j < threadsList.size(); j++)
			{
				DockerThread clt = (DockerThread) threadsList.get(j);
				if (clt.isDone())
				{

					ArrayList data = clt.getOutput();
					String reportingName = clt.getContainerId();
					if (data != null && data.size() > 0 && reportingName != null)
					{
						String name = (String) data.get(0);
						if (name != null && IPV6Helper.validateIPV4(name.trim()))
						{
							ipList.put(reportingName, name);
							ht_ContainerPodIpMap.put(reportingName, name);
							ht_ContainerPodIpMapUpdatedTime.put(reportingName, new Long(System.currentTimeMillis()));
						}
					}
					
					threadsList.remove(j);
					j--;
				} else if (clt.startTime < clientTimeOut)
				{
					try
					{
						clt.interrupt();
					} catch (Exception e)
					{

					}
					threadsList.remove(j);
					j--;
				}
			}// end for
			if (threadsList == null || threadsList.size() == 0)
				break;
			try
			{
				Thread.currentThread();
				Thread.sleep(100);
			} catch (Exception ex)
			{
			}
		}// end while
		return ipList;
	}

	
	/**
	 * Splits text at every occurrence of a literal delimiter and keeps empty and trailing tokens,
	 * so the result has one more element than there are delimiters. For example, a#@##@#b gives
	 * [a, , b] and a#@# gives [a, ]. Unlike StringTokenizer, the delimiter is a whole string, not
	 * a set of characters. Null or empty text returns null, and the delimiter must be non-empty,
	 * since an empty one never moves start forward.
	 */
	public ArrayList egTokenizer(String text, String delimiter)
	{
		if (text == null || text.length() == 0)
			return null;
		ArrayList result = new ArrayList();
		String tokens = null;
		int dLen = delimiter.length();
		int start = 0, end = 0;

		end = text.indexOf(delimiter);

		while (end >= 0)
		{
			tokens = text.substring(start, end);
			result.add(tokens);
			start = end + dLen;
			end = text.indexOf(delimiter, start);
		}
		tokens = text.substring(start);
		result.add(tokens);

		return result;
	}

	
	
	

	/**
	 * Decides whether the local machine runs Docker. Only on Linux, it looks for the docker binary
	 * in /usr/bin, /usr/sbin and /bin in that order and runs docker info with the first one found.
	 * It returns true if any output line contains Containers: or Images:. Any other OS, no binary,
	 * no output or an exception gives false.
	 */
	public  boolean isDockerMachine() 
	{
		String os = System.getProperty("os.name").toLowerCase();
		boolean processOutput = false;
		try
		{
			EgUtilities egUtils = EgUtilities.createInstance();

			ArrayList cmdOut = null;
			String lineCmd ="";
			
			if(os.indexOf("linux") >= 0)
			{
				if (new File("/usr/bin/docker").exists())
				{
					cmdOut = egUtils.getCommandOutputLines ( "/usr/bin/docker info" );
				}else if(new File("/usr/sbin/docker").exists())
				{
					cmdOut = egUtils.getCommandOutputLines ("/usr/sbin/docker info");		
				}else if(new File("/bin/docker").exists())
				{
					cmdOut = egUtils.getCommandOutputLines ("/bin/docker info");		
				}
				else
				{
					return false;
				}
			}else
			{
				return false;
			}
			if(cmdOut != null && cmdOut.size() != 0)
			{
			for(int i=0;i<cmdOut.size();i++)
			{
				lineCmd =(String)cmdOut.get(i);
				lineCmd = lineCmd.trim();
				if (lineCmd != null   &&lineCmd.indexOf("Containers:")>= 0 || lineCmd.indexOf("Images:")>= 0  )
				{
					return true;	
				}	
			}	
		}
			else
				{
					processOutput = false;
				}

		} catch (Exception ex)
		{
			System.out.println("Exception Occured in Docker helper :"+ex.toString());
			ex.printStackTrace();
		}
		return processOutput;

	}

}
