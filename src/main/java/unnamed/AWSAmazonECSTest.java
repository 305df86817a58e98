/*
 * Gathers Amazon ECS data for one or all configured regions and turns it into measures and detail
 * tables. getClusterServicesData queries ECS in each region that is not excluded and builds a
 * per-region table of cluster counters and active-service task counts. As a side effect it fills
 * ht_ddContainer with one row per container instance. computeMeasures merges that table with the
 * per-region metric data from getAWSMonitor. It hands each cluster's values to addNewMeasure and
 * collects one row per service in ht_ddService. Both detail tables are rebuilt on every
 * computeMeasures call, so callers read them only after that call returns.
 */
package unnamed;

import com.amazonaws.services.ecs.AmazonECSClient;
import com.amazonaws.services.ecs.model.Cluster;
import com.amazonaws.services.ecs.model.ContainerInstance;
import com.amazonaws.services.ecs.model.DescribeClustersRequest;
import com.amazonaws.services.ecs.model.DescribeClustersResult;
import com.amazonaws.services.ecs.model.DescribeContainerInstancesRequest;
import com.amazonaws.services.ecs.model.DescribeContainerInstancesResult;
import com.amazonaws.services.ecs.model.DescribeServicesRequest;
import com.amazonaws.services.ecs.model.DescribeServicesResult;
import com.amazonaws.services.ecs.model.ListClustersResult;
import com.amazonaws.services.ecs.model.ListContainerInstancesRequest;
import com.amazonaws.services.ecs.model.ListContainerInstancesResult;
import com.amazonaws.services.ecs.model.ListServicesRequest;
import com.amazonaws.services.ecs.model.ListServicesResult;
import com.amazonaws.services.ecs.model.Resource;
import com.amazonaws.services.ecs.model.Service;
import com.amazonaws.services.ecs.model.VersionInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

class AWSAmazonECSTest extends AWSEc2CloudBase {
   /**
    * Namespace handed to setTestMetrics together with the statistic table and dimension name
    * below.
    */
   private String nameSpace = "AWS/ECS";
   /**
    * Metric name to statistic name, filled once by the static block; the four entries all use
    * "Average".
    */
   private static Hashtable measureType = null;

   private String filterName = "ClusterName";
   private String serviceName = "ECS";
    
   private String excldRegion = ""; 

   /**
    * Container-instance rows keyed "region:cluster", each value an ArrayList of "~!~"-joined
    * strings; written only by getClusterServicesData.
    */
   public Hashtable ht_ddContainer = new Hashtable();
   /**
    * Service rows keyed "region:cluster", each value an ArrayList of
    * "service~!~cpu~!~mem~!~counts" strings; written only by computeMeasures.
    */
   public Hashtable ht_ddService = new Hashtable();
    
   static {
       // Runs once per class load, so every instance shares the same four metric entries.
       if(measureType == null) {
           measureType = new Hashtable();
           measureType.put("CPUUtilization", "Average");
           measureType.put("MemoryUtilization", "Average");
           measureType.put("CPUReservation", "Average");
           measureType.put("MemoryReservation", "Average");         
       }
   }
    
   /**
    * Lets the base class consume the arguments before the ECS metric setup is registered.
    */
   public AWSAmazonECSTest(String[] args) {
      super(args);
      isNewDynamicInfoTest = true;
      setTestMetrics(nameSpace, serviceName, measureType, filterName);
   }
   
