/*
 * Pings each running EC2 instance of the configured region that has an address, and reports its
 * network measures. computeMeasures gets the region's instances through CloudEc2Helper and names
 * each one by its Name tag and id. It passes the instance's address to executeTest, which builds
 * an fping command (nfping.exe on Windows) and runs it through getMeasures. The output lines then
 * go to the parser for the platform the constructor detected. Both parsers write into the shared
 * fields minDelay, avgDelay, lossPct and availability, and return four Doubles on their normal
 * paths: average delay, minimum delay, loss, availability; -5 marks a value that could not be
 * read.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AWSEc2VmConnTest  extends AWSEc2RegionBase {
    /**
     * Probe settings shared by both commands: 1000 bytes per packet (-s for nfping, -b for fping),
     * 10 packets, 100 ms between packets and a 1000 ms timeout; fping takes -p and -t in
     * milliseconds.
     */
    int size = 1000;
    int numPac = 10;
     int packetInterval = 100;
    int timeOut = 1000;
	
    /**
     * Results of the latest parse, overwritten by every toParseForLinux or toParseForWindows call;
     * delays are in seconds after division by 1000, loss is a percentage clamped to 100,
     * availability is 0, 100 or -5, and -5 in any field means not measured.
     */
    int availability;
    double minDelay;	// RTT min
    double avgDelay; 	// RTT avg
    double lossPct;		// loss percentage 

    /**
     * Set once in the constructor; it chooses both the command that executeTest builds and the
     * parser that reads its output.
     */
    private boolean isWindows = false;

    public AWSEc2VmConnTest (String[] args)
    {
        super(args);
        this.isNewDynamicInfoTest = true;
        // Any os.name that contains "win" after lowercasing, such as "Windows Server", selects
        // nfping.exe and toParseForWindows; every other OS uses fping and toParseForLinux.
        String os = System.getProperty("os.name").toLowerCase();
        if(os!=null){

            if (os.indexOf("win") >= 0) {
                isWindows = true;
            }

        }
        this.setMeasureCount( measureCount );

    }

    public void computeMeasures( Hashtable data1 )
    {
	
     	// Without a region name there is nothing to look up, so this run adds no measures.
     	String AWSEc2RegionName=cInfo.getEc2RegionName();

        if(AWSEc2RegionName==null){
              System.out.println(this.reportingName + " [AWSEc2VmConnTest] region null so return");
                return;
        }

        CloudEc2Helper cEc2Helper=CloudEc2Helper.getCloudEc2Helper();
        ArrayList cloudEc2RegionDetailsList = cEc2Helper.getRegionDetails(cInfo);

        // getInstanceDetails returns a table keyed by region name; only the entry for this test's
        // region is read below.
        Hashtable regionInstanceDetailsTbl = cEc2Helper.getInstanceDetails(cInfo, cloudEc2RegionDetailsList);
        if(regionInstanceDetailsTbl==null){
              System.out.println(this.reportingName + " [AWSEc2VmConnTest] instance null so return");
             return;
        }


        ArrayList instancdeDetailsList = (ArrayList) regionInstanceDetailsTbl.get(AWSEc2RegionName);


        ArrayList measures=new ArrayList(measureCount);

        if(instancdeDetailsList!= null && instancdeDetailsList.size() > 0){
               int instanceListCount = instancdeDetailsList.size();
               for(int ii=0; ii<instanceListCount; ii++){
                        CloudInstances ec2InstancsObj = (CloudInstances ) instancdeDetailsList.get(ii);
                        String instanceId = ec2InstancsObj.getInstanceId();
                        String instanceState = ec2InstancsObj.getInstanceState();
                        String instance_URL = ec2InstancsObj.getIpAddress();		 
                        Hashtable tagKeyPairValue_Tbl = ec2InstancsObj.getTagKeyPairValue();
                        // Each measure row is keyed per instance: the bare id, or "Name:id" when a
                        // Name tag has a value, e.g. tag Name=web1 on instance i-0abc gives
                        // "web1:i-0abc".
                        String parameterName=instanceId;
                        String name="";

                        if(tagKeyPairValue_Tbl!=null && tagKeyPairValue_Tbl.size()>0){
                                Enumeration tg_en = tagKeyPairValue_Tbl.keys();
                                while(tg_en.hasMoreElements()){
                                       String key_name = (String) tg_en.nextElement();
                                       // Tag keys are compared ignoring case, so "name" or "NAME"
                                       // also match; the first matching key in the Hashtable's
                                       // enumeration order wins.
                                       if(key_name!=null && key_name.equalsIgnoreCase("Name")){
                                                 name=(String) tagKeyPairValue_Tbl.get(key_name);
                                                 break;
                                       }			  
                                }
                        }

                        if(name!=null && name.length()>0){
                                   parameterName=name+":"+instanceId;
                        }

			// Only instances whose state is exactly "running" and whose trimmed address is neither
			// "-" nor "N/A" are pinged; every other instance adds no row at all instead of a -5
			// row.
			if(instanceState!=null && instanceState.equals("running")){
			            if (instance_URL != null && instance_URL.length() > 0){
                                        instance_URL = instance_URL.trim();
                                        if(instance_URL.equals("-")){
                                                  continue;
                                        }
                                        if(instance_URL.equalsIgnoreCase("N/A")){
                                                  continue;
                                        }
					ArrayList values = executeTest (instance_URL);
	                                this.addNewMeasure( parameterName, values );
                                } else{
                                    continue;
                                }
                        }
		}//end for loop
	} else{
             System.out.println(this.reportingName + " [AWSEc2VmConnTest] output of  getInstanceDetails is null");
     	}
    }//end of method


    public  ArrayList executeTest (String instance_URL )
    {
       ArrayList retMeasure=null;
       String utilitiesDir=EgInstallInfo.getInstallDir();
       if(isWindows){
           String fPingCmd=utilitiesDir+"\\bin\\nfping.exe"+" "+instance_URL+" "+ "-t" +" "+packetInterval+" "+ "-s" +" "+size+" "+ "-n" +" "+numPac+" "+"-w"+" "+timeOut+" "+"-i" ;
           Object obj=null;
           retMeasure=getMeasures(fPingCmd);
           return  (toParseForWindows (retMeasure));
       } else {
           String str = new String (utilitiesDir +"/bin/fping" + " " + "-q" + " " + "-e" + " " + "-p" + " "+packetInterval+" "+ "-b" +" "+size+" "+
                "-c" + " " + numPac + " " + "-t" + " " + timeOut+" "+instance_URL);

           Object obj=null;
           retMeasure=getMeasures(str);
	   return (toParseForLinux (retMeasure));
       }
    }


    /**
     * Uses element 0 of the executor's result as the list of output lines, only when the result
     * holds at least two elements and that list is non-empty; otherwise it prints the command and
     * returns null, which both parsers turn into four -5 values.
     */
    private ArrayList getMeasures(String cmd){

         ArrayList allOutputList=EgUtilities.createInstance().getExecOutputLines(cmd);
         if (allOutputList!=null && allOutputList.size()>=2){
                   ArrayList tList=(ArrayList)allOutputList.get(0);
                   if(tList!=null && tList.size()>0){
                       return tList;
                   } else{
                     System.out.println("In AWSEc2VmConnTest the command  "+cmd+" is not in expected format");
                     return null;
                   }
         } else {
                  System.out.println("AWSEc2VmConnTest  "+cmd+"command failed to execute");
                  return null;
         }


    }


