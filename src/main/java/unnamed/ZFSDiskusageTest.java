/*
 * Collects ZFS space, snapshot, clone, compression and quota figures for each Solaris dataset
 * whose origin is -, by running zfs commands on the target host over an agentless SSH or rexec
 * session. computeMeasures lists the datasets, then runs several more commands for each one
 * through execCmdForAgentLess. It parses the column text, converts sizes to gigabytes with
 * convertToGB, and reports a twelve-value list per dataset with addNewMeasure. Dataset names pass
 * through shellQuote before they enter a command line. The three public tables gather raw snapshot
 * and clone output per dataset, and freeTest empties them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ZFSDiskusageTest extends GenericTest 
{
	
	public ZFSDiskusageTest(String[] args) 
	{
		super(args);
		// Passes the inherited measureCount back to setMeasureCount, so the count is whatever the
		// superclass already holds.
		setMeasureCount(measureCount);
	}
	/**
	 * Maps a dataset name to the raw snapshot lines found for it. It is filled in computeMeasures
	 * and replaced by freeTest.
	 */
	public Hashtable ddHash_snap  			=new Hashtable();
	/**
	 * Maps a dataset name to every clone row in the clone listing, not only the rows that belong
	 * to that dataset.
	 */
	public Hashtable ddHash_clone 			=new Hashtable();
	/**
	 * Holds the same snapshot lines as ddHash_snap, but only for datasets whose summed snapshot
	 * usage is above zero.
	 */
	public Hashtable ddHash_total_used		=new Hashtable();
	
	public void computeMeasures(Hashtable table) 
	{
		// -5.0 marks a value that was not obtained. These variables are declared once, outside the
		// dataset loop, so a figure not reassigned for one dataset keeps the value set for the
		// previous dataset.
		double TotalNumberOfSnapshots			= -5.0;
		double UsedSpaceBySnapshots				= -5.0;
		double NumberOfClones					= -5.0;
		double UsedSpaceByClones				= -5.0;
		double CompressionStatus				= -5.0;
		double CompressionRatio					= -5.0;
		double QuotaForZpool					= -5.0;
		double TotalUsedSpaceForZpool			= -5.0;
		double TotalAvailableSpaceForZpool		= -5.0;
		double ReferedSpaceForZpool				= -5.0;
		double TotalSpaceForZpool				= -5.0;
		double ZpoolUsablePercentage			= -5.0;
		

		// Agent-based mode collects nothing here; it only flags the test as dynamic and returns.
		if (!meAgentless) 
		{
	    	isNewDynamicInfoTest = true;
			return;
		}

		try 
		{
			// Runs only over SSH or rexec against a host whose OS is reported as SOLARIS;
			// otherwise it returns with no measures.
			if (!(isSSH || isRexec) || (!alos.equalsIgnoreCase("SOLARIS"))) 
			{
				return;
			}
			else if (aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) 
			{
				errorMsg = "ZFSDiskusageTest is configured in Agentless and os/aluser can't  be NONE for " + reportingName;
				logToErrorFile("ERROR", entity, errorMsg);
				return;
			} 
			else 
			{
				/* List the datasets with their origin */
				ArrayList outputList = execCmdForAgentLess("/usr/sbin/zfs list -o origin,name");
				if (outputList == null || outputList.size()==0) 	
				{
					return;
				}
				
				if (outputList != null && outputList.size() > 0) 
				{
					// Starts at 1 to skip the header row of the zfs list output.
					for (int i = 1; i < outputList.size(); i++) 
					{
						String resultStr = (String) outputList.get(i);

						// Only rows whose origin column is - are kept, meaning datasets not cloned
						// from a snapshot. The second token is the dataset name.
						if (resultStr != null && resultStr.trim().length() != 0 && resultStr.startsWith("-")) 
						{
							StringTokenizer st = new StringTokenizer(resultStr);
							st.nextToken();
							String name = st.nextToken();
							
							if(name == null || name.length()==0){
								continue;
							}	
								// This is Used space-Capacity Of the Particular Pool
							try{
								ArrayList UsedSpaceOutputList = execCmdForAgentLess("/usr/sbin/zfs list "+shellQuote(name));
								// Fewer than two lines means there is a header but no data row, so
								// this dataset is skipped and gets no measure.
								if(UsedSpaceOutputList == null || UsedSpaceOutputList.size() <2)
								{
									continue;
								}
							
							else if(UsedSpaceOutputList != null && UsedSpaceOutputList.size() > 0)
							{
								
									String resultLoop 		= (String) UsedSpaceOutputList.get(1);
									StringTokenizer str		= new StringTokenizer(resultLoop);
									// The data row reads NAME USED AVAIL REFER and more; USED,
									// AVAIL and REFER each go through convertToGB.
									if((str.countTokens()) >= 4)
									{
										String zpoolname			= str.nextToken();
										String zqoolUsedSpaceStr	= str.nextToken();
										TotalUsedSpaceForZpool	= convertToGB(zqoolUsedSpaceStr);
										String zqoolAvailableSpaceStr= str.nextToken();
										TotalAvailableSpaceForZpool		= convertToGB(zqoolAvailableSpaceStr);
										String zqoolReferStr		= str.nextToken();			
										ReferedSpaceForZpool		= convertToGB(zqoolReferStr);
										
									}
							}	
								
								// Example: USED 2G and AVAIL 6G give a total of 8 and a usage of
								// 25 percent. When both are zero the -5.0 marker is kept instead
								// of dividing by zero.
								TotalSpaceForZpool  = TotalUsedSpaceForZpool + TotalAvailableSpaceForZpool;
								if(TotalUsedSpaceForZpool == 0 && TotalAvailableSpaceForZpool == 0)
								{
									ZpoolUsablePercentage = -5.0;
								}
								else 
								{
									ZpoolUsablePercentage = ((TotalUsedSpaceForZpool/TotalSpaceForZpool)*100);
								}
							
							
						}catch(Exception ec){
								logToErrorFile("ERROR", entity,"error in executing used Space Cmd");
							}
								
							// Dots in the name are escaped so they match literally in the grep
							// pattern, and the whole pattern is shell-quoted as one word.
							try{

								// The grep matches only lines that start with this name followed
								// by "@", so only this dataset's own snapshots are counted.
								ArrayList TotalNumofSnapshots = execCmdForAgentLess("/usr/sbin/zfs list -t snapshot | grep "+shellQuote("^"+name.replace(".", "\\.")+"@"));
								double SingleSnaoshotUsedSpace			=0.0;

								// execCmdForAgentLess returns null for empty output, so a dataset
								// with no snapshots takes the else branch and gets -5.0 for both
								// snapshot figures.
								if( TotalNumofSnapshots != null && TotalNumofSnapshots.size() > 0)
								{
									TotalNumberOfSnapshots   = TotalNumofSnapshots.size();
									ddHash_snap.put(name,TotalNumofSnapshots); 
									for(int k=0; k<TotalNumofSnapshots.size();   k++ ) 
									{
										String SnapshotsFirstResult =  (String) TotalNumofSnapshots.get( k);
									
										StringTokenizer snaptok = new StringTokenizer(SnapshotsFirstResult );
										// Snapshot lines need at least five columns. The second
										// column, USED, is summed in gigabytes.
										if( (snaptok.countTokens()) >= 5)
										{
											String snapshot_name 	= snaptok.nextToken();
											String UsedSpaceStr		= snaptok.nextToken();
											
											try
											{
												UsedSpaceStr = UsedSpaceStr.trim();
												if(UsedSpaceStr == null || UsedSpaceStr.equals("") || UsedSpaceStr.trim().length()==0)
												{
												}
												else
												{	

													SingleSnaoshotUsedSpace =  SingleSnaoshotUsedSpace + convertToGB(UsedSpaceStr);
												}	
											}catch (Exception ex)
											{
												logToErrorFile("ERROR", entity,"Error In converting to gb");
											}
											
										}	
									}
									UsedSpaceBySnapshots = SingleSnaoshotUsedSpace;
									if(UsedSpaceBySnapshots > 0)
									{
										ddHash_total_used.put(name,TotalNumofSnapshots); 
										
									}
								}
								else
								{
									TotalNumberOfSnapshots = -5.0;
									UsedSpaceBySnapshots   = -5.0;

								}


							}
							catch (Exception exp)
							{
								logToErrorFile("ERROR", entity,"Error while executing snapshot list command");
							}	
					
								

							try
							{	
									int check = 0;
									// grep -v - drops every line containing a hyphen anywhere.
									// This removes the rows whose origin is - and leaves the
									// header and the clone rows; the loop below starts at 1 to
									// skip the header.
									ArrayList TotalNumofClones = execCmdForAgentLess("/usr/sbin/zfs list -o origin,name,used,avail,refer,mountpoint | grep -v -");
									ArrayList TotalClones = new ArrayList();
									double SingleCloneUsedSpace = 0.0;
							
								if( TotalNumofClones != null && TotalNumofClones.size() > 0)
								{
									for(int c=1; c<TotalNumofClones.size();  c++ ) 
									{
										TotalClones.add( TotalNumofClones.get( c));
										
										String csvResult =  (String) TotalNumofClones.get( c);
										
										StringTokenizer snaptok = new StringTokenizer(csvResult );
										String CloneStr = snaptok.nextToken();
										// The origin reads dataset@snapshot, and the part before @
										// is compared with the current dataset. For example,
										// origin tank/fs@s1 counts as a clone of tank/fs.
										String SourceCopy = new StringTokenizer(CloneStr,"@").nextToken().trim();
										String CurrPool = name.trim();
										if(CurrPool.equals(SourceCopy))
										{
											check++;
											// In the origin,name,used column order, the token
											// after the origin is the clone's name and the next
											// token is its USED size.
											String snapshot_name = snaptok.nextToken();
											String UsedSpaceStr   = snaptok.nextToken();

											if(UsedSpaceStr.equals("") || UsedSpaceStr == null || UsedSpaceStr.trim().length()==0)
											{
												SingleCloneUsedSpace = -5.0;
											}
											else
											{	
												SingleCloneUsedSpace =  SingleCloneUsedSpace + convertToGB(UsedSpaceStr);

											}
										}	
										else{
											// A non-matching row belongs to another dataset and is
											// not counted.
										}
									}
									
									ddHash_clone.put(name,TotalClones);				
								}	
								// check counts only the matching rows. With no clone rows it stays
								// 0, and the used space stays 0.0.
								NumberOfClones   	= check;
								UsedSpaceByClones	= SingleCloneUsedSpace;
							
							}catch(Exception e){
								logToErrorFile("ERROR", entity,"Error In Executing The clone command");
								e.printStackTrace();
							}
								

							try
							{

								ArrayList CompressionStatusOutputList = execCmdForAgentLess("/usr/sbin/zfs get compression "+shellQuote(name));

								if( CompressionStatusOutputList != null && CompressionStatusOutputList.size() > 0)
								{
									// Element 1 of the output is the data row NAME PROPERTY VALUE
									// SOURCE. A value of off gives 0 and any other value gives 1.
									// A header-only output throws here and lands in the catch,
									// leaving the earlier value.
									String SecondResult =  (String) CompressionStatusOutputList.get(1);
									
									StringTokenizer strCompress = new StringTokenizer(SecondResult);
									String dataseto_name = strCompress.nextToken();
									String Prop_name   = strCompress.nextToken();
									String off_on	   = strCompress.nextToken();
									if(off_on.equalsIgnoreCase("off"))	 
									{
										CompressionStatus = 0;
									}	
									else
									{
										CompressionStatus = 1;
									}
								}								
							}
							catch (Exception e)
							{
								logToErrorFile("ERROR", entity,"Error In Executing The Compression Status command");
							}

							try
							{
									ArrayList CompressionRatioOutputList = execCmdForAgentLess("/usr/sbin/zfs get compressratio "+shellQuote(name));

									if( CompressionRatioOutputList != null && CompressionRatioOutputList.size() > 0)
									{
										String SecondResult =  (String) CompressionRatioOutputList.get(1);
										
										StringTokenizer strRatio = new StringTokenizer(SecondResult);
										String dataseto_name = strRatio.nextToken();
										String Prop_name   = strRatio.nextToken();
										String CompRatio	   = strRatio.nextToken();

										if(CompRatio.equals("") || CompRatio  == null || CompRatio.trim().length()==0)
										{
											CompressionRatio = 0.0;
										}
										else if(CompRatio.indexOf("x")>=0)
										{	
											// The ratio is printed with a trailing x, so 1.50x
											// parses to 1.5. A value without x is reported as 0.0.
											CompressionRatio =  Double.parseDouble(CompRatio.substring(0,CompRatio.indexOf("x")));
										}	
										else
										{
											CompressionRatio = 0.0;
										}
									}
									else{
											CompressionRatio = 0.0;
									}
							}
							catch (Exception e1)
							{
								logToErrorFile("ERROR", entity,"Error In Executing The Compress Ratio Command");
							}
								
							

							try
							{
									ArrayList QuotaOutPutList = execCmdForAgentLess("/usr/sbin/zfs get quota "+shellQuote(name));

									if(QuotaOutPutList != null && QuotaOutPutList.size() > 0)
									{
										String resultCom =  (String) QuotaOutPutList.get(1);
										
										StringTokenizer strQuota = new StringTokenizer(resultCom);
										String dataseto_name = strQuota.nextToken();
										String Prop_name   = strQuota.nextToken();
										String QuotaStatus	   = strQuota.nextToken();

										if(QuotaStatus.equals("") || QuotaStatus == null || QuotaStatus.trim().length()==0)	 
										{
											QuotaForZpool = 0.0;
										}	
										else
										{
											try
											{
												// A quota of none becomes NONE, which holds no K, M,
												// G or T, so convertToGB tries to parse NON, fails
												// and returns 0.
												QuotaForZpool = convertToGB(QuotaStatus); 
											}
											catch (Exception e2)
											{
												QuotaForZpool = -5.0;
											}
										}
									}
									else
									{
										QuotaForZpool = 0.0;
									}
									
							}
							catch(Exception e3)
							{
								logToErrorFile("ERROR", entity,"Error While Executing The Quota Command");
							}
				
							// Twelve values are reported under the dataset name in a fixed order;
							// the order of these adds decides which figure lands in which
							// position.
							ArrayList finalList = new ArrayList();
							finalList.add(new Double(TotalAvailableSpaceForZpool));
							finalList.add(new Double(TotalUsedSpaceForZpool));
							finalList.add(new Double(ReferedSpaceForZpool));
							finalList.add(new Double(TotalSpaceForZpool));
							finalList.add(new Double(ZpoolUsablePercentage));
							finalList.add(new Double(TotalNumberOfSnapshots));
							finalList.add(new Double(UsedSpaceBySnapshots));
							finalList.add(new Double(NumberOfClones));
							finalList.add(new Double(UsedSpaceByClones));
							finalList.add(new Double(CompressionStatus));
							finalList.add(new Double(CompressionRatio));
							finalList.add(new Double(QuotaForZpool));
							addNewMeasure(name, finalList);
							
						}
					}
				}
				
			}
			
		} 
		
		catch (Exception ex) 
		{
			// Any exception not caught by the inner blocks ends the whole run and is logged as ZFS
			// being absent.
			logToErrorFile("ERROR", entity,  "ZFS not found or ZFS not installed");
		}
		
	}
	
	/**
	 * Runs cmd on targetHost and returns its output lines, or null when the output is empty or any
	 * exception occurs, so callers check for null. A two-element result is unwrapped to its first
	 * element, which is then used as the line list.
	 */
	public ArrayList execCmdForAgentLess(String cmd) 
	{
		ArrayList outputList = null;
		try 
		{
			EgJavaSSH jSSH = null;
			//SSH
			if (isSSH || isRexec) 
			{
				// Without SSH or rexec, jSSH stays null and the call below throws; the catch turns
				// that into a null return.
				jSSH = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh);
				
			}

			outputList = jSSH.executeCommand(cmd);
			if (outputList != null && outputList.size() == 2) 
			{
				outputList = (ArrayList) outputList.get(0);
			}

			if (outputList == null || outputList.size() == 0) 
			{
				return (null);
			}
			
		} 
		catch (Exception ee) 
		{
			ee.printStackTrace();
			return (null);
		}
		
		return outputList;
	} 
	
	/**
	 * Wraps value in single quotes so the shell reads it as one literal word. Each embedded quote
	 * closes the quoting, adds an escaped quote and reopens it, so a'b becomes 'a'\''b'.
	 */
	private static String shellQuote(String value)
	{
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	/**
	 * Converts a zfs size with a K, M, G or T suffix to gigabytes: K divides by 1048576, M by
	 * 1024, G by 1, and T multiplies by 1024 through the divisor 1/1024. The letters are checked
	 * in that order on the upper-cased text. The quotient goes through EgDbInfo.formatValue and is
	 * parsed back, and any failure returns 0.
	 */
	private double convertToGB(String strValue) 
	{
    	double retValue= 0;
    	double dval = 0.0;
    	int index=0;
    	double byteConversion = 0D;
    	try
    	{
	    	strValue = strValue.trim().toUpperCase();
	    	
	    	if (strValue.indexOf("K") >= 0) 
	    	{
	            index 				= strValue.indexOf("K");
	            byteConversion  	= 1048576;
	        } 
	    	else if (strValue.indexOf("M") >= 0) 
	    	{
	            index 				= strValue.indexOf("M");
	            byteConversion 		= 1024;
	        } 
	    	else if (strValue.indexOf("G") >= 0) 
	    	{
	            index 				= strValue.indexOf("G");
	            byteConversion 		= 1;
	        }
	    	else if(strValue.indexOf("T") >= 0) {
	    		index 				= strValue.indexOf("T");
	    		byteConversion 		= 0.0009765625D;
	    	}
	    	// For example, 512M has its unit at index 3, so 512 / 1024 = 0.5 before formatting. A
	    	// unit letter at position 0, or no unit at all, falls to the else branch. There, 0
	    	// yields an empty string, which fails to parse and gives 0.
	    	if(index>0){
	            dval    = Double.parseDouble(strValue.substring(0,index));
	            retValue= Double.parseDouble(EgDbInfo.formatValue((dval/byteConversion)));      
	    	}
	    	else
	    		retValue = Double.parseDouble(strValue.substring(0,strValue.length()-1));
    	}catch(Exception nfe)
    	{
    		retValue= 0;
    	}
    	return retValue;
    }
	
	/**
	 * Replaces all three tables with new empty ones so that results from earlier runs are dropped.
	 */
	public void freeTest()
	{
		ddHash_snap 		= new Hashtable();
		ddHash_clone 		= new Hashtable();
		ddHash_total_used	= new Hashtable();
	}

}