   /**
    * The resultV argument is not read; results leave through addNewMeasure and the two public
    * tables.
    */
   public void computeMeasures(Hashtable resultV) {
       // Both tables are replaced before getClusterServicesData runs, because that call writes
       // ht_ddContainer; replacing them afterwards would drop the fresh container rows.
       ht_ddContainer = new Hashtable();
       ht_ddService = new Hashtable();

       //Get the monitor data per region
       Hashtable monitorsData = getAWSMonitor();

       // A region name of "all" (any case) expands to the CloudConstants region list, otherwise
       // the single configured region is queried.
       String regionName = cInfo.getEc2RegionName();
       ArrayList regionList = new ArrayList();

       if(regionName.equalsIgnoreCase("all")) {
            regionList = CloudConstants.getAWSRegions();
       }
       else {
            regionList.add(regionName);
       }

       // dimData maps region to a table whose keys are either a plain cluster name (five Double
       // counters) or "cluster:service" (one counts string).
       Hashtable dimData = getClusterServicesData(regionList);
       // Nothing is reported when neither source returned data; if only the monitor data is
       // present, nothing is reported either, because the loop below walks dimData.
       if ((monitorsData == null || monitorsData.size() == 0) && (dimData == null || dimData.size() == 0)) {
            return;
       }
       if (dimData != null && dimData.size() > 0) {
          for (Enumeration ee = dimData.keys(); ee.hasMoreElements();) {
             // -5.0 marks a value that was not found; later code treats any negative number as
             // missing.
             double cpuUsage = -5.0;
             double memUsage = -5.0;
             double cpuReserve = -5.0;
             double memReserve = -5.0;
                
             String region = (String)ee.nextElement();
             Hashtable info = (Hashtable)dimData.get(region);
             //Get all Monitors Data
             Hashtable dimMonitorData = null;
             // A region without monitor data still produces output, with all four metric values
             // left at -5.0.
             if (monitorsData != null) {
                 if (monitorsData.containsKey(region)) {
                     dimMonitorData = (Hashtable)monitorsData.get(region);
                 }
             }
             if(info == null) {
              return;
             }
             String measureName = "";
             // The update clause resets the four metric values after each key, so one key's
             // metrics never carry over into the next.
             for(Enumeration ij = info.keys(); ij.hasMoreElements(); cpuUsage = -5.0, memUsage = -5.0, cpuReserve = -5.0, memReserve = -5.0) {
                String clusterName = (String)ij.nextElement();
                String clusterName_orig = "";
                String newname = "";
                String service_Name = "";
                // Service entries are keyed as cluster:service, the monitor data as service:cluster
                if(clusterName != null ) {
                   // For "web:api" this yields clusterName_orig "web", service_Name "api" and
                   // newname "api:web"; a key with more than two fields leaves all three empty, so
                   // no monitor data matches it.
                   if(clusterName.indexOf(":") != -1 ) {
                      StringTokenizer tokenizer = new StringTokenizer(clusterName,":");
                      if(tokenizer.countTokens()==2) {
                         clusterName_orig = tokenizer.nextToken();
                         service_Name = tokenizer.nextToken();
                         newname = service_Name + ":" + clusterName_orig;
                      }
                   } else {
                      newname = clusterName;
                   }
                }
                // measureName becomes "region:key", for example "us-east-1:web" for a cluster or
                // "us-east-1:web:api" for a service.
                if (region != null) {
                   if (!clusterName.equalsIgnoreCase("")) {
                      measureName = region + ":" + clusterName;
                   }
                }
                // Service rows are grouped under "region:cluster", the same key form
                // ht_ddContainer uses, so both detail tables are addressed alike.
                String clusterName_dash = region + ":" + clusterName_orig;
                measureName = measureName.trim();
                Hashtable metricData = null;
                // Monitor entries are keyed by newname, so a service's metrics are found under
                // "service:cluster", not under the ECS key.
                if (dimMonitorData != null && dimMonitorData.containsKey(newname)) { 
                   metricData = (Hashtable)dimMonitorData.get(newname); 
                }

                // vec holds the cluster's five counters for a cluster key, or the single
                // "desired~!~running~!~pending" string for a service key.
                ArrayList vec = (ArrayList)info.get(clusterName);
                if(metricData != null && metricData.size() > 0) {
                   for(Enumeration ji = metricData.keys(); ji.hasMoreElements();) {
                      double dataValue = -5.0;
                      String metricName = (String)ji.nextElement();
                      if(metricName == null) {
                         continue;
                      }
                      Double dataV = (Double)metricData.get(metricName);
                      if (dataV!=null) dataValue = dataV.doubleValue();

                      // Metric names match case-insensitively; names other than these four are
                      // ignored.
                      if (metricName.equalsIgnoreCase("CPUUtilization")) {
                         cpuUsage = dataValue;
                      } else if (metricName.equalsIgnoreCase("MemoryUtilization")) {
                         memUsage = dataValue;
                      } else if (metricName.equalsIgnoreCase("CPUReservation")) {
                         cpuReserve = dataValue;
                      } else if (metricName.equalsIgnoreCase("MemoryReservation")) {
                         memReserve = dataValue;
                      } 
                   }
                }
                // Keys that contain a colon were produced by the service lookup and become detail
                // rows instead of measures.
                if(clusterName.indexOf(":") != -1) {
                   String str_cpu = "-";
                   // Missing utilisation is written as "-"; for example, 12.5 and -5.0 give "12.5"
                   // and "-".
                   if( cpuUsage >= 0 ) {
                      str_cpu = Double.toString(cpuUsage);
                   }
                   String str_mem = "-";
                   if( memUsage >= 0 ) {
                      str_mem = Double.toString(memUsage);
                   }
                   String ec2Instance = "";
                   // For a service key the first list element is the counts string, so the row
                   // ends in its three task counts.
                   if(vec != null && vec.size() > 0 ) {
                      ec2Instance = (String) vec.get(0);
                   }
                   // Example: service "api" with 12.5% CPU, no memory value and counts "2~!~2~!~0"
                   // gives "api~!~12.5~!~-~!~2~!~2~!~0".
                   String ret = service_Name+"~!~"+str_cpu+"~!~"+str_mem+"~!~"+ec2Instance;
                   // Rows for several services of one cluster accumulate in the same list under
                   // "region:cluster".
                   if(ht_ddService != null) {
                      if(ht_ddService.containsKey(clusterName_dash)) {
                         ArrayList rett = (ArrayList)ht_ddService.get(clusterName_dash);
                         rett.add(ret);
                         ht_ddService.put(clusterName_dash,rett);
                      } else {
                         ArrayList newr = new ArrayList();
                         newr.add(ret);
                         ht_ddService.put(clusterName_dash,newr);
                      }
                   }
                }
                else {
                   // Values go in a fixed order: CPU and memory utilisation first, then, when
                   // measureCount exceeds 2, CPU and memory reservation and then the five cluster
                   // counters in the order getClusterServicesData stored them.
                   ArrayList measures = new ArrayList();
                   measures.add(new Double(cpuUsage));
                   measures.add(new Double(memUsage));
                   if(measureCount > 2) {
                      measures.add(new Double(cpuReserve));
                      measures.add(new Double(memReserve));
                      if(vec != null && vec.size() > 0 ) {
                         measures.addAll(vec);
                      }
                   }
                   // Each cluster reaches addNewMeasure once per call, under its "region:cluster"
                   // name.
                   addNewMeasure(measureName, measures);
                }
             }
          }         
       }      
       return;
   }