//Linux case
    public ArrayList toParseForLinux(ArrayList retList)
    {
        // -5 marks every measure as unavailable until a summary line is parsed; without one,
        // availability is 0.
        minDelay=-5;
	avgDelay=-5;
	lossPct=-5;
	availability=0;
        ArrayList testMeasures = new ArrayList();
         // A null or empty output means the command gave nothing to read; errorMsg records it and
         // the returned list holds -5 for all four values.
         if (retList==null || retList.size()==0){
                    errorMsg=new String("AWSEc2VmConnTest Execution of fping failed");
	            testMeasures.add(new Double(-5));
		    testMeasures.add(new Double(-5));
		    testMeasures.add(new Double(-5));
		    testMeasures.add(new Double(-5));
        	    return testMeasures;
	 }


	try{
               // A 5-token line sets the fields and the loop goes on, so a later 5-token line
               // overwrites them; the first 3-token line returns at once.
               for(int i=0;i<retList.size(); i++) {
			String rttLossLine=(String) retList.get(i);
			// A full fping -q summary splits on ':', '=' and ',' into 5 tokens: host, label,
			// "sent/recv/loss%", label, "min/avg/max". A line without RTT values splits into 3
			// and ends the method; lines that split otherwise are skipped.
			StringTokenizer rttLossLing_st =new StringTokenizer(rttLossLine,":=,");
			int st1_count = rttLossLing_st.countTokens();
			if ((st1_count==5)) {
				 rttLossLing_st.nextToken();
	                         rttLossLing_st.nextToken();
        	                 // For "h : xmt/rcv/%loss = 10/9/10%, min/avg/max = 0.52/1.20/3.01"
        	                 // this is "10/9/10%", and rttVal below is "0.52/1.20/3.01".
        	                 String lossSentRec= rttLossLing_st.nextToken().trim();
                	         rttLossLing_st.nextToken();
                                 String rttVal = rttLossLing_st.nextToken().trim();
	
	                	 // Splitting on '/' and '%' gives sent, received and fping's own loss
	                	 // figure; only the first two are used, and the loss is recomputed from
	                	 // them.
	                	 StringTokenizer sr_st = new StringTokenizer(lossSentRec, "/%");
        	        	 // A malformed counter part returns early, carrying whatever lossPct an
        	        	 // earlier line set, or -5.
        	        	 if (sr_st.countTokens() != 3) {
                		   	ArrayList testMeasures1 = new ArrayList();
                		   	errorMsg = new String("fping output is not in the expected form");
                           		testMeasures1.add(new Double(-5));
                	   		testMeasures1.add(new Double(-5));
                	   		testMeasures1.add(new Double(lossPct));
                	   		testMeasures1.add(new Double(-5));
                	   		return testMeasures1;
                	 	}
	
				 String sent = sr_st.nextToken().trim();
				 String rec = sr_st.nextToken().trim();
	
                                 int numSend = -5;
                                 int numRec = -5; 
	
		                 try {
                		         numSend = Integer.parseInt(sent);
        	        	 } catch(Exception excep) {
                 		         numSend = -5;
				 }
				 try {
		                         numRec = Integer.parseInt(rec);
				 } catch(Exception excep) {
                 		         numRec = -5;
	        	         }
	
        	        	// 10 sent and 9 received give 100 * (10 - 9) / 10 = 10.0; when the send
        	        	// count is missing or zero, lossPct keeps its previous value, so the
        	        	// division never sees zero.
        	        	if(numSend > 0 && numRec >= 0){
	                        	if(numRec >= numSend) lossPct = 0;
		                        else lossPct = 100.0 * (numSend - numRec) / numSend;
        		        }
	
	
				StringTokenizer rtt_st = new StringTokenizer(rttVal, "/");
        	        	if (rtt_st.countTokens() != 3) {
				       ArrayList testMeasures2 = new ArrayList();
		                       errorMsg = new String("fping output is not in the expected form");
                		       testMeasures2.add(new Double(-5));
                        		testMeasures2.add(new Double(-5));
                        		testMeasures2.add(new Double(-5));
                        		testMeasures2.add(new Double(-5));
                        		return testMeasures2;
                		}
				// Any loss below 100 counts as available, so losing 9 of 10 replies still reports
				// 100; only total loss gives 0.
				if(lossPct > 100)  lossPct = 100;
				 if (lossPct==100)
                                 {
                                     this.availability = 0;
                                 } else {
                                     this.availability = 100;

                                 }
	        	        // fping reports RTTs in milliseconds, so 0.52 and 1.20 are stored as
	        	        // 0.00052 and 0.0012 seconds; the max value is never read, and a value
	        	        // that fails Double.parseDouble jumps to the catch below.
	        	        minDelay = Double.parseDouble(rtt_st.nextToken()) / 1000;            // min rtt
                 		avgDelay = Double.parseDouble(rtt_st.nextToken()) / 1000;            // avg rtt
			} else if (st1_count==3) {
				// line without RTT values: only the loss can be taken from it
				 rttLossLing_st.nextToken();
				 rttLossLing_st.nextToken();
				 // For "h : xmt/rcv/%loss = 10/0/100%" this is "10/0/100%", which gives 10 sent, 0
				 // received and a loss of 100.
				 String lossSentRec= rttLossLing_st.nextToken().trim();
				 StringTokenizer sr_st = new StringTokenizer(lossSentRec, "/%");
				 if (sr_st.countTokens() == 3) {
					 String sent = sr_st.nextToken().trim();
					 String rec = sr_st.nextToken().trim();

					 int numSend = -5;
					 int numRec = -5;

					 try {
						 numSend = Integer.parseInt(sent);
					 } catch(Exception excep) {
						 numSend = -5;
					 }
					 try {
						 numRec = Integer.parseInt(rec);
					 } catch(Exception excep) {
						 numRec = -5;
					 }

					 if(numSend > 0 && numRec >= 0){
						 if(numRec >= numSend) lossPct = 0;
						 else lossPct = 100.0 * (numSend - numRec) / numSend;
					 }
				 }
				// Returned without reading further lines: both delays -5, the computed loss (or -5
				// if the counts did not parse), and availability fixed at 0 even when the loss is
				// below 100.
				ArrayList testMeasures3 = new ArrayList();
				testMeasures3.add(new Double(-5));
				testMeasures3.add(new Double(-5));
				testMeasures3.add(new Double(lossPct));
				testMeasures3.add(new Double(0));
				return testMeasures3;
			}
		}
	} catch (Exception e) {
                    // The list is built from whatever the fields held when the exception was
                    // thrown.
                    ArrayList testMeasures1 = new ArrayList();
                    if(minDelay <=0){
                               testMeasures1.add(new Double(-5));
                    }
                     if(avgDelay <=0){
                                testMeasures1.add(new Double(-5));
                     }
                     if(lossPct <=0){
                                testMeasures1.add(new Double(-5));
                                this.availability = -5;
                     }
                     testMeasures1.add(new Double(this.availability));

                     return testMeasures1;
         }



       // Reached after the 5-token summary, or when no line produced 5 or 3 tokens; any field
       // not set keeps its -5 marker (availability its 0).
       ArrayList testMeasures2 = new ArrayList();

       // Same order as toParseForWindows returns: average delay, minimum delay, loss percent,
       // availability.
       testMeasures2.add(new Double(avgDelay));
       testMeasures2.add(new Double(minDelay));
       testMeasures2.add(new Double(lossPct));
       testMeasures2.add(new Double(availability));

       return testMeasures2;
    }

  //Windows
  public ArrayList toParseForWindows(ArrayList retList)
    {
     String buf;
     
     // The -5 markers are reset on every call; availability is decided after the loop from lossPct
     // alone.
     lossPct = minDelay = avgDelay = -5;
 
     ArrayList testMeasures2 = new ArrayList(); 
     // Missing output returns four -5 values and leaves the availability field unchanged.
     if (retList==null || retList.size()==0){
        testMeasures2.add(new Double(-5));
        testMeasures2.add(new Double(-5));
        testMeasures2.add(new Double(-5));
        testMeasures2.add(new Double(-5));
        return testMeasures2;   
     }
     
    try{
     for(int i=0;i<retList.size(); i++) { 

	     buf=(String) retList.get(i);
	   

            if (buf == null)
                continue;

            // Lines are matched by their content, not their position; the last loss line and the
            // last Minimum/Maximum line seen decide the values.
            if (buf.indexOf ("% loss") >= 0)
            {
                // "Packets: Sent = 10, Received = 9, Lost = 1 (10% loss)" splits into three comma
                // parts; the Lost part is read but not used.
                StringTokenizer st = new StringTokenizer (buf, ",");
                if (st.countTokens() < 3)
                    continue;

                String sent = st.nextToken ().trim ();
                String rec = st.nextToken ().trim ();
                String lost = st.nextToken ().trim ();

                int numSend = -5;
                int numRec = -5;

		// The text after the first '=' is the number, so " Sent = 10" gives 10; a part without '='
		// leaves the count at -5, and the loss is then left unset.
		StringTokenizer st1 =  new StringTokenizer (sent, "=");
                if (st1.countTokens() >= 2)
	            {
	                 st1.nextToken ().trim ();
	                 sent = st1.nextToken ().trim ();
	
		         try {
		         	numSend = Integer.parseInt(sent);
	         	 } catch(Exception excep) {
	         	    	numSend = -5;
				    	 }
		}
			
				StringTokenizer st2 =  new StringTokenizer (rec, "=");
		                    if (st2.countTokens() >= 2)
		            {
		                 st2.nextToken ().trim (); 
		                 rec = st2.nextToken ().trim ();
		
		                 try {
		                    	numRec = Integer.parseInt(rec);
		                 } catch(Exception excep) {
		                        	numRec = -5;
		                     }
		               }

	                	// Same formula as on Linux: 10 sent and 9 received give 10.0.
	                	if(numSend > 0 && numRec >= 0){
	                        	if(numRec >= numSend) lossPct = 0;
		                        else lossPct = 100.0 * (numSend - numRec) / numSend;
        		        }

            }
            else if (buf.indexOf ("Minimum =") >= 0 && buf.indexOf("Maximum =") >= 0)
            {
                // "Minimum = 1ms, Maximum = 3ms, Average = 2ms" splits into four tokens; the
                // second is "1ms, Maximum" and the fourth is "2ms", so getVal yields 0.001 and
                // 0.002 seconds, and the maximum is skipped.
                StringTokenizer st = new StringTokenizer (buf, "=");
                if (st.countTokens() < 4)
                    continue;

                st.nextToken ();
                minDelay = getVal (st.nextToken ().trim ());
                st.nextToken ();
                avgDelay = getVal (st.nextToken ().trim ());
            }
       } //end for loop
	 
         // Availability depends only on loss; a run with no loss line reports -5.
         if(lossPct > 100)  lossPct = 100;
	 if (lossPct==100) 
         {
             this.availability = 0;
         } else if (lossPct < 0) {
             this.availability = -5;
         } else {
                this.availability = 100;
         
         }
         
         testMeasures2.add(new Double(avgDelay));   
         testMeasures2.add(new Double(minDelay));   
         testMeasures2.add(new Double(lossPct));   
         testMeasures2.add(new Double(availability));  

         return testMeasures2;
      } catch (Exception e) {
                 ArrayList testMeasures1 = new ArrayList();
                    if(minDelay <=0){
                               testMeasures1.add(new Double(-5));
                    }
                     if(avgDelay <=0){
                                testMeasures1.add(new Double(-5));
                     }
                     if(lossPct <=0){
                                testMeasures1.add(new Double(-5));
                                this.availability = -5;
                     }
                     testMeasures1.add(new Double(this.availability));

            return testMeasures1;
        }
    }//end of method to parse fping output




    /**
     * Takes the number at the start of the first word (such as the 12 in "12ms,") and converts
     * milliseconds to seconds; anything that does not parse as a number gives -5.
     */
    private double getVal (String str)
    {
	StringTokenizer st1 =  new StringTokenizer (str, " \t\n\r\fms,");
        // A blank string, or one made only of delimiters, has no tokens and gives -5 directly.
        if (st1.countTokens() < 1)
	    return -5;

	String str1 = st1.nextToken();
	double result= -5;
	try {
		result = Double.parseDouble(str1);
		result=(result/1000);		
	} catch(Exception e) {
		result= -5;
	}
	return result;
    }


    /**
     * Runs one collection pass with the command-line arguments as the test's parameters; the empty
     * table is passed only because computeMeasures takes one.
     */
    public static void  main (String argv[])
    {
        AWSEc2VmConnTest aws1=new AWSEc2VmConnTest(argv);
        Hashtable data1 = new Hashtable();
        aws1.computeMeasures(data1);

    }





}
