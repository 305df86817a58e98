/*
 * Collects per-GPU measures for one hypervisor host, named by reportingName. It reads the host's
 * GPU device table from pgpuDeviceAndPciIdHash and runs a command through GPUTestHelper over SSH.
 * Each GPU row from the command is reshaped to measureCount entries, given allocation details from
 * the device table, and passed to addNewMeasure. Devices missing from the command output get rows
 * of -5 that carry only those details. When more than 30 measures are configured, non-passthrough
 * rows gathered in summaryHash are grouped by name prefix into averaged summary rows; the
 * EgInstallInfo maps record GPU-enabled hosts and passthrough VMs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import com.eg.EgInstallInfo;

public class XenGPUStatsTest extends XenGuestTestBase
{
	/**
	 * Turns on console tracing of intermediate tables; the constructor sets it from the isDebug
	 * parameter.
	 */
	private boolean isDebug             = false;
	/**
	 * Gates the whole command-and-build path in computeMeasures; it starts true and nothing in
	 * this class assigns it again.
	 */
	private boolean isGPURunFrmCommand = true;
	
	/**
	 * Copy of this host's device table, taken in computeMeasures before matched entries are
	 * removed; emptied by freeTest and at the start of each run.
	 */
	public Hashtable VMHashDD = new Hashtable();
	
	/**
	 * Rows whose allocation code is not 0 (not passthrough), keyed by GPU id, collected during one
	 * run as input for addSummaryDescriptor.
	 */
	private Hashtable summaryHash = new Hashtable();
	
    public XenGPUStatsTest(String[] astring) {
        super(astring);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
        
    	String debug  = getValueForParam("isDebug");	
    	
    	// Only "true" or "yes", in any case and ignoring surrounding spaces, enable tracing; a
    	// missing or other value leaves it off.
    	if(debug !=null && debug.trim().length() > 0 && (debug.trim().equalsIgnoreCase("true") || debug.trim().equalsIgnoreCase("yes")))
    	{
    		isDebug    = true;
    	}else{
    		isDebug    = false; 
    	}
     
    }
    
	@Override
	public void freeTest()
	{
	    // Drops only this host's cached entries from the static helper maps, so entries held for
	    // other hosts stay in place.
	    if(GPUTestHelper.computeProcess_DD != null && GPUTestHelper.computeProcess_DD.containsKey(reportingName)){
	    	GPUTestHelper.computeProcess_DD.remove(reportingName);
	    }
	    if(GPUTestHelper.gpuUtilFrmNvidia_DD != null && GPUTestHelper.gpuUtilFrmNvidia_DD.containsKey(reportingName)){
	    	GPUTestHelper.gpuUtilFrmNvidia_DD.remove(reportingName);
	    }
	    
	    VMHashDD = new Hashtable();

	}
	
    @Override
    public void computeMeasures(Hashtable params)
    {
    	
    	// Both tables are rebuilt each run so rows from an earlier poll cannot reach the summary
    	// pass.
    	VMHashDD       = new Hashtable();
		summaryHash    = new Hashtable();
        try {
        	Hashtable tableHash = new Hashtable();
        	
        	boolean collectMetrics    = collectMetrics();
        	// With collection switched off, the host is no longer listed as GPU-enabled and no
        	// rows are added.
        	if(!collectMetrics){
        		EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
        		return;
        	}
        	
        	// Maps a GPU id to a list read below as [allocation text, list of instance names, vGPU
        	// memory as Long].
        	Hashtable allVMsHash = (Hashtable)pgpuDeviceAndPciIdHash.get(reportingName);
        	
        	if(isDebug){
        		System.out.println("reportingName " + reportingName + "[" + entity + "] allVMsHash " + allVMsHash);
        	}
        	
        	if(allVMsHash == null)
        	{
        		allVMsHash = new Hashtable();
        	}
        	
        	VMHashDD = (Hashtable)allVMsHash.clone();    
        	
        	ArrayList passVMList  = new ArrayList();
        	ArrayList passTeslaVMList  = new ArrayList();
        	        	
        	// A host with no GPU devices loses its entries in all three shared maps, and the
        	// previous passthrough lists are discarded.
        	if(allVMsHash == null || allVMsHash.size() ==0 ) 
        	{
            	EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
            	EgInstallInfo.vmsWithPassThroughGPU.remove(reportingName);
            	EgInstallInfo.vmsGPUWithTesla.remove(reportingName);
        		
        		return;

        	}else	
        	{	
        	
	            if(isGPURunFrmCommand){
			    	// The helper is built from the host's IP, SSH port and root credentials held
			    	// in esx.
			    	GPUTestHelper helper = new GPUTestHelper(meAgentless,esx.getEsxHostIp(),esx.getSSHPort(),esx.getRootUser(), esx.getRootPassword(),reportingName);
			    	tableHash      = helper.getMeasuresFromNvidiaCommand();
			    	
		            if(isDebug){
		            	System.out.println("reportingName " + reportingName + "[" + entity + "] nvidia command output from helper tableHash ->" + tableHash);
		            }				    	
				    	
				    	// At this point allVMsHash is known to be non-empty, so the host is still
				    	// marked GPU-enabled and the leftover loop below builds every row from the
				    	// device table alone.
				    	if(tableHash == null || tableHash.size()== 0){
				    		System.out.println("reportingName " + reportingName + "[" + entity + "] nvidia command output is empty");

				    		if(allVMsHash != null && allVMsHash.size()>0){
				    			// Display empty metrics
				    			EgInstallInfo.hypervisorsWithGPUEnabled.put(reportingName,new Boolean(true));
				    			
				    		}else{
				    			// Neither has GPU
				                EgInstallInfo.hypervisorsWithGPUEnabled.remove(reportingName);
				                return;
	
				    		}
				    		
				    	}
				    	
				    	if(tableHash != null && tableHash.size()> 0){
				    	
				            EgInstallInfo.hypervisorsWithGPUEnabled.put(reportingName,new Boolean(true));
	
					    	Enumeration procEnum = tableHash.keys(); 
					    			    		    
					        while(procEnum.hasMoreElements())
					    	{
					            String key  = (String)procEnum.nextElement();
					            if(key == null || key.trim().length() ==0 ){
					            	continue;
					            }
					            String pid = key.trim();
					            ArrayList measureList =  (ArrayList)tableHash.get(pid);
					            if(measureList == null || measureList.size() ==0 ) continue;
					            // With exactly six measures, the first six command values are
					            // passed through unchanged, with no device-table data and no
					            // summary entry.
					            if(measureCount == 6){
					
					            	// keep only the first six measures
					                ArrayList newMeasures = new ArrayList();
					                for(int a=0;a < 6;a++){
					                	newMeasures.add(measureList.get(a));
					                }
					                if(newMeasures != null && newMeasures.size() == 6)
					                {  
					                	
					    	            if(isDebug){
					    	            	System.out.println("reportingName " + reportingName + "[" + entity + "] info :" + pid + " and the measure list ->" + measureList );
					    	            }				                	
					                	addNewMeasure(pid,newMeasures);
					                }
					            	
					            }else{
					            
					            
					                // -5 marks a value that is not available; these three keep it
					                // unless the device table supplies real values.
					                double gpuEntity   =-5;
					                double gpuUtil     =-5;
					                double vgpuMem     =-5;
					                
					                if(measureCount >= 27){
					
					                    ArrayList newMeasures = new ArrayList();
					                    int msrSize = measureList.size();
					
					                
					                    // Pads or truncates to 27 entries; for example, a command
					                    // row of 20 values gets -5 at indices 20 through 26.
					                    for(int a=0;a < 27;a++){
					                    	
					    	            	if(a < msrSize){
					    	                    newMeasures.add(measureList.get(a));
					    	                }else{
					    	                    newMeasures.add(new Double(-5)); 
					    	                } 
					                    }
					
					                    if(newMeasures != null && (newMeasures.size() == 27 || measureCount > 27))
					                    {  
					                    	
					                    	// Command ids that match the device table get their
					                    	// allocation code written over indices 25 and 26; the
					                    	// command's own values at those positions are moved to
					                    	// 28 and 29 further down.
					                    	if(allVMsHash != null && allVMsHash.containsKey(pid)){
						                    	 ArrayList elementList =  (ArrayList)allVMsHash.get(pid);
						                    	                    	
						                    	 // With fewer than three elements the row keeps its
						                    	 // command values at 25 and 26, but the id is still
						                    	 // removed below.
						                    	 if(elementList != null && elementList.size()>=3){
						                    	 
						                    	    String g_entity             = (String)elementList.get(0);
						                    	    vgpuMem                      = ((Long)elementList.get(2)).doubleValue();
						                    	    if(g_entity != null && g_entity.trim().length() !=0 ) {
						                              ArrayList g_instanceList = (ArrayList)elementList.get(1);
						                            
						                            
						                              String g_en = g_entity.trim();
						    	                      // Classifies the allocation text: passthrough gives
						    	                      // entity 1 and code 0, Unallocated gives entity 0
						    	                      // and code 2, anything else gives the instance count
						    	                      // and code 1; empty text leaves both at -5.
						    	                      if(g_en.equalsIgnoreCase("passthrough") || g_en.indexOf("passthrough") >=0){
						    	                    	gpuEntity = 1;
						    	                    	gpuUtil   = 0;
						    	                    	
						    	                    	String vmName    = "";
						    	                    	
						    	                    	if(g_instanceList != null && g_instanceList.size() >0)
						    	                    	{
						    	                    		vmName = (String)g_instanceList.get(0);
						    	                    	}
						    	                    	
						    	                    	if(vmName != null && vmName.trim().length() !=0) {
						    	                    		vmName = vmName.trim();
						    	                    		passVMList.add(vmName);
						    	                    		
						    	                    		// The first instance name of a passthrough GPU whose
						    	                    		// id contains "tesla", in any case, is also listed
						    	                    		// separately.
						    	                    		if(pid.toLowerCase().indexOf("tesla") > -1)
						    	                    			passTeslaVMList.add(vmName);
						    	                    	}
	
						    	                    	
						    	                      }else if(g_en.equalsIgnoreCase("Unallocated") || g_en.indexOf("Unallocated") >=0){
						    	                    	gpuEntity = 0;
						    	                    	gpuUtil   = 2;
						    	                      }else
						    	                      {
						    	                    	gpuEntity = 0;
						    	                    	gpuUtil   = 1;
						    	                    	if(g_instanceList != null){
						    	                    		// For example, a GPU shared by three instances gets
						    	                    		// entity 3 and code 1.
						    	                    		gpuEntity = g_instanceList.size();
						    	                    	}
						    	                      }
						                    	    }
						                    	    
						                    	    newMeasures.set(25, new Double(gpuEntity));	
						                    	    newMeasures.set(26, new Double(gpuUtil));  
						                    	 }
						                    	
						                    	// Removing the id keeps the leftover loop from
						                    	// adding a second row for it; this changes the
						                    	// Hashtable stored in pgpuDeviceAndPciIdHash for
						                    	// this host, not the clone in VMHashDD.
						                    	allVMsHash.remove(pid);
					                    	}else{
					                            newMeasures.set(25, new Double(-5));	
					                            newMeasures.set(26, new Double(-5));  
					                    	}
					                    }
					                    
					                    // Entries after index 26 are appended in order: 27 vGPU
					                    // memory, 28 and 29 from command indices 25 and 26, 30 and
					                    // 31 from 27 and 28, 32 from 29. With measureCount 33 the
					                    // row has 33 entries; with 28 to 30 it has 30.
					                    if(measureCount > 27){
					                		newMeasures.add(new Double(vgpuMem));	
					                		
					                		if(measureList.size() >= 27){
										                    	newMeasures.add(measureList.get(25));	
										                    	newMeasures.add(measureList.get(26));  
										    }else{
							                		newMeasures.add(new Double(-5));	
							                    	newMeasures.add(new Double(-5));
										    }
					                    }
					                    
										if(measureCount > 30){ 
										    	if(measureList.size() >= 29){
						                    	newMeasures.add(measureList.get(27));	
							                    newMeasures.add(measureList.get(28));
										    	}else{
							                		newMeasures.add(new Double(-5));	
							                    	newMeasures.add(new Double(-5));
										    	}
	
										}
										
					    	            if(measureCount >= 33){ 
									    	if(measureList.size() >= 30){
									    		newMeasures.add(measureList.get(29));
									    	}else{
										    	newMeasures.add(new Double(-5));
									    	}
	
	 							    	}
					                    
					    	            if(isDebug){
					    	            	System.out.println("reportingName " + reportingName + "[" + entity + "] info :" + pid + " and the newMeasures list ->" + newMeasures + " Size ->" + newMeasures.size());
					    	            }				    	                    
					                    addNewMeasure(pid,newMeasures);
					                    
					                    // Passthrough rows (code 0) stay out of the summary, while
					                    // rows with code 1, 2 or -5 go in.
					                    if(gpuUtil !=0)
					                    {
					                    	summaryHash.put(pid, newMeasures);
					                    }	                    
					
					                }
					            }
					        }
					    	
				    	}
			    	
				    	
				    	// Add entries for the GPUs that were not in the nvidia command output
				        if((measureCount == 27 || measureCount >= 30) && allVMsHash != null && allVMsHash.size() >0){
				            // Runs only for measureCount 27 or at least 30, so with 28 or 29
				            // unmatched devices get no row; by now it holds only ids the command
				            // did not return.
				            Enumeration vmEnum = allVMsHash.keys();

				        	
				            while(vmEnum.hasMoreElements()){

				                double gpuEntity   =-5;
				                double gpuUtil     =-5;
				                double vgpuMem=-5;

				                
				                String pId      = (String)vmEnum.nextElement();
					            if(pId == null || pId.length() ==0 ){
					            	continue;
					            }

					            ArrayList vmList =  (ArrayList)allVMsHash.get(pId);
					                    	
				                if(vmList == null || vmList.size() < 2) continue;
				                
				                ArrayList newOnlyMeasures = new ArrayList();
					
				                
				                // The row starts as measureCount entries of -5, and only indices
				                // 25, 26 and, beyond 27 measures, 27 receive values.
				                for(int a=0;a < measureCount;a++){
				                	newOnlyMeasures.add(new Double(-5));
				                }
				                
				        	    String g_entity             = (String)vmList.get(0);
		                    	vgpuMem               = ((Long)vmList.get(2)).doubleValue();				                
	                    	
				                
				                if(g_entity != null && g_entity.trim().length() !=0 ) {
				                  ArrayList g_instanceList = (ArrayList)vmList.get(1);
				                
				                
				                  String g_en = g_entity.trim();
	    	                      if(g_en.equalsIgnoreCase("passthrough") || g_en.indexOf("passthrough") >=0){
	    	                    	gpuEntity = 1;
	    	                    	gpuUtil   = 0;
	    	                    	
			    	                    	String vmName    = "";
					    	                    	
					    	          if(g_instanceList != null && g_instanceList.size() >0)
					    	          {
					    	                    		vmName = (String)g_instanceList.get(0);
					    	          }
					    	                    	
					    	          if(vmName != null && vmName.trim().length() !=0) {
					    	                    		vmName = vmName.trim();
					    	                    		passVMList.add(vmName);
					    	                    		
					    	               if(pId.toLowerCase().indexOf("tesla") > -1)
					    	                    			passTeslaVMList.add(vmName);
					    	           }

	    	                    
	    	                      }else if(g_en.equalsIgnoreCase("Unallocated") || g_en.indexOf("Unallocated") >=0){
	    	                    	gpuEntity = 0;
	    	                    	gpuUtil   = 2;
	    	                      }else
	    	                      {
	    	                    	gpuEntity = 0;
	    	                    	gpuUtil   = 1;
	    	                    	if(g_instanceList != null){
	    	                    		gpuEntity = g_instanceList.size();
	    	                    	}
	    	                      }
				                }
	    	                
		                newOnlyMeasures.set(25, new Double(gpuEntity));	
		                newOnlyMeasures.set(26, new Double(gpuUtil));  
		                
		                if(measureCount > 27)
		                	newOnlyMeasures.set(27, new Double(vgpuMem));	


				            	if(isDebug){
				    	            	System.out.println("reportingName " + reportingName + "[" + entity + "] info :" + pId + " and the newMeasures list ->" + newOnlyMeasures + " Size ->" + newOnlyMeasures.size());
				    	        }				    	                    
				            	addNewMeasure(pId,newOnlyMeasures);
				            	
				            	if(gpuUtil !=0)
			                    {
			                    	summaryHash.put(pId, newOnlyMeasures);
			                    }
				            }
				        }
				        
				        // Both lists are stored on every completed run, even when empty, replacing
				        // the host's previous lists.
				        EgInstallInfo.vmsWithPassThroughGPU.put(reportingName,passVMList);
				        EgInstallInfo.vmsGPUWithTesla.put(reportingName,passTeslaVMList);
				        
				        // The summary pass reads indices 30 and 31, which exist only when more
				        // than 30 measures are configured.
				        if(measureCount > 30)
				        {
				        	addSummaryDescriptor(summaryHash);
				        }


	            }

        	
          }
            
        } catch (Exception exception) {
        	// Any exception ends the run at that point, so later steps, including the shared-map
        	// updates at 366 and 367, are skipped for this poll.
        	String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
        	logToErrorFile(entity,"Error",stackTrace);     
        }
    }
    
	/**
	 * Works in two passes: it first sums rows into groups keyed by the id text before the first
	 * ':', then turns each group into one 33-entry row named "prefix:Summary".
	 */
	private void addSummaryDescriptor(Hashtable hashValues){
		
		Hashtable summaryDescrHash =  new Hashtable();
		Hashtable countHash        = new Hashtable();
		
	    try{
	    	
		    if(isDebug){
		    	System.out.println("[ " + entity + " ] addSummaryDescriptor hashValues--->" + hashValues );	
		    }
	
			if(hashValues == null || hashValues.size() == 0 ) return;

			Enumeration e1 = hashValues.keys();
				
			while(e1.hasMoreElements()) 			         
			{
				String gkey = (String)e1.nextElement();
				if(gkey == null || gkey.length() == 0)
					continue;
								
				String objName = gkey.trim();
				ArrayList gridList= (ArrayList)hashValues.get(objName);
				if(gridList == null || gridList.size() == 0)  continue;
		
				// group by the part of the name before the first ':'
				StringTokenizer tok = new StringTokenizer(objName,":");
								
				
				// An id with no ':' forms its own group; for example "A:0" and "A:1" both go to
				// "A:Summary".
				String pid = tok.nextToken();
				
				if(pid == null || pid.length() == 0)  continue;
				
				// A repeated group adds the new row to the running total element by element,
				// counting -5 as 0 on either side, and stores the result as a new list.
				if(summaryDescrHash != null && summaryDescrHash.containsKey(pid+":Summary"))
				{
	
					ArrayList summaryList =  (ArrayList)summaryDescrHash.get(pid+":Summary");
			    	if(summaryList == null || summaryList.size() == 0 ) continue;
			    	
					int size = gridList.size();
				    ArrayList newMeasures = new ArrayList();
			    	    // first instance is taken as summary then the count is incremented
						for (int x=0; x<size; x++) {
			    	    	  Double ob1        = (Double)gridList.get(x);
			    	    	  Double ob2        = (Double)summaryList.get(x);
			    	    	  
				  	    	  double val1       = ob1;
				  	    	  double val2       = ob2;
			    	    	  
			    	    	  if(val1 == -5) val1=0;
			    	    	  
				      	      if(val2 == -5) val2 = 0;
				      	      
				      	      newMeasures.add(new Double(val1+val2));
			    	      }  
						
						  summaryDescrHash.put(pid+":Summary",newMeasures);
						  // The count tracks how many rows were added; the second row of a group
						  // raises it from 1 to 2.
						  double tmpType = (Double)countHash.get(pid+":Summary");
						  countHash.put(pid+":Summary",new Double((tmpType+1))); 
				}else	
				{
					// The first row is stored as it is, so a group with one member keeps its raw
					// values, including any -5. The row passed to addNewMeasure is never altered,
					// because later sums create new lists.
					summaryDescrHash.put(pid+":Summary",gridList);
					countHash.put(pid+":Summary",new Double(1.0)); 
				}
	
			}		
			
		    if(isDebug){
		    	System.out.println("[ " + entity + " ] addSummaryDescriptor summaryDescrHash ==>" + summaryDescrHash);
		    }
			
	
			if(summaryDescrHash == null || summaryDescrHash.size() <= 0) return;
			
			Enumeration e2 = summaryDescrHash.keys();
			
			// These values are declared outside the loop and the optional ones are reset to -5 for
			// each group.
			double gpuEntity    = -5;
			double gpuUtil	    = -5;	
			double gpu          = -5;
			double gpuTemp      = -5; 
			double encSessCount = -5; 
			double encFPS       = -5; 
			double encLatency   = -5; 
			double fbcSessCount = -5;
			double fbcFPS       = -5;
			double fbcLatency   = -5;
			
			double memUsedUtilMB= -5;
			double totMemUtilMB = -5;
			
			
			while(e2.hasMoreElements()) 			         
			{
				
				String gkey = (String)e2.nextElement();
				if(gkey == null || gkey.length() == 0)
					continue;
								
				String objName = gkey.trim();
				ArrayList summaryList= (ArrayList)summaryDescrHash.get(objName);
				
			    if(summaryList == null || summaryList.size() == 0)  continue;
			    
			    if(isDebug){
			    	System.out.println("[ " + entity + " ] addSummaryDescriptor SummaryList ====>" + summaryList + "  and size ==>" + summaryList.size() + " countHash ==>" + countHash);
			    }
				
				// The divisor for the averages; a group that reaches this point has a count of at
				// least 1.
				double currShareNum = 0;
		    	if(countHash != null){
		    		currShareNum = (Double)countHash.get(objName);
		    	}
				
				if(currShareNum == 0) continue;
				
				// The optional values are reset for each group so one group's encoder or FBC
				// values cannot carry over to the next.
				encSessCount  = -5;
				encFPS        = -5;
				encLatency    = -5;
				fbcSessCount  = -5;
				fbcFPS        = -5;
				fbcLatency    = -5;
				memUsedUtilMB = -5;
				totMemUtilMB  = -5;
				
				// Index 25 (entity) and index 20 are taken as group totals and are not divided by
				// the count.
				gpuEntity      = (Double)summaryList.get(25);  
				
				// averages over the number of grouped entries
				gpuUtil     = (Double)summaryList.get(3)/currShareNum;
				
				// For example, rows with 40 and -5 at index 0 add up to 40, and with a count of 2
				// this gives 20.
				gpu     = (Double)summaryList.get(0)/currShareNum;
				
				gpuTemp     = (Double)summaryList.get(20);

				Double memUsed     = (Double)summaryList.get(30);
			    // Memory values are averaged only when the total is positive; otherwise they stay
			    // -5.
			    if(memUsed > 0)
			    {
			    	memUsedUtilMB  = memUsed/currShareNum;
			    }
			    
				Double totMem     = (Double)summaryList.get(31);

				if(totMem > 0)
				{
					totMemUtilMB  = totMem/currShareNum;
				}

				
				double encCount     = (Double)summaryList.get(6);
				
				// Encoder values are reported only when the summed count at index 6 is positive.
				// The percentage is sessions × 100 / count, so 3 sessions over a count of 2 give
				// 150.
				if(encCount > 0)
				{
					encSessCount     = (Double)summaryList.get(1);
					encFPS          =  (Double)summaryList.get(2);
					
				  if(encSessCount > 0 )
				  {
					encLatency = encSessCount * 100/encCount;
				  }
				}				
				

				double fbcCount     = (Double)summaryList.get(7);
				
				// The FBC values at indices 7 to 9 follow the same rule as the encoder values.
				if(fbcCount > 0)
				{
					fbcSessCount     =  (Double)summaryList.get(8);
					fbcFPS          =  (Double)summaryList.get(9);
					
					if(fbcSessCount > 0 )
					{
						    fbcLatency = fbcSessCount * 100/fbcCount;
					}
				}				

								
				// The row is 33 entries long, with values at indices 0–3, 6–9, 20, 25 and 28–31
				// and -5 in all other positions.
				ArrayList newMeasures = new ArrayList();
				
				newMeasures.add(new Double(gpu));	
				newMeasures.add(new Double(encSessCount));
				newMeasures.add(new Double(encFPS));
				newMeasures.add(new Double(gpuUtil));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(encCount));
				newMeasures.add(new Double(fbcCount));
				newMeasures.add(new Double(fbcSessCount));
				newMeasures.add(new Double(fbcFPS));
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));	
				newMeasures.add(new Double(-5));
				newMeasures.add(new Double(gpuTemp));	
				newMeasures.add(new Double(-5));			
				newMeasures.add(new Double(-5));								
				newMeasures.add(new Double(-5)); 				
				newMeasures.add(new Double(-5));
				newMeasures.add(new Double(gpuEntity));						
				newMeasures.add(new Double(-5));
				newMeasures.add(new Double(-5));
				
				// Encoder Util %
				newMeasures.add(new Double(encLatency));
								
				// FBC Util %
				newMeasures.add(new Double(fbcLatency));
				
				newMeasures.add(new Double(memUsedUtilMB));
				
				newMeasures.add(new Double(totMemUtilMB));
				
				newMeasures.add(new Double(-5));

				
				if(isDebug){
					System.out.println("[ " + entity + " ] addSummaryDescriptor gridSummary--->" + objName  + "  measureList-->" + newMeasures);
				}
				
				// The summary is added under its group name, such as "A:Summary", next to the
				// per-GPU rows.
				addNewMeasure(objName,newMeasures);

			}
	   	
	     }catch(Exception exception){
	    	String stackTrace = EgInstallInfo.getStackTraceAsString(exception);
        	logToErrorFile(entity,"Error",stackTrace);     
	     }
	
	    }   
	
    
    public static void main(String[] args) {
        // Runs one collection using the command-line arguments and an empty parameter table.
        new XenGPUStatsTest(args).computeMeasures(new Hashtable());
    }
}
