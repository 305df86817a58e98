/*
 * Collects twelve message-server figures in one run. It reads the helper's server output line by
 * line as "label: value" pairs and fills string slots, each defaulting to -5, for the labels it
 * recognises. The slots are then converted to Doubles and handed to addNewMeasure in a fixed
 * order. Size values pass through getSize, which turns KB, GB and MB text into megabytes, using
 * findAndReplaceString to strip the unit. Message memory usage is split into used and total parts,
 * from which a difference and a percentage are derived. An exception anywhere before addNewMeasure
 * is printed and logged, and no measures are added for that run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibEMSSrvMsgTest extends GenericTest{

	/**
	 * Must equal the number of values added at the end of computeMeasures, which is twelve.
	 */
	private static final int i_measureCount = 12;
			private boolean debug = true;
			EgTibEMSHelper tibEMS = null;
			/**
			 * Built as an instance field initialiser, so it runs after super(args) returns and
			 * picks up whatever reportingName holds at that point.
			 */
			String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + reportingName + "] >>";
			public TibEMSSrvMsgTest (String args[]) {
				super(args);
				setMeasureCount(i_measureCount);
				// The helper gets the same command-line arguments as the base test.
				tibEMS = new EgTibEMSHelper(args);

			}

			public void computeMeasures(Hashtable params_ht) { 
				try {
					

					// Every slot starts at "-5", so a label missing from the output is still
					// reported, as -5.0.
					String str_PendingMsgs = "-5";
					String str_PendingMsgsSize = "-5";
					String str_MsgMemPool = "-5";
					String str_MsgMemUsage = "-5";
					String str_MsgTotMemoryPool="-5";
					String str_SyncStorage = "-5";
					String str_AsyncStorage = "-5"; 
					String str_Fsync = "-5"; 
					String str_Inboundmsgs= "-5";
					String str_Outboundmsgs= "-5";
					String str_MsgUse = "-5";
					// Message Memory Percentage
					double d_MsgMemory_Percentage = -5.0;
					
					// Message Memory Difference
					double d_MsgMemory_Diff = -5.0;
					
					
					String str_ValueAsString;
					String str_Token;
					String strVal;
					ArrayList measures = new ArrayList();
					ArrayList datacollected = new ArrayList();
					// setData is invoked first, and the server data is read only after it, on
					// every run.
					tibEMS.setData();
					datacollected = tibEMS.getServerData();
                    System.out.println(reportAndTestName + " [computeMeasures] :[getServerData] information:" + datacollected);
                	// Starts at index 1, so the first element of the collected list is never
                	// parsed; null or blank lines are skipped.
                	for(int i = 1;i < datacollected.size();i++) {
                		strVal = (String)datacollected.get(i);
                		 System.out.println(reportAndTestName + " [computeMeasures] : strVal:" + strVal);
                		if(strVal == null || strVal.trim().length() == 0)
                		continue;
                		
                        // The label is the text before the first colon, and each nextToken below
                        // returns only the text up to the next colon.
                        StringTokenizer st = new StringTokenizer((String)datacollected.get(i),":");                     
                        str_ValueAsString = st.nextToken();                       
                        if (str_ValueAsString != null ) {
                       
                        // Labels are compared after trimming and ignoring case, and a value token
                        // is taken only once its label has matched.
                        if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Pending Messages"))) {
                        	str_Token =  st.nextToken();
                        	if(str_Token != null)                       
                        			str_PendingMsgs = str_Token.trim();
                        	
                        }
                        	
                        if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Pending Message Size"))) {
                        	str_Token =  st.nextToken();
                        	if(str_Token != null)  
                        			str_PendingMsgsSize = getSize(str_Token);
                   
                        }
                        
                        // Message Memory Usage, given as "<used> OUT OF <total>"
                        if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Message Memory Usage"))) {
                        	str_Token =  st.nextToken();
                        	if(str_Token != null)
                        		{
                        		// Upper-casing first lets " out of " be found in any case, and it
                        		// also upper-cases the unit text that getSize receives.
                        		str_Token = str_Token.toUpperCase();
                        		str_Token = str_Token.trim();
                        		try
                        		{
                        			int index = 0;
                        			
                        			index = str_Token.indexOf("OUT OF");
                        		   // An index above zero needs some text before "OUT OF".
                        		   // Otherwise usage, total, difference and percentage all stay at
                        		   // -5.
                        		   if(index > 0)
                        		   {
                        		   // For "2 MB OUT OF 8 MB" the used part is "2 MB " and the total
                        		   // part is " 8 MB", which getSize turns into "2" and "8".
                        		   str_MsgUse = str_Token.substring(0,index);
                        		   str_MsgTotMemoryPool = str_Token.substring(index + "OUT OF".length());
                        		   System.out.println(reportAndTestName + " [computeMeasures] :memUse String before conversion is  "+str_MsgUse);
                        		   System.out.println(reportAndTestName + " [computeMeasures] :memToatl String before conversion is " + str_MsgTotMemoryPool);
                        		   if (str_MsgUse!=null)
                        		   str_MsgUse=getSize(str_MsgUse);
                        		   if (str_MsgTotMemoryPool!=null)
                         		   str_MsgTotMemoryPool=getSize(str_MsgTotMemoryPool);
                        		   System.out.println(reportAndTestName + " [computeMeasures] :Final memUse String before conversion is  "+str_MsgUse);
                        		   System.out.println(reportAndTestName + " [computeMeasures] :Final memToatl String before conversion is " + str_MsgTotMemoryPool);
                        		   // Total minus used. With the example above, 8 - 2 gives 6.0.
                        		   d_MsgMemory_Diff = (new Double(str_MsgTotMemoryPool)) - (new Double(str_MsgUse));
                        		   // Message Memory Percentage
                        		   try
                        		   {
                        		   double memTotal = Double.parseDouble(str_MsgTotMemoryPool);
                        		   double memFree = Double.parseDouble(str_MsgUse);
                        		   // A total of zero or less would make the division meaningless,
                        		   // so the percentage stays at -5. With 2 used out of 8 it is
                        		   // 25.0.
                        		   if(memTotal > 0)
                        		   d_MsgMemory_Percentage = (memFree/memTotal)*100;
                        		   else d_MsgMemory_Percentage = -5.0;
                        		   }
                        		   catch(Exception pe)
                        		   	{
                        			   d_MsgMemory_Percentage = -5.0;
                        			   System.out.println(reportAndTestName + " [computeMeasures] : " + pe +" "+ d_MsgMemory_Percentage);
                        		   	}
                        		   }
                        		   
								  
							
							
                        		}
                        			catch(Exception e)
                        			{
                        				e.printStackTrace();
                        			}
                        		}
                        		
                        		
                        }
                        
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Message Memory Pooled"))) {
                        	str_Token =  st.nextToken();
                        	if(str_Token != null)  
                        			str_MsgMemPool = getSize(str_Token);
                   
                        }
                        
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Synchronous Storage"))) {
                      	str_Token =  st.nextToken();
                      	if(str_Token != null)  
                      			str_SyncStorage = getSize(str_Token);
                 
                       }
                      
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Asynchronous Storage"))) {
                      	str_Token =  st.nextToken();
                      	if(str_Token != null)
                      		{
                          	 
                      			if (str_Token != null){
                          			str_AsyncStorage = getSize(str_Token);
                      			}
                      		}
                      }
                      
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Fsync for Sync Storage"))) {
                      	str_Token =  st.nextToken();
                      	// Any value other than "disabled", in any case, is reported as 100.
                      	if(str_Token != null)
                      		if(str_Token.trim().toUpperCase().equalsIgnoreCase("DISABLED"))
                      			str_Fsync = "0";
                      		else
                      			str_Fsync = "100";
                 
                       }
                      
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Inbound Message Rate"))) {
                        	str_Token =  st.nextToken();
                        	StringTokenizer st2 = null;
                        	String valSTring = "";
                        	if(str_Token != null)  {
                        		// Splits on whitespace and keeps the first word only, so a value
                        		// such as " 12 msgs/sec" is stored as "12".
                        		st2 = new StringTokenizer(str_Token);
                        		if(st2 != null && st2.countTokens() > 0) {
                        			valSTring = st2.nextToken();
                        			if(valSTring != null)                        			
                        				str_Inboundmsgs = valSTring.trim();
                        		}
                        	}
                      }
                      
                      if ((str_ValueAsString != null) && (str_ValueAsString.trim().equalsIgnoreCase("Outbound Message Rate"))) {
                      	str_Token =  st.nextToken();
                      	StringTokenizer st2 = null;
                    	String valSTring = "";
                    	if(str_Token != null) {
                    		st2 = new StringTokenizer(str_Token);
                    		if(st2 != null && st2.countTokens() > 0) {
                    			valSTring = st2.nextToken();
                    			if(valSTring != null)                        			
                    				str_Outboundmsgs = valSTring.trim();
                    		}
                    	}
                      	
                       }
                      

				}
                }
                
                
				  
				  
				  // This order fixes which measure is which. If any slot holds non-numeric text,
				  // new Double throws and the outer catch skips addNewMeasure.
				  measures.add(new Double(str_PendingMsgs));
				  measures.add(new Double(str_PendingMsgsSize));
				  measures.add( new Double (d_MsgMemory_Diff));// Message Memory Difference
				  measures.add(new Double(str_MsgUse));// Message Memory Usage
				  measures.add(new Double(str_MsgTotMemoryPool));// Message Memory Total
				  measures.add(new Double(d_MsgMemory_Percentage));// Message Memory Percentage
				  measures.add(new Double(str_MsgMemPool));
				  measures.add(new Double(str_SyncStorage));
				  measures.add(new Double(str_AsyncStorage));
				  measures.add(new Double(str_Fsync));
				  measures.add(new Double(str_Inboundmsgs));
				  measures.add(new Double(str_Outboundmsgs));
				  
				  
				  if(debug)
				  System.out.println(reportAndTestName + " [computeMeasures] : Measures: " + measures);
				  addNewMeasure(measures);
				}
				catch(Exception e)
				{
					System.out.println(reportAndTestName + " [computeMeasures] : Exception " + e.toString());	
					logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :","Exception :" + e.toString());
					e.printStackTrace();
				}
			}

			// Converts a KB/MB/GB value to MB
			private String  getSize(String str_Value)
			{
				{
					
					// Null or blank input maps to the same -5 marker used for missing values.
					if(str_Value == null || str_Value.trim().length() == 0)
					  return "-5";
					str_Value = str_Value.trim();
					
					String str_result = "";
					String str_InputVal = str_Value.toUpperCase();
					 
					 String str_TempToken = "";
					 
					 double d_TempVal = -1.0;
					// The unit checks run in the order KB, GB, MB, and the first unit found
					// decides the conversion.
					if(str_InputVal.indexOf("KB") != -1)
					  {
						  str_TempToken = findAndReplaceString(str_InputVal,"KB", " ");
						  try
						  {
							d_TempVal = Double.parseDouble(str_TempToken.trim());
							// Kilobytes to megabytes, so "2048 KB" becomes "2.0".
							d_TempVal = d_TempVal/1024; 
							return d_TempVal + "";
						  }
						  catch(Exception e)
						  {
						    // Text that still isn't a number once the unit is removed yields -5.
						    return "-5";	  	
						  }
					  }
					if(str_InputVal.indexOf("GB") != -1)
					{
						  str_TempToken = findAndReplaceString(str_InputVal,"GB", " ");
						  try
						  {
							d_TempVal = Double.parseDouble(str_TempToken.trim());
							// Gigabytes to megabytes, so "1.5 GB" becomes "1536.0".
							d_TempVal = d_TempVal * 1024; 
							return d_TempVal + "";
						  }
						  catch(Exception e)
						  {
						    return "-5";	  	
						  }
					}
					
					if(str_InputVal.indexOf("MB") != -1)
					{
						// The megabyte figure is returned as text without being parsed, so a
						// non-numeric remainder only fails later, when the caller builds its
						// Double.
						return findAndReplaceString(str_InputVal,"MB", " ").trim();
						  
					}
					// With no unit found, the value is taken to be megabytes already and is
					// returned upper-cased and trimmed.
					return str_InputVal;
				}    	
				
				
			}
			
			/**
			 * Builds the result by repeatedly cutting at the first remaining match: the text
			 * before it plus the replacement is appended, then the text after it is scanned again.
			 * For example, "10 MB" with "MB" replaced by " " gives "10  ".
			 */
			private String findAndReplaceString(String original, String find, String replacement)
			    {
			        
			        StringBuffer newString = new StringBuffer();
			        int findLength = find.length();
			        while (original.indexOf(find) >= 0)
			             {
			                newString.append(original.substring(0, original.indexOf(find)) + replacement);    
			                original = original.substring(original.indexOf(find) + findLength,original.length());
			             }
			        if (original.length() > 0)
			           newString.append(original);    
			        return newString.toString();
			    }
			
			public static void main(String[] args1)
			{
				// Runs a single collection pass with the command-line arguments and an empty
				// parameter table.
				TibEMSSrvMsgTest object = new  TibEMSSrvMsgTest(args1);
				Hashtable ht = new Hashtable();
				object.computeMeasures(ht);
			}
		}
