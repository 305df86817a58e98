/*
 * Builds detailed-diagnosis rows for ESX GPU measures from tables filled elsewhere: per-grid,
 * per-host process lists, the VM-to-GPU assignments held by the passed-in test, and per-VM GPU and
 * frame-buffer figures. Each public _dd method strips a leading "+" from the instance to get the
 * host key, reads its tables, appends one line per row through addLine, then calls uploadResults
 * with the unmodified instance. An early return inside the try block, taken when a table, host
 * entry or VM list is missing or empty, ends the method before the upload, while a caught
 * exception falls through to it. getToken pulls labelled values out of "label : value" strings,
 * and totVMGPUUtil and mySorter serve the per-VM GPU share calculation.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class EsxGPUStatsTest_DD extends EgTest_DD {

	
	/**
	 * Holds the result of the most recent uploadResults call and is overwritten by each _dd
	 * method.
	 */
	boolean uploadStatus=false;
	/**
	 * When true, each method prints its looked-up tables and built lines to standard output.
	 */
	public boolean isDebugOn=false;

    /**Constructor
     *
     * @param runId
     */

    public EsxGPUStatsTest_DD(String runId) {	
        super(runId);
    }

    
    
    
    
    /**
     * Emits one line per GPU process of this host: process ID, name and used GPU memory, each
     * taken from a "label : value" string by getToken and joined with fieldSep. Rows of three
     * strings use positions 0, 1 and 2; rows of four use 0, 2 and 3, skipping position 1; rows of
     * any other length are ignored. A missing or empty entry becomes "N/A".
     */
    public void Compute_proc_dd(String teamID, String ddName, String vmGroup, String grid, String machine, String metric, String instance, 
    							String server, String componentID, String cDate, EgTest test){
  	    String Host = instance;
		
		try{
			// The tables below are looked up with the host name minus a leading "+", while
			// uploadResults still receives the original instance.
			if(Host.startsWith("+")){
				Host = Host.substring(1);
			}
			
			Hashtable gpuDetails		= GPUTestHelper.computeProcess_DD;
			
			if(isDebugOn){
				System.out.println("[EsxGPUStatsTest_DD] details -->"	+ gpuDetails);
			}
			
			if(gpuDetails==null || gpuDetails.size()==0){
				return;
			}
			
			// Lookup is two-level: grid first, then host, giving a list of per-process rows.
			Hashtable realInfo = (Hashtable)gpuDetails.get(grid);
			if(realInfo==null || realInfo.size()==0){
				return;
			}
			
			ArrayList vmList							= (ArrayList)realInfo.get(Host);
						
			if(isDebugOn){
				System.out.println("[EsxGPUStatsTest_DD] Compute_proc_dd -->"	+ vmList);
			}
			
			if(vmList==null || vmList.size()==0){
				return;
			}
					
			int siz		= vmList.size();
			
			for(int i=0;i<siz;i++){
				ArrayList tempArr 	= (ArrayList)vmList.get(i);
				
				if(tempArr==null || tempArr.size()==0){
					continue;
				}
				
				int siz1	= tempArr.size();
				
				if(siz1==3){
					String PID				= (String)tempArr.get(0);
					
					if(PID==null||PID.length()==0){
						PID					= "N/A";
					}else{
						// For example, "Process ID : 1234" yields "1234"; a string whose label
						// does not contain the wanted text yields "N/A".
						PID					= getToken(PID,"Process ID");
					}
					
					String MemOcc			= (String)tempArr.get(1);
					
					if(MemOcc==null||MemOcc.length()==0){
						MemOcc				= "N/A";
					}else{
						MemOcc				= getToken(MemOcc,"Name");
					}
					
					String RAMMemOcc		= (String)tempArr.get(2);
					
					if(RAMMemOcc==null||RAMMemOcc.length()==0){
						RAMMemOcc			= "N/A";
					}else{
						RAMMemOcc			= getToken(RAMMemOcc,"Used GPU Memory");
					}
					
					String temp	= PID + fieldSep + MemOcc + fieldSep + RAMMemOcc;
					
					if(isDebugOn){
						System.out.println("[EsxGPUStatsTest_DD] temp==>"	+ temp);
					}
					
					this.addLine(temp);
				
				}else if(siz1==4){
					String PID				= (String)tempArr.get(0);
					
					if(PID==null||PID.length()==0){
						PID					= "N/A";
					}else{
						PID					= getToken(PID,"Process ID");
					}
					
					String MemOcc			= (String)tempArr.get(2);
					
					if(MemOcc==null||MemOcc.length()==0){
						MemOcc				= "N/A";
					}else{
						MemOcc				= getToken(MemOcc,"Name");
					}
					
					String RAMMemOcc		= (String)tempArr.get(3);
					
					if(RAMMemOcc==null||RAMMemOcc.length()==0){
						RAMMemOcc			= "N/A";
					}else{
						RAMMemOcc			= getToken(RAMMemOcc,"Used GPU Memory");
					}
					
					String temp	= PID + fieldSep + MemOcc + fieldSep + RAMMemOcc;
					
					if(isDebugOn){
						System.out.println("[EsxGPUStatsTest_DD] temp while size is 4==>"	+ temp);
					}
					
					this.addLine(temp);
				
				}	
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
		
    	// Runs after both normal completion and a caught exception, so lines added before a
    	// failure are still uploaded; a failure here is only logged.
    	try{
    		uploadStatus=uploadResults(teamID, ddName, grid, machine, metric, instance, server, componentID, cDate);
    		if(uploadStatus){
    			
    		}
    	}catch(Exception e){
    		this.logToErrorFile("Error", "Exception while uploading");
    	}
    }
	
	
	
    /**
     * Emits one line per VM assigned to this host's GPU, giving the VM's estimated share of the
     * card's utilization. The share scales the card figure by the VM's part of the summed VM
     * utilizations: with the card at 60 and two VMs at 30 and 10, the total is 40 and the lines
     * show 45 and 15. Hosts whose type contains "Unallocated" emit nothing; types containing
     * "passthrough" emit "-" for every VM.
     */
    public void No_of_vms_dd(String teamID, String ddName, String vmGroup, String grid, String machine, String metric, String instance, 
			String server, String componentID, String cDate, EgTest test){
		String Host = instance;
		
		try{
			if(Host.startsWith("+")){
				Host = Host.substring(1);
			}
			
			// Any test that is not an EsxGPUStatsTest throws here, is caught, and the method goes
			// straight to the upload with no lines; ht_gpuVm maps each host to a table with "Type"
			// and "Vms" entries.
			Hashtable t = ((EsxGPUStatsTest)test).ht_gpuVm;
			
			if(isDebugOn){
				System.out.println("[EsxGPUStatsTest_DD] No_of_vms_dd details -->"	+ t);
			}
			
			if(t==null || (!t.containsKey(Host))){
				return;
			}
	
			Hashtable htTemp = (Hashtable)t.get(Host);
			
			if(htTemp==null || htTemp.size()==0){
				return;
			}
			
			if(htTemp!=null){
				String gpuType			= "";
				
				if(htTemp.containsKey("Type")){
					gpuType				= (String)htTemp.get("Type");
				}
				
				// The equality check ignores case but the contains check does not.
				if(gpuType.equalsIgnoreCase("Unallocated") || gpuType.indexOf("Unallocated")>= 0){
					return;
				}
				
				ArrayList vmsList		= new ArrayList();
				
				if(htTemp.containsKey("Vms")){
					vmsList				= (ArrayList)htTemp.get("Vms");
				}
				
				if(vmsList==null || vmsList.size()==0){
					return;
				}
				
				// -5 marks a total that could not be found; since a share is computed only when
				// the VM total is above zero and the card total is at least zero, a missing figure
				// leaves every VM at "0".
				double totVMGPU			= -5;
				double totGPUofCard		= -5;
				
				Hashtable gpuUtilHash	= VmgTestBase.GPUUtilizations;
				
				if(isDebugOn){
					System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" gpuUtilHash is: ==>"+ gpuUtilHash);
				}
				
				Hashtable gup_hash		= new Hashtable();
				
				if(gpuUtilHash!=null && gpuUtilHash.size()>0 && gpuUtilHash.containsKey(grid)){
					gup_hash			= (Hashtable)gpuUtilHash.get(grid);
					if(isDebugOn){
						System.out.println("[EsxGPUStatsTest_DD] 111 realInfo: "+Host+" gup_hash is: ==>"+ gup_hash);
					}
					// The denominator covers only this host's VMs, not every VM in the grid table.
					totVMGPU			= totVMGPUUtil(gup_hash,vmsList);
				}
				
				Hashtable gpudetails	= GPUTestHelper.gpuUtilFrmNvidia_DD;
				
				if(isDebugOn){
					System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" gpudetails ->"+gpudetails);
				}
				
				if(gpudetails!=null && gpudetails.size()>0 && gpudetails.containsKey(grid)){
					Hashtable gupUtilsTemp	= (Hashtable)gpudetails.get(grid);
					if(gupUtilsTemp!=null && gupUtilsTemp.size()>0 && gupUtilsTemp.containsKey(Host)){
						Double temp		= (Double)gupUtilsTemp.get(Host);
						if(temp!=null){
							totGPUofCard= temp.doubleValue();
						}
					}
				}
				
				if(isDebugOn){
					System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" totGPUofVM ->"+totVMGPU+" totGPUofCard ->"+totGPUofCard);
				}
				
				int size			= vmsList.size();
				
				ArrayList dataList	= new ArrayList();
				
				for(int i=0;i<size;i++){
					String vmName	= (String)vmsList.get(i);
					
					if(vmName==null || vmName.trim().length()==0){
						vmName		= "N/A";
					}else{
						vmName		= vmName.trim();
					}
					
					String gupUsed	= "0";
					
					if(totGPUofCard>=0 && totVMGPU>0 && (!vmName.equalsIgnoreCase("N/A"))){
						if(gup_hash!=null && gup_hash.containsKey(vmName)){
							Double val	= (Double)gup_hash.get(vmName);
							if(val==null){
								// A VM whose entry holds null is dropped from the output entirely
								// rather than shown as "0".
								continue;
							}
							gupUsed		= Double.toString((totGPUofCard *  val.doubleValue()) / totVMGPU);
							
						}
					}
					
					// The type is per host, so either every VM takes this branch or none does;
					// passthrough lines are added directly and never sorted.
					if(gpuType.equalsIgnoreCase("passthrough") ||gpuType.indexOf("passthrough")>= 0){
						String temps	= vmName + fieldSep  + "-";
						this.addLine(temps);
					}else{
						
						String temps	= vmName + fieldSep  + gupUsed;
						
						if(isDebugOn){
							System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" addLine is: ==>"+ temps);
						}
									
						dataList.add(temps);
					}
				}
				
				// mySorter splits each line on "~!~", so this relies on fieldSep producing that
				// separator; it orders by share, highest first, rounds to two places and drops
				// negative shares.
				dataList				= mySorter(dataList);
				
				// mySorter returns null when there was nothing to sort
				if(dataList!=null){
					int mySize				= dataList.size();
					
					for(int i=0;i<mySize;i++){
						String listEle	= (String)dataList.get(i);
						this.addLine(listEle);
					}
				}
			
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
    	try{
    		uploadStatus=uploadResults(teamID, ddName, grid, machine, metric, instance, server, componentID, cDate);
    		if(uploadStatus){
    			
    		}
    	}catch(Exception e){
    		this.logToErrorFile("Error", "Exception while uploading");
    	}
    }
	
	
	
	/**
	 * Emits, for each VM of this host that has frame-buffer data, its used frame buffer as a
	 * percentage of the card's total, followed by the free and used amounts. For example, 512 used
	 * of a 2048 total gives 25.0. Nothing is emitted when the card total is missing or not
	 * positive, and passthrough hosts are handled like any other.
	 */
	public void FB_mem_util_dd(String teamID, String ddName, String vmGroup, String grid, String machine, String metric, String instance, 
			String server, String componentID, String cDate, EgTest test){
		String Host = instance;
		
		// This cast sits outside the try block, so a test of another type throws out of the method
		// without uploading.
		EsxGPUStatsTest gpuTest		= (EsxGPUStatsTest)test;
		
		try{
			if(Host.startsWith("+")){
				Host = Host.substring(1);
			}
			
			Hashtable t = gpuTest.ht_gpuVm;
			
			if(isDebugOn){
				System.out.println("[EsxGPUStatsTest_DD] No_of_vms_dd details -->"	+ t);
			}
			
			if(t==null || (!t.containsKey(Host))){
				return;
			}
	
			Hashtable htTemp = (Hashtable)t.get(Host);
			
			if(htTemp==null || htTemp.size()==0){
				return;
			}
			
			if(htTemp!=null){
				String gpuType			= "";
				
				if(htTemp.containsKey("Type")){
					gpuType				= (String)htTemp.get("Type");
				}
				
				if(gpuType.equalsIgnoreCase("Unallocated") || gpuType.indexOf("Unallocated")>= 0){
					return;
				}
				
				ArrayList vmsList		= new ArrayList();
				
				if(htTemp.containsKey("Vms")){
					vmsList				= (ArrayList)htTemp.get("Vms");
				}
				
				if(vmsList==null || vmsList.size()==0){
					return;
				}
				
				Hashtable FBMemVMHash	= null;
				
				Hashtable frameBufferUtilizations	= VmgTestBase.FBMemoryDetails;
				Hashtable FBTotalHash				= GPUTestHelper.bufferUtilFrmNvidia_DD;
				
				if(isDebugOn){
					System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" frameBufferUtilizations is: ==>"+ frameBufferUtilizations);
					System.out.println("[EsxGPUStatsTest_DD1] realInfo: "+Host+" FBTotalHash ->"+ FBTotalHash);
				}
				
				FBMemVMHash							= new Hashtable();
			
				if(frameBufferUtilizations!=null && frameBufferUtilizations.size()>0 && frameBufferUtilizations.containsKey(grid)){
					FBMemVMHash						= (Hashtable)frameBufferUtilizations.get(grid);
				}
				
				// Unlike the GPU share method, a missing per-VM table here ends the method before
				// the upload.
				if(FBMemVMHash==null || FBMemVMHash.size()==0){
					return;
				}
				
				if(isDebugOn){
					System.out.println("[EsxGPUStatsTest_DD] 111 realInfo: "+Host+" FBMemVMHash is: ==>"+ FBMemVMHash);
				}
				
				double FBtotal			= -5;
				
				if(FBTotalHash!=null && FBTotalHash.size()>0 && FBTotalHash.containsKey(grid)){
					Hashtable details	= (Hashtable)FBTotalHash.get(grid);
					if(details!=null && details.size()>0 && details.containsKey(Host)){
						Double temp		= (Double)details.get(Host);
						if(temp!=null){
							FBtotal		= temp.doubleValue();
						}
					}
				}
				
				int size			= vmsList.size();
				
				ArrayList dataList	= new ArrayList();
				
				for(int i=0;i<size;i++){
					String vmName	= (String)vmsList.get(i);
					
					if(vmName==null || vmName.trim().length()==0){
						vmName		= "N/A";
					}else{
						vmName		= vmName.trim();
					}
					
					double actualFbUsed			= 0;
					
					double FBUsedPercentToTotal	= 0 ;
				
					if(FBtotal>0 && (!vmName.equalsIgnoreCase("N/A"))){
						if(FBMemVMHash!=null && FBMemVMHash.containsKey(vmName)){
							ArrayList tempRow						= (ArrayList)FBMemVMHash.get(vmName);
							
							// Each row holds free buffer at position 0 and used buffer at position
							// 1; VMs without a row or with a shorter row produce no line.
							if(tempRow!=null && tempRow.size()>=2){
								double freeBuffer					= ((Double)tempRow.get(0)).doubleValue() ;
								actualFbUsed						= ((Double)tempRow.get(1)).doubleValue() ;
								
								// A used amount of zero or less leaves the percentage at 0.
								if(actualFbUsed>0){
									FBUsedPercentToTotal			= (actualFbUsed*100) / FBtotal ;
								}
								
								String temps	= vmName + fieldSep + FBUsedPercentToTotal + fieldSep + freeBuffer + fieldSep + actualFbUsed;
								
								if(isDebugOn){
									System.out.println("[EsxGPUStatsTest_DD] realInfo: "+Host+" addLine is: ==>"+ temps);
								}
											
								this.addLine(temps);
								
							}
						}
					}
				}
				
				
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
    	try{
    		uploadStatus=uploadResults(teamID, ddName, grid, machine, metric, instance, server, componentID, cDate);
    		if(uploadStatus){
    			
    		}
    	}catch(Exception e){
    		this.logToErrorFile("Error", "Exception while uploading");
    	}
    }
	
	
	/**
	 * Adds up the positive utilizations in gup_hash whose trimmed VM name appears in vmsList;
	 * zero, negative and null values and VMs not on the list add nothing, so the result is 0 when
	 * nothing matches. An exception stops the loop and returns the sum so far.
	 */
	private double totVMGPUUtil(Hashtable gup_hash,ArrayList vmsList){
		double totVMGPU	= 0;
		
		try{
			Enumeration enums	= gup_hash.keys();
			
			while(enums.hasMoreElements()){
				String vmName	= (String)enums.nextElement();
				
				if(vmName==null || vmName.trim().length()==0){
					continue;
				}
				
				vmName			= vmName.trim();
				
				if(vmsList!=null && vmsList.contains(vmName)){
					Double gpuut	= (Double)gup_hash.get(vmName);
					
					if(gpuut!=null){
						double gpuu	= gpuut.doubleValue();
						
						if(gpuu>0){
							totVMGPU+=gpuu;
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return totVMGPU;
	}

    /**
     * Splits on the whole delimiter string, unlike StringTokenizer, which treats each character as
     * a separator and drops empty tokens; each piece is trimmed and empty pieces are kept. For
     * example, "vm1~!~ 12.5" gives ["vm1", "12.5"] and "a~!~" gives ["a", ""]. Null or empty input
     * gives an empty list.
     */
    public ArrayList myTokenizer(String string, String delim) {

    	if(string==null||string.length()==0){
    		return new ArrayList();
    	}
    	
        String token = null;
        ArrayList v = new ArrayList();

        int sP = 0;
        int eP = 0;
        try {
            eP =  string.indexOf(delim);
            while (eP >= 0) {
                token = string.substring(sP, eP);
                token = token.trim();
                v.add(token);
                sP = eP + delim.length();
                eP = string.indexOf(delim, sP);
            }
            token = string.substring(sP);
            token = token.trim();
            v.add(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    
      
    
  

    

    /**
     * Returns null for null or empty input, which the caller checks. Field 0 of each line is the
     * label and field 1 must parse as a double, otherwise the exception propagates to the caller.
     * Output lines keep only those two fields, with the number passed through round(value, 2).
     */
    private ArrayList mySorter(ArrayList dataList) {
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        double temp = 0.0;
        ArrayList dList = new ArrayList();
        int len 			= dataList.size() ;
        double rowEle[] 	= new double[len];
        String rowEle2[] 	= new String[len];
        String eleAtI = "";
        String eleBetI = "";
        long lEleAtI = 0 ;
        ArrayList li = null ;
        for (int i = 0; i < len; i++) {
            li 						= myTokenizer((String)dataList.get(i),"~!~");
            rowEle[i] 				= Double.parseDouble((String)li.get(1)) ;
            rowEle2[i] 				= (String)li.get(0) ;
        }
        // Insertion by swapping: for each i, every earlier slot holding a smaller value trades
        // places with slot i, so the prefix up to i stays in descending order. For example, [3, 7,
        // 5] becomes [7, 3, 5] and then [7, 5, 3]. Labels move with their values.
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < i; j++) {
                if (rowEle[i] > rowEle[j]) {
                    temp 			= rowEle[i];
                    rowEle[i] 		= rowEle[j];
                    rowEle[j] 		= temp;
                    eleAtI 			= rowEle2[i] ;
                    rowEle2[i] 		= rowEle2[j];
                    rowEle2[j] 		= eleAtI;
                }
            }
        }
        String finalStr 				= "";
        for (int i = 0; i < rowEle.length; i++) {
            // Negative values are left out of the result.
            if (rowEle[i] < 0) {
                continue;
            }
            finalStr 					= rowEle2[i] + "~!~" + round(rowEle[i], 2);
            dList.add(finalStr);
        }
        return dList;
    }


    /**
     * Returns the value part of a "label : value" string when the label equals matchStr ignoring
     * case or contains it exactly; otherwise, or when the value reports it is not available or
     * lacks permissions, returns "N/A".
     */
    private String getToken(String oneResult,String matchStr){
    	String result	= "N/A";
    	
    	try{
    		if(oneResult==null || oneResult.length()<=0){
        		return "N/A";
        	}
        	
        	oneResult					= oneResult.trim();
        	
        	// StringTokenizer merges adjacent colons and skips empty tokens, so "Name::x" counts
        	// as two tokens.
        	StringTokenizer st			= new StringTokenizer(oneResult,":");
        	
        	int myTokenCount			= st.countTokens();
        	
        	if(myTokenCount<2){
        		return "N/A";
        	}else if(myTokenCount==2){
        		
        		String temp				= st.nextToken();
        		
        		if(temp==null || temp.trim().length()==0){
        			return "N/A";
        		}
        		
        		temp					= temp.trim();
        		
        		if(temp.equalsIgnoreCase(matchStr) ||
        				temp.indexOf(matchStr)>-1
        				){		
        			// For example, "Used GPU Memory : 512 MiB" with matchStr "Used GPU Memory"
        			// yields "512 MiB".
        			result				= st.nextToken();
        			if(result==null || result.length()<=0){
        				return "N/A";
        			}
        			
        			result				= result.trim();
        			
        			if(result.indexOf("Not available in WDDM driver model")>-1 || 
        					result.indexOf("Not available")>-1 || 
        					result.indexOf("Insufficient Permissions")>-1 || 
        					result.equalsIgnoreCase("Insufficient Permissions")
        					){
        				return "N/A";
        			}
        		}
        	}else if(myTokenCount>2){
        		String temp				= st.nextToken();
        		
        		if(temp==null || temp.trim().length()==0){
        			return "N/A";
        		}
        		
        		temp					= temp.trim();
        		
        		// Values that themselves contain colons are rebuilt by joining the remaining
        		// tokens with ":"; this branch does not trim the rebuilt value.
        		if(temp.equalsIgnoreCase(matchStr) || temp.indexOf(matchStr)>-1){
        			result				= st.nextToken();
        			while(st.hasMoreTokens()){
        				result			= result+":"+st.nextToken();
        			}
        			
        			
        			if(result.indexOf("Not available")>-1 || 
        					result.indexOf("Not available in WDDM driver model")>-1 || 
        					result.indexOf("Insufficient Permissions")>-1 ||
        					result.equalsIgnoreCase("Insufficient Permissions")
        					){
        				return "N/A";
        			}
        		}
        	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	
    	
    	return result;
    }
		
}
