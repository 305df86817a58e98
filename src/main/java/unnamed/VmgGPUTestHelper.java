/*
 * Turns the line-oriented GPU report captured from a guest VM into lists of numbers, one per GPU,
 * and hands them to the owning VmgGPUTest through addNewMeasure. parseWindowsOutput drives the
 * work: processList splits the report into one block per GPU, getToken and the section scanners
 * read each block, getECCErrDifferenceList turns ECC counters into changes since the last poll,
 * and the process helpers build '#'-joined per-process records. Most state lives in the shared
 * test object, including the driver-version flags, the previous ECC counters, several per-VM and
 * per-GPU maps and the license list. The driver flag is therefore set by processList before any
 * process section is read, and ECC values depend on earlier polls of the same GPU. Readings that
 * cannot be read are carried as -5.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Wraps one VmgGPUTest and does all its work through that object's fields and methods. Apart from
 * pidAndImageHash it keeps no state between calls, so results from one poll reach the next only
 * through maps held by the test object.
 */
public class VmgGPUTestHelper {


    /**
     * Owner of every shared map, flag and counter used here. Nearly every method reads
     * test.isDebugOn directly, so this must be set before any parsing runs.
     */
    private VmgGPUTest test = null;

    /**
     * Only stores the test whose fields receive the parsed results; no parsing or command
     * execution happens here.
     */
    public VmgGPUTestHelper(VmgGPUTest gtest)
    {
        this.test = gtest;
    }

    /**
     * Logs and returns false when the guest taken from the parameter table is missing;
     * parseWindowsOutput then returns without reporting anything for that poll.
     */
    public boolean validateVmGuest(VmGuest vmg)
	{
		if (vmg == null)
		{
			System.out.println("["+this.getClass().getName()+"]["+"VmGuest is null............."+"]");
			return false;
		}
		return true;
	}

    public boolean validateOutput(ArrayList al_Output, String VmName)
	{

		if (al_Output == null)
		{
			System.out.println("["+this.getClass().getName()+"]["+"out is null for "+ VmName +"]");
			return false;
		}
		if (al_Output.size()== 0)
		{
			System.out.println("["+this.getClass().getName()+"]["+"size of out is 0 for "+VmName +"]");
			return false;
		}

		boolean isValid = true;
		int size = al_Output.size();
		for (int i=0; i<size; i++)
		{
			String strLine = ((String)al_Output.get(i)).trim();
			if ((strLine.startsWith("Failed to")) ||
				(strLine.startsWith("The system cannot")) ||
				strLine.startsWith("Couldn't connect"))
			{
				isValid = false;
				break;
			}
		}
		return isValid;
	}



