/*
 * Turns vSAN cluster data into one row of measures per entity. For each entity in the space usage
 * info, computeMeasures works out capacity, used, free, dedup and overhead figures in GB, then
 * adds the health status and node count. It then appends the last sample of each performance
 * metric and passes the list to addNewMeasure. Along the way it stores per-object-type usage in
 * spaceUsage_DD and node lists in hostDetails_DD, which VsanPerformanceTest_DD reads later.
 * freeTest empties both maps, and dedup, health, node and performance values stay at -5.0 when
 * their data is missing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class VsanPerformanceTest extends VsanTestBase{
	/**
	 * Entity name to a map of object type to used GB, plus a "usedDiskSpace" entry holding the
	 * total; filled per entity in computeMeasures.
	 */
	HashMap spaceUsage_DD=new HashMap();
	/**
	 * Entity name to a list of host maps, merged in from getVsanPerfNodeInfo during
	 * computeMeasures.
	 */
	HashMap hostDetails_DD =new HashMap();
	public VsanPerformanceTest(String []argArr){
		super(argArr);
		isNewDynamicInfoTest=true;
		needAgentlessDD=true;
		setMeasureCount(measureCount);
	}
	/**
	 * computeMeasures only puts into these maps and never removes, so without this reset, entries
	 * from earlier runs would stay visible to the diagnosis methods.
	 */
	public void freeTest()
	{
		spaceUsage_DD=new HashMap();
		hostDetails_DD =new HashMap();
	}
	public void computeMeasures(Hashtable h1)
	{
		
		// When isDataCollected returns false, no measures are added for any entity.
		if(isDataCollected())
		{
		
			//VsanSpaceEntityInfo	
			HashMap vsanSpaceUsageInfo=getVsanSpaceUsageInfo(reportingName);
			if(vsanSpaceUsageInfo!=null)
			{
				Set vsanSpaceUsageInfoKeySet=vsanSpaceUsageInfo.keySet();
				if(vsanSpaceUsageInfoKeySet!=null){
					for(Iterator iterator = vsanSpaceUsageInfoKeySet.iterator(); iterator.hasNext();) {
						String entityName=(String)iterator.next();
						
						HashMap spaceInfo=(HashMap)vsanSpaceUsageInfo.get(entityName);
						
						// Capacity figures start at 0.0, while the three dedup figures start at
						// -5.0 and only change when dedup is reported as enabled.
						double totalGBREV=0.0;
						double usedDiskGBREV=0.0;
						double usedSpaceGBREUV=0.0;
						double freeGBREV=0.0;
						double usedPercentREV=0.0;
						double slackSpaceGBREV=0.0;
						double physicalUsedGBREUV=0.0;
						double overReservationGBREV=0.0;
						double deDupCapacityGBREUV=-5.0;
						double deDupSpaceSavedGBREUV=-5.0;
						double deDupRatioREUV=-5.0;
						double isDedupCompEnabledREV=0.0;
						if(spaceInfo!=null && spaceInfo.size()>0)
						{
							Object o=null;
							Long totalCapacity=(Long)spaceInfo.get("totalCapacityB");
							if(totalCapacity!=null)
								totalGBREV=convertToGB((double)(totalCapacity.longValue()));
							
							List spaceDetailsL=(List)spaceInfo.get("spaceDetail");
							HashMap spaceDetailsHMREV=new HashMap();
							if(spaceDetailsL!=null){
								// Only entries that have both objType and usedB add to the byte
								// total or get their own row; a repeated objType overwrites its
								// row but is still summed into the total.
								for(int i=0;i<spaceDetailsL.size();i++){
									HashMap spaceDetailsTmp=(HashMap)spaceDetailsL.get(i);
									if(spaceDetailsTmp!=null){
										double usedSpaceB=0.0;
										String objType=(String)spaceDetailsTmp.get("objType");
										Long usedSpaceBLong=(Long)spaceDetailsTmp.get("usedB");
										if(objType!=null && usedSpaceBLong!=null)
										{
											usedSpaceB=(double)(usedSpaceBLong.longValue());
											spaceDetailsHMREV.put(objType,convertToGB(usedSpaceBLong.longValue()));
										}
										usedDiskGBREV=(usedDiskGBREV+usedSpaceB);
									}
								}
							}
							// The map is stored before the total is put in at the next step, but
							// it is the same object, so readers of spaceUsage_DD also see
							// "usedDiskSpace".
							spaceUsage_DD.put(entityName,spaceDetailsHMREV);
							// The byte sum is converted once, after the loop; for example,
							// 1073741824 B and 3221225472 B give 4.0 GB.
							usedDiskGBREV=convertToGB(usedDiskGBREV);
							spaceDetailsHMREV.put("usedDiskSpace",usedDiskGBREV);
							if(totalGBREV!=0){
								// For example, 4.0 GB used of 16.0 GB total gives 25.0; a zero
								// total leaves the percentage at 0.0.
								usedPercentREV=(usedDiskGBREV/totalGBREV)*100.0;
							}
							Long freeCapacityBLong=(Long)spaceInfo.get("freeCapacityB");
							if(freeCapacityBLong!=null){
								freeGBREV=convertToGB((double)(freeCapacityBLong.longValue()));
							}

							HashMap spaceOverViewHM=(HashMap)spaceInfo.get("spaceOverview");
							if(spaceOverViewHM!=null){
								Long usedBLong=(Long)spaceOverViewHM.get("usedB");
								if(usedBLong!=null){
									usedSpaceGBREUV=convertToGB((double)(usedBLong.longValue()));
								}
								Long overheadBLong=(Long)spaceOverViewHM.get("overheadB");
								double overheadBGuD=0.0;
								if(overheadBLong!=null){
									overheadBGuD=convertToGB((double)(overheadBLong.longValue()));
								}
								Long temporaryOverheadBLong=(Long)spaceOverViewHM.get("temporaryOverheadB");
								double temporaryOverheadBGuD=0.0;
								if(temporaryOverheadBLong!=null){
									temporaryOverheadBGuD=convertToGB((double)(temporaryOverheadBLong.longValue()));
								}
								Long primaryCapacityBLong=(Long)spaceOverViewHM.get("primaryCapacityB");
								double primaryCapacityBGuD=0.0;
								if(primaryCapacityBLong!=null){
									primaryCapacityBGuD=convertToGB((double)(primaryCapacityBLong.longValue()));
								}
								// Slack is the sum of the three overview sizes minus the used
								// size; for example, 10 + 2 + 80 - 70 gives 22 GB.
								slackSpaceGBREV=((overheadBGuD+temporaryOverheadBGuD+primaryCapacityBGuD) - (usedSpaceGBREUV));

								Long physicalUsedBLong=(Long)spaceOverViewHM.get("physicalUsedB");
								if(physicalUsedBLong!=null){
									physicalUsedGBREUV=convertToGB((double)(physicalUsedBLong.longValue()));
								}
								Long overReservedBLong=(Long)spaceOverViewHM.get("overReservedB");
								if(overReservedBLong!=null){
									overReservationGBREV=convertToGB((double)(overReservedBLong.longValue()));
								}
							}
							Boolean isDedupCompEnabledBoolean=(Boolean)spaceInfo.get("isDedupCompEnabled");
							if(isDedupCompEnabledBoolean!=null){
								if(isDedupCompEnabledBoolean)
								{
									isDedupCompEnabledREV=1.0;
									// Dedup capacity is total minus free, and the space saved is
									// the per-type used total minus that capacity. For example,
									// total 100, free 40 and used 90 give a capacity of 60,
									// savings of 30 and a ratio of 1.5.
									deDupCapacityGBREUV=totalGBREV-freeGBREV;
									deDupSpaceSavedGBREUV=usedDiskGBREV-deDupCapacityGBREUV;
									// When the capacity is zero, the ratio stays -5.0 and nothing is
									// divided by zero.
									if(deDupCapacityGBREUV!=0){
										deDupRatioREUV=usedDiskGBREV/deDupCapacityGBREUV;
									}
								}
							}
						}
						// Position in this list defines each measure: 12 space values, then
						// health, node count, the 8 basic metrics and the 14 detail metrics, 36 in
						// all.
						ArrayList measures=new ArrayList();
						measures.add(totalGBREV);//Total Capacity
						measures.add(usedDiskGBREV);//Used Disk Space
						measures.add(freeGBREV);//Free Space
						measures.add(isDedupCompEnabledREV);//Dedupe
						measures.add(deDupCapacityGBREUV);//DeDup Capacity
						measures.add(deDupSpaceSavedGBREUV);//DeDup Space Saved
						measures.add(deDupRatioREUV);//DeDup Ratio
						measures.add(usedPercentREV);//Used percent
						measures.add(usedSpaceGBREUV);//Used Space
						measures.add(slackSpaceGBREV);//Slack Space
						measures.add(physicalUsedGBREUV);//Physical Used Space
						measures.add(overReservationGBREV);//Over reservation
						
						
						// Green maps to 0, yellow to 1 and red to 2; a missing or other status
						// leaves -5.0.
						double healthStatusREV=-5.0;
						double nodeCountREV=-5.0;
						HashMap vsanHealthSummaryInfoHM=getVsanHealthSummaryInfo(reportingName);
						if(vsanHealthSummaryInfoHM!=null){
							HashMap vsanHSR=(HashMap)vsanHealthSummaryInfoHM.get(entityName);
							if(vsanHSR!=null)
							{
								HashMap clusterStatusHM=(HashMap)vsanHSR.get("clusterStatus");
								if(clusterStatusHM!=null)
								{
									String status=(String)clusterStatusHM.get("status");
									if(status!=null)
									{							
										if(status.equalsIgnoreCase("green"))
										{
											healthStatusREV=0;
										}
										else if(status.equalsIgnoreCase("yellow"))
										{
											healthStatusREV=1;
										}
										else if(status.equalsIgnoreCase("red"))
										{
											healthStatusREV=2;
										}
									}
								}
							}
						}
						HashMap vsanPerfNodeInfoHM=getVsanPerfNodeInfo(reportingName);
						if(vsanPerfNodeInfoHM!=null){
							// The whole node map is merged again for every entity, and later
							// merges overwrite equal keys.
							hostDetails_DD.putAll(vsanPerfNodeInfoHM);
							ArrayList nodes=(ArrayList)vsanPerfNodeInfoHM.get(entityName);
							if(nodes!=null){
								nodeCountREV=nodes.size();
							}
						}
						measures.add(healthStatusREV);//Health Status
						measures.add(new Double(nodeCountREV));//node number
						
						
						// The order of these arrays fixes the output order of the metrics and is
						// what indexOf looks labels up against.
						String basicMatrixs[]={"iopsRead","iopsWrite","throughputRead","throughputWrite","latencyAvgRead","latencyAvgWrite","congestion","oio"};
						String detailMatrixs[]={"iopsRead","iopsResyncRead","iopsWrite","iopsRecWrite","throughputRead","tputResyncRead","throughputWrite","throughputRecWrite","latencyAvgRead","latAvgResyncRead","latencyAvgWrite","latencyAvgRecWrite","congestion","oio"};
						ArrayList org_basicMatrixs=new ArrayList(Arrays.asList(basicMatrixs));
						ArrayList org_detailMatrixs=new ArrayList(Arrays.asList(detailMatrixs));
						double[] basicQueryCluster_measure=new double[org_basicMatrixs.size()];
						// Pre-filling with -5.0 means a metric whose label never appears still
						// takes its slot with that value.
						basicQueryCluster_measure=fillEmptyMeasure(basicQueryCluster_measure);
						double[] detailCluster_measure= new double[org_detailMatrixs.size()];
						detailCluster_measure=fillEmptyMeasure(detailCluster_measure);

						HashMap vsanQueryPerfInfo=getVsanQueryPerfInfo(reportingName);
						if(vsanQueryPerfInfo!=null){
							HashMap vsanQPR=(HashMap)vsanQueryPerfInfo.get(entityName);
							if(vsanQPR!=null && vsanQPR.size()>0)
							{
								// Results from cluster-domclient fill the basic array and those
								// from cluster-domcompmgr fill the detail array; a label not in
								// the matching array gives index -1 and is ignored, and a repeated
								// label overwrites the earlier value.
								String []jobType={"cluster-domclient","cluster-domcompmgr"};
								for(int m=0;m<jobType.length;m++){

									ArrayList queryResultArr=(ArrayList)vsanQPR.get(jobType[m]);
									if(queryResultArr!=null){
										for(int i=0;i<queryResultArr.size();i++){
											HashMap queryResultHM=(HashMap)queryResultArr.get(i);
											if(queryResultHM!=null){
												ArrayList valueArr=(ArrayList)queryResultHM.get("value");
												if(valueArr!=null){
													for(int k=0;k<valueArr.size();k++)
													{
														HashMap valueHM=(HashMap)valueArr.get(k);
														if(valueHM!=null)
														{
															HashMap metricId=(HashMap)valueHM.get("metricId");
															if(metricId!=null){
																String label=(String)metricId.get("label");
																int pos=-1;
																if(label!=null)
																{
																	if(jobType[m].equals("cluster-domclient"))
																	{
																		pos=org_basicMatrixs.indexOf(label);
																		addValueForLabel(pos,valueHM,basicQueryCluster_measure,label);
																	}
																	else
																	{
																		pos=org_detailMatrixs.indexOf(label);
																		addValueForLabel(pos,valueHM,detailCluster_measure,label);
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
						// Basic metrics are appended before detail metrics, which matches the slot
						// order described above.
						measures=fillActualMeasure(basicQueryCluster_measure,measures);
						measures=fillActualMeasure(detailCluster_measure,measures);
						addNewMeasure(entityName,measures);
					}
				}
			}
		}
	}
	/**
	 * Divides by 1024 cubed; for example, 2147483648 bytes gives 2.0.
	 */
	public double convertToGB(double val){
		return val /(1024.0*1024*1024);
	}
	/**
	 * Writes into the given array and returns that same array.
	 */
	public double [] fillEmptyMeasure(double [] numberArr){
		for(int o=0;o<numberArr.length;o++)
		{
			numberArr[o]=-5.0;
		}
		return numberArr;
	}
	/**
	 * Appends to the given list and returns that same list.
	 */
	public ArrayList fillActualMeasure(double[] numberArr,ArrayList measure_f){
		for(int o=0;o<numberArr.length;o++)
		{
			measure_f.add(numberArr[o]);
		}
		return measure_f;
	}
	/**
	 * Writes one metric value into outPutArr at pos, taken from the comma-separated "values"
	 * string and scaled by the label's prefix.
	 */
	public void addValueForLabel(int pos,HashMap valueHM,double []outPutArr,String label)
	{
		if(pos>-1){
			String values=(String)valueHM.get("values");
			if(values!=null){							
				String valueArr[]=values.split(",");
				double outPut=-5.0;
				int valLen=valueArr.length;
				// With only one sample, the value written is -5.0.
				if(valLen>1){
					// the last sample in the comma separated series is used
					String outStr=valueArr[valLen-1].trim();
					// If the last sample does not parse, the stack trace is printed and -5.0 is
					// still written at pos.
					try{
						outPut=Double.parseDouble(outStr);
						if(label.startsWith("throughput") || label.startsWith("tput"))
						{
							// Throughput labels are divided by 1048576 and "lat" labels by one
							// million; for example, "0,2097152" for throughputRead gives 2.0, and
							// a latency of 1500000 gives 1.5.
							outPut=outPut/(1024*1024);
						}
						else if(label.startsWith("lat"))
						{
							outPut=outPut/1000000.0;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				outPutArr[pos]=outPut;
			}
		}							
	}
	public static void main(String[] args) {

	}
}