   /**
    * Returns region to (cluster or "cluster:service") data for each region that is not excluded
    * and that has at least one entry. Container-instance rows go into ht_ddContainer. An empty or
    * null list gives null, and an exception escaping the per-region handling gives null after
    * printing the stack trace.
    */
   public Hashtable getClusterServicesData(ArrayList regionList) {
      Hashtable retData  = new Hashtable();
      try {
         if(regionList == null || regionList.size() == 0) {
            return null;
         }
         if(regionList != null) {
            for(int regionCount = 0; regionCount < regionList.size(); ++regionCount) {
               String regionNmae = (String)regionList.get(regionCount);
               if(regionNmae != null) {
                  boolean isExclded = false;
                  // Each region is checked against every exclusion pattern, both compared in lower
                  // case; the first match skips the region.
                  ArrayList exclrgnList = cInfo.getExcludeRegion();
                  if (exclrgnList != null && exclrgnList.size() > 0) {
                     for (int i = 0; i < exclrgnList.size(); i++) {
                        String exclud_rgn = (String)exclrgnList.get(i);
                        if (exclud_rgn != null && isPaternMatch(regionNmae.toLowerCase(), exclud_rgn.toLowerCase())) {
                           isExclded = true;
                           break;
                        }
                     }
                  }
                  if(isExclded == false) {
                     Hashtable regionData = new Hashtable();
                     String regionName = regionNmae;
                     if(regionName != null) {
                        // A fresh connection object per region; a null client moves straight to
                        // the next region.
                        CloudConnection cc = new CloudConnection(cInfo);
                        AmazonECSClient awsecscli =cc.getAWSECSConnection(regionNmae);
                        if(awsecscli == null) {
                           continue;
                        }
                        if(awsecscli != null) {
                           try {
                              List<String> clusterArnList = new ArrayList<String>();
                              // Only the clusters returned by this single listClusters call are
                              // described; a region with no clusters is skipped.
                              ListClustersResult lcr = awsecscli.listClusters();
                              if(lcr != null) {
                                 clusterArnList = lcr.getClusterArns();
                              }
                              if(clusterArnList == null || clusterArnList.size() == 0) {
                                 continue;
                              }
                              DescribeClustersResult buckets = awsecscli.describeClusters(new DescribeClustersRequest().withClusters(clusterArnList));
                              List<Cluster> clusters = null;
                              if(buckets != null) {
                                 clusters = buckets.getClusters();
                              }
                              if(clusters == null || clusters.size() == 0) {
                                 // An empty describe result ends the whole call with null instead
                                 // of moving to the next region.
                                 return null;
                              }
                              if(clusters != null && clusters.size() > 0) {
                                 for(int i = 0; i < clusters.size(); ++i) {
                                    // The active flag starts at 0.0 and stays there when the
                                    // status is null; the counters start at -5.0 but are all
                                    // overwritten for every non-null cluster.
                                    double clsterActiveFlag = 0.0D;
                                    double numOfActiveService = -5.0;
                                    double numOfPendingTask = -5.0;
                                    double numOfRegisteredContInstances = -5.0;
                                    double numOfRunningContInstances = -5.0;
                                    Cluster cluster = clusters.get(i);
                                    if(cluster != null) {
                                       String clusterName = cluster.getClusterName();
                                       numOfActiveService = (double)cluster.getActiveServicesCount().intValue();
                                       numOfPendingTask = (double)cluster.getPendingTasksCount().intValue();
                                       numOfRegisteredContInstances = (double)cluster.getRegisteredContainerInstancesCount().intValue();
                                       // This slot takes the cluster's running-task count and is
                                       // stored third in the list below.
                                       numOfRunningContInstances = (double)cluster.getRunningTasksCount().intValue();
                                       String clusterStatus = cluster.getStatus();
                                       // The status match is case-insensitive: "ACTIVE" gives 1.0,
                                       // and any other value gives 0.0.
                                       if(clusterStatus != null) {
                                          if(clusterStatus.equalsIgnoreCase("ACTIVE")) {
                                             clsterActiveFlag = 1.0D;
                                          } else {
                                             clsterActiveFlag = 0.0D;
                                          }
                                       }
                                       // Order of the five Doubles: active flag, active services,
                                       // running tasks, pending tasks, registered container
                                       // instances; computeMeasures appends them after the four
                                       // metrics.
                                       ArrayList clusterCref = new ArrayList();
                                       clusterCref.add(new Double(clsterActiveFlag));
                                       clusterCref.add(new Double(numOfActiveService));
                                       clusterCref.add(new Double(numOfRunningContInstances));
                                       clusterCref.add(new Double(numOfPendingTask));
                                       clusterCref.add(new Double(numOfRegisteredContInstances));
                                       if(clusterName != null && clusterCref != null) {
                                          if(clusterCref != null && clusterCref.size() > 0) {
                                             regionData.put(clusterName, clusterCref);
                                          }                                                  
                                       }
                                       // Container instances of the cluster: registered/remaining cpu and memory, running/pending tasks, agent and docker version
                                       try {
                                          List<String> containerInstanceArn = new ArrayList<String>();
                                          // Container instances are listed by cluster name and
                                          // then described in one call with the returned ARNs.
                                          ListContainerInstancesResult lclr = awsecscli.listContainerInstances(new ListContainerInstancesRequest().withCluster(clusterName));
                                          if(lclr != null) {
                                             containerInstanceArn = lclr.getContainerInstanceArns();
                                          }
                                          if(containerInstanceArn != null && containerInstanceArn.size() > 0) {                        
                                             DescribeContainerInstancesResult instances = awsecscli.describeContainerInstances(new DescribeContainerInstancesRequest().withCluster(clusterName).withContainerInstances(containerInstanceArn)); 
                                             List<ContainerInstance> ins = null;
                                             if(instances != null) {
                                                ins = instances.getContainerInstances();

                                                if(ins != null && ins.size() > 0) {
                                                   // One list per cluster; it is stored only when at
                                                   // least one non-null instance produced a row.
                                                   ArrayList vecContainerIdata = new ArrayList();
                                                   for( int j =0; j < ins.size(); j++) {
                                                      ContainerInstance conIns = ins.get(j);

                                                      String ec2InstanceId = "";
                                                      String capacityManagedID="";
                                                      String containerInstance = "";
                                                      String status = "";
                                                      String dockerV = "";
                                                      // Counts default to the text "-5" for a null
                                                      // instance entry, although such entries add no row.
                                                      String runningTask = "-5";
                                                      String pendingTask= "-5";
                                                      String agentCon="-5";

                                                      if (conIns != null) {
                                                         // Boolean.toString gives "true" or "false", and
                                                         // "null" when the flag is absent.
                                                         agentCon = String.valueOf(conIns.getAgentConnected());
                                                         status = conIns.getStatus();
                                                         ec2InstanceId = conIns.getEc2InstanceId();
                                                         containerInstance = conIns.getContainerInstanceArn();
                                                         capacityManagedID = "";
                                                         // Takes the fourth colon-separated field of the ARN,
                                                         // which in the ARN layout shown above is the region
                                                         // field, and only when the ARN has exactly six
                                                         // fields; otherwise the value stays empty and is
                                                         // later written as "-".
                                                         try {
                                                            //arn:aws:ecs:us-east-x:xxxxxx:container-instance/xxxxxxxx
                                                            if (containerInstance!=null) {
                                                               if (containerInstance.indexOf(":")>=0) {
                                                                  StringTokenizer tokenizer = new StringTokenizer(containerInstance, ":");
                                                                  if (tokenizer.countTokens() == 6) {
                                                                     String name_ = tokenizer.nextToken();
                                                                     String partition_ = tokenizer.nextToken();
                                                                     String cname_ = tokenizer.nextToken();
                                                                     capacityManagedID = tokenizer.nextToken();
                                                                  }
                                                               }
                                                            }
                                                         } catch (Exception e) {
                                                            capacityManagedID = "";
                                                         }
                                                         // Auto-unboxing the counts assumes ECS returned
                                                         // them; a null would throw and be swallowed by the
                                                         // cluster-level catch, leaving this cluster without
                                                         // container rows.
                                                         int Rinstances = conIns.getRunningTasksCount();
                                                         runningTask = String.valueOf(Rinstances);

                                                         int Pinstances = conIns.getPendingTasksCount();
                                                         pendingTask = String.valueOf(Pinstances);

                                                         List<Resource> regRes = conIns.getRegisteredResources();

                                                         VersionInfo versionInfo = conIns.getVersionInfo();
                                                         String dockerVersion= "";
                                                         if(versionInfo != null) {
                                                            dockerVersion = versionInfo.getDockerVersion();
                                                         }

                                                         // Drops everything up to and including the first
                                                         // colon, then trims; for example "DockerVersion:
                                                         // 20.10" becomes "20.10", and a string starting with
                                                         // ":" is kept whole.
                                                         if(dockerVersion !=null && dockerVersion.indexOf(":")>0) {
                                                            dockerVersion = dockerVersion.substring(dockerVersion.indexOf(":")+1);
                                                         }
                                                         dockerV = dockerVersion == null ? "" : dockerVersion.trim();
                                                         String partition_ = "";
                                                         if ( containerInstance!=null && containerInstance.indexOf(":")>0) {
                                                            StringTokenizer st1 = new StringTokenizer(containerInstance, ":");
                                                            if(st1.countTokens() >=3) {
                                                               String sbur = st1.nextToken();
                                                               String sbiar = st1.nextToken();
                                                               partition_ = st1.nextToken();
                                                               String namere_ = st1.nextToken();
                                                            }
                                                         }  
                                                         // Registered CPU and memory stay -5.0 when no
                                                         // matching resource exists.
                                                         double rc_cpu = -5.0;
                                                         double rc_mem = -5.0; 
                                                         if (regRes != null && regRes.size() > 0) {
                                                            for (int zx = 0; zx < regRes.size(); zx++) {
                                                               Resource resource = regRes.get(zx);
                                                               if (resource != null) {
                                                                  double val = -5.0;
                                                                  Long longValue = 0L;
                                                                  Integer intValue = 0;
                                                                  Double doubleValue = -5.0;
                                                                  String typecheck = "";
                                                                  String namecheck = resource.getName();
                                                                  if(namecheck.equalsIgnoreCase("CPU") ||  namecheck.equalsIgnoreCase("MEMORY")) {
                                                                     typecheck = resource.getType();

                                                                     // The value is read through the getter for the
                                                                     // declared type: INTEGER, DOUBLE, or, for any other
                                                                     // type, LONG.
                                                                     if(typecheck.equalsIgnoreCase("INTEGER")) {
                                                                        intValue= resource.getIntegerValue();
                                                                        val = intValue.intValue();
                                                                     } else if(typecheck.equalsIgnoreCase("DOUBLE")) {
                                                                        doubleValue = resource.getDoubleValue();
                                                                        val = doubleValue.doubleValue();
                                                                     } else {
                                                                        longValue = resource.getLongValue();  
                                                                        val = longValue.longValue();
                                                                     }
                                                                     if (namecheck.equalsIgnoreCase("CPU")) {
                                                                        rc_cpu = val;
                                                                     } else if (namecheck.equalsIgnoreCase("MEMORY")) {
                                                                        rc_mem = val;
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                         // The remaining resources are parsed the same way as
                                                         // the registered ones, giving what is still free on
                                                         // the instance.
                                                         double rr_cpu = -5.0;
                                                         double rr_mem = -5.0;
                                                         List<Resource> remRes = conIns.getRemainingResources();
                                                         if(remRes != null && remRes.size() > 0) {
                                                            for(int zy = 0; zy < remRes.size(); zy++) {
                                                               Resource resourcere = remRes.get(zy);
                                                               if(resourcere != null) {
                                                                  double metricValue = -5.0;
                                                                  Long longValue = 0L;
                                                                  Integer intValue = 0;
                                                                  Double doubleValue = -5.0;
                                                                  String namecheck = resourcere.getName();
                                                                  String typecheck = "";
                                                                  if(namecheck.equalsIgnoreCase("CPU") ||  namecheck.equalsIgnoreCase("MEMORY")) {
                                                                     typecheck = resourcere.getType();
                                                                     if(typecheck.equalsIgnoreCase("INTEGER")) {
                                                                        intValue= resourcere.getIntegerValue();
                                                                        metricValue = intValue.intValue();
                                                                     } else if(typecheck.equalsIgnoreCase("DOUBLE")) {
                                                                        doubleValue = resourcere.getDoubleValue();
                                                                        metricValue = doubleValue.doubleValue();
                                                                     } else {
                                                                        longValue = resourcere.getLongValue();
                                                                        metricValue = longValue.longValue();
                                                                     }
                                                                     if (namecheck.equalsIgnoreCase("CPU")) {
                                                                        rr_cpu = metricValue;
                                                                     } else if (namecheck.equalsIgnoreCase("MEMORY")) {
                                                                        rr_mem = metricValue;
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                         }
                                                         // Empty text fields are written as "-" so every row
                                                         // keeps the same number of "~!~" separators.
                                                         if (dockerV==null || dockerV.length()==0) {
                                                            dockerV = "-";
                                                         }
                                                         if (capacityManagedID==null || capacityManagedID.length()==0) {
                                                            capacityManagedID = "-";
                                                         } 
                                                         // Eleven fields: instance id, ARN field, status,
                                                         // registered CPU, remaining CPU, registered memory,
                                                         // remaining memory, running tasks, pending tasks,
                                                         // agent connected, Docker version; doubles print
                                                         // with a decimal, such as "1024.0" or "-5.0".
                                                         String ret1 = ec2InstanceId +"~!~"+ capacityManagedID +"~!~"+ status +"~!~"+ rc_cpu +"~!~"+ rr_cpu +"~!~"+ rc_mem +"~!~"+ rr_mem +"~!~"+ runningTask + "~!~" + pendingTask + "~!~" + agentCon + "~!~"+ dockerV;
                                                         vecContainerIdata.add(ret1); 
                                                      }
                                                   }
                                                   // The key "region:cluster" matches the key
                                                   // computeMeasures builds for ht_ddService, so both
                                                   // detail tables are looked up the same way.
                                                   String ret21 = "";
                                                   if(regionNmae != null && clusterName != null)  {
                                                      ret21 = regionNmae+":"+clusterName;
                                                   }
                                                   if(ret21 != null && vecContainerIdata != null && vecContainerIdata.size() > 0) {
                                                      if(ht_ddContainer != null) {
                                                         ht_ddContainer.put(ret21,vecContainerIdata);
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       } catch(Exception e) {
                                       }
                                       // Active services of the cluster with their desired/running/pending task counts
                                       try {
                                          // Services are paged: the first request has a null
                                          // token, and each response's token drives the next
                                          // request until none is returned.
                                          String serviceNextToken = null;
                                          do {
                                          List<String> servicecListArn = new ArrayList<String>();
                                          ListServicesResult slr = awsecscli.listServices(new ListServicesRequest().withCluster(clusterName).withNextToken(serviceNextToken));
                                          // The token is cleared before reading the response, so a
                                          // null response ends the loop instead of repeating the
                                          // same page.
                                          serviceNextToken = null;
                                          if(slr != null) {
                                             servicecListArn = slr.getServiceArns();
                                             serviceNextToken = slr.getNextToken();
                                          }
                                          // Each page of service ARNs is described in one call,
                                          // scoped to the same cluster.
                                          if(servicecListArn != null && servicecListArn.size() > 0) {
                                             DescribeServicesResult serList = awsecscli.describeServices(new DescribeServicesRequest().withCluster(clusterName).withServices(servicecListArn)); 
                                             List<Service> Ser = null;
                                             if(serList != null){
                                                Ser =  serList.getServices();
                                                if(Ser != null && Ser.size() > 0) {
                                                   for(int ir =0; ir < Ser.size(); ir++) {
                                                      String desiredCo = "";
                                                      String pendingCo = "";
                                                      Service conIns = Ser.get(ir);
                                                      if(conIns != null) {
                                                         String serviceName = conIns.getServiceName();

                                                         Integer pending = conIns.getPendingCount();
                                                         pendingCo = pending.toString();
                                                         Integer running = conIns.getRunningCount();
                                                         String runningCo = running.toString();
                                                         Integer desired = conIns.getDesiredCount();
                                                         desiredCo=desired.toString();
                                                         String status = conIns.getStatus();

                                                         // Only services whose status is "active" in any case
                                                         // are stored; the status must not be null, or the
                                                         // catch below ends this cluster's service scan.
                                                         if (status.equalsIgnoreCase("active")) {
                                                            if (pendingCo==null || pendingCo.length()==0) {
                                                               pendingCo = "-";
                                                            }
                                                            if (runningCo==null || runningCo.length()==0) {
                                                               runningCo = "-";
                                                            }
                                                            if (desiredCo==null || desiredCo.length()==0) {
                                                               desiredCo = "-";
                                                            }
                                                            if (serviceName==null || serviceName.length()==0) {
                                                               serviceName = "-";
                                                            }									
                                                            // Counts are joined desired, running, pending; for
                                                            // example 3 desired, 2 running and 1 pending give
                                                            // "3~!~2~!~1".
                                                            String result_Ser = desiredCo +"~!~"+ runningCo +"~!~"+ pendingCo;

                                                            ArrayList ServData = new ArrayList();
                                                            ServData.add(result_Ser);
                                                            String clusterNameser="";
                                                            // Keyed "cluster:service" in the region table;
                                                            // computeMeasures splits this key on the colon and
                                                            // treats the entry as a service row.
                                                            if(clusterName != null && serviceName != null)  {
                                                               clusterNameser = clusterName+":"+serviceName;
                                                            }	
                                                            if(clusterNameser != null && ServData != null && ServData.size() > 0) {
                                                               regionData.put(clusterNameser, ServData);
                                                            }
                                                         }
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                          } while (serviceNextToken != null);
                                       } catch(Exception e) {
                                       }
                                    }
                                 }
                              }
                           } catch (Exception e) {
                           }
                        }
                     }
                     // Regions that yielded nothing are left out, so callers see only regions with
                     // data.
                     if(regionData != null && regionData.size() > 0) {
                        retData.put(regionNmae, regionData);
                     }
                  }
               }
            }
         }
         return retData;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }
   
   /**
    * Runs a single computation with the command-line arguments; the passed table is not read by
    * computeMeasures.
    */
   public static void main(String[] args) {
      AWSAmazonECSTest CT = new AWSAmazonECSTest(args);
      Hashtable table = new Hashtable();
      CT.computeMeasures(table);
   }
}