	/**
	 * Main entry for one guest and one poll. It reads the GPU report (al_Output), the frame-rate
	 * output, the session process listing (computeProcessList) and the license output, and records
	 * one measure list per GPU under the key descriptor:[product]:gpuId. paramsHt must carry the
	 * VmGuest under 'vmg'. Membership of the guest's name in al_PassthrougVms decides which
	 * readings are parsed values and which are fixed at -5, and test.measureCount decides how many
	 * values each list holds. Nothing is returned; all results land in maps and lists of the test
	 * object.
	 */
	public void  parseWindowsOutput(ArrayList al_Output,ArrayList gpuFrameRateOut, ArrayList computeProcessList,Hashtable paramsHt,ArrayList al_PassthrougVms, ArrayList teslaVMsList,ArrayList licenseOut)
    {
        double gpuUtilMeasure = -5;
        //-ve value, means it is unsupported.
        double graphicsClock = -5;
        double memoryClock = -5;
        double powerDraw = -5;
        double temperature = -5;
        double fbMemTotal = -5;
        double fbMemFree = -5;
        double fbMemUsed = -5;
        double bar1MemTotal = -5;
        double bar1MemUsed = -5;
        double bar1MemFree = -5;
        double memoryUtil = -5;
        double powerManagement = -5;
        double powerLimit = -5;
        double defaultPowerLimit = -5;
        double enforcePowerLimit = -5;
        double maxPowerLimit = -5;
        double minPowerLimit = -5;
        double smClock = -5;
        double gpuFrameRate = -5;
        double fanSpeed = -5;
        double processCount = -5;
        double singleBitECC_ErrVolatile = -5;
        double doubleBitECC_ErrVolatile = -5;
        double singleBitECCErrAggregate = -5;
        double doubleBitECC_ErrAggregate = -5;
        double memoryUtilinPercent = -5;
        double bar1MemUsedInPercent = -5;
		double encUtil = -5;
		double decUtil = -5;
		double gpuUtilphysical = -5;
		double licesneStatus = -5;
		String vmName="";
		String productName="";
		String gpuIDStr="";
        try
        {
		    ArrayList alVmgGpuList = null;
			// The guest is looked up under the fixed key 'vmg'; a missing entry yields null, and
			// the validation below then ends the call.
			VmGuest vmg = (VmGuest)paramsHt.get("vmg");

			if (!validateVmGuest(vmg))
			{
				return;
			}

			vmName = vmg.getVmName();

			if(test.isDebugOn)
			{   System.out.println("[VmgGPUTestHelper] gpuFrameRateOut-->["+vmName+"] "+gpuFrameRateOut);
				System.out.println("[VmgGPUTestHelper] command output ["+vmName+"] :"+al_Output);
			}

			if (!validateOutput(al_Output, vmName))
			{
				return;
			}

			 // The descriptor prefixes every measure key and also indexes test.drvrVrsnHash, which
			 // processList fills while it scans the driver version line.
			 String strDescriptor = test.getDescriptorToReport(vmg);
			 String Key;
            // Splits the report into one list of lines per GPU. An empty result ends the call with
            // nothing reported, for example when the attached count is not 1 and no GPU header
            // line is found.
            ArrayList processList = processList(al_Output,strDescriptor);
            
            if(processList == null || processList.size()==0)
            {
            	return;
            }
            // Holds the '#'-joined per-process records built by the process section.
            // getGPUUtilMeasure sums their fourth field, and the list is stored in
            // test.computeProcess_DD under the GPU's key.
            ArrayList computeProcessList_DD = new ArrayList();
           
            //No. of GPU's are attached, so each alGpuList contains the set of info per GPU

            int gpuCount = processList.size();
            
            for (int i = 0; i < gpuCount; i++)
            {
                // Every reading is reset to -5 at the start of each GPU block. A section missing
                // from one GPU's block therefore leaves that reading at -5 instead of taking
                // another GPU's value.
                double temp_gpuUtilMeasure = -5;
                double temp_graphicsClock = -5;
                double temp_memoryClock = -5;
                double temp_powerDraw = -5;
                double temp_temperature = -5;
                double temp_fbMemTotal = -5;
                double temp_fbMemFree = -5;
                double temp_fbMemUsed = -5;
                double temp_bar1MemTotal = -5;
                double temp_bar1MemUsed = -5;
                double temp_bar1MemFree = -5;
                double temp_memoryUtil = -5;
                double temp_powerManagement = -5;
                double temp_powerLimit = -5;
                double temp_defaultPowerLimit = -5;
                double temp_enforcePowerLimit = -5;
                double temp_maxPowerLimit = -5;
                double temp_minPowerLimit = -5;
                double temp_smClock = -5;
                double temp_gpuFrameRate = -5;
                double temp_fanSpeed = -5;
                double temp_processCount = -5;
                double temp_singleBitECC_ErrVolatile = -5;
                double temp_doubleBitECC_ErrVolatile = -5;
                double temp_singleBitECCErrAggregate = -5;
                double temp_doubleBitECC_ErrAggregate = -5;
                double temp_memoryUtilinPercent = -5;
                double temp_bar1MemUsedInPercent = -5;
    			double temp_encUtil = -5;
    			double temp_decUtil = -5;

    			double temp_gpuUtilphysical = -5;
    			double temp_licesneStatus = -5;
                
                String temp_productName="";
                String temp_gpuIDStr="";

            	// Each element of processList is itself a list of raw lines. Blocks that are null
            	// or empty are skipped and produce no measure for that GPU.
            	alVmgGpuList = (ArrayList)processList.get(i);
            	
      				if (alVmgGpuList == null || alVmgGpuList.size()==0)
      				{
      					continue;
      				}

      				int outSize = alVmgGpuList.size();

      				// The loop index is also advanced inside the section branches below. Each time
      				// a sub-line of a section is consumed, index++ makes this loop step past it,
      				// so the line is not matched again as a top-level line.
      				for(int index=0; index < outSize; index++)
      				{
      					String strLine = ((String)alVmgGpuList.get(index));
      					if(strLine == null || strLine.length() == 0)
      					{
      						continue;
      					}
      					
      					strLine = strLine.trim();
      					
      					// A header such as 'GPU 0000:00:05.0' has at least three colon-separated
      					// pieces. Its second whitespace token, here '0000:00:05.0', becomes the
      					// GPU id. Other lines starting with GPU that have fewer colons are passed
      					// over.
      					if(strLine.startsWith("GPU"))
      					{
	   						int tokensCount = (new StringTokenizer(strLine,":")).countTokens();
	   						if(tokensCount >= 3)
	   						{
	   							StringTokenizer st = new StringTokenizer(strLine);
	   							String token1 = st.nextToken();
	   							String token2 =st.nextToken();
   								temp_gpuIDStr = token2;
	   						}
      						continue;
      					}
      					else if(strLine.startsWith("Product Name"))
      					{
	   						// Takes the text after the first colon as the product name. Only the
	   						// second piece is read, so if the name itself contains a colon, only
	   						// the part before that colon is kept.
	   						StringTokenizer st = new StringTokenizer(strLine,":");
	   						if(st.countTokens() >= 2)
	   						{
	   							String token1 = st.nextToken();
	   							String token2 =st.nextToken().trim();
	   							temp_productName = token2;
	   						}
      						continue;
      					}				
					else if(strLine.startsWith("License Status"))
					{
						// Maps the license text, ignoring case, to a code: Licensed 1, Unlicensed
						// 2, Requesting license 3, License acquired 4, License request failed 5,
						// License renewal failed 6, License expired 7. Any other text keeps -5.
						StringTokenizer st = new StringTokenizer(strLine,":");
						if(st.countTokens() >= 2)
						{
							String token1 = st.nextToken();
							String token2 =st.nextToken().trim();
							if((token2 != null)&& (token2.trim().length() > 0))
								{
									token2 = token2.trim();
									if(token2.equalsIgnoreCase("Licensed"))
										{
											temp_licesneStatus=1;
										}
									else if(token2.equalsIgnoreCase("Unlicensed"))
										{
											temp_licesneStatus=2;
										}
									else if(token2.equalsIgnoreCase("Requesting license"))
									{
											temp_licesneStatus=3;
									}
									else if(token2.equalsIgnoreCase("License acquired"))
									{
										temp_licesneStatus =4;
									}
									else if(token2.equalsIgnoreCase("License request failed"))
									{
										temp_licesneStatus =5;
									}
									else if(token2.equalsIgnoreCase("License renewal failed"))
									{
										temp_licesneStatus =6;
									}
									else if(token2.equalsIgnoreCase("License expired"))
									{
										temp_licesneStatus =7;
									}
									
								}
			   			}
							continue;
						}
      				else if(strLine.startsWith("Fan Speed"))
      				{
      					// A line such as 'Fan Speed : 30 %' yields 30 through getToken, and 'N/A'
      					// yields -5.
      					temp_fanSpeed = getToken(strLine);
      					continue;
      				}
      				else if(strLine.startsWith("FB Memory Usage"))
      				{

      					// FB memory needs the header plus three following lines inside the block.
      					// The Total, Used and Free sub-lines are matched in any order, and
      					// getToken converts each to MiB, so 'Total : 8 GiB' gives 8192.
      					if(index+ 4 <= outSize)
      					{
      						for (int j = index+1; j < index+4; j++)
      						{
      							String strLineFb = ((String)alVmgGpuList.get(j));
      							if(strLineFb == null || strLineFb.length() == 0)
      							{
      								continue;
      							}
      							
      							strLineFb = strLineFb.trim();

      							if(strLineFb.startsWith("Total"))
      							{
      								temp_fbMemTotal = getToken(strLineFb);
      								index++;
      							}
      							else if(strLineFb.startsWith("Used"))
      							{
      								temp_fbMemUsed = getToken(strLineFb);
      								index++;
      							}
      							else if(strLineFb.startsWith("Free"))
      							{
      								temp_fbMemFree = getToken(strLineFb);
      								index++;
      							}
      						}


      					}
      					continue;

      				}
      				else if(strLine.startsWith("BAR1 Memory Usage"))
      				{

      					// BAR1 memory uses the same three-line layout as FB memory and fills the
      					// BAR1 total, used and free values in MiB.
      					if(index+ 4 <= outSize)
      					{
      						for (int j = index+1; j < index+4; j++)
      						{
      							String strLinebar1 = ((String)alVmgGpuList.get(j));
      							if(strLinebar1 == null || strLinebar1.length() == 0)
      							{
      								continue;
      							}
      							
      							strLinebar1 = strLinebar1.trim();

      							if(strLinebar1.startsWith("Total"))
      							{
      								temp_bar1MemTotal = getToken(strLinebar1);
      								index++;
      							}
      							else if(strLinebar1.startsWith("Used"))
      							{
      								temp_bar1MemUsed = getToken(strLinebar1);
                                    index++;
      							}
      							else if(strLinebar1.startsWith("Free"))
      							{
      								temp_bar1MemFree = getToken(strLinebar1);
                                    index++;
      							}
      						}


      					}
      					continue;

      				}

      				else if(strLine.startsWith("Utilization"))
      				{
      					// Utilization needs four following lines. The Gpu line fills the physical
      					// utilisation, Memory fills the memory utilisation, and Encoder or Decoder
      					// lines, in either capitalisation, fill the encoder and decoder values.
      					// All are plain percentages, so 'Gpu : 45 %' gives 45.
      					if(index+5 <= outSize)
      					{
      						for (int j = index+1; j < index+5; j++)
      						{
      							String strUtliLine = ((String)alVmgGpuList.get(j));
      							if(strUtliLine == null || strUtliLine.length() == 0)
      							{
      								continue;
      							}

      							strUtliLine = strUtliLine.trim();
      							if(strUtliLine.startsWith("Gpu"))
      							{
      								index++;
      								temp_gpuUtilphysical = getToken(strUtliLine);
      							}
      							else if(strUtliLine.startsWith("Memory"))
      							{
      								index++;
      								temp_memoryUtil = getToken(strUtliLine);

      							}
												else if(strUtliLine.startsWith("Encoder") || strUtliLine.startsWith("encoder")) 
												{
													index++;
													temp_encUtil = getToken(strUtliLine);
												}
												else if(strUtliLine.startsWith("Decoder") || strUtliLine.startsWith("decoder"))
												{
													index++;
													temp_decUtil= getToken(strUtliLine);
												}
      						}
      					}

      					continue;

      				}
      				else if(strLine.startsWith("ECC Errors"))
      				{

      					// The ECC reading needs the product name and GPU id already parsed from
      					// earlier lines of the block, because they form the key under which
      					// previous counters are kept. When either is still empty, the section
      					// yields nothing.
      					if(temp_productName != null && temp_productName.length() != 0 && temp_gpuIDStr != null && temp_gpuIDStr.length() != 0)
      					{

      						// For example, product P, id 0000:00:05.0 and reporting name R give
      						// '[P]:0000:00:05.0:R'. The whole GPU block is passed on, not just the
      						// lines after this header, and the helper locates the ECC section
      						// itself.
      						String key = "["+temp_productName+"]:"+temp_gpuIDStr+":"+test.reportingName;
      						ArrayList tempList = getECCErrDifferenceList(key,alVmgGpuList);
      						// A null list leaves all four ECC values at -5. This happens on the
      						// first poll of a key and when the counters cannot be read.
      						if(tempList != null && tempList.size() >= 4)
      						{
      							temp_singleBitECC_ErrVolatile = ((Double)tempList.get(0)).doubleValue();
      							temp_doubleBitECC_ErrVolatile = ((Double)tempList.get(1)).doubleValue();//ErrorVolatile
      							temp_singleBitECCErrAggregate  = ((Double)tempList.get(2)).doubleValue();
      							temp_doubleBitECC_ErrAggregate  = ((Double)tempList.get(3)).doubleValue();//Error_Aggregate
      						}
      					}

      				}

      				else if(strLine.startsWith("Temperature"))
      				{
      					// Temperature looks at exactly one following line and uses it only when
      					// that line starts with Gpu, so 'Gpu : 40 C' gives 40.
      					if(index+2 <= outSize)
      					{
      						for (int j = index+1; j < index+2; j++)
      						{
      							String strTempLine = ((String)alVmgGpuList.get(j));
      							if(strTempLine == null || strTempLine.length() == 0)
      							{
      								continue;
      							}

      							strTempLine = strTempLine.trim();
      							if(strTempLine.startsWith("Gpu"))
      							{
      								index++;
      								temp_temperature = getToken(strTempLine);
      							}
      						}
      					}

      					continue;

      				}
      				else if(strLine.startsWith("Power Readings"))
      				{
      					// Power Readings scans up to seven following lines for the management
      					// state, the draw and the five limit lines. Each value is read in watts
      					// through getToken.
      					if(index+ 8 <= outSize)
      					{
      						for (int j = index+1; j < index+8; j++)
      						{
      							String strPowerLine = ((String)alVmgGpuList.get(j));
      							if(strPowerLine == null || strPowerLine.length() == 0)
      							{
      								continue;
      							}

      							strPowerLine = strPowerLine.trim();
      							// getToken turns 'Supported' into 1 and 'N/A' into -5. Here -5 is
      							// replaced with 0, so power management reports 0 rather than the
      							// unreadable marker.
      							if(strPowerLine.startsWith("Power Management")) {
                                    index++;
      								temp_powerManagement = getToken(strPowerLine);
                                    if(temp_powerManagement == -5) {
      								 	temp_powerManagement = 0;
                                    }
                                    continue;
  								} else if(strPowerLine.startsWith("Power Draw")) {
      								index++; 
                                    temp_powerDraw = getToken(strPowerLine);
      								continue;
      							}
  								else if(strPowerLine.startsWith("Power Limit")) {
      								index++;
      								temp_powerLimit = getToken(strPowerLine); 
      								continue;
      							}
  								else if(strPowerLine.startsWith("Default Power Limit")) {
      								index++;
  			    					temp_defaultPowerLimit= getToken(strPowerLine);
  			    					continue;
  								}  			    				
  								else if(strPowerLine.startsWith("Enforced Power Limit")) {
      								index++;
  			    					temp_enforcePowerLimit = getToken(strPowerLine);
  			    					continue;
  								} 			    				
  								else if(strPowerLine.startsWith("Max Power Limit")) {
      								index++;
  			    					temp_maxPowerLimit= getToken(strPowerLine);
  			    					continue;
  								} 			    				
  								else if(strPowerLine.startsWith("Min Power Limit")) {
      								index++;
  			    					temp_minPowerLimit= getToken(strPowerLine);
  			    					continue;
  								}
      							continue;
      						}
      					}

      				}

  					else if(strLine.startsWith("Clocks"))
  					{
  						// Clocks reads the three following lines, Graphics, SM and Memory, each in
  						// MHz through getToken; a line 'Graphics : 1.2 GHz' would give 1200.
  						if(index+ 4 <= outSize)
  						{
  							for (int j = index+1; j < index+4; j++)
  							{
  								String strClockLine = ((String)alVmgGpuList.get(j));
  								if(strClockLine == null || strClockLine.length() == 0)
  								{
  									continue;
  								}

  								strClockLine = strClockLine.trim();
                                
  								if(strClockLine.startsWith("Graphics")) 
									{
  									index++;
  									temp_graphicsClock= getToken(strClockLine);
  									continue;
  								}  			    		
  								else if(strClockLine.startsWith("SM")) 
									{
  									index++;
  									temp_smClock= getToken(strClockLine);
  									continue;
  								}  			    				
  								else if(strClockLine.startsWith("Memory")) 
									{
  									index++;
  									temp_memoryClock= getToken(strClockLine);
  									continue;
                                }
  							}
						}
					} 

					else if(strLine.startsWith("Compute Processes") || strLine.startsWith("Processes"))
					{
						// drivers 377 and above report the per process details through a separate command
						if((Boolean)test.drvrVrsnHash.get(strDescriptor) == true)
						{
							// With the flag set, per-process records come from a separate command
							// run against the guest. Otherwise they are rebuilt from the process
							// lines in this block, combined with the session listing passed in as
							// computeProcessList.
							computeProcessList_DD = getGpuPerProcess_DD(vmg);
						}
						else
						{
							computeProcessList_DD = getComputeProcessForDD(alVmgGpuList,computeProcessList,vmg);
						}
						

						if(computeProcessList_DD != null && computeProcessList_DD.size()> 0)
						{
							// The process count is the number of records kept. With
							// showOnlyGPUUtilDD set, processes with zero utilisation are already
							// dropped and are not counted. An empty list leaves the count at -5.
							temp_processCount = computeProcessList_DD.size();
							
						}
					}

				}

			if(temp_fbMemUsed > 0 && temp_fbMemTotal > 0) 
			{
				// Used and total must both be positive: 2048 MiB used of 8192 gives 25 percent.
				// Otherwise the percentage stays -5.
				temp_memoryUtilinPercent=(temp_fbMemUsed/temp_fbMemTotal) * 100;
			}

			if(temp_bar1MemUsed > 0 && temp_bar1MemTotal > 0) 
			{	
				temp_bar1MemUsedInPercent= (temp_bar1MemUsed/temp_bar1MemTotal) * 100;
			}

                
			 // The frame-rate output is shared by all GPU blocks of this call. Each GPU of the
			 // guest therefore reports the same rate, taken from the last line of that output.
			 gpuFrameRate = processFrameRate(gpuFrameRateOut);
				// For example, descriptor D, product P and id 0000:00:05.0 give
				// 'D:[P]:0000:00:05.0'. The measure list, the process records and the
				// physical/virtual utilisation entries all use this key.
				Key = strDescriptor+ ":" + "["+temp_productName+"]:"+temp_gpuIDStr;
				  // Sums the positive utilisation fields of the process records; with no records
				  // the result is -5.
				  gpuUtilMeasure = getGPUUtilMeasure(computeProcessList_DD);
				if(test.isDebugOn)
					System.out.println("The  [vmgGPUtesthelper]  Util_gpu ->"+gpuUtilMeasure + " for strDescriptor ->"+strDescriptor);

				// Only a positive sum is stored per VM in gpuUtilPerVM_DD, and this happens before
				// the cap below. Processes adding up to 60 + 70 therefore store 130, while the
				// measure lists get 100. A zero or -5 sum becomes 0.
				if(gpuUtilMeasure > 0)
     				test.gpuUtilPerVM_DD.put(vmName,new Double(gpuUtilMeasure));
				else
				gpuUtilMeasure=0.00;
				
                  if(gpuUtilMeasure > 100)
                       gpuUtilMeasure=100.00;

				// FB total and used are stored under the VM name. On a guest with several GPUs,
				// each later block with a positive total replaces the earlier entry.
				if(temp_fbMemTotal > 0)
				{
					ArrayList myArrList = new ArrayList();
					myArrList.add(new Double(temp_fbMemTotal));
					myArrList.add(new Double(temp_fbMemUsed));
					test.FBMemPerVM_DD.put(vmName,myArrList);
				}

					
			if(test.isDebugOn )
			{
				System.out.println("The  [vmgGPUtesthelper]  al_PassthrougVms ->"+al_PassthrougVms + " for strDescriptor ->"+strDescriptor);
				System.out.println("The  [vmgGPUtesthelper]  teslaVMsList ->"+teslaVMsList + " for strDescriptor ->"+strDescriptor);
			}	
				// Guests listed in al_PassthrougVms report the readings parsed from the block. All
				// other guests get -5 in place of clocks, power draw, temperature, memory
				// utilisation, power limits, SM clock, fan speed and ECC values.
				if(al_PassthrougVms != null && al_PassthrougVms.size()>0 && al_PassthrougVms.contains(vmName) )
				{
					
					// The list length follows test.measureCount: 10 values when it is 10, 28 when
					// it is 28, and otherwise 30. Four more values are added above 30, and a
					// license status is added at 35 or more. Positions are fixed, so adding or
					// moving a value shifts every later index.
					if(test.measureCount == 10)
                    {
                        ArrayList diffParamsList = new ArrayList();
                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        diffParamsList.add(new Double(gpuUtilMeasure));
									diffParamsList.add(new Double(temp_graphicsClock));
									diffParamsList.add(new Double(temp_memoryClock));
                        diffParamsList.add(new Double(temp_powerDraw));
                        diffParamsList.add(new Double(temp_temperature));
                        diffParamsList.add(new Double(temp_fbMemTotal));
                        diffParamsList.add(new Double(temp_fbMemFree));
                        diffParamsList.add(new Double(temp_fbMemUsed));
                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param

                        if(test.isDebugOn)
                        {
                        	System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ diffParamsList+" "+diffParamsList.size());
                        }

						test.addNewMeasure(Key, diffParamsList);
					}
									else if(test.measureCount == 28)
                    {
                        // The 28-value layout repeats the first ten values. It then adds BAR1
                        // total, used and free, memory utilisation, power management, and the
                        // power, default, enforced, minimum and maximum limits. It ends with SM
                        // clock, frame rate, fan speed, process count and the four ECC changes.
                        ArrayList myPassthroughList = new ArrayList();



                        myPassthroughList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        myPassthroughList.add(new Double(gpuUtilMeasure));

                        myPassthroughList.add(new Double(temp_graphicsClock));
                        myPassthroughList.add(new Double(temp_memoryClock));
                        myPassthroughList.add(new Double(temp_powerDraw));
                        myPassthroughList.add(new Double(temp_temperature));
                        myPassthroughList.add(new Double(temp_fbMemTotal));
                        myPassthroughList.add(new Double(temp_fbMemFree));
                        myPassthroughList.add(new Double(temp_fbMemUsed));
                        myPassthroughList.add(new Double(-5));//no compute processes param


                        myPassthroughList.add(new Double(temp_bar1MemTotal));
                        myPassthroughList.add(new Double(temp_bar1MemUsed));
                        myPassthroughList.add(new Double(temp_bar1MemFree));
                        myPassthroughList.add(new Double(temp_memoryUtil));
                        myPassthroughList.add(new Double(temp_powerManagement));
							myPassthroughList.add(new Double(temp_powerLimit));
							myPassthroughList.add( new Double(temp_defaultPowerLimit));
							myPassthroughList.add( new Double(temp_enforcePowerLimit));
							myPassthroughList.add( new Double(temp_minPowerLimit));
							myPassthroughList.add( new Double(temp_maxPowerLimit));
							myPassthroughList.add(new Double(temp_smClock));
						myPassthroughList.add(new Double(gpuFrameRate));

                        myPassthroughList.add(new Double(temp_fanSpeed));
                        myPassthroughList.add(new Double(temp_processCount));

                        myPassthroughList.add(new Double(temp_singleBitECC_ErrVolatile));
						myPassthroughList.add(new Double(temp_doubleBitECC_ErrVolatile));
                        myPassthroughList.add(new Double(temp_singleBitECCErrAggregate));
                        myPassthroughList.add(new Double(temp_doubleBitECC_ErrAggregate));

                        if(test.isDebugOn)
                        {
                        	System.out.println("[VmgGPUTestHelper] strInfo [" + Key + "] :"+ myPassthroughList+" Size==>"+myPassthroughList.size());
                            System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ myPassthroughList+" "+myPassthroughList.size());
                        }

						test.addNewMeasure(Key, myPassthroughList);
                    }
					else
                    {
                        // The default layout is the 28 values above plus the FB and BAR1
                        // percentages, 30 in all.
                        ArrayList diffParamsList = new ArrayList();

                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        diffParamsList.add(new Double(gpuUtilMeasure));
						diffParamsList.add(new Double(temp_graphicsClock));
						diffParamsList.add(new Double(temp_memoryClock));
						diffParamsList.add(new Double(temp_powerDraw));
						diffParamsList.add(new Double(temp_temperature));
                        diffParamsList.add(new Double(temp_fbMemTotal));
                        diffParamsList.add(new Double(temp_fbMemFree));
                        diffParamsList.add(new Double(temp_fbMemUsed));
                        diffParamsList.add(new Double(-5));//no compute processes param

                        diffParamsList.add(new Double(temp_bar1MemTotal));
                        diffParamsList.add(new Double(temp_bar1MemUsed));
                        diffParamsList.add(new Double(temp_bar1MemFree));
						diffParamsList.add(new Double(temp_memoryUtil));
						diffParamsList.add(new Double(temp_powerManagement));
	    			 	diffParamsList.add(new Double(temp_powerLimit));

	    			 	diffParamsList.add(new Double(temp_defaultPowerLimit));

	    			 	diffParamsList.add(new Double(temp_enforcePowerLimit));

	    			 	diffParamsList.add(new Double(temp_minPowerLimit));

	    			 	diffParamsList.add(new Double(temp_maxPowerLimit));
						diffParamsList.add(new Double(temp_smClock));
						diffParamsList.add(new Double(gpuFrameRate));
						diffParamsList.add(new Double(temp_fanSpeed));
						diffParamsList.add(new Double(temp_processCount));
						diffParamsList.add(new Double(temp_singleBitECC_ErrVolatile));
						diffParamsList.add(new Double(temp_doubleBitECC_ErrVolatile));
						diffParamsList.add(new Double(temp_singleBitECCErrAggregate));
						diffParamsList.add(new Double(temp_doubleBitECC_ErrAggregate));
						diffParamsList.add(new Double(temp_memoryUtilinPercent));
						diffParamsList.add(new Double(temp_bar1MemUsedInPercent));	

						if(test.isDebugOn)
						{
							System.out.println("[VmgGPUTestHelper] strInfo [" + Key + "] :"+ diffParamsList+" Size==>"+diffParamsList.size());
							System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ diffParamsList+" "+diffParamsList.size());
						}
					
						// Above 30 the list gains encoder and decoder utilisation, then the
						// physical GPU utilisation or -5, then 0. When the VM is in teslaVMsList
						// and the physical reading is not negative, physical and virtual
						// utilisation are also published in gpuUtilHash_DD under Key plus
						// ':physical' and ':virtual'.
						if(test.measureCount > 30)
						{
							diffParamsList.add(new Double(temp_encUtil));
							diffParamsList.add(new Double(temp_decUtil));    							
							
					if(temp_gpuUtilphysical >=0 && teslaVMsList != null && teslaVMsList.contains(vmName))
					{
						diffParamsList.add(new Double(temp_gpuUtilphysical));
						test.gpuUtilHash_DD.put(Key+":physical",new Double(temp_gpuUtilphysical));
						test.gpuUtilHash_DD.put(Key+":virtual",new Double(gpuUtilMeasure));
					}
					else
					{
						diffParamsList.add(new Double(-5));
					}
					diffParamsList.add(new Double(0));
					}

					if(test.measureCount >= 35)
					{
						// From 35 on, the license status code is appended last, so a measureCount
						// of 35 yields 35 values in this branch.
						diffParamsList.add(new Double(temp_licesneStatus));
					}
					
					test.addNewMeasure(Key, diffParamsList);
				
					}
		    	}
                else
                {
					// Same list lengths as in the branch above, with the readings this kind of
					// guest does not report fixed at -5.
					if(test.measureCount == 10)
                    {
                        ArrayList diffParamsList = new ArrayList();
                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        diffParamsList.add(new Double(gpuUtilMeasure));
                        diffParamsList.add(new Double(-5));
                        diffParamsList.add(new Double(-5));
                        diffParamsList.add(new Double(-5));
                        diffParamsList.add(new Double(-5));
                        diffParamsList.add(new Double(temp_fbMemTotal));
                        diffParamsList.add(new Double(temp_fbMemFree));
                        diffParamsList.add(new Double(temp_fbMemUsed));
                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param

                        if(test.isDebugOn)
                        {
                            System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ diffParamsList+" "+diffParamsList.size());
                        }

						test.addNewMeasure(Key, diffParamsList);
		    					}
		    			    	    		
