/*
 * Reports per-topic figures from the helper's topic listing, one measure set per topic name.
 * computeMeasures skips output up to a header line naming the columns, then parses each later line
 * as seven whitespace-separated fields. It converts the size to kilobytes and turns a leading "*"
 * into a status flag. Topics matching the comma-separated ignore_Topics patterns, which
 * ignoreTopic checks, are left out. A parse error stops the whole pass through the outer catch, so
 * rows after the failing one get no measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TibEMSTopicTest extends GenericTest
{

	/**
	 * Raw comma-separated pattern list from the ignore_Topics parameter. It is read once, in the
	 * constructor.
	 */
	public String ignoreTopic;
	/**
	 * Matches the five values added per topic: subscribers, durables, messages, size in KB and
	 * status.
	 */
	private static final int i_measureCount = 5;
			private boolean debug = true;
			EgTibEMSHelper tibEMS = null;
			String reportAndTestName = ">> [" + this.getClass().getName() + "]:[" + reportingName + "] >>";
			public TibEMSTopicTest (String args[]) {
				super(args);
				setMeasureCount(i_measureCount);
				// Marks the test as reporting a separate measure set per topic name.
				isDynamicInfoTest = true;
				tibEMS = new EgTibEMSHelper(args);
				ignoreTopic = getValueForParam("ignore_Topics");
			}

			public void computeMeasures(Hashtable params_ht) {
				try
				{
    				
    				ArrayList datacollected = null;
    				String strVal = null;
    				tibEMS.setData();
    				datacollected = tibEMS.getTopicData();
    				ArrayList tmpArrayList = new ArrayList();
    				 boolean startReading = false;
    				 double d_threshold = -5.0;
    				  System.out.println(reportAndTestName + " [computeMeasures] :[getTopicData] information:" + datacollected);
    				// With no output at all, the error is logged and the run ends without adding
    				// any measure.
    				if(datacollected == null || datacollected.size() == 0)
        				{
    					logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :","Empty output in getTopicData");
        				if(debug)
        				  System.out.println(reportAndTestName + " [computeMeasures] : Empty output in getTopicData");
        				return;
        				}
    				for(int i = 0;i < datacollected.size();i++)
    				{
    					strVal = (String)datacollected.get(i);
    					
    					if(debug)
	        				 System.out.println(reportAndTestName + " [computeMeasures] : Output line " + strVal);
    					// The line holding all six column titles turns reading on, and every line
    					// from there to the end is kept.
    					if(strVal.indexOf("TOPIC") != -1 
    							&& strVal.indexOf("SNFGEIBCT") != -1
    							&& strVal.indexOf("SUBS") != -1 
    							&& strVal.indexOf("DURS") != -1 
    							&& strVal.indexOf("MSGS") != -1 
    							&& strVal.indexOf("SIZE") != -1
    							)
    						startReading = true;
    					
    					if(startReading)
    					tmpArrayList.add(datacollected.get(i));
    					
    					
    					
    				}
    				
    				// drop the header line
    				if(tmpArrayList.size() > 0)
    				tmpArrayList.remove(0);
    				 System.out.println(reportAndTestName + " [computeMeasures] :tmpArrayList val:::::::::" + tmpArrayList);
    				
    				for(int i = 0;i < tmpArrayList.size();i++)
    				{
    					boolean  status  = true;
    					strVal = (String)tmpArrayList.get(i);
                        // A leading "*" is removed before tokenising and sets the status measure
                        // to 0. Other rows report 1.
                        if(strVal.startsWith("*"))
                        {
                        	strVal = strVal.substring(1,strVal.length());
                        	status = false;
                        }
                        ArrayList measures = new ArrayList();
		 		   		 
		 		   		 StringTokenizer  st=  new StringTokenizer(strVal);
		 		   		
		 		   		  if(debug)
		 		   		  System.out.println(reportAndTestName + " [computeMeasures] :TokenLength:" + st.countTokens());
		 		   		// Only rows with exactly seven fields are used: name, flags, subs, durs,
		 		   		// msgs, a size number and its unit. Any other row is skipped without
		 		   		// notice.
		 		   		if(st.countTokens() == 7)
		 		   		{
		 		   		  String topicName = st.nextToken();
		 		   		  
		 		   		  String bSNFGEIBCT = st.nextToken();
		 		   		  Double subs = new Double(st.nextToken());
		 		   		  Double durs = new Double(st.nextToken());
		 		   		  Double msgs = new Double(st.nextToken());
		 		   		  Double size = new Double(st.nextToken());
		 		   		  String strSize = st.nextToken();
		 		   		  if(!ignoreTopic(topicName))
		 		   		  {
		 		   		  // size is reported in KB
		 		   		  if(strSize != null && strSize.length() != 0)
		 		   		  {
		 		   			 // Size is scaled to kilobytes by its unit: 2 Mb gives 2048.0, 1 Gb
		 		   			 // gives 1048576.0, 2048 bytes gives 2.0, and any other unit keeps the
		 		   			 // number as it is.
		 		   			 if(strSize.equalsIgnoreCase("Gb"))
		 		   			   d_threshold = size * 1024 * 1024;
		 		   			   else if(strSize.equalsIgnoreCase("Mb"))
		 		   			   d_threshold = size * 1024;
		 		   			   else  if(strSize.equalsIgnoreCase("bytes"))
		 		   			   d_threshold = size/1024;
		 		   			  else
		 		   			  d_threshold = size;
		 		   		  }
		 		   		 
		 		   		  measures.add(subs);
					       measures.add(durs);
					       measures.add(msgs);
					       measures.add(new Double (d_threshold));
					       
					       
					       measures.add(new Double(status?1:0));
	
		 				
					       if(debug)
		 				   System.out.println(reportAndTestName + " [computeMeasures] info:" +topicName +  " Measures:" + measures);
					       // The topic name serves as the key for this measure set.
					       addNewMeasure(topicName,measures);
		 		    	
		 		   		  }
		 		   		}
				    }
				}
				catch(Exception e)
				{
					System.out.println(reportAndTestName + " [computeMeasures] : Exception :" + e.toString());	
					logToErrorFile("ERROR ", reportAndTestName + " [computeMeasures] :","Exception :" + e.toString());
					e.printStackTrace();
				}
			}
			// Matches the topic against the comma-separated ignore patterns (leading/trailing * as wildcard)
			public boolean ignoreTopic(String s_topicName)
			{
				boolean status = false;
				
				// No list, an empty list or "none" means nothing is ignored.
				if(ignoreTopic == null || ignoreTopic.length() == 0 || ignoreTopic.equalsIgnoreCase("none"))
				return status;
				
				// The topic and each pattern are upper-cased, so matching ignores case.
				s_topicName = s_topicName.toUpperCase();
				StringTokenizer st = new StringTokenizer(ignoreTopic,",");
				String strVal = "";
				while (st.hasMoreElements()  == true)
				{
					strVal = st.nextToken().trim().toUpperCase();
					if(strVal.startsWith("*") && strVal.endsWith("*"))
					{
					// "*X*" ignores topics containing X. A lone "*" leaves an empty substring,
					// which indexOf finds at 0, so every topic is ignored.
					if(s_topicName.indexOf(strVal.substring(1,Math.max(1, strVal.length() - 1)).trim()) != -1)
					{
						status = true;
						break;
					}
					}
					else if(strVal.startsWith("*"))
					{
					// "*X" ignores topics ending in X. With the pattern "*.ADMIN", the topic
					// "sales.admin" matches.
					if(s_topicName.endsWith(strVal.substring(1,strVal.length()).trim()))
					{
						status = true;
						break;
					}
					}
					else if(strVal.endsWith("*"))
					{
					// "X*" ignores topics that start with X. A pattern without any "*" must equal
					// the whole name.
					if(s_topicName.startsWith(strVal.substring(0,strVal.length() - 1).trim()))
					{
						status = true;
						break;
					}
					}
					else if(s_topicName.equalsIgnoreCase(strVal))
					{
						status = true;
						break;
					}
				}
					
				return status;
			}
			public static void main(String[] args)
			{
				// Runs one collection pass with the command-line arguments and an empty parameter
				// table.
				TibEMSTopicTest object = new  TibEMSTopicTest(args);
				Hashtable ht = new Hashtable();
				object.computeMeasures(ht);
			}
		}
