package unnamed;

import com.eg.IPV6Helper;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DockerContainers {

	// Input Commands
	// docker ps -a -s
	// docker inspect --format "{{.Name}}#@#{{.NetworkSettings.Ports}}#@#..." container_id_1 container_id_2 ...
	// docker exec container_id hostname -i

	// Output Contents
	// docker ps -a -s
	//[ CONTAINER ID     IMAGE										  COMMAND                  CREATED             STATUS                PORTS                     NAMES                          SIZE               ]
	//[ 6db8fdfd224f     gcr.io/google-containers/metrics-server-amd64  "/usr/bin/heapster -..."  4 hours ago         Up 4 hours                                      k8s_metrics-server_metrics-server-v0.2.1-65dcc55645-97l6w_kube-system_6bcc87dc-8c51-11e7-9729-005056b2358c_0  0 B (virtual 231.3 MB)  ]
	//[ 4d2b954f70a2     gcr.io/google_containers/pause-amd64:3.0	  "/pause"                 4 hours ago         Up 4 hours                                      k8s_POD_metrics-server-v0.2.1-65dcc55645-97l6w_kube-system_6bcc87dc-8c51-11e7-9729-005056b2358c_0  0 B (virtual 746.9 kB)  ]
	
	//docker inspect output. index of 
	//[ /metrics-server	map[443/tcp:[map[HostIp:0.0.0.0 HostPort:32769]] 8080/tcp:[map[HostIp:0.0.0.0 HostPort:32768]]]	   -						172.17.0.2]
	//[ /kube-apiserver		map[8080/tcp:[map[HostIp:172.17.0.1 HostPort:8080]]]												  - 	     172.17.0.2]

	private static DockerContainers docContServer = null;
	/**
	 * Set once in the constructor and never re-evaluated.
	 */
	public boolean isDockerServer=false;
	private Hashtable ht_runningContainerIpMap = new Hashtable();
	/**
	 * Zero makes the first lookup always refresh.
	 */
	private long lastUpdatedTime = 0L;
	
	/**
	 * new String gives a lock object distinct from the interned literal "sync".
	 */
	private static String sync = new String("sync");
	
	/**
	 * Container id to pod name, "" for non-Kubernetes containers.
	 */
	private Hashtable ht_containerIdAndPodName = new Hashtable(); 
	/**
	 * Container id to preferred port string, as chosen by getHighPriorityPort.
	 */
	private Hashtable ht_containerIdAndPort = new Hashtable();
	
	
	private  DockerContainers() {
		
		isDockerServer = isItDockerServer();
		
	}//end of constructor
	
	/**
	 * The first call creates the instance under the lock. The constructor runs docker info, so
	 * creation starts an external process.
	 */
	public static DockerContainers getDockerContainerInstance(){
    	if(docContServer == null){
    		synchronized(sync){
    			if(docContServer == null){
    			   	docContServer = new DockerContainers();
    			}//end of if
    		}//end of sync
    	}//end of if
    	
    	return docContServer;
    }//end of getDockerContainerInstance method
	
	
	/**
	 * True only on Linux when a docker binary exists at one of three fixed paths and docker info
	 * prints "Containers:" or "Images:". The paths are tried in order and only the first one found
	 * is run.
	 */
	private boolean isItDockerServer(){
		String OS = System.getProperty("os.name").toLowerCase();
		boolean flag=false;
		String execOutputCommand = "";
		try{
			
	        if ((OS != null) && (OS.indexOf("linux") >= 0)) {
	        	ArrayList dockerVersionOutput = null;
	           	if(new File("/usr/bin/docker").exists()){
	        		execOutputCommand = "/usr/bin/docker";
	        		dockerVersionOutput = executeCommand(execOutputCommand+" info");
	           		
	           	}else if(new File("/usr/sbin/docker").exists()){
	           		execOutputCommand = "/usr/sbin/docker";
	           		dockerVersionOutput = executeCommand(execOutputCommand+" info");
	           	}else if(new File("/bin/docker").exists()){
	           		execOutputCommand = "/bin/docker";
	           		dockerVersionOutput = executeCommand(execOutputCommand+" info");
	           	}else{
	           		return flag;
	           	}
	           	
	           	if(dockerVersionOutput==null || dockerVersionOutput.size()==0){
	           		return flag;
	           	}//end of if
	           	
	           	for(int i=0;i<dockerVersionOutput.size();i++){
	           		String str = ((String) dockerVersionOutput.get(i)).trim();
	           		if(str!=null && (str.indexOf("Containers:")>=0 || str.indexOf("Images:")>=0)){
	           			flag=true;
	           			break;
	           		}//end of if
	           	}//end of for loop
	            
	        }//end of if
	        
			System.out.println("[DockerContainers] flag = " + flag);
		}catch(Exception e){
			System.out.println("Exception Occured in DockerContainers while checking current server is docker :"+e.toString());
			e.printStackTrace();
		}
		
		return flag;
	}//end of isItDockerServer method
	
	/**
	 * Keys of the IP map are container ids, so the argument must be an id to match. A miss forces
	 * a full rescan at once, so an unknown id rescans on every call. Returns "" when not found.
	 */
	public String getContainerIp(String containerName){
		
		long  curentTimeinMS = System.currentTimeMillis();;
		long lapsedtime = curentTimeinMS - lastUpdatedTime;
		// 10*60*1000 = 600000 ms, the longest the cached map is used without a refresh.
		if(lapsedtime > 10*60*1000){
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = curentTimeinMS;
		}
		
		String containerIp = "";
		
		if(ht_runningContainerIpMap!=null && ht_runningContainerIpMap.containsKey(containerName)){
			containerIp = (String) ht_runningContainerIpMap.get(containerName);
		}else{
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = curentTimeinMS;
			if(ht_runningContainerIpMap!=null && ht_runningContainerIpMap.containsKey(containerName)){
				containerIp = (String) ht_runningContainerIpMap.get(containerName);
			}//end of if
		}//end of else
		
		return containerIp;
	}//end of getContainerIp
	
	/**
	 * The pod-name map is filled only as a side effect of getRunningContainerIpDetails, which is
	 * why a refresh is triggered here too.
	 */
	public String getPodName(String containerId){
		
		long  curentTimeinMS = System.currentTimeMillis();;
		long lapsedtime = curentTimeinMS - lastUpdatedTime;
		if(lapsedtime > 10*60*1000){
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = curentTimeinMS;
		}//end of if
		
		String podName = "";
		
		if(ht_containerIdAndPodName!=null && ht_containerIdAndPodName.containsKey(containerId)){
			podName = (String) ht_containerIdAndPodName.get(containerId);
		}else{
			ht_runningContainerIpMap = getRunningContainerIpDetails();
			lastUpdatedTime = curentTimeinMS;
			if(ht_containerIdAndPodName!=null && ht_containerIdAndPodName.containsKey(containerId)){
				podName = (String) ht_containerIdAndPodName.get(containerId);
			}//end of if
		}//end of if
		
		return podName;
	}//end of getPodName method
	
	/**
	 * Runs docker ps, then batched docker inspect, then docker exec for Kubernetes containers,
	 * each step in parallel threads. Returns container id to IP. As a side effect it refills the
	 * pod-name and port maps.
	 */
	public Hashtable getRunningContainerIpDetails(){
		Hashtable containerNameIpMap = null;
		Hashtable runningContainerDetails = geRunningtContainerDetails();
		
		ArrayList containerInspectInputList = new ArrayList();
		Hashtable dockerContNameIdMap = new Hashtable();
		ArrayList kubeContainerIds = new ArrayList();
		
		int maxProcess = EgMainAgent.maxDockerThreads;
		
		if(runningContainerDetails!=null && runningContainerDetails.size()>0){
			// Ids are batched into one docker inspect call per batch. A batch is flushed when
			// count reaches maxEntry, after the ninth id is appended (count goes 1..10), so each
			// full batch carries 9 ids.
			int count = 1;
			int maxEntry = 10;
			
			String str1 = "";
			Enumeration cIdEnum = runningContainerDetails.keys();
			while(cIdEnum.hasMoreElements()){
				
				String contId = (String) cIdEnum.nextElement();
				
				if(contId==null){
					continue;
				}//end of if
				
				Hashtable detailsHT = (Hashtable) runningContainerDetails.get(contId);
				if(detailsHT==null){
					continue;
				}//end of if
				
				//Exclude pause containers
				if (detailsHT.containsKey("Command")) {
					String containerCmd = (String) detailsHT.get("Command");
					if(containerCmd!=null){
						containerCmd =  containerCmd.trim();
						if( containerCmd.startsWith("\"") && containerCmd.endsWith("\"") ){
							containerCmd.substring(1, containerCmd.length()-1);
						}//end of if
					}//end of if
					// docker ps shows the command in quotes, so the match includes them. Pause
					// containers are left out of both inspect and exec.
					if (containerCmd != null && containerCmd.trim().equalsIgnoreCase("\"/pause\"")) {
						continue;
					}//end of if
				}//end of if
				
				if (count <= maxEntry) {
					if (count == 1) {
						str1 = contId;
					} else {
						str1 = str1 + " " + contId;
					}//end of else
					count++;
				}//end of if
				if(count == maxEntry){
					containerInspectInputList.add(str1);
					str1 = "";
					count=1;
				}//end of if
				
				//Creating Different Map  
				String cName = null;
				if (detailsHT.containsKey("Names")) {
					String containerNames = (String) detailsHT.get("Names");
					if(containerNames==null){
						continue;
					}//end of if
					cName = containerNames;
					dockerContNameIdMap.put(cName, contId);
					
					// Only "k8s_" containers are queried with docker exec for their pod address.
					if (cName.toLowerCase().startsWith("k8s_")) {
						kubeContainerIds.add(contId);
					} else {
						dockerContNameIdMap.put(cName, contId);
					}//end of else
				}//end of if
			}//end of while
			
			//Adding the last, partly filled batch
			if(str1.length()>0){
				containerInspectInputList.add(str1);
			}//end of if
		}//end of if
		
		ArrayList containerInspectOutputList = new ArrayList();
		
		if(containerInspectInputList!=null && containerInspectInputList.size()>0){
			ArrayList threads = new ArrayList();
			
			int contCnt = containerInspectInputList.size();
			// The five fields are separated by "#@#": name, published ports, labels, default
			// IPAddress, and the IPs of all attached networks. They are parsed by
			// getRunningContainerIp.
			String cmd = "docker inspect --format=\"{{.Name}}#@#{{.NetworkSettings.Ports}}#@#{{.Config.Labels}}#@#{{.NetworkSettings.IPAddress}}#@#{{range.NetworkSettings.Networks}}{{.IPAddress}}{{end}}\" ";
			
			for (int cnt = 0; cnt < contCnt; cnt++) {
				String contDetails = (String) containerInspectInputList.get(cnt);
				if (contDetails == null){
					continue;
				}//end of if
				String execOutput_cmd = cmd + contDetails;
				
				long currtime = System.currentTimeMillis();
				// 1000*60*6 = 360000 ms. A thread running longer than that is interrupted and
				// dropped, and its output is lost.
				long time = 1000 * 60 * 6L;
				long lastime = currtime - time;
				
					// Before starting another thread, waits until fewer than maxDockerThreads are
					// running, polling every 300 ms. maxDockerThreads must be at least 1 for this
					// loop to end.
					while(threads.size()>=maxProcess){
						for(int i=0;i<threads.size();i++){
							DockerContainersThread docThr =(DockerContainersThread) threads.get(i);
							if(docThr.isDone()){
								ArrayList stdOutput = docThr.getOutput();
								if (stdOutput != null && stdOutput.size() > 0) {
									containerInspectOutputList.addAll(stdOutput);
								}//end of if
								// Stepping i back after a removal keeps the next element from
								// being skipped.
								threads.remove(i);
								i--;
							}else{
								currtime = System.currentTimeMillis();
								lastime = currtime-time;
								if(docThr.startTime<lastime){
									try{
										docThr.interrupt();
									}catch(Exception ex){}
									threads.remove(i);
									i--;
								}//end of if
							}//end of else
						}//end of for loop
						
						if(threads.size()<maxProcess){
							break;
						}else{
							try{
								Thread.currentThread();
								Thread.sleep(300);
							}catch(Exception ex){}
						}//end of else
					}//end of while
					
				//ADding New Thread in the list	
				threads.add(new DockerContainersThread(this,execOutput_cmd));
			}//end of for loop
			
			// Drains the remaining threads, polling every 100 ms, until each has finished or
			// passed the 6-minute limit.
			long time = 1000 * 60 * 6L;
			
			//Waiting for Last Thread output
			while(threads.size()>0){
				long currtime = System.currentTimeMillis();
				long lastime = currtime-time;
				for(int i=0;i<threads.size();i++){
						DockerContainersThread docThr =(DockerContainersThread) threads.get(i);
						if(docThr.isDone()){
							ArrayList stdOutput = docThr.getOutput();
							if (stdOutput != null && stdOutput.size() > 0) {
								containerInspectOutputList.addAll(stdOutput);
							}//end of if
							threads.remove(i);
							i--;
						}else if(docThr.startTime<lastime){
							try{
								docThr.interrupt();
							}catch(Exception ex){}
							threads.remove(i);
							i--;
						}//end of else if
					}//end of for loop
				
				if(threads==null || threads.size()==0){
					break;
				}//end of if
				
				try{
					Thread.currentThread();
					Thread.sleep(100);
				}catch(Exception ex){}
				
			}//end of while
			
		}//end of if
		
		
		//Calculating Container Name And Ip 
		containerNameIpMap = getRunningContainerIp(containerInspectOutputList,dockerContNameIdMap);
		// getRunningContainerIp returns null when inspect gave no output. An empty map keeps the
		// merge below and callers free of null.
		if(containerNameIpMap==null){
			containerNameIpMap = new Hashtable();
		}//end of if
		
		//Calculating Pod Name and its Ip
		Hashtable podDetailsMap = getKubePodIpDetails(kubeContainerIds);
		// Addresses from hostname -i are put after the inspect results, so for Kubernetes
		// containers they replace the inspect IP under the same container id.
		if(podDetailsMap!=null && podDetailsMap.size()>0){
			Enumeration podEnum = podDetailsMap.keys();
			while(podEnum.hasMoreElements()){
				String containerId = (String) podEnum.nextElement();
				if(containerId==null){
					continue;
				}//end of if
				String ipValue = (String) podDetailsMap.get(containerId);
				if(ipValue!=null && ipValue.length()!=0){
					containerNameIpMap.put(containerId, ipValue);
				}//end of if
			}//end of while
		}//end of if
		
		
		return containerNameIpMap;
	}//end of method getRunningContainerIpDetails
	
	/**
	 * Returns container id to IP for names found in dockerContNameIdMap. Also fills
	 * ht_containerIdAndPodName and ht_containerIdAndPort. Returns null for an empty or null list.
	 */
	public Hashtable getRunningContainerIp(ArrayList containerInspectOutputList,Hashtable dockerContNameIdMap){
		
		//output contents
		//[ metrics-server	map[443/tcp:[map[HostIp:0.0.0.0 HostPort:32769]] 8080/tcp:[map[HostIp:0.0.0.0 HostPort:32768]]]		   -						172.17.0.2]
		//[ kube-apiserver		map[8080/tcp:[map[HostIp:172.17.0.1 HostPort:8080]]]												  - 	     172.17.0.2]
		//[ kube-controller-manager	map[] map[]																					      - 	     172.17.0.2]
		
		if(containerInspectOutputList==null || containerInspectOutputList.size()==0){
			return null;
		}//end of if

		int size = containerInspectOutputList.size();
		
		Hashtable containerNameIpMap = new Hashtable();
		
		 for(int i=0;i<size;i++){
			String inspectOutput = (String) containerInspectOutputList.get(i);
			if(inspectOutput==null){
				continue;
			}//end of if
			
			ArrayList list = egTokenizer(inspectOutput,"#@#");
			
			// Lines with fewer than five fields are skipped. Fields past the fifth are ignored.
			if(list==null || list.size()<5){
				continue;
			}//end of if
			
			int index = 0;
			// get Container Name 
			String inspCont_name = ((String) list.get(index)).trim();
			// The inspect name may still carry the opening quote of the quoted --format string. In
			// that case the first substring drops the quote and the next check drops the leading
			// '/'. Without the quote, the '/' goes at once. Example: "\"/metrics-server" becomes
			// "metrics-server".
			inspCont_name = inspCont_name.substring(1);
			if(inspCont_name.startsWith("/")){
				inspCont_name = inspCont_name.substring(1);
			}
			index++;
			
			//get Port Number
			String portDetails = (String) list.get(index);
			index++;
			
			//get Labels Details
			String labelDetails = (String) list.get(index);
			index++;
			
			// get Container Ip
			String inspCont_Ip = (String) list.get(index);
			index++;
			
			//get Network Ip
			String inspCont_networkIP = (String) list.get(index);
			
			//Getting Exact Container Ip
			if(inspCont_Ip!=null){
				inspCont_Ip = inspCont_Ip.trim();
				if(inspCont_Ip.equals("\"")){
					inspCont_Ip="";
				}//end of if
				if(inspCont_Ip.startsWith("\"") && inspCont_Ip.length()>0){
					inspCont_Ip = inspCont_Ip.substring(1);
				}//end of if
				if(inspCont_Ip.endsWith("\"") && inspCont_Ip.length()>0){
					inspCont_Ip = inspCont_Ip.substring(0,inspCont_Ip.length()-1);
				}//end of if
			}
			// Falls back to the per-network addresses when the default bridge IPAddress is empty.
			// The range template concatenates every network's IP with no separator, so only a
			// single network gives a clean address.
			if((inspCont_Ip==null || inspCont_Ip.length()==0) && inspCont_networkIP!=null){
				inspCont_networkIP = inspCont_networkIP.trim();
				if(inspCont_networkIP.startsWith("\"")){
					inspCont_networkIP = inspCont_networkIP.substring(1);
				}//end of if
				if(inspCont_networkIP.endsWith("\"")){
					inspCont_networkIP = inspCont_networkIP.substring(0,inspCont_networkIP.length()-1);
				}//end of if
				inspCont_Ip = inspCont_networkIP;
			}//end of if
			
			//Creating port List 
			ArrayList portList = new ArrayList();
			if(portDetails!=null && portDetails.length()>0 && portDetails.trim().startsWith("map[") && portDetails.length()>4){
				portDetails	= portDetails.substring(4,portDetails.length()-1);
				StringTokenizer portToken = new StringTokenizer(portDetails,":");
				int pCount = portToken.countTokens();
				if(pCount>1){
					String portStr = "";
					for(int p=0;p<pCount;p++){
						portStr = portToken.nextToken();
						if(portStr!=null && portStr.indexOf("/")>0){
							portStr = portStr.substring(0,portStr.indexOf("/"));
							
							StringTokenizer sToken = new StringTokenizer(portStr);
							int sCount = sToken.countTokens();
							if(sCount>1){
								for(int s=0;s<sCount;s++){
									String string = sToken.nextToken();
									if(s==(sCount-1)){
										portList.add(string);
									}//end of if
								}//end of for loop
							}else{
								portList.add(portStr);
							}//end of else
						}//end of if
					}//end of for loop
				}//end of if
			}//end of if
			
			String contId = null;
			//Container Id by Container Name
			if (dockerContNameIdMap != null && inspCont_name!=null && dockerContNameIdMap.containsKey(inspCont_name)) {
				contId = (String) dockerContNameIdMap.get(inspCont_name);
			}//end of if
			
			//Container Id to Container Ip
			if(inspCont_Ip!=null && inspCont_Ip.length()>0 && contId!=null){
				containerNameIpMap.put(contId, inspCont_Ip);
			}//end of if
			
			String podName = "";
			String contPort = "";
			// Labels are read only for "k8s_" containers. Tokens are split on whitespace and then
			// at the first ':' into key and value. "\"containerPort\":" is 16 characters long, so
			// the port is the text after it up to the next comma. Example:
			// ..."containerPort":443,... gives "443". With no following comma it stays "".
			if (inspCont_name.toLowerCase().startsWith("k8s_")) {
				if (labelDetails != null) {
					labelDetails = labelDetails.trim();
					if (labelDetails.startsWith("map[") && labelDetails.endsWith("]")) {
						labelDetails = labelDetails.substring(4, labelDetails.length() - 1);
						StringTokenizer labelToken = new StringTokenizer(labelDetails);
						while (labelToken.hasMoreTokens()) {
							String nextToken = labelToken.nextToken();
							if(nextToken!=null && nextToken.indexOf(":")>0){
								int index1 = nextToken.indexOf(":");
								String key = nextToken.substring(0,index1);
								String value = nextToken.substring(index1+1);
								
								if (key.equalsIgnoreCase("io.kubernetes.pod.name")) {
									podName = value;
								}//end of if
								
								if(key.equalsIgnoreCase("annotation.io.kubernetes.container.ports")){
									String podPortDetails = value;
									if(podPortDetails!=null && podPortDetails.indexOf("\"containerPort\":")>=0){
										String str = podPortDetails.substring(podPortDetails.indexOf("\"containerPort\":")+16);
										if(str!=null && str.indexOf(",")>0){
											str = str.substring(0,str.indexOf(","));
											contPort = str;
										}//end of if
									}//end of if
								}//end of if
							}//end of if
						}//end of while
					}//end of if
				}//end of if
			}//end of if
			
			// The annotated container port is used only when no published port was parsed.
			if (contPort != null && contPort.length()>0 && (portList==null || portList.size()==0)) {
				portList = new ArrayList();
				portList.add(contPort);
			}//end of if
			
			// podName is never null, so every matched id gets an entry, "" for non-Kubernetes
			// containers. A port is stored only when one was found. Entries in both maps are only
			// added or overwritten, never removed.
			if(podName!=null && contId!=null){
				 
				 ht_containerIdAndPodName.put(contId, podName);
				 
				 if(portList!=null && portList.size()>0){
					 String portStr = getHighPriorityPort(portList);
					 ht_containerIdAndPort.put(contId, portStr);
				 }//end of if
				 
			}//end of if
			
			
		}//end of for loop
		
		 System.out.println("[DockerContainers] ht_containerIdAndPodName = "+ht_containerIdAndPodName);
		 System.out.println("[DockerContainers] ht_PodContainerMap = "+ht_containerIdAndPort);
		 System.out.println("[DockerContainers] ht_runningContainerIpMap = "+ht_runningContainerIpMap);
		
		return containerNameIpMap;
	}//end of getRunningContainerIp
	
	public Hashtable getKubePodIpDetails(ArrayList containerIdList){
		//Output Content
		//[ 172.19.0.2 ]
		
		 if(containerIdList==null || containerIdList.size()==0){
			 return null;
		 }//end of if
		
		 Hashtable kubePodIpMap = new Hashtable();
		 int contSize = containerIdList.size();
		 int maxProcess = EgMainAgent.maxDockerThreads;
		 ArrayList threads= new ArrayList();
		 for(int i=0;i<contSize;i++){
			 String pod_containerId = (String) containerIdList.get(i);
			 if(pod_containerId==null){
				 continue;
			 }//end of if
			 
			 // docker is resolved through PATH here, unlike the fixed paths used in
			 // isItDockerServer.
			 String execOutput_cmd = "docker exec "+pod_containerId +" hostname -i";
			 
			 long currtime = System.currentTimeMillis();
			 long time = 1000*60*6L;
			 long lastime = currtime-time;
			 
			 while(threads.size()>=maxProcess){
					for(int k=0;k<threads.size();k++){
						DockerContainersThread docThr =(DockerContainersThread) threads.get(k);
						if(docThr.isDone()){
							ArrayList stdOutput = docThr.getOutput();
							String containerId = docThr.getContainerId();
							if(stdOutput!=null && stdOutput.size()>0 && containerId!=null){
								String ipStr = (String) stdOutput.get(0);
								// Validated after trimming but stored as read. Only the first
								// output line is considered.
								if(ipStr!=null && IPV6Helper.validateIPV4(ipStr.trim())){
									kubePodIpMap.put(containerId,ipStr);
								}//end of if
							}//end of if
							threads.remove(k);
							k--;
						}else{
							currtime = System.currentTimeMillis();
							lastime = currtime-time;
							 if(docThr.startTime<lastime){
								try{
									docThr.interrupt();
								}catch(Exception ex){}
								threads.remove(k);
								k--;
							}//end of if
						}//end of else
					}//end of for loop
					
					if(threads.size()<maxProcess){
						break;
					}else{
						try{
							Thread.currentThread();
							Thread.sleep(300);
						}catch(Exception ex){}
					}//end of else
				}//end of while
				
			//ADding New Thread in the list	
			threads.add(new DockerContainersThread(this,execOutput_cmd,pod_containerId));
		}//end of for loop
		
		long time = 1000*60*6L;

		//Waiting for Last Thread output
		while(threads.size()>0){
			long currtime = System.currentTimeMillis();
			long lastime = currtime-time;
			for(int j=0;j<threads.size();j++){
				 DockerContainersThread dockerThr =(DockerContainersThread) threads.get(j);
					if(dockerThr.isDone()){
						ArrayList stdOutput = dockerThr.getOutput();
						String containerId = dockerThr.getContainerId();
						if(stdOutput!=null && stdOutput.size()>0 && containerId!=null){
							 String ipStr = (String) stdOutput.get(0);
							 if(ipStr!=null && IPV6Helper.validateIPV4(ipStr.trim())){
								 kubePodIpMap.put(containerId,ipStr);
							 }//end of if
						}//end of if
						threads.remove(j);
						j--;
					}else{
						if(dockerThr.startTime<lastime){
							try{
								dockerThr.interrupt();
							}catch(Exception ex){}
							threads.remove(j);
							j--;
						}//end of if
					}//end of else
				}//end of for loop
			
			if(threads==null || threads.size()==0){
				break;
			}//end of if
			
			try{
				Thread.currentThread();
				Thread.sleep(100);
			}catch(Exception ex){}
			
		}//end of while
		
		return kubePodIpMap;
	}//end of method getKubePodIpDetails
	
	/**
	 * Columns of docker ps are cut by the offsets of the header words. Rows before the header are
	 * ignored. The offsets need the SIZE column that -s adds. A row shorter than an offset throws,
	 * and then the whole result is null.
	 */
	public Hashtable geRunningtContainerDetails(){
		try{
			
			Hashtable runningContainerDetails = new Hashtable();
			
			String execOutputCmd = "docker ps -a -s";
			ArrayList stdOutput = executeCommand(execOutputCmd);
			if(stdOutput==null || stdOutput.size()==0){
				System.out.println(" [DockerContainers] "+execOutputCmd+"\toutput is null so return  ");
				return null;
			}//end of if
			int stdSize = stdOutput.size();
			int containerIdIndex=0;
			int imageIndex=0;
			int commandIndex=0;
			int createdIndex=0;
			int statusIndex=0;
			int portsIndex=0;
			int nameIndex=0;
			int sizeIndex = 0;
			boolean headerFlag=false;
			
			for(int cnt=0;cnt<stdSize;cnt++){
				String str = (String) stdOutput.get(cnt);
				if(str==null){
					continue;
				}//end of if
				
				//The header line gives the column offsets of each field
				if(str.indexOf("CONTAINER ID")>=0){
					containerIdIndex=str.indexOf("CONTAINER ID");
					imageIndex = str.indexOf("IMAGE");
					commandIndex=str.indexOf("COMMAND");
					createdIndex = str.indexOf("CREATED");
					statusIndex = str.indexOf("STATUS");
					portsIndex = str.indexOf("PORTS");
					nameIndex=str.indexOf("NAMES");
					sizeIndex = str.indexOf("SIZE");
					headerFlag=true;
					continue;
				}else if(headerFlag){
					Hashtable hashtable = new Hashtable();
					
					// Each field ends one character before the next column's offset, which drops
					// the separating space.
					String contId = str.substring(containerIdIndex,imageIndex-1).trim();
					String imageDetails = str.substring(imageIndex,commandIndex-1).trim();
					String commanDetails = str.substring(commandIndex,createdIndex-1).trim();
					String createdDetails = str.substring(createdIndex,statusIndex-1).trim();
					String statusDetails = str.substring(statusIndex,portsIndex-1).trim();
					String portDetails = str.substring(portsIndex,nameIndex-1).trim();
					String nameDetails = str.substring(nameIndex,sizeIndex-1).trim();
					String sizeDetails = str.substring(sizeIndex).trim();
					
					hashtable.put("Image", imageDetails);
					hashtable.put("Command", commanDetails);
					hashtable.put("Created", createdDetails);
					hashtable.put("Status", statusDetails);
					hashtable.put("Port", portDetails);
					hashtable.put("Names", nameDetails);
					hashtable.put("Size", sizeDetails);
					
					// Only rows whose status contains "up", such as "Up 4 hours", are kept.
					// "Exited ..." rows are dropped.
					if(statusDetails!=null && statusDetails.toLowerCase().indexOf("up")>=0){
						runningContainerDetails.put(contId, hashtable);
					}//end of if
				}//end of if
				
			}//end of for loop
			
			return runningContainerDetails;
		}catch(Exception e){
			System.err.println(" [DockerContainers] Exception occured while getting containerDetails");
			e.printStackTrace();
		}
		
		return null;
	}//end of geRunningtContainerDetails method
	
	/**
	 * getExecOutputLines must return at least two lists. The first holds the stdout lines. Returns
	 * null on empty input, short results or an exception.
	 */
	public ArrayList executeCommand(String cmd){
		if(cmd==null || cmd.length()==0){
			return null;
		}//end of if
		
		ArrayList stdov = null;
		
		java.util.ArrayList dataContainer = new ArrayList();
		try{
			EgUtilities eg = EgUtilities.createInstance();
			dataContainer = eg.getExecOutputLines(cmd);
			if(dataContainer!=null && dataContainer.size()>=2){
				stdov = (ArrayList) dataContainer.get(0);
			}//end of if 
		}catch(Exception ex){
			System.out.println("Exception  occured in DockerContainers while calling executeCommand "+
								cmd+" \tdata ="+dataContainer);
			ex.printStackTrace();
		}
		
		return stdov;
	}//end of executeCommand method
	
	public String getDockerHostInternalIp(){
		String hostDeploymentIp = "127.0.0.1";
		
		String execOutputCmd = "ip -4 addr show docker0 | grep -Po 'inet \\K[\\d.]+'";
		
		try{
			ArrayList dataContainer = new ArrayList();
			EgUtilities egUtil = EgUtilities.createInstance();
			dataContainer = egUtil.getCommandOutputLines(execOutputCmd, true, true);
			if(dataContainer!=null && dataContainer.size() >0){
				ArrayList stdOut = (java.util.ArrayList)dataContainer.get(0);
				if(stdOut!=null && stdOut.size()>0){
					String ipValue = (String) stdOut.get(0);
					if(ipValue!=null && ipValue.length()>0 && IPV6Helper.validateIPV4(ipValue.trim())){
						hostDeploymentIp = ipValue;
						System.out.println("Discovered DOCKER Internal IP Address : "+hostDeploymentIp);
					}//end of if
				}//end of if
				
				if(hostDeploymentIp.equalsIgnoreCase("127.0.0.1")){
					// Index 1 holds stderr. It is logged only when no address was found.
					ArrayList stdErr = (java.util.ArrayList)dataContainer.get(1);
					System.out.println("Unable to get DOCKER Internal IP Address, Std error is : "+stdErr);
				}//end of if
				
			}//end of if
			
		}catch(Exception e){
			System.out.println("Exception occured while finding DOCKER Internal IP Address by using the command "+execOutputCmd);
			e.printStackTrace();
		}
		
		return hostDeploymentIp;
	}//end of getDockerHostInternalIp method
	
	/**
	 * Splits on a literal, possibly multi-character delimiter. Empty fields are kept and the
	 * remainder is always added. Example: "a#@##@#b" gives ["a","","b"]. Returns null for empty
	 * input, and the delimiter must be non-empty.
	 */
	public ArrayList egTokenizer(String delimitedString, String delimiter){
		if(delimitedString==null || delimitedString.length()==0){
			return null;
		}//end of if
		
		ArrayList arrList = new ArrayList();
		String test= null;
		int index=0;
		int delSize = delimiter.length();
		int buffPointer = 0;
	    while((index = delimitedString.indexOf(delimiter)) >=0)
	    {
	      test = delimitedString.substring(buffPointer,index);
	      arrList.add(test);
	      buffPointer = index+delSize;
	      delimitedString = delimitedString.substring(buffPointer);
	      index=0;
	      buffPointer=0;
	    }
	    arrList.add(delimitedString);
	    
	    return arrList;
	}//end of egTokenizer method
	
	public static void main(String[] args) {
	}
	
	public Hashtable getContinerPortDetails(){
		return ht_containerIdAndPort;
	}//end of getContinerPortDetails method

	
	int getDockerPort(String containerId){
		
		int port = 0;
		ArrayList portList = new ArrayList();
		try {
			String execOutputCmd = "docker inspect --format=\"{{.NetworkSettings.Ports}}\" "+ containerId;
			EgUtilities egutil = EgUtilities.createInstance();
			ArrayList egOutput = egutil.getExecOutputLines(execOutputCmd);
			ArrayList stdOutput = null;
			if(egOutput!=null && egOutput.size()>0){
				stdOutput = (ArrayList) egOutput.get(0);
			}//end of if
			
			if(stdOutput==null || stdOutput.size()==0){
				return port;
			}//end of if
			
			String portDetails = (String) stdOutput.get(0);
			
			if(portDetails!=null && portDetails.length()>0){
				// Drops the surrounding quotes left by the quoted --format. Without them the
				// leading 'm' is lost and no port is found.
				portDetails = portDetails.substring(1,portDetails.length()-1);
			}//end of if
			
			//Creating port List 
			
			if (portDetails != null && portDetails.length() > 0 && portDetails.trim().startsWith("map[") && portDetails.length() > 4) {
				portDetails = portDetails.substring(4, portDetails.length() - 1);
				StringTokenizer portToken = new StringTokenizer(portDetails, ":");
				int pCount = portToken.countTokens();
				if (pCount > 1) {
					String portStr = "";
					for (int p = 0; p < pCount; p++) {
						portStr = portToken.nextToken();
						if (portStr != null && portStr.indexOf("/") > 0) {
							portStr = portStr.substring(0, portStr.indexOf("/"));

							StringTokenizer sToken = new StringTokenizer(portStr);
							int sCount = sToken.countTokens();
							if (sCount > 1) {
								for (int s = 0; s < sCount; s++) {
									String string = sToken.nextToken();
									if (s == (sCount - 1)) {
										portList.add(string);
									}//end of if
								}//end of for loop
							} else {
								portList.add(portStr);
							}//end of else
							// Returns the first port key found, so the 443/8080 preference below
							// is reached only when parsing throws.
							port = Integer.parseInt(portStr);
						    return port;
						}//end of if
					}//end of for loop
				}//end of if
			}//end of if
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}//end of catch
		
		if(portList.size() >0){
			port = Integer.parseInt(getHighPriorityPort(portList));
		}//end of if
		
		return port;
	}//end of getDockerPort method
	
	
	/**
	 * Returns the containerPort annotation of the container, stopping at the first match. Returns
	 * 0 when output, labels or the annotation are missing, or when the value is not a number.
	 */
	int getPodPort(String containerId){
		int port = 0;
		
		try{
			String execOutputCmd = "docker inspect --format=\"{{.Config.Labels}}\" "+ containerId;
			EgUtilities egutil = EgUtilities.createInstance();
			ArrayList egOutput = egutil.getExecOutputLines(execOutputCmd);
			ArrayList stdOutput = null;
			if(egOutput!=null && egOutput.size()>0){
				stdOutput = (ArrayList) egOutput.get(0);
			}//end of if
			
			if(stdOutput==null || stdOutput.size()==0){
				return port;
			}//end of if
			
			String labelDetails = (String) stdOutput.get(0);
			
			if(labelDetails!=null && labelDetails.length()>0){
				labelDetails = labelDetails.substring(1,labelDetails.length()-1);
			}//end of if
			
			
			String podName=null;
			
			if(labelDetails!=null){
				labelDetails = labelDetails.trim();
				if(labelDetails.startsWith("map[") && labelDetails.endsWith("]")){
					labelDetails = labelDetails.substring(4, labelDetails.length() - 1);
					StringTokenizer labelToken = new StringTokenizer(labelDetails);
					while (labelToken.hasMoreTokens()) {
						String nextToken = labelToken.nextToken();
						if(nextToken!=null && nextToken.indexOf(":")>0){
							int index1 = nextToken.indexOf(":");
							String key = nextToken.substring(0,index1);
							String value = nextToken.substring(index1+1);
							
							if (key.equalsIgnoreCase("io.kubernetes.pod.name")) {
								podName = value;
							}//end of if
							
							if (key.equalsIgnoreCase("annotation.io.kubernetes.container.ports")) {
								String podPortDetails = value;
								if (podPortDetails != null && podPortDetails.indexOf("\"containerPort\":") >= 0) {
									String str = podPortDetails.substring(podPortDetails.indexOf("\"containerPort\":") + 16);
									if (str != null && str.indexOf(",") > 0) {
										str = str.substring(0, str.indexOf(","));
										port = Integer.parseInt(str);
										break;
									}//end of if
								}//end of if
							}//end of if
						}//end of if
					}//end of while
				}//end of if
			}//end of if
			
			
		}catch(NumberFormatException ex){
			ex.printStackTrace();
		}//end of try
		
		return port;
	}//end of getPodPort method
	
	/**
	 * 443 wins over 8080, and 8080 over any other port. Otherwise the first listed port is
	 * returned. An empty list gives "0000", which Integer.parseInt reads as 0.
	 */
	private String getHighPriorityPort(ArrayList ports){
		String port = "";
		
		if(ports!=null && ports.size()>0){
			
			//443 and 8080 are preferred over other ports
			if(ports.contains("443")){
				return "443";
			}//end of if
			
			if(ports.contains("8080")){
				return "8080";
			}//end of if
			
			port = (String) ports.get(0);
		}else{
			return "0000";
		}//end of else
		
		return port;
	}//end of getHighPriorityPort method
	
}//end of DockerContainers class