					else if(test.measureCount == 28)
                    {
                        ArrayList myStdList = new ArrayList();

                        myStdList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        myStdList.add(new Double(gpuUtilMeasure));

                        myStdList.add(new Double(-5));//No GraphicsClock
                        myStdList.add(new Double(-5));//No memoryClock
                        myStdList.add(new Double(-5));//No Power Draw
                        myStdList.add(new Double(-5));//no temperature
                        myStdList.add(new Double(temp_fbMemTotal));
                        myStdList.add(new Double(temp_fbMemFree));
                        myStdList.add(new Double(temp_fbMemUsed));
                        myStdList.add(new Double(-5));//no compute processes param


                        myStdList.add(new Double(temp_bar1MemTotal));
                        myStdList.add(new Double(temp_bar1MemUsed));
                        myStdList.add(new Double(temp_bar1MemFree));
                        myStdList.add(new Double(-5));//no memory util
                        myStdList.add(new Double(temp_powerManagement));
                        myStdList.add(new Double(-5));//no power limits
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));//no SM clock
                        myStdList.add(new Double(gpuFrameRate));

                        myStdList.add(new Double(-5));//no fan speed
                        myStdList.add(new Double(temp_processCount));

                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));
                        myStdList.add(new Double(-5));

                        if(test.isDebugOn)
                        {
                        	System.out.println("[VmgGPUTestHelper] strInfo [" + Key + "] :"+ myStdList+" Size==>"+myStdList.size());
                            System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ myStdList+" "+myStdList.size());
                        }

						test.addNewMeasure(Key, myStdList);
                    }
                    else
                    {
                        ArrayList diffParamsList = new ArrayList();

                        diffParamsList.add(new Double(-5));//no GPUPerProcessDiffDD param
                        diffParamsList.add(new Double(gpuUtilMeasure));
                        diffParamsList.add(new Double(-5));//No GraphicsClock
                        diffParamsList.add(new Double(-5));//No memoryClock
                        diffParamsList.add(new Double(-5));//No Power Draw
                        diffParamsList.add(new Double(-5));//no temperature
                        diffParamsList.add(new Double(temp_fbMemTotal));
                        diffParamsList.add(new Double(temp_fbMemFree));
                        diffParamsList.add(new Double(temp_fbMemUsed));
                        diffParamsList.add(new Double(-5));//no compute processes param


                        diffParamsList.add(new Double(temp_bar1MemTotal));
                        diffParamsList.add(new Double(temp_bar1MemUsed));
                        diffParamsList.add(new Double(temp_bar1MemFree));
                        diffParamsList.add(new Double(-5));//no memory util
                        diffParamsList.add(new Double(temp_powerManagement));
	    			 	diffParamsList.add(new Double(-5));//no power limits

	    			 	diffParamsList.add(new Double(-5));

	    			 	diffParamsList.add(new Double(-5));

	    			 	diffParamsList.add(new Double(-5));

	    			 	diffParamsList.add(new Double(-5));
						diffParamsList.add(new Double(-5));//no SM clock
						diffParamsList.add(new Double(gpuFrameRate));

						diffParamsList.add(new Double(-5));//no fan speed
						diffParamsList.add(new Double(temp_processCount));
						diffParamsList.add(new Double(-5));
						diffParamsList.add(new Double(-5));
						diffParamsList.add(new Double(-5));
						diffParamsList.add(new Double(-5));
						diffParamsList.add(new Double(temp_memoryUtilinPercent));
						diffParamsList.add(new Double(temp_bar1MemUsedInPercent));	
						
						// In this branch the two values after encoder and decoder are fixed at -5
						// and 1, in place of a physical reading and 0.
						if(test.measureCount > 30)
						{
							diffParamsList.add(new Double(temp_encUtil));
							diffParamsList.add(new Double(temp_decUtil));    
					
							double temp_smClockPhysical = -5.00;
							diffParamsList.add(new Double(temp_smClockPhysical));
							diffParamsList.add(new Double(1));
						}
						if(test.measureCount >= 35)
						{
						// The license code is the one parsed from this GPU's block, or -5 when its
						// status text was missing or unrecognised.
						diffParamsList.add(new Double(temp_licesneStatus));
						}

					if(test.isDebugOn)
					{
					System.out.println("[VmgGPUTestHelper] strInfo [" + Key + "] :"+ diffParamsList+" Size==>"+diffParamsList.size());
					System.out.println("[VmgGPUTestHelper] [" + Key + "] :"+ diffParamsList+" "+diffParamsList.size());
					}
					test.addNewMeasure(Key, diffParamsList);
				
					}
				}
				
		    	// The process records are stored under the same key as the measure, once per GPU
		    	// block, even when the list is empty.
		    	test.computeProcess_DD.put(Key,computeProcessList_DD);
        	}

        	// License output is read once per call, after all GPU blocks. Lines such as
        	// 'ServerAddress : host' and 'ServerPort : 7070' give their third whitespace token,
        	// and 'host~!~7070' is appended to test.license_DDList. The colon must stand apart as
        	// its own token. A missing line leaves its half empty, for example '~!~7070'.
        	if(licenseOut!= null && licenseOut.size()> 0)
        	{

				String server = "";
				String port = "";
				int outSize = licenseOut.size();
				
        		for (int i=0; i<outSize; i++)
        		{
        			String strLine = (String)licenseOut.get(i);
        			if(strLine == null || strLine.trim().length() == 0)
        			{
        				continue;
        			}
        			strLine = strLine.trim();
        			
        			if(strLine.startsWith("ServerAddress"))
        			{
        				StringTokenizer st = new StringTokenizer(strLine);
        				if(st.countTokens() >= 3)
        				{
        					String token1 = st.nextToken();
        					String token2 = st.nextToken();
        					String token3 = st.nextToken();
							server = token3; 					
        				}
        			}
        			else if(strLine.startsWith("ServerPort")){
        				StringTokenizer st = new StringTokenizer(strLine);
        				if(st.countTokens() >= 3)
        				{
        					String token1 = st.nextToken();
        					String token2 = st.nextToken();
        					String token3 = st.nextToken();
							port = token3; 		
        				}
        			}

        		}

				String temp = server +"~!~"+port;
				test.license_DDList.add(temp);

				if(test.isDebugOn)
				{
					System.out.println("[VmgGPUTestHelper] license_DDList ==> " + test.license_DDList );
				}
        	}
        }
        catch(Exception e)
        {
            // Any exception stops processing of the remaining GPU blocks and of the license
            // output. Measures already added for earlier GPUs stay recorded.
            e.printStackTrace();
        }
    }

  	/**
  	 * Runs a separate per-process command for the guest and turns its output into records
  	 * 'id#name#-5#gpu#memMiB#mem%#enc#dec'. The -5 in the third field puts GPU utilisation in the
  	 * fourth, which is the field getGPUUtilMeasure sums. The command runs only when
  	 * isOperatingSystem(0) holds; otherwise the output stays null and an empty list comes back.
  	 */
  	private ArrayList getGpuPerProcess_DD(VmGuest vmg)
  	{
  			ESXInfo esx = null;
  			ESX3iInfo esxi = null;
  			esx = test.esx;
  			esxi = test.esxi;   
  				 
  			ArrayList out = null;
  			ArrayList gpuProcessUtilList = new ArrayList();
  			String strVmIp = vmg.getIpAddress();
  			try
  			{
  				if (vmg!=null && vmg.isOperatingSystem(0))
  				{    
	    			// When the host is flagged isMyOsWindows and the guest's IP is in the agent's
	    			// own address list, a localhost form of the command runs directly. It goes
	    			// through VmHelper when test.esx is set and through EsxHelper otherwise.
	    			if(test.isMyOsWindows && test.eGAgentIpAddressList != null && strVmIp != null && test.eGAgentIpAddressList.contains(strVmIp))
					{
						CommandInfo commandInfo = VmCommands.getVmgGpuProcessCommandForLocalhost(vmg);
						if(esx != null)
						{
							out = VmHelper.getVmHelper().getCommandOutput(commandInfo.getCommand());
						}
						else
						{
							out = EsxHelper.getEsxHelper().getCommandOutput(commandInfo.getCommand());
						}
					}
					else
					{
						CommandInfo commandInfo = VmCommands.getVmgGpuProcessCommand(vmg);
						// Remote guests with a 'wmi' or 'tcp' inside view go through
						// getVmgTestResult. Other guests run through the ESX helper when test.esx
						// is set, or the ESXi helper otherwise.
						if ((vmg.getInsideView().equalsIgnoreCase("wmi")
							 || vmg.getInsideView().equalsIgnoreCase("tcp"))
							 && vmg.isOperatingSystem(0))
						{
							out = test.getVmgTestResult(vmg, commandInfo);
						}
						else if(esx != null)
						{
							out = VmHelper.getVmHelper().getCommandOutput(esx, vmg, commandInfo);
						}
						else
						{
							out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, commandInfo);
						}
					}
				}

  				if(test.isDebugOn)
  				{
  					System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] gpuProcUtilList: " + out);
  				}

  				// Empty output returns a new empty list, so the caller's process count stays -5
  				// and its utilisation sum becomes 0.
  				if(out == null || out.size() == 0)
  				{
  					return new ArrayList();
  				}

  				int size = out.size();
  				// Parsing starts at the second line, so the first output line is never read as
  				// data.
  				for (int i=1; i<size;i++ )
  				{
  					String strLine = (String)out.get(i);
  					
  					if(strLine == null || strLine.length() == 0)
  					{
  						continue;
  					}
  					else
  					{
  						strLine = strLine.trim();
						
  						if(strLine.startsWith("Process ID"))
  						{
		  					String gpuProcID="";
		  					String gpuProcName="";
		  					String gpuUtilphysical ="";
		  					String gpuPerProcessMemoryUtil = "";
		  					String gpuPerProcessMemoryPercent = "";
							String encUtilNo = "";
							String decUtilNo ="";

							// collect the details of this process up to its timeStamp line
							int j = i;
  							// The inner scan starts on the Process ID line itself and stops at the
  							// first timeStamp line. Setting i to j afterwards resumes the outer
  							// loop after that line, so each record's lines are read once. Without
  							// a timeStamp line, the scan runs to the end of the output.
  							for(; j < size; j++)
							{
  								String gpuUtilPhyLine = (String)out.get(j);

								if(gpuUtilPhyLine == null || gpuUtilPhyLine.length() <= 0)
  								{
  									continue;
  								}
								gpuUtilPhyLine = gpuUtilPhyLine.trim();
	
								if(gpuUtilPhyLine.startsWith("Process ID"))
								{
									gpuProcID = gpuUtilPhyLine;
									if(gpuProcID != null && gpuProcID.length() != 0)
									{
									    gpuProcID = getComputeProcessToken(gpuProcID,"Process ID");
									}
									else
									{
									    gpuProcID = "N/A";
									}
								}
								// getFormattedValue runs on every line of the record, not only on
								// matching ones. Already reduced values pass through unchanged,
								// for example '1234' stays '1234'.
								gpuProcID = getFormattedValue(gpuProcID);
				
					    	    if(gpuUtilPhyLine.startsWith("Process Name"))
					    	    {
					    	  	        gpuProcName= gpuUtilPhyLine;
					    	  	        if(gpuProcName != null && gpuProcName.length() != 0)
					    	    {
					    	       								    gpuProcName = getComputeProcessToken(gpuProcName,"Process Name");
					                                }
					    	    else
	    			     	    {
	    				 		   								    gpuProcName ="N/A";
	    								}
	    							
  								}
  								if(gpuUtilPhyLine.startsWith("GPU"))
  								{
  									gpuUtilphysical = gpuUtilPhyLine;
											if(gpuUtilphysical != null && gpuUtilphysical.length() != 0)
										{
											gpuUtilphysical = getComputeProcessToken(gpuUtilphysical,"GPU");
										}
										else
  										{
  											gpuUtilphysical = "N/A";
  										}														
					 }
								gpuUtilphysical = getFormattedValue(gpuUtilphysical);
	    								
										if(gpuUtilPhyLine.startsWith("Memory in MiB"))
	    								{
											gpuPerProcessMemoryUtil= gpuUtilPhyLine;
					 			if((gpuPerProcessMemoryUtil != null && gpuPerProcessMemoryUtil.length() != 0))
										{
											gpuPerProcessMemoryUtil = getComputeProcessToken(gpuPerProcessMemoryUtil,"Memory in MiB");
	    									}
	    								else
	    								{
				 					gpuPerProcessMemoryUtil = "N/A";
												}
	    								}
										// 'Memory in MiB : 200 MiB' becomes '200' here, while a
										// percentage such as 'GPU : 45 %' becomes '45 ' with a
										// trailing space, which later users trim.
										gpuPerProcessMemoryUtil = getFormattedValue(gpuPerProcessMemoryUtil);
										if(gpuUtilPhyLine.startsWith("Memory %"))
										{
											gpuPerProcessMemoryPercent= gpuUtilPhyLine;
					 			if((gpuPerProcessMemoryPercent != null && gpuPerProcessMemoryPercent.length() != 0))
				 		           {
												gpuPerProcessMemoryPercent = getComputeProcessToken(gpuPerProcessMemoryPercent,"Memory %");
				 					}
					 										else
					 										{
					 											gpuPerProcessMemoryPercent = "N/A";
				 										}
											}
			 							gpuPerProcessMemoryPercent = getFormattedValue(gpuPerProcessMemoryPercent);
												//encoder and decoder utilisation
												if(gpuUtilPhyLine.startsWith("encUtil"))
												{
													encUtilNo= gpuUtilPhyLine;
					 			if((encUtilNo != null && encUtilNo.length() != 0))
				 		           {
													encUtilNo = getComputeProcessToken(encUtilNo,"encUtil");
				 					}
					 										else
					 										{
																encUtilNo = "N/A";
				 										}
											}
												encUtilNo = getFormattedValue(encUtilNo);
												if(gpuUtilPhyLine.startsWith("decUtil"))
												{
													decUtilNo= gpuUtilPhyLine;
					 			if((decUtilNo != null && decUtilNo.length() != 0))
				 		           {
													decUtilNo = getComputeProcessToken(decUtilNo,"decUtil");
				 					}
					 										else
					 										{
																decUtilNo = "N/A";
				 										}
											}
												decUtilNo = getFormattedValue(decUtilNo);

  								if(gpuUtilPhyLine.startsWith("timeStamp"))
  								{
										break;
  								}
	       					}

							// Fields are joined with '#' in a fixed order; getGPUUtilMeasure reads
							// the fourth, the physical GPU utilisation.
							String tempTemp= gpuProcID+"#"+gpuProcName+"#"+-5+"#"+
							 gpuUtilphysical+"#"+gpuPerProcessMemoryUtil+"#"+gpuPerProcessMemoryPercent+"#"+encUtilNo+"#"+decUtilNo;
							i = j;
  							// With showOnlyGPUUtilDD set, a process whose GPU field is exactly '0'
  							// is dropped. i has already been moved past its lines, so skipping
  							// does not reparse them.
  							if(test.showOnlyGPUUtilDD && gpuUtilphysical.equalsIgnoreCase("0"))
							{
								continue;
							}
							if(tempTemp != null && tempTemp.length() > 0)
							{
								gpuProcessUtilList.add(tempTemp);
							}
						}
							
					}
		    	}
	    				
			    }
	        
	        catch(Exception e)
	    	{
	            e.printStackTrace();
	        }
    		
		    if(test.isDebugOn)
		    {
		    	System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] gpuPerProcessList: " + gpuProcessUtilList );
		    }
  		    return gpuProcessUtilList;
  	    }
  	    
  	    /**
  	     * Removes the unit from a reading. If the text contains one of the listed unit marks after
  	     * its first character, only the first whitespace token is kept, so '200 MiB' gives '200'.
  	     * Otherwise anything from the first '%' on is cut, so '45 %' gives '45 ', and other text
  	     * is returned unchanged. The single letters C and W also count as marks, so any text with
  	     * either after its first character keeps only its first word. A null input yields ''.
  	     */
  	    private static String getFormattedValue(String gpuUtilTemp)
    	{
    		String gpuUtil = "";
    		try
    		{
    			int cIndex = gpuUtilTemp.indexOf("MHz");
    			
    			if((cIndex > 0)|| (gpuUtilTemp.indexOf("MiB") > 0)||(gpuUtilTemp.indexOf("KHz") > 0) || (gpuUtilTemp.indexOf("KiB") > 0)||(gpuUtilTemp.indexOf("GHz") > 0)|| (gpuUtilTemp.indexOf("GiB") > 0) ||(gpuUtilTemp.indexOf("KB") > 0) || (gpuUtilTemp.indexOf("MB") > 0)||(gpuUtilTemp.indexOf("C") > 0) ||(gpuUtilTemp.indexOf("W") > 0))
    			{
    				StringTokenizer st = new StringTokenizer(gpuUtilTemp);
    				gpuUtil = (st.nextToken()).trim();
    				
    			}
    			else   //% 
    			{
    				 int nIndex = gpuUtilTemp.indexOf("%");
    				 if(nIndex > -1)
    				 {
    					 gpuUtil = gpuUtilTemp.substring(0,gpuUtilTemp.indexOf("%")); 
    				 }
    				 else
    					 gpuUtil = gpuUtilTemp;
    			}
    			
    		}
    		catch(Exception e){
    		}
    		return gpuUtil;
    	}
    
    /**
     * Adds up the fourth '#'-separated field of each record when it parses to a positive number.
     * Records with fewer than four fields, and non-positive values, add nothing. For example,
     * '12#a.exe#100#20' and '34#b.exe#N/A#35' give 55. A null or empty list yields -5.
     */
    private double getGPUUtilMeasure(ArrayList computeProcessList)
	{
    	double gpuUtilTotal = 0;
    	try
    	{
    		if(computeProcessList == null || computeProcessList.size() == 0)
    		{
    			return -5;
    		}
    
    		int size = computeProcessList.size();

    		for (int i=0; i<size; i++)
    		{
    			String line = (String)computeProcessList.get(i);
    			if(line == null || line.length() == 0)
    			{
    				continue;
    			}
    			line = line.trim();
    			StringTokenizer st = new StringTokenizer(line,"#");
    			if(st.countTokens() >= 4)
    			{
	    			String procId = st.nextToken();
	    			String procName = st.nextToken();
	    			String usedGPUMemory = st.nextToken();
	    			String gpuUtilTemp = st.nextToken();
	    			if(gpuUtilTemp == null || gpuUtilTemp.length() == 0)
	    			{
	    				continue;
	    			}
    			gpuUtilTemp = gpuUtilTemp.trim();  
					//Consume the GPUUtil if the values are not invalid. 
				double gpuUtil = EgLangInfo.getDoubleValue(gpuUtilTemp);
				if(gpuUtil > 0)
				{
					gpuUtilTotal = gpuUtilTotal + gpuUtil;	
				}
					
    			}	              
    		} 
    	}
        catch(Exception e)
        {
            e.printStackTrace();
        }
    	return gpuUtilTotal;
	}	 

    /**
     * Builds records 'pid#name#usedMem#gpuUtil' from the process section of a GPU block
     * (computeProcessList) and a session listing (computeProcessOutList). The listing supplies
     * image names for processes whose name reads N/A. Through per-session commands, it also
     * supplies the GPU utilisation per pid; a pid with no entry gets '0'.
     */
    private ArrayList getComputeProcessForDD(ArrayList computeProcessList, ArrayList computeProcessOutList, VmGuest vmg)
   {
   	ArrayList computeProcessList_DD = new ArrayList(); 

   		try
   	{
   		// Turns the raw block into one row of lines per Process ID entry. getGPUutilization must
   		// run next, before the row loop, because it refills pidAndImageHash, which serves as the
   		// fallback for missing names.
   		computeProcessList = getComputeProcess(computeProcessList);
   		Hashtable ht = getGPUutilization(computeProcessList,computeProcessOutList,vmg);

   		// With no rows the empty result list is returned, so the caller's process count stays -5.
   		if(computeProcessList == null || computeProcessList.size() == 0)
   			{
   		 return computeProcessList_DD;
   			}

   		String delimit = "#";

   		int size = computeProcessList.size();
   		for (int i=0; i<size; i++)
   		{
   			ArrayList row = (ArrayList)computeProcessList.get(i);
   			String procId = "";
   			String usedMem ="";
   			String procName="";
   			String gpuUtil="";
   			
   			if(row == null || row.size() == 0)
    		{
    			continue;
    		}
   			
   			int rowSize = row.size();
   			// A three-line row is read as id, name and used memory. A four-line row has an extra
   			// line in second place, so it is read as id, then name and memory from its third and
   			// fourth lines. Rows of any other length are skipped.
   			if(rowSize == 3)
   			{
   				String procIdToken			= (String)row.get(0);
   				
   				if(procIdToken != null &&  procIdToken.length() != 0 )
   				{
   					procId = getComputeProcessToken(procIdToken,"Process ID");
   				}
   				else
   				{
   					procId = "N/A";
   				}
   				
	   			String procNameToken		= (String)row.get(1);
	   			
	   			if(procNameToken != null && procNameToken.length() != 0)
	   			{
	   				procName = getComputeProcessToken(procNameToken,"Name");
	   			}
	   			else
	   			{
	   				procName="N/A";
	   			}
	   			
	   			// A name of N/A is replaced by the image name found in the listing;
	   			// getComputeProcessToken also returns N/A for 'Not available' and permission
	   			// messages. With no match in the listing, the process is left out entirely.
	   			if(procName.equalsIgnoreCase("N/A"))
	   			{
	   				if(pidAndImageHash.containsKey(procId))
	   				{
	   					procName = (String)pidAndImageHash.get(procId);
	   				}
	   				else
	   				{
	   					continue;
	   				}
	   			}

	   			String tempLevelusedMem		= (String)row.get(2);
	   			if(tempLevelusedMem != null && tempLevelusedMem.length() != 0)
	   			{
	   				usedMem = getComputeProcessToken(tempLevelusedMem,"Used GPU Memory");
	   			}

	   			else
	   			{
	   				usedMem = "N/A";
	   			}
   				
   				gpuUtil = "0";
   				// Utilisation defaults to the string '0' and is replaced only when the per-session
   				// commands returned a value keyed by exactly this pid.
   				if(ht != null && ht.size() > 0 && ht.containsKey(procId))
   			{
   					String tempLevelGPUUtil   = (String)ht.get(procId);
   					gpuUtil = tempLevelGPUUtil;
   					}
   				
							if(test.showOnlyGPUUtilDD && gpuUtil.equalsIgnoreCase("0"))
							{
								continue; 
							}
						// For example, pid 1234, image app.exe, 200 MiB used and utilisation 15
						// give '1234#app.exe#200 MiB#15'.
						computeProcessList_DD.add(procId+delimit+procName+delimit+usedMem+delimit+gpuUtil);

   			}
   			else if(rowSize == 4)
   			{
				String procIdToken			= (String)row.get(0);
				if(procIdToken != null &&  procIdToken.length() != 0 )
				{
					procId = getComputeProcessToken(procIdToken,"Process ID");
				}
				else
				{
					procId = "N/A";
				}
				String procNameToken		= (String)row.get(2);
				if(procNameToken != null && procNameToken.length() != 0)
				{
					procName = getComputeProcessToken(procNameToken,"Name");
				}
				else
				{
					procName="N/A";
				}
				if(procName.equalsIgnoreCase("N/A"))
				{
					if(pidAndImageHash.containsKey(procId))
					{
						procName = (String)pidAndImageHash.get(procId);
					}
					else
					{
						continue;
					}
				}

				String tempLevelusedMem		= (String)row.get(3);
				
				if(tempLevelusedMem != null && tempLevelusedMem.length() != 0)
				{
					usedMem = getComputeProcessToken(tempLevelusedMem,"Used GPU Memory");
				}
				else
				{
					usedMem = "N/A";
				}
				
				gpuUtil = "0";

				if(ht != null && ht.size() > 0 && ht.containsKey(procId))
				{
					String tempLevelGPUUtil 	= (String)ht.get(procId);
					gpuUtil = tempLevelGPUUtil;
				}

				if(test.showOnlyGPUUtilDD && gpuUtil.equalsIgnoreCase("0"))
	   					{
	   				continue; 
				}
				computeProcessList_DD.add(procId+delimit+procName+delimit+usedMem+delimit+gpuUtil);
   			}
   		}

   		if(pidAndImageHash != null)
   		{
   	 // The image-name map is emptied after use, so names from this block do not serve as fallbacks
   	 // on a later call.
   	 pidAndImageHash = new Hashtable();
   		}
   		}
   		catch(Exception e)
   		{
   		e.printStackTrace();
   	}
   return computeProcessList_DD;
   }

    /**
     * Map from pid to image name, shared by getGPUutilization, which refills it, and
     * getComputeProcessForDD, which reads it as a name fallback and then empties it.
     */
    private Hashtable pidAndImageHash = new Hashtable();
     
    /**
     * Finds GPU utilisation per process. It collects the pids from the rows, finds each pid's
     * session and image name in the listing, runs one command per session with that session's
     * pids, and keeps each 'key=value' line of the replies. Returns null when the rows, the
     * listing, the matched pids or the replies are empty.
     */
    private Hashtable getGPUutilization(ArrayList computeProcessList, ArrayList computeProcessOutList, VmGuest vmg)
	{
    	Hashtable gpuUtilHash = new Hashtable();
    	// Reset before any early return, so a null result still leaves no image names from a
    	// previous call.
    	pidAndImageHash = new Hashtable();
    	
    	try
    	{
    		ArrayList pidList = new ArrayList();
    		if(computeProcessList == null || computeProcessList.size() == 0)
    		{
    			return null;
    		}
    		
    		if(computeProcessOutList == null || computeProcessOutList.size() == 0)
    		{
    			return null;
    		}
    		
    		int size = computeProcessList.size();
    		
    		for (int i=0; i<size; i++)
    		{
    			ArrayList row = (ArrayList)computeProcessList.get(i);
    			if(row == null || row.size() == 0)
    			{
    	    		continue;
    			}
    			
    			// Rows with at least three lines contribute their Process ID, so both three- and
    			// four-line rows are looked up.
    			if(row.size() >= 3)
    			{
	    			String procIdToken = (String)row.get(0);
   					if(procIdToken != null && procIdToken.length() != 0)
	    			{
   						procIdToken = getComputeProcessToken(procIdToken,"Process ID");
   						pidList.add(procIdToken);
	    			}
    			}		
    		} 
    		
    		if(pidList == null || pidList.size() == 0)
    		{
    			return null;
    		}
	    			
	    	
    		Hashtable pidAndSessionHash = new Hashtable();
	    		
	    	int size2 = computeProcessOutList.size();

    		for (int i=0; i<size2; i++)
    		{
    			String outLine = (String)computeProcessOutList.get(i);
    			if(outLine == null || outLine.trim().length() == 0)
    			{
    				continue;
    			}
    			outLine = outLine.trim();
    			
    			// Header rows, the idle-process row and the underline are skipped before the line
    			// is split on spaces.
    			if(outLine.toLowerCase().startsWith("image name") || outLine.toLowerCase().startsWith("system idle") || outLine.startsWith("============="))
    			{
    				continue;
    			}
    			else
    			{
	    			StringTokenizer st = new StringTokenizer(outLine," ");
	    			int tokenCount = st.countTokens();
	    			// A row needs at least five space-separated tokens, read as image name, pid,
	    			// session name and session number. For example, 'app.exe 1234 Console 1 10,000
	    			// K' gives image app.exe, pid 1234 and session 1. Only pids present in the
	    			// rows are kept.
	    			if(tokenCount >= 5)
	    			{
		    			String imageName = (st.nextToken()).trim(); 
		    			String pid = (st.nextToken()).trim();
		    			String sessionName = (st.nextToken()).trim();
		    			String session = (st.nextToken()).trim();
		    				
		    			if(pidList.contains(pid))
		    			{
		    				// Pids are grouped per session as one space-separated string, so pids
		    				// 1234 and 5678 in session 1 give '1234 5678'.
		    				if(pidAndSessionHash.containsKey(session))
		    				{
		    					String pids = (String)pidAndSessionHash.get(session);
		    					pids = pids + " " + pid;
		    					pidAndSessionHash.put(session,pids);
		    				}
		    				else
		    				{
		    					pidAndSessionHash.put(session,pid);
		    				}
		    				pidAndImageHash.put(pid,imageName);
		    			}
	    			}
    			}
    		}
    		
    		if(test.isDebugOn)
    		{
    			System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] pidAndSessionIDHash: " + pidAndSessionHash );
    			System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] pidAndImageHash: " + pidAndImageHash );
    		}
    		
    	   	if(pidAndSessionHash == null || pidAndSessionHash.size() == 0)
    		{
    			return null;
    		}
	    		
    		Enumeration e = pidAndSessionHash.keys();
    		
    		// One command runs per session rather than per pid. Sessions with an empty id or pid
    		// string are skipped.
    		while (e.hasMoreElements())
    		{
    			String sessionID = (String)e.nextElement();
    			if(sessionID == null  || sessionID.trim().length() == 0)
    			{
    				continue;
    			}
    			
    			String sPids = (String)pidAndSessionHash.get(sessionID);
    			
    			if(sPids == null || sPids.trim().length() == 0)
    			{
    				continue;
    			}
    			ArrayList gpuProcUtilList = getGPUUtilFrmVmCommands(sessionID,sPids,vmg);
    			
    			 if(test.isDebugOn)
        		{
        			System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] gpuProcUtilList: " + gpuProcUtilList + " sessionID-->"+sessionID + "  sPids-->"+sPids);
        		} 			
    			if(gpuProcUtilList == null || gpuProcUtilList.size() == 0 )
    			{
    				continue;
    			}
    			
    			int gpuUtilSize = gpuProcUtilList.size();
    			for(int j=0; j<gpuUtilSize; j++)
    			{
	    			String gpuUtilInfo = (String)gpuProcUtilList.get(j);
	    			if(gpuUtilInfo == null || gpuUtilInfo.trim().length() == 0)
	    			{
	    				continue;
	    			}
	    			gpuUtilInfo = gpuUtilInfo.trim();
	    			
	    			// Each reply line is split on '=' and only the first two pieces are used, so
	    			// '1234=15' maps 1234 to '15'. Keys containing 'Failed to open' are dropped,
	    			// and a later line with the same key replaces the earlier one.
	    			StringTokenizer st = new StringTokenizer(gpuUtilInfo,"=");
	    			int tokenCount = st.countTokens();
	    				
	    			if(tokenCount >= 2)
	    			{
		    			String key = (st.nextToken()).trim(); 
		    			String value = (st.nextToken()).trim();
		    			if(key.indexOf("Failed to open") <= -1)
		    			{
		    				gpuUtilHash.put(key,value);
		    			}
	    			}
    				
    			}
    		}
   			
    		if(test.isDebugOn)
    		{
    			System.out.println("[VmgGPUTestHelper] [" + vmg.getIpAddress() + "] gpuUtilHash: " + gpuUtilHash );
    		}
    		
    		if(gpuUtilHash == null || gpuUtilHash.size() == 0)
    		{
    			return null;
    		}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return gpuUtilHash;
	}

    /**
     * Runs the per-session utilisation command for the given pids and returns its output. It
     * returns null when the guest check fails or the output is empty. Routing matches
     * getGpuPerProcess_DD: a localhost command for the agent's own address, otherwise
     * getVmgTestResult for 'wmi' or 'tcp' inside views, else the ESX or ESXi helper.
     */
    private ArrayList getGPUUtilFrmVmCommands(String sessionID, String sPids, VmGuest vmg)
	{
    	ESXInfo esx = null;
		ESX3iInfo esxi = null;
		esx = test.esx;
		esxi = test.esxi; 
		ArrayList out = null;
		
		String strVmIp = vmg.getIpAddress();
		if (vmg!=null && vmg.isOperatingSystem(0))
		{
			if(test.isMyOsWindows && test.eGAgentIpAddressList != null && strVmIp != null && test.eGAgentIpAddressList.contains(strVmIp))
			{
				CommandInfo commandInfo = VmCommands.getVmgGPUTestDDCommandForLocalhost(vmg,sessionID,sPids);
				if(esx != null)
				{
					out = VmHelper.getVmHelper().getCommandOutput(commandInfo.getCommand());
				}
				else
				{
					out = EsxHelper.getEsxHelper().getCommandOutput(commandInfo.getCommand());
				}
			}
			else
			{
				CommandInfo commandInfo = VmCommands.getVmgGPUTestDDCommand(vmg,sessionID,sPids);
				
				if ((vmg.getInsideView().equalsIgnoreCase("wmi")
					 || vmg.getInsideView().equalsIgnoreCase("tcp"))
					 && vmg.isOperatingSystem(0))
				{
					out = test.getVmgTestResult(vmg, commandInfo);
				}
				else if(esx != null)
				{
					out = VmHelper.getVmHelper().getCommandOutput(esx, vmg, commandInfo);
				}
				else
				{
					out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, commandInfo);
				}
			}
		}
		
		if(out != null && out.size() != 0)
		{
			return out;
		}
		return null;
 	}

  	/**
  	 * Returns the value of a 'label : value' line when the text before the first colon equals
  	 * strName, ignoring case, or contains it; otherwise it returns 'N/A'. 'Process Name : a.exe'
  	 * therefore matches strName 'Name'. Values containing 'Not available' or 'Insufficient
  	 * Permissions' also become 'N/A'.
  	 */
  	private String getComputeProcessToken(String procId, String strName)
  		{
  	    	String returnStr = "N/A";
  	    	
  	    	try
  	    	{
  	    		if(procId == null || procId.length() <= 0)
  	    		{
  	    			return "N/A";
  	    		}
  	    		
  	    		procId = procId.trim();
  	    		
  	    		int colonCount = (new StringTokenizer(procId,":")).countTokens();
  	    		    		
  	    		if(colonCount < 2)
  	    		{
  	    			return "N/A";
  	    		}
  	    		else
  	    		{
  	    			StringTokenizer st = new StringTokenizer(procId,":");
  	    			
  	    			// With exactly two pieces, 'Process ID : 1234' and strName 'Process ID' give
  	    			// '1234'.
  	    			if(st.countTokens() == 2)
  	    			{
  	    				String name = st.nextToken();
  	    				if(name == null || name.trim().length() == 0)
  	    				{
  	    						return "N/A";
  	    					}

  	    				name = name.trim();

  	    				if(name.equalsIgnoreCase(strName) || name.indexOf(strName) > -1 )
  	    				{
  	    					returnStr = st.nextToken().trim();
  	    					
  	    					if(returnStr != null && returnStr.length() > 0)
  	    					{
  	    						returnStr = returnStr.trim();
  	    						if(returnStr.indexOf("Not available in WDDM driver model") > -1 || returnStr.indexOf("Not available") > -1 || returnStr.indexOf("Insufficient Permissions") > -1 || returnStr.equalsIgnoreCase("Insufficient Permissions"))
  	    						{
  	    							returnStr = "N/A";
  	    						}
  	    					}
  	    					else
  	    					{
  	    						returnStr = "N/A";
  	    					}
  	    				}
  	    			}
  	    			else if(st.countTokens() > 2)
  	    			{
  	    				String name = st.nextToken();
  	    				
  	    				if(name == null || name.trim().length() == 0)
  	    				{
  	    						return "N/A";
  	    					}
  	    				
  	    				name = name.trim();

  	    				if(name.equalsIgnoreCase(strName) || name.indexOf(strName) > -1 )
  	    				{
  	    					returnStr = st.nextToken().trim();
  	    					
  	    					while(st.hasMoreTokens())
  	    					{
  	    						returnStr = returnStr + ":" + st.nextToken().trim();
  	    					}
  	    					
  	    					if(returnStr.indexOf("Not available in WDDM driver model") > -1 || returnStr.indexOf("Not available") > -1 || returnStr.indexOf("Insufficient Permissions") > -1 || returnStr.equalsIgnoreCase("Insufficient Permissions"))
  	    					{
  	    						returnStr = "N/A";
  	    					}
  	    				}
  	    			}
  	    		}
  	    	}
  	        catch(Exception e)
  	        {
  	            e.printStackTrace();
  	        }
  	    	return returnStr;
  		}

    /**
     * Groups the lines after the first 'Compute Processes' or 'Processes' header into rows. Each
     * row starts at a 'Process ID' line and holds the following non-empty lines up to the next
     * 'Process ID' line, so the last row runs to the end of the input. Only the first header is
     * used; without one the result is empty.
     */
    private ArrayList getComputeProcess(ArrayList alResultCMP)
	{
    	ArrayList retArrList = new ArrayList();
    	try
    	{
    		if(alResultCMP == null || alResultCMP.size() == 0)
    		{
    			return retArrList;
    		}
    		int size1 = alResultCMP.size();

    		for (int i=0; i<size1; i++)
    		{
    			String strLine = (String)alResultCMP.get(i);
    			if(strLine == null || strLine.length() == 0)
    			{
    				continue;
    			}

    			strLine = strLine.trim();

    			if((strLine.startsWith("Compute Processes")) || (strLine.startsWith("Processes")))
    			{
    				retArrList = new ArrayList();
    				for (int j=i+1; j<size1; j++)
    				{
    					String strLine1 = (String)alResultCMP.get(j);
    					if(strLine1 == null || strLine1.length() == 0)
    					{
    						continue;
    					}

    					strLine1 = strLine1.trim();
    					// For example, 'Process ID : 12', 'Type : C', 'Name : a.exe' and 'Used GPU
    					// Memory : 100 MiB' form one four-line row when the next line is another
    					// Process ID.
    					if(strLine1.startsWith("Process ID"))
    					{
    						ArrayList temp = new ArrayList();

    						temp.add(strLine1);

    						for (int ctr=j+1; ctr<size1; ctr++)
    						{
    							String strLine2 = (String)alResultCMP.get(ctr);
    							
    							if(strLine2 != null && strLine2.length() > 0)
    							{
	    							strLine2 = strLine2.trim();
	    							
	    							if(strLine2.startsWith("Process ID"))
	    							{
	    								break;
	    							}
	    							else
	    							{
	    								temp.add(strLine2);
	    							}
    							}
    						}
    						
    						if(temp != null && temp.size() > 0)
    						{
    							retArrList.add(temp);
    						}
    					}
    				}
    				return retArrList;
    			}
    		}
    	}
        catch(Exception e)
        {
            e.printStackTrace();
        }
    	return retArrList;
	}

	/**
	 * Reads four ECC Total counters, in the order volatile single, volatile double, aggregate
	 * single, aggregate double. They come from the first 'ECC Errors' section that has at least 30
	 * lines after it. Inside it, Volatile and Aggregate headers need 14 following lines, and
	 * Single Bit and Double Bit headers need 6. The last Total line in each window supplies the
	 * value through getToken. Counters not found stay -5; a null or empty input returns null.
	 */
	private ArrayList getECCErrorsList(ArrayList inputList)
	{
		double singleBitECC_ErrVolatile = -5;
		double doubleBitECC_ErrVolatile = -5;
		double singleBitECCErrAggregate = -5;
		double doubleBitECCErrAggregate = -5;
		ArrayList retList = new ArrayList();
		
		try
		{
			if(inputList == null || inputList.size() == 0)
			{
				return null;
			}
			
			int size1 = inputList.size();

			for (int ctr=0; ctr<size1; ctr++)
			{
				String strLine = (String)inputList.get(ctr);
				if(strLine == null || strLine.length() == 0)
				{
					continue;
				}
				strLine = strLine.trim();
				
				if(strLine.startsWith("ECC Errors"))
				{
					if(ctr + 31 <= size1)
					{
						for (int ctr1=ctr+1; ctr1<ctr+31; ctr1++)
						{
							String strLine1 = (String)inputList.get(ctr1);
							if(strLine1 == null || strLine1.length() == 0)
							{
								continue;
							}
							
							strLine1 = strLine1.trim();

							if(strLine1.startsWith("Volatile"))
							{
								
								if(ctr1+15 <= size1)
								{
									for (int ctr2=ctr1+1; ctr2<ctr1+15; ctr2++)
				    				{
										String strLine2 = (String)inputList.get(ctr2);
										if(strLine2 == null || strLine2.length() == 0)
										{
											continue;
										}
										strLine2 = strLine2.trim();
										
										if(strLine2.startsWith("Single Bit"))
										{
											if(ctr2+7 <= size1)
											{
												for (int ctr3=ctr2+1; ctr3<ctr2+7; ctr3++)
							    				{
												
													String strLine3 = (String)inputList.get(ctr3);
													if(strLine3 == null || strLine3.length() == 0)
							    					{
							    						continue;
							    					}
													
													strLine3 = strLine3.trim();
													
							    					if(strLine3.startsWith("Total"))
							    					{
							    						singleBitECC_ErrVolatile = getToken(strLine3);
							    					}
							    				}
											}
										}
										else if(strLine2.startsWith("Double Bit"))
										{
											if(ctr2+7 <= size1)
											{
																								
												for (int ctr3=ctr2+1; ctr3<ctr2+7; ctr3++)
							    				{
												
													String strLine3 = (String)inputList.get(ctr3);
													if(strLine3 == null || strLine3.length() == 0)
							    					{
							    						continue;
							    					}
													
													strLine3 = strLine3.trim();

													if(strLine3.startsWith("Total"))
							    					{
														doubleBitECC_ErrVolatile = getToken(strLine3);
							    					}
							    				}
											}
										}
				    				}
								}
							}
							else if(strLine1.startsWith("Aggregate"))
							{
								if(ctr1+15 <= size1)
								{
									for (int ctr2=ctr1+1; ctr2<ctr1+15; ctr2++)
				    				{
										String strLine2 = (String)inputList.get(ctr2);
										if(strLine2 == null || strLine2.length() == 0)
										{
											continue;
										}
										strLine2 = strLine2.trim();
										if(strLine2.startsWith("Single Bit"))
										{
											if(ctr2+7 <= size1)
											{
												for (int ctr3=ctr2+1; ctr3<ctr2+7; ctr3++)
							    				{
												
													String strLine3 = (String)inputList.get(ctr3);
													if(strLine3 == null || strLine3.length() == 0)
							    					{
							    						continue;
							    					}
													
													strLine3 = strLine3.trim();

							    					if(strLine3.startsWith("Total"))
							    					{
							    						singleBitECCErrAggregate = getToken(strLine3);
							    					}
							    				}
											}

									}
										else if(strLine2.startsWith("Double Bit"))
										{
											if(ctr2+7 <= size1)
											{
																								
												for (int ctr3=ctr2+1; ctr3<ctr2+7; ctr3++)
							    				{
												
													String strLine3 = (String)inputList.get(ctr3);
													if(strLine3 == null || strLine3.length() == 0)
							    					{
							    						continue;
							    					}
													strLine3 = strLine3.trim();

							    					if(strLine3.startsWith("Total"))
							    					{
							    						doubleBitECCErrAggregate = getToken(strLine3);
							    					}
							    				}
											}

										}
				    				}
								}

							}
						}
					
						// Stops after the first section that fits its window; a shorter earlier
						// section is passed over and the search continues.
						break;
					}
				}
			}

			// The order of the four values is what getECCErrDifferenceList and the caller index by
			// position.
			retList = new ArrayList();
			retList.add(new Double(singleBitECC_ErrVolatile));
			retList.add(new Double(doubleBitECC_ErrVolatile));
			retList.add(new Double(singleBitECCErrAggregate));
			retList.add(new Double(doubleBitECCErrAggregate));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retList;
    }
	
	/**
	 * Turns absolute ECC counters into the change since the previous poll of the same key, keeping
	 * the latest counters in test.prevEccErr_Ht. The first poll of a key only stores the counters
	 * and returns null, so ECC values stay -5 for that poll.
	 */
	private ArrayList getECCErrDifferenceList(String key,ArrayList inputList)
    {
    	
    	ArrayList eccErrorList_Temp = getECCErrorsList(inputList);
    	if(test.isDebugOn)
    	{
    		System.out.println("[VmgGPUTestHelper] ECCError_List==>"+eccErrorList_Temp );
    	}

		// Missing or short counter lists return null without touching the stored counters.
		if(eccErrorList_Temp == null || eccErrorList_Temp.size() < 4)
       	{
       		return null;
       	}
       	else 
       	{
       		if(!test.prevEccErr_Ht.containsKey(key))
       		{
       			
                test.prevEccErr_Ht.put(key,eccErrorList_Temp);
               		return null;
           }
           	else
           	{

    				double singleBitECC_ErrVolatile_Temp = -5;
    				double doubleBitECC_ErrVolatile_Temp = -5;
    				double singleBitECCErrAggregate_Temp = -5;
    				double doubleBitECCErrAggregate_Temp = -5;
    				
    				double singleBitECC_ErrVolatile_current = -5;
    				double doubleBitECC_ErrVolatile_current = -5;
    				double singleBitECCErrAggregate_current = -5;
    				double doubleBitECCErrAggregate_current = -5;
    				
    				

    				singleBitECC_ErrVolatile_current = ((Double)eccErrorList_Temp.get(0)).doubleValue();
    				doubleBitECC_ErrVolatile_current = ((Double)eccErrorList_Temp.get(1)).doubleValue();
    				singleBitECCErrAggregate_current = ((Double)eccErrorList_Temp.get(2)).doubleValue();
    				doubleBitECCErrAggregate_current = ((Double)eccErrorList_Temp.get(3)).doubleValue();
    				
    				ArrayList previousArrList = (ArrayList)test.prevEccErr_Ht.get(key);
    				
    				double singleBitECC_ErrVolatile_Prev = ((Double)previousArrList.get(0)).doubleValue();
    				double doubleBitECC_ErrVolatile_Prev = ((Double)previousArrList.get(1)).doubleValue();
    				double singleBitECCErrAggregate_Prev = ((Double)previousArrList.get(2)).doubleValue();
    				double doubleBitECCErrAggregate_Prev = ((Double)previousArrList.get(3)).doubleValue();
    				
    			
    				// For each counter: when the previous value was -5 and the current one is
    				// non-negative, the change is 0. When both are readable and the counter did
    				// not go down, it is the difference, so 3 then 7 gives 4. If the counter
    				// dropped, say 7 then 2, or the current value is -5, the change stays -5.
    				if((singleBitECC_ErrVolatile_current >= 0) &&  ((singleBitECC_ErrVolatile_Prev == -5) || (singleBitECC_ErrVolatile_Prev == -5)))
    				{
    					singleBitECC_ErrVolatile_Temp = 0;
    				}
    				else if(singleBitECC_ErrVolatile_current >= singleBitECC_ErrVolatile_Prev && ((singleBitECC_ErrVolatile_Prev != -5) || (singleBitECC_ErrVolatile_Prev != -5)))
    				{
    					singleBitECC_ErrVolatile_Temp = singleBitECC_ErrVolatile_current - 
    				singleBitECC_ErrVolatile_Prev;
    				}
    				
    				if((doubleBitECC_ErrVolatile_current >= 0) &&  ((doubleBitECC_ErrVolatile_Prev == -5) || (doubleBitECC_ErrVolatile_Prev == -5)))
    				{
    					doubleBitECC_ErrVolatile_Temp = 0;
    				}
    				else if(doubleBitECC_ErrVolatile_current >= doubleBitECC_ErrVolatile_Prev && ((doubleBitECC_ErrVolatile_Prev != -5) || (doubleBitECC_ErrVolatile_Prev != -5)))
    				{
    					doubleBitECC_ErrVolatile_Temp = doubleBitECC_ErrVolatile_current - 
    				doubleBitECC_ErrVolatile_Prev;
    				}
    				
    				if((singleBitECCErrAggregate_current >= 0) &&  ((singleBitECCErrAggregate_Prev == -5) || (singleBitECCErrAggregate_Prev == -5)))
    				{
    					singleBitECCErrAggregate_Temp = 0;
    				}
    				else if(singleBitECCErrAggregate_current >= singleBitECCErrAggregate_Prev && ((singleBitECCErrAggregate_Prev != -5) || (singleBitECCErrAggregate_Prev != -5)))
    				{
    					singleBitECCErrAggregate_Temp = singleBitECCErrAggregate_current - 
    				singleBitECCErrAggregate_Prev;
    				}
    				
    				if((doubleBitECCErrAggregate_current >= 0) &&  ((doubleBitECCErrAggregate_Prev == -5) || (doubleBitECCErrAggregate_Prev == -5)))
    				{
    					doubleBitECCErrAggregate_Temp = 0;
    				}
    				else if(doubleBitECCErrAggregate_current >= doubleBitECCErrAggregate_Prev && ((doubleBitECCErrAggregate_Prev != -5) || (doubleBitECCErrAggregate_Prev != -5)))
    				{
    					doubleBitECCErrAggregate_Temp = doubleBitECCErrAggregate_current - 
    				doubleBitECCErrAggregate_Prev;
    				}
    				
    			
    				// The current counters replace the stored ones on every later poll, whatever
    				// the changes were, so a drop is measured from the lower value next time.
    				test.prevEccErr_Ht.put(key,eccErrorList_Temp);
    				
    			
    				ArrayList retVal = new ArrayList();
    				retVal.add(new Double(singleBitECC_ErrVolatile_Temp));
    				retVal.add(new Double(doubleBitECC_ErrVolatile_Temp));
    				retVal.add(new Double(singleBitECCErrAggregate_Temp));
    				retVal.add(new Double(doubleBitECCErrAggregate_Temp));
    				
    				return retVal;
    		}
    	}
    }

  	/**
  	 * Returns the number on the last non-empty line, since each line overwrites the result.
  	 * ['59.9', '60.1'] gives 60.1 and ['60', 'n/a'] gives -5. Null or empty output gives -5.
  	 */
  	private double processFrameRate(ArrayList alFrameRateOut)
    {
 	double temp_gpuFrameRate = -5;
 	try
 	{
 		if(alFrameRateOut == null || alFrameRateOut.size()==0)
 		{
 			return -5;
 		}
 		int size = alFrameRateOut.size();

 		for (int i=0; i<size; i++)
 		{
 			String strFrameRateLine = (String)alFrameRateOut.get(i);
 			if(strFrameRateLine == null || strFrameRateLine.length() <= 0)
 			{
 				continue;
 			}

 			strFrameRateLine = strFrameRateLine.trim();
 			try
 			{
 				temp_gpuFrameRate = Double.parseDouble(strFrameRateLine);
 			}
 			catch(Exception e)
 			{
 				temp_gpuFrameRate = -5;
 			}
 		}
 	}
 	catch(Exception e)
 	{
 		e.printStackTrace();
 	}
    return temp_gpuFrameRate;
    }

    /**
     * Splits the full report into per-GPU line lists. On the way it records in test.drvrVrsnHash,
     * under strDescriptor, whether the driver version is 377 or higher. The first scan stops at
     * the 'Attached GPUs' line, so a driver line after it is not read.
     */
    private ArrayList processList(ArrayList gpuOutList,String strDescriptor)
    {
    	ArrayList tempList = new ArrayList();
        ArrayList processList = new ArrayList();
        double attachedGPUCount = 0;

        try
        {
        	int outSize = gpuOutList.size();

        	for(int j=0; j<outSize; j++)
        	{
        		String gpuDetail = ((String)gpuOutList.get(j));
        		if(gpuDetail == null || gpuDetail.length() == 0)
        		{
        			continue;
        		}

        		gpuDetail = gpuDetail.trim();

        		if(gpuDetail.startsWith("Driver Version"))
        		{
					StringTokenizer st = new StringTokenizer(gpuDetail,":");
					String  token = st.nextToken();
					// The version after the colon must parse as a number, so '390.12' sets the
					// flag to true. A non-numeric value throws; the catch below swallows it and
					// returns an empty list, and the caller then reports nothing.
					double temp = Double.parseDouble((st.nextToken().trim()));

					boolean isGPVAbleToSupportStart = false;
					if(temp >= 377)
					{
					isGPVAbleToSupportStart = true;
					}

					test.drvrVrsnHash.put(strDescriptor,(new Boolean(isGPVAbleToSupportStart)));

        		}

        		if(gpuDetail.startsWith("Attached GPUs"))
        		{
        			StringTokenizer st = new StringTokenizer(gpuDetail,":");
        			String token = st.nextToken();
        			String value = st.nextToken();
        			value = value.trim();
        			// The attached count is read through EgLangInfo.getDoubleValue. Exactly 1
        			// hands back the whole report as a single block.
        			attachedGPUCount = EgLangInfo.getDoubleValue(value);
        			break;
        		}
        	}

        	if(test.isDebugOn)
        	{
        		System.out.println("[VmgGPUTestHelper] attached GPU count :"+ attachedGPUCount);
        	}     
        	
        	/*If the gpu count is equal to 1, the whole output belongs to that GPU */
        	if(attachedGPUCount == 1)
        	{
            	tempList = gpuOutList;                
        		processList.add(tempList);
        		return processList;
        	}
        	else
        	{        		 
        		// With any other count, each line starting with GPU that has at least three
        		// colon-separated pieces, such as 'GPU 0000:00:05.0', opens a block. The block
        		// takes every following non-empty line up to the next such header. Lines before
        		// the first header, such as the driver and count lines, belong to no block.
        		for(int j=0; j<outSize; j++)
        		{
        			String gpuDetail = ((String)gpuOutList.get(j));
        			if(gpuDetail == null || gpuDetail.length() <= 0)
        			{
        				continue;
        			}

        			gpuDetail = gpuDetail.trim();

        			tempList = new ArrayList();

        			if(gpuDetail.startsWith("GPU"))
        			{
        				tempList = new ArrayList(); 
        				StringTokenizer st = new StringTokenizer(gpuDetail,":");

        				if(st.countTokens() < 3)
        				{
        					continue;
        				}

        				if(st.countTokens() >= 3)
        				{
        					tempList.add(gpuDetail);
        				}

						
        				for (int k=j+1; k<outSize; k++)
        				{
        					String gpuLine = ((String)gpuOutList.get(k));

        					if(gpuLine == null || gpuLine.length() <= 0)
        					{
        						continue;
        					}
        					gpuLine = gpuLine.trim();

        					// A line like 'GPU Current Temp : 40 C' has only two pieces and stays
        					// inside the current block.
        					if(gpuLine.startsWith("GPU"))
        					{
        						StringTokenizer st2 = new StringTokenizer(gpuLine,":");

        						if(st2.countTokens() >= 3)
        						{
        							break;
        						}
        					}
        				
        					tempList.add(gpuLine);
        				}
						
        				if(tempList != null && tempList.size()>0)
        				{
        					processList.add(tempList);
        				}
        			}
        		}
        	}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        if(test.isDebugOn)
        {
        	 System.out.println("[VmgGPUTestHelper] attached GPU list :"+ processList );
        }

        return processList;
    }

    // Returns the numeric value of a "name : value unit" line, converted to MHz or MiB
    private double getToken(String line) 
	{
    	String number = "";
    	String value = "";
    	double retVal = -5;
    	try
    	{
    		if(line == null || line.length() <= 0)
    		{
    			return -5;
    		}

			// Only the second colon-separated piece is read, so 'Total : 16384 MiB' gives '16384
			// MiB'. A line without a colon returns -5.
			StringTokenizer st1 = new StringTokenizer(line, ":");
			if (st1.countTokens() < 2) {
				return -5;
			}

			st1.nextToken();
			String temp1 = st1.nextToken();
			if (temp1 != null && temp1.length() > 0) {

				String ppValue = temp1.trim();

                    // Status words are handled first: N/A and the literal values -1 to -4 give -5,
                    // and Supported gives 1.
                    if (ppValue.equalsIgnoreCase("N/A"))
                    {
                        return -5;
                    }
                    else if (ppValue.equalsIgnoreCase("Supported"))
                    {
                        return 1;
                    }
                    else if (ppValue.equalsIgnoreCase("-4") || ppValue.equalsIgnoreCase("-3") || ppValue.equalsIgnoreCase("-2") || ppValue.equalsIgnoreCase("-1"))
        				{
        					return -5;
        				}
        			
        			// When a unit mark appears after the first character, number and unit must be
        			// separate tokens, so '16384MiB' returns -5. MHz, C, W, % and MiB or MB are
        			// returned as they are. KiB or KB are divided by 1024, GiB is multiplied by
        			// 1024, GHz by 1000, and KHz is divided by 1000. For example, '2048 KiB' gives
        			// 2 and '1.5 GHz' gives 1500.
        			if(ppValue.indexOf("MHz") > 0 || ppValue.indexOf("MiB") > 0 || ppValue.indexOf("KHz") > 0  || ppValue.indexOf("KiB") > 0 ||  ppValue.indexOf("GHz") > 0||ppValue.indexOf("GiB") > 0 || ppValue.indexOf("KB") > 0  || ppValue.indexOf("MB") > 0 || ppValue.indexOf("C") > 0 || ppValue.indexOf("W") > 0 || ppValue.indexOf("%") > 0)
        			{
        				st1 = new StringTokenizer(ppValue);
						
            		if (st1.countTokens() < 2) {
            			return retVal;
            		}
					
					String temp2 = st1.nextToken().trim();
        			String temp3 = st1.nextToken().trim();

        			if(temp3 != null && temp3.length() > 0)
        			{
						number = temp2; 
        				value = temp3.toLowerCase();
        			}
        			else
        			{
        				return retVal;
        			}
					
					if(value.equalsIgnoreCase("mhz")||value.indexOf("mhz") >= 0 || value.equalsIgnoreCase("c") || value.equalsIgnoreCase("w") || value.equalsIgnoreCase("%")|| value.equalsIgnoreCase("mib")|| value.indexOf("mib") >= 0 || value.equalsIgnoreCase("mb"))
        			{
        				retVal = EgLangInfo.getDoubleValue(number);
        			}
        			else if(value.equalsIgnoreCase("kib")|| value.indexOf("kib") >= 0 || value.equalsIgnoreCase("kb"))
        			{    
        				retVal = EgLangInfo.getDoubleValue(number)/(1024);
        			}
        			else if(value.equalsIgnoreCase("gib")|| value.indexOf("gib") >= 0 || value.equalsIgnoreCase("gb"))
        			{
        				retVal = EgLangInfo.getDoubleValue(number)*(1024);
        			}
        			else if(value.equalsIgnoreCase("ghz")|| value.indexOf("ghz") >= 0)
        			{
        				retVal = EgLangInfo.getDoubleValue(number)*(1000);
        			}
        			else if(value.equalsIgnoreCase("khz")|| value.indexOf("khz") >= 0)
        			{
        				retVal = EgLangInfo.getDoubleValue(number)/(1000);
        			}
        			}
        			else
        			{
        				// Values without a unit mark, such as a bare count '3', go straight to
        				// EgLangInfo.getDoubleValue.
        				retVal = EgLangInfo.getDoubleValue(ppValue);
                 }
                }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
		return retVal;
    }

} // End of Class VmgGPUTestHelper
