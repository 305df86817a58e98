/*
 * Collects per-GPU measures for an ESX host and reports them, plus one summary per group of
 * shared-mode GPUs. computeMeasures calls getData, then pairs the nvidia command output from
 * GPUTestHelper with host GPU details from getHostGPUData, filling VM count and GPU mode into each
 * GPU's list before passing it to addNewMeasure. GPUs found only in the host details are reported
 * with no-data values. Along the way it publishes, under reportingName, the GPU-enabled flag and
 * the passthrough and Tesla VM lists into static tables in EgInstallInfo. addSummaryDescriptor
 * then sums and averages the shared-mode lists left in summaryHash.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class EsxGPUStatsTest extends VmEsx3iBase {

	private boolean isDebug = false;
	/**
	 * Checked before querying GPUTestHelper; nothing in this class changes it, so the nvidia
	 * command path always runs.
	 */
	private boolean isGPURunFrmCommand = true; 
	public int sshPort = 22;
	private String strUser = "";
	private String strPass = "";
	/**
	 * Shallow copy of the latest host GPU details, taken before computeMeasures removes matched
	 * entries from the original, so it still holds every GPU the host reported; the inner tables
	 * are shared with the original.
	 */
	public Hashtable ht_gpuVm = new Hashtable();
	
	/**
	 * summaryHash maps each shared-mode GPU id to its measure list, summaryDescrHash maps each
	 * group key "<prefix>:Summary" to element-wise sums, and countHash holds how many GPUs were
	 * merged into each group.
	 */
	private Hashtable summaryDescrHash=new Hashtable();
	private Hashtable summaryHash=new Hashtable();
	private Hashtable countHash=new Hashtable();		
		
	/**
	 * An empty ssh_port keeps 22 and a non-numeric one falls back to 22. Debug output is on only
	 * for "true" or "yes", ignoring case and surrounding spaces.
	 */
	public EsxGPUStatsTest(String[] args){
		super(args);
		
		setMeasureCount(measureCount);	
		isNewDynamicInfoTest=true;
		strUser = getValueForParam("console_user");
		strPass = getValueForParam("console_password");
		String paramName = "ssh_port";
		String value = getValueForParam(paramName);
		
		if(value!=null && value.length()>0){
			try{
				this.sshPort = Integer.parseInt(value);
			}catch(Exception exx){
				this.sshPort = 22;
			}
		}
		
		paramName = "isDebug";
		value = getValueForParam(paramName);
		if(value!=null && value.trim().length()>0 && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("yes")))
			isDebug = true;		
		else
			isDebug = false;
		
	}
	
	public void freeTest(){
		// Drops this host's entry from the static per-host table in GPUTestHelper and empties the
		// per-run tables, so a freed test holds no GPU data.
		if(GPUTestHelper.computeProcess_DD!=null && GPUTestHelper.computeProcess_DD.containsKey(this.reportingName))
			GPUTestHelper.computeProcess_DD.remove(this.reportingName);
		
		ht_gpuVm = new Hashtable();
		summaryHash = new Hashtable();
		summaryDescrHash = new Hashtable();
		countHash = new Hashtable();
	}
	
		
	public void computeMeasures(Hashtable output_table){
		
		try{
			// Per-run tables are rebuilt on every call; countHash must start empty because
			// addSummaryDescriptor adds to the counts it finds there.
			ht_gpuVm = new Hashtable();
			summaryHash=new Hashtable();
			countHash = new Hashtable();
			Hashtable gridSummary= new Hashtable();
					
			if(this.isDebug)
				System.out.println(reportingName+" [EsxGPUStatsTest] IP ="+this.targetHost+"\tport ="+this.sshPort);
			
			boolean isSuccess = getData();
			// Without host data, this host is unmarked as GPU-enabled and nothing is reported.
			if(!isSuccess){
				com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.remove(this.reportingName);
				return;
			}

			Hashtable gpuPowerHash =getHostGPUData();		
			
			if(this.isDebug)
				System.out.println(reportingName+" [EsxGPUStatsTest] gpuPowerHash ="+gpuPowerHash);
			
			if(gpuPowerHash!=null && gpuPowerHash.size()>0)
				this.ht_gpuVm  = (Hashtable)gpuPowerHash.clone();
			
			ArrayList gpuTeslaVms = new ArrayList();
			ArrayList gpuPassThroughVms = new ArrayList();
			
			// With no host GPU details, the passthrough and Tesla VM lists published for this host
			// are removed; they are published again at the end only if the run gets that far.
			if(gpuPowerHash==null || gpuPowerHash.size()==0){
				com.eg.EgInstallInfo.vmsGPUWithTesla.remove(this.reportingName);
				com.eg.EgInstallInfo.vmsWithPassThroughGPU.remove(this.reportingName);
			}
			
			Hashtable tableHash = null;
			
			if(isGPURunFrmCommand){
				GPUTestHelper helper = new GPUTestHelper(meAgentless,targetHost,sshPort, strUser,strPass,reportingName);
				tableHash = helper.getMeasuresFromNvidiaCommand();
				if(isDebug)
					System.out.println(reportingName+"["+entity+"] nvidia command output from helper tableHash ->"+tableHash);
				// Empty command output ends the run only when the host details are empty too;
				// otherwise the host stays marked GPU-enabled and its GPUs are reported from the
				// host details alone in the loop after the test loop.
				if(tableHash==null || tableHash.size()==0){
					System.out.println(reportingName+"["+entity+"] nvidia command output is empty");
					if(gpuPowerHash==null || gpuPowerHash.size()==0){
						com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.remove(this.reportingName);
						return;
					}else{
						com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.put(this.reportingName, new Boolean(true));
					}
				}
			}	
			
			if(tableHash!=null && tableHash.size()>0){
		
				com.eg.EgInstallInfo.hypervisorsWithGPUEnabled.put(this.reportingName, new Boolean(true));
				
				Enumeration tableHashEnum = tableHash.keys();		
				
				while(tableHashEnum.hasMoreElements()){
					
					String key = (String)tableHashEnum.nextElement();
					
					if(key==null || key.trim().length()==0) continue;
					
					String gpuID = key.trim();
					
					ArrayList measureList = (ArrayList)tableHash.get(gpuID);
					
					if(this.isDebug)
						System.out.println(reportingName+" ["+entity+"] measureCount ="+measureCount +"\tmeasureList  ->"+measureList);
						
					if(measureList==null || measureList.size()<25) continue;
					
					// At 27 or more measures, a fresh list is built from the first 27 helper
					// values, padded with -5.0 when the helper gave fewer (a 25-value list gets
					// -5.0 at 25 and 26). Indexes 25 and 26 are then overwritten with VM count and
					// mode.
					if(measureCount>=27){ //add GPU Mode and VM Counts
						
						double gpuMode=-5.0;
						ArrayList measureList_New = new ArrayList();
						int measureSize = measureList.size();
						
						for(int d=0;d<27;d++){
							if(d<measureSize)
								measureList_New.add(measureList.get(d));
							else
								measureList_New.add(new Double(-5.0));
						}
								
						if(measureList_New==null || measureList_New.size()!=27) continue;
						
						if(this.isDebug)
							System.out.println("["+entity+"] info :"+gpuID +" gpuPowerHash ->"+gpuPowerHash);				
								
						if(gpuPowerHash!=null && gpuPowerHash.containsKey(gpuID)){
							
							Hashtable vmDetails = (Hashtable)gpuPowerHash.get(gpuID);	
							
							if(vmDetails!=null){
								
								double modeCode=-5.0;
								double vmCount = -5.0;
								
								// The type maps to a mode code: shared is 1, passthrough or direct
								// is 0, unavailable is 2, and any other or missing type leaves
								// -5.0. gpuMode mirrors it to decide later whether the GPU joins
								// the summary.
								if(vmDetails.containsKey("Type")){
									String mode = (String)vmDetails.get("Type");
									if(mode!=null){
										if(mode.equalsIgnoreCase("shared")){
											modeCode =1;
											gpuMode=1;
										}
										else if(mode.equalsIgnoreCase("passthrough") || mode.equalsIgnoreCase("direct")){
											modeCode =0;
											gpuMode=0;
										}
										else if(mode.equalsIgnoreCase("unavailable")){
											modeCode =2;
											gpuMode=2;
										}
									}
														
								}
								
								// VM count is the size of the Vms list. In passthrough mode those
								// VMs are also gathered for the host, and into the Tesla list as
								// well when the GPU id contains "tesla" in any case.
								if(vmDetails.containsKey("Vms")){
									
									List vms = (List)vmDetails.get("Vms");
									if(vms!=null){
										vmCount = vms.size();
										if(modeCode==0){
											gpuPassThroughVms.addAll(vms);
											
											if(gpuID.toLowerCase().indexOf("tesla")>-1)
												gpuTeslaVms.addAll(vms);
										}
									}
								}
								if(this.isDebug)
									{
									System.out.println(reportingName+" ["+entity+"] info :"+gpuID +" vms ->"+vmCount +"\tmode ="+modeCode);
									System.out.println(reportingName+" ["+entity+"] vmsWithPassThroughGPU =>"+com.eg.EgInstallInfo.vmsWithPassThroughGPU);
									}
								// Setting 25 and 26 replaces what the helper had there; those
								// helper values are appended as 27 and 28 below when measureCount
								// exceeds 27.
								measureList_New.set(25,new Double(vmCount));
								measureList_New.set(26,new Double(modeCode));
							}
							
							// Matched entries are removed so that only GPUs missing from the
							// command output remain for the loop after the test loop.
							gpuPowerHash.remove(gpuID);
						}
						else if(gpuPowerHash!=null){
							// When the ids differ, each host key with "]:" after its first
							// character is split into a prefix through "]" and a suffix after ":".
							// For key "[h]:b1", the gpuID "[h]:x:b1" matches because it starts
							// with "[h]" and ends with "b1". Only the first match is used.
							Enumeration keyEnum = gpuPowerHash.keys();
							boolean isMatch = false;
							while(keyEnum.hasMoreElements()){
								key = (String)keyEnum.nextElement();
								
								if(key==null || key.indexOf("]:") <=0) continue;
								
								String hostIP = key.substring(0,key.indexOf("]:")+1);
								String busID =  key.substring(key.indexOf("]:")+2);
								
								if(gpuID.startsWith(hostIP) && gpuID.endsWith(busID)){
									Hashtable vmDetails = (Hashtable)gpuPowerHash.get(key);
									isMatch = true;
									if(vmDetails!=null){
										double modeCode=-5.0;
										double vmCount = -5.0;
										
										if(vmDetails.containsKey("Type")){
											String mode = (String)vmDetails.get("Type");
											if(mode!=null){
												if(mode.equalsIgnoreCase("shared")){
													modeCode =1;
													gpuMode=1;
												}
												else if(mode.equalsIgnoreCase("passthrough") || mode.equalsIgnoreCase("direct")){
													modeCode =0;
													gpuMode=0;
												}
												else if(mode.equalsIgnoreCase("unavailable")){
													modeCode =2;
													gpuMode=2;
												}
											}
																
										}
										
										if(vmDetails.containsKey("Vms")){
											
											List vms = (List)vmDetails.get("Vms");
											if(vms!=null){
												vmCount = vms.size();
												if(modeCode==0){
													gpuPassThroughVms.addAll(vms);
													
													if(gpuID.toLowerCase().indexOf("tesla")>-1)
														gpuTeslaVms.addAll(vms);
												}
											}
										}
										if(this.isDebug)
											{
											System.out.println(reportingName+" ["+entity+"] 11 info :"+gpuID +" vms ->"+vmCount +"\tmode ="+modeCode);
											System.out.println(reportingName+" ["+entity+"] 11 vmsWithPassThroughGPU =>"+com.eg.EgInstallInfo.vmsWithPassThroughGPU);
											}
										measureList_New.set(25,new Double(vmCount));
										measureList_New.set(26,new Double(modeCode));
									}
									
									gpuPowerHash.remove(key);
									break;
								}
							}
							if(!isMatch){
								measureList_New.set(25,new Double(-5.0));
								measureList_New.set(26,new Double(-5.0));
							}
						}
						else{
							measureList_New.set(25,new Double(-5.0));
							measureList_New.set(26,new Double(-5.0));
						}
						
						// Extra helper values go after the 27 columns, each taken only when the
						// helper list is long enough. With measureCount 32 and a 30-value helper
						// list, indexes 25, 26, 27, 28 and 29 are appended, giving 32 entries.
						if(measureCount>27){
							if(measureList.size()>=27){
								measureList_New.add(measureList.get(25));
								measureList_New.add(measureList.get(26));
							}else{
								measureList_New.add(new Double(-5.0));
								measureList_New.add(new Double(-5.0));
							}
						}

						if(measureCount>29){
							if(measureList.size()>=29){
								measureList_New.add(measureList.get(27));
								measureList_New.add(measureList.get(28));
							}else{
								measureList_New.add(new Double(-5.0));
								measureList_New.add(new Double(-5.0));
							}
						}
						if(measureCount>=32){
							if(measureList.size()>=30){
								measureList_New.add(measureList.get(29));
							}else{
								measureList_New.add(new Double(-5.0));
							}
						}
						
						if(this.isDebug)
							System.out.println(reportingName+" ["+entity+"] info :"+gpuID +" and the measure 22 list ->"+measureList_New);
						// Only shared-mode GPUs feed the per-group summary.
						if(gpuMode==1){
							summaryHash.put(gpuID, measureList_New);
						}
						
						addNewMeasure(gpuID,measureList_New);

					}//measureCount>=27
					else{
						if(this.isDebug)
							System.out.println(reportingName+"["+entity+"] info :"+gpuID +" and the measure 1  list ->"+measureList);
						// Below 27 measures, the helper list is reported unchanged, with no VM
						// count or mode added.
						addNewMeasure(gpuID,measureList);
					}
				}//test loop
				
				if(this.isDebug)
					System.out.println(reportingName+" ["+entity+"] hypervisorsWithGPUEnabled ->"+com.eg.EgInstallInfo.hypervisorsWithGPUEnabled);
			}
			
			if(this.isDebug)
				System.out.println(reportingName+" ["+entity+"] gpuPowerHash = >"+ gpuPowerHash);
			// Host GPUs left unmatched are reported with measureCount values of -5, filling only
			// VM count and mode at 25 and 26; a measureCount of at least 27 keeps those indexes
			// valid.
			if(measureCount>=27 && gpuPowerHash!=null && gpuPowerHash.size()>0){
				Enumeration keys = gpuPowerHash.keys();
				while(keys.hasMoreElements()){
					String gpuID = (String)keys.nextElement();
					ArrayList measureList = new ArrayList();
					
					if(gpuID==null) continue;
					double gpuMode = -5;
					for(int m=0;m<measureCount;m++){
						measureList.add(new Double(-5));
					}
					
					Hashtable vmDetails = (Hashtable)gpuPowerHash.get(gpuID);
					if(vmDetails!=null){
						double modeCode=-5.0;
						double vmCount = -5.0;
						// Unlike the matching above, any other non-null type counts as mode 2
						// here.
						if(vmDetails.containsKey("Type")){
							String mode = (String)vmDetails.get("Type");
							if(mode!=null && mode.equalsIgnoreCase("shared")){
								modeCode =1;
								gpuMode=1;
							}
							else if(mode.equalsIgnoreCase("passthrough") || mode.equalsIgnoreCase("direct")){
								modeCode =0;
								gpuMode=0;
							}
							else{
								modeCode =2;
								gpuMode=2;
							}
												
						}
						
						if(vmDetails.containsKey("Vms")){
							
							List vms = (List)vmDetails.get("Vms");
							if(vms!=null){
								vmCount = vms.size();
								if(modeCode==0){
									gpuPassThroughVms.addAll(vms);
									
									if(gpuID.toLowerCase().indexOf("tesla")>-1)
										gpuTeslaVms.addAll(vms);
								}
							}
						}
						measureList.set(25,new Double(vmCount));
						measureList.set(26,new Double(modeCode));
					}
					if(this.isDebug)
						System.out.println("["+entity+"] info :"+gpuID +" and the measure 11 list ->"+measureList);
					if(gpuMode==1){
						summaryHash.put(gpuID, measureList);
					}
					addNewMeasure(gpuID,measureList);
				}
			}
			
			// The VM lists gathered over all GPUs replace this host's previous entries in the
			// static tables before the summary is built.
			com.eg.EgInstallInfo.vmsGPUWithTesla.put(this.reportingName, gpuTeslaVms);	
			com.eg.EgInstallInfo.vmsWithPassThroughGPU.put(this.reportingName, gpuPassThroughVms);
			addSummaryDescriptor(summaryHash);
		}catch(Exception ex){
			String stack_trace =EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(this.entity,"Error",stack_trace);
		}
	}
	//provide summary info for each GPU type
	private void addSummaryDescriptor(Hashtable hashSummary){
	try{	
			// Cleared before the empty check, so a run with no shared GPUs keeps no groups from
			// the last run.
			summaryDescrHash=new Hashtable();
			
			if(hashSummary==null ||hashSummary.size()==0)
				return ; 

			if(isDebug)
				System.out.println(reportingName+"["+entity+"] hashValues =>"+hashSummary);
				 
			String key="";
			Enumeration hashKeys=hashSummary.keys();
			ArrayList gpuinfoList=new ArrayList();
			
			while(hashKeys.hasMoreElements()){
				key=(String)hashKeys.nextElement();
				if (key==null || key.length()==0)
					continue;
				gpuinfoList=(ArrayList)hashSummary.get(key);
				
				if (gpuinfoList==null || gpuinfoList.size()==0)
					continue;

				// GPU ids with fewer than four ":"-separated parts are skipped. The rest are
				// grouped by their first part, so "A:B:C:D" and "A:E:F:G" both add to "A:Summary".
				StringTokenizer token=new StringTokenizer(key,":");
				if(token.countTokens()<4)
					continue ;
				key=token.nextToken();  
				
				if (key==null||key.length()==0)
					continue;
				if(summaryDescrHash!=null && summaryDescrHash.containsKey(key+":"+"Summary")){
					ArrayList tmpSummaryList=(ArrayList)summaryDescrHash.get(key+":"+"Summary");
					
					if(tmpSummaryList == null || tmpSummaryList.size()==0)
						continue;
					int listSize=gpuinfoList.size();
					ArrayList gridlist=new ArrayList();
					// Values combine index by index: two non-negative values are added, a single
					// non-negative one is kept, and two negatives give -5. For 2.0 and 4.0 the
					// result is 6.0; for 3.0 and -5.0 it is 3.0. The group's stored list must be
					// at least as long as this one, or the exception ends the summary and is
					// logged.
					for(int i=0;i<listSize;i++){
						Double gpuValue=(Double)gpuinfoList.get(i);
						Double summaryValue=(Double)tmpSummaryList.get(i);
						double val_temp=-5;
						if(gpuValue>=0 && summaryValue>=0 ){
							val_temp=gpuValue+summaryValue;
						}else if(gpuValue>=0 &&summaryValue<0){
							val_temp=gpuValue;
						}else if(gpuValue<0 && summaryValue>=0){
							val_temp=summaryValue;
						}
						gridlist.add(new Double(val_temp));
					}
					summaryDescrHash.put(key+":"+"Summary", gridlist);
					double count=(Double)countHash.get(key+":"+"Summary");
					count=count+1;
					countHash.put(key+":"+"Summary", new Double(count));
				}
				else{
					// The first list of a group is stored as is, the same object held in
					// summaryHash, with a count of 1; later merges build new lists.
					summaryDescrHash.put(key+":"+"Summary", gpuinfoList);
					countHash.put(key+":"+"Summary", new Double(1));
				}
			}
			Enumeration hashKeys2=summaryDescrHash.keys();
			if(isDebug)
				System.out.println(reportingName+" [EsxGPUStatsTest] summaryDescrHash--->"+summaryDescrHash);
			// The averaged values are declared per group below, so a group whose sum is not
			// positive reports the no-data value.
			double init_v=new Double(-5.0);  
			Double gpuUtilMin = init_v;
			Double gpuUtilAvr = init_v;
			double gpuMemMin = init_v;
			Double encoderMemMin = init_v;
			Double encoderMemAvr = init_v;
			Double encoderPowerMin = init_v;		
			Double encoderPowerMax= init_v;	
			Double pageRetiredECC= init_v;	
			Double vmCount= init_v;

			while(hashKeys2.hasMoreElements()){
				 key=(String)hashKeys2.nextElement();
				
				if(key==null||key.length()==0)
					continue;
				ArrayList valueList=(ArrayList)summaryDescrHash.get(key);
				if(valueList==null||valueList.size()==0)
					continue;
				
				//divide sum of data collected based on number of keys collected
				double count=(Double)countHash.get(key);
				
				if(count==0)
					continue;	
				
				double gpuMode = init_v, gpuMemAvr = init_v, gpucoreTemAvr = init_v;
				double pageRetriedPerMin = init_v, extraMeasure1Avr = init_v, extraMeasure2Avr = init_v;
				// VM count is the group total; it is not divided by count.
				vmCount=(Double)valueList.get(25);
				
				// Mode, and memory at index 3, are averaged over the group's GPUs when their sum
				// is positive. For example, three shared GPUs sum to mode 3.0 with count 3, giving
				// 1.0.
				double gpuModeSum=(Double)valueList.get(0);
				if (gpuModeSum>0){
					gpuMode=gpuModeSum/count;
				}
				
				// Utilization at 1 and 2, encoder values at 6 to 9, and the value at 20 are
				// reported as group sums, not averages.
				gpuUtilMin=(Double)valueList.get(1);			
				gpuUtilAvr=(Double)valueList.get(2);
				
				gpuMemMin=(Double)valueList.get(3);
				if (gpuMemMin>0){
					gpuMemAvr=gpuMemMin/count;
				}
				
				pageRetiredECC=(Double)valueList.get(20);
				encoderMemMin=(Double)valueList.get(6);
				encoderMemAvr=(Double)valueList.get(7);
				encoderPowerMin=(Double)valueList.get(8);
				encoderPowerMax=(Double)valueList.get(9);
				
				// Indexes 27 and 28 are read only when the list holds them; otherwise the
				// no-data value is kept.
				if(valueList.size()>=29){
				double gpucoreTemSum=(Double)valueList.get(27);
				if (gpucoreTemSum > 0){
					gpucoreTemAvr = gpucoreTemSum/count;
				}
				double pageRetiredSum=(Double)valueList.get(28);
				if (pageRetiredSum > 0){
					pageRetriedPerMin = pageRetiredSum/count;
				}
				}
				if(valueList.size()>=31){
					double extraMeasure1Sum=(Double)valueList.get(29);
					if (extraMeasure1Sum > 0){
						extraMeasure1Avr = extraMeasure1Sum/count;
					}
					double extraMeasure2Sum=(Double)valueList.get(30);
					if (extraMeasure2Sum > 0){
						extraMeasure2Avr = extraMeasure2Sum/count;
					}
				}
				 
				// The summary list mirrors the per-GPU layout: 27 entries, with -5 where no
				// summary value exists, then the same extra columns the per-GPU lists get for the
				// current measureCount.
				ArrayList average_list = new ArrayList();		
				
				average_list.add(new Double(gpuMode));
				average_list.add(gpuUtilMin);
				average_list.add(gpuUtilAvr);
				average_list.add(new Double(gpuMemAvr));		
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(encoderMemMin);	
				average_list.add(encoderMemAvr);
				average_list.add(encoderPowerMin);
				average_list.add(encoderPowerMax);
				
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));				
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));				
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				
				//20
				average_list.add(pageRetiredECC);
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				average_list.add(new Double(init_v));
				//25/26
				average_list.add(vmCount);
				average_list.add(new Double(-5));	
				//27/28
				if(measureCount>27){
				average_list.add(new Double(gpucoreTemAvr));
				average_list.add(new Double(pageRetriedPerMin));
				}
				
				if(measureCount>29){
					average_list.add(new Double(extraMeasure1Avr));
					average_list.add(new Double(extraMeasure2Avr));
				}
				if(measureCount>=32){
					average_list.add(new Double(-5));
				}
				if(isDebug)
					System.out.println(reportingName+" [EsxGPUStatsTest] gridSummary--->"+key+"  measureList-->"+average_list);
				// Each group is reported under its own "<prefix>:Summary" descriptor, beside the
				// per-GPU descriptors.
				addNewMeasure(key,average_list);
			}
		}
		catch(Exception ex){
			String stack_trace =EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile(entity,"Error",stack_trace);
		}
	}

	/**
	 * Builds the test from command-line arguments and runs one collection with an empty output
	 * table.
	 */
	public static void main(String[] args) {
		new EsxGPUStatsTest(args).computeMeasures(new Hashtable());
	}
}
