/*
 * Computes nineteen per-call differences from a nineteen-counter row that the inherited qosHash
 * holds under this.reportingName, read after collectMetrics() is called. By their variable names,
 * the counters come in groups of four for bestEff, expFast, assuredFwd and lowLatency (packets,
 * bytes, drops, drop bytes), and three for resourceQueues. Raw readings are carried between calls
 * in prevValueList, so each result is the change since the previous call on the same instance.
 * Positive byte-type changes are then divided by 1024*1024. The nineteen Doubles go to
 * addNewMeasure as one unkeyed row, and exceptions are printed, logged and traced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsQosTest extends CtxNsTestBase {


	/**
	 * Holds nineteen Doubles in row order: the raw readings of the last successful call, including
	 * any -5 placeholders for null readings. It starts empty, so the first call has no history.
	 */
	private  ArrayList prevValueList = new ArrayList();

	    public CtxNsQosTest(String[] testInputArguments) {
            super( testInputArguments );
            this.setMeasureCount(measureCount);

			// Setting  flags for new common dynamic info hashtable populated test design
			isNewDynamicInfoTest = true;
    }

    /**
     * If a cast of the row throws, the catch runs before prevValueList is replaced. The older
     * history then survives to the next call, and no measures are added.
     */
    public void computeMeasures(Hashtable testInputs){

       try {
			
		   // collectMetrics() is called before qosHash is read, so the row looked up here is the
		   // one present after that call.
		   this.collectMetrics();		

                       ArrayList rowData = null;
                       // Only this.reportingName's row is used, and qosHash being null is treated
                       // the same as the name being absent.
                       if((qosHash != null) && qosHash.containsKey(this.reportingName)){
                       rowData = (ArrayList) qosHash.get(this.reportingName);
                       }
     /* Validate rowData */
    		if((rowData == null) || (rowData.size() < 19)){		
    			// A missing or short row clears the history without printing anything, unlike
    			// CtxNsPQTest, so the next valid row yields -5 for all nineteen results.
    			prevValueList = new ArrayList();
    			return ;
    		}

              // All nineteen positions must hold Longs, and a wrong type throws ClassCastException
              // into the catch below.
              Long bestEffPackets  = (Long) rowData.get(0);
			  Long bestEffByte     = (Long) rowData.get(1);
			  Long bestEffDrops    = (Long) rowData.get(2);
			  Long bestEffDropsByte= (Long) rowData.get(3);

			  // Positions 4 to 7 follow the same four-field pattern as 0 to 3. The groups starting
			  // at 8, 12 and 16 repeat it, the last with only three fields.
			  Long expFastPackets  = (Long) rowData.get(4);
			  Long expFastByte     = (Long) rowData.get(5);
			  Long expFastDrops    = (Long) rowData.get(6);
			  Long expFastDropsByte= (Long) rowData.get(7);

			  Long assuredFwdPackets       = (Long) rowData.get(8);
			  Long assuredFwdByte          = (Long) rowData.get(9);
			  Long assuredFwdDrops         = (Long) rowData.get(10);
			  Long assuredFwdDropsByte     = (Long) rowData.get(11);

			  Long lowLatencyPackets      = (Long) rowData.get(12);
			  Long lowLatencyByte         = (Long) rowData.get(13);
			  Long lowLatencyDrops        = (Long) rowData.get(14);
			  Long lowLatencyDropsByte    = (Long) rowData.get(15);

			  Long resourceQueuesPackets  = (Long) rowData.get(16);
			  Long resourceQueuesBytes    = (Long) rowData.get(17);
			  // Position 18 is the last one read, which is why the row must have at least 19
			  // entries.
			  Long resourceQueuesDrops    = (Long) rowData.get(18);


             /* Converr rowData into primitive double */
			 double bestEffDoublePackets =(bestEffPackets!= null) ?bestEffPackets.doubleValue(): -5.0;
			 // As with the line above, a null counter becomes -5.0. That fails the non-negative
			 // test below and yields -5 for that result.
			 double bestEffDoubleByte =(bestEffByte!= null) ?bestEffByte.doubleValue(): -5.0;
			 double bestEffDoubleDrops =(bestEffDrops!= null) ?bestEffDrops.doubleValue(): -5.0;
       		 double bestEffDoubleDropsByte =(bestEffDropsByte!= null) ?bestEffDropsByte.doubleValue(): -5.0;

			 double expFastDoublePackets =(expFastPackets!= null) ?expFastPackets.doubleValue(): -5.0;
			 double expFastDoubleByte =(expFastByte!= null) ?expFastByte.doubleValue(): -5.0;
			 double expFastDoubleDrops =(expFastDrops!= null) ?expFastDrops.doubleValue(): -5.0;
       		 double expFastDoubleDropsByte =(expFastDropsByte!= null) ?expFastDropsByte.doubleValue(): -5.0;

			 double assuredFwdDoublePackets =(	assuredFwdPackets!= null) ?assuredFwdPackets.doubleValue(): -5.0;
			 double assuredFwdDoubleByte =(assuredFwdByte!= null) ?assuredFwdByte.doubleValue(): -5.0;
			 double assuredFwdDoubleDrops =(assuredFwdDrops!= null) ?assuredFwdDrops.doubleValue(): -5.0;
       		 double assuredFwdDoubleDropsByte =(assuredFwdDropsByte!= null) ?assuredFwdDropsByte.doubleValue(): -5.0;

			 double lowLatencyDoublePackets =(lowLatencyPackets!= null) ?lowLatencyPackets.doubleValue(): -5.0;
			 double lowLatencyDoubleByte =(lowLatencyByte!= null) ?lowLatencyByte.doubleValue(): -5.0;
			 double lowLatencyDoubleDrops =(lowLatencyDrops!= null) ?lowLatencyDrops.doubleValue(): -5.0;
       		 double lowLatencyDoubleDropsByte =(lowLatencyDropsByte!= null) ?lowLatencyDropsByte.doubleValue(): -5.0;

			 double resourceQueuesDoublePackets =(resourceQueuesPackets!= null) ?resourceQueuesPackets.doubleValue(): -5.0;
			 double resourceQueuesDoubleBytes =(resourceQueuesBytes!= null) ?resourceQueuesBytes.doubleValue(): -5.0;
			 double resourceQueuesDoubleDrops =(resourceQueuesDrops!= null) ?resourceQueuesDrops.doubleValue(): -5.0;

       /** Retrieve PreviousValues */

	     double bestEffPreviousPackets = -1.0;
		 double bestEffPreviousByte = -1.0;
    	 double bestEffPreviousDrops = -1.0;
		 double bestEffPreviousDropsByte = -1.0;
		 double expFastPreviousPackets = -1.0;
		 double expFastPreviousByte = -1.0;
		 double expFastPreviousDrops = -1.0;
		 double expFastPreviousDropsByte = -1.0;
		 double assuredFwdPreviousPackets = -1.0;
		 double assuredFwdPreviousByte = -1.0;
		 double assuredFwdPreviousDrops = -1.0;
		 double assuredFwdPreviousDropsByte = -1.0;
		 double lowLatencyPreviousPackets = -1.0;
		 double lowLatencyPreviousByte = -1.0;
		 double lowLatencyPreviousDrops = -1.0;
		 double lowLatencyPreviousDropsByte = -1.0;
		 double resourceQueuesPreviousPackets = -1.0;
		 double resourceQueuesPreviousBytes = -1.0;
		 double resourceQueuesPreviousDrops = -1.0;


            // History is used only when all nineteen slots exist. Otherwise every previous value
            // stays -1.0 and every difference becomes -5. Slots are read in the same order they
            // are written at the end of this method.
            if((prevValueList != null) && (prevValueList.size() >= 19)){
		 bestEffPreviousPackets = ((Double) prevValueList.get(0)).doubleValue();
		 bestEffPreviousByte = ((Double) prevValueList.get(1)).doubleValue();
    	 bestEffPreviousDrops = ((Double) prevValueList.get(2)).doubleValue();
		 bestEffPreviousDropsByte = ((Double) prevValueList.get(3)).doubleValue();

		 expFastPreviousPackets = ((Double) prevValueList.get(4)).doubleValue();
		 expFastPreviousByte = ((Double) prevValueList.get(5)).doubleValue();
		 expFastPreviousDrops = ((Double) prevValueList.get(6)).doubleValue();
		 expFastPreviousDropsByte = ((Double) prevValueList.get(7)).doubleValue();

		 assuredFwdPreviousPackets = ((Double) prevValueList.get(8)).doubleValue();
		 assuredFwdPreviousByte = ((Double) prevValueList.get(9)).doubleValue();
		 assuredFwdPreviousDrops = ((Double) prevValueList.get(10)).doubleValue();
		 assuredFwdPreviousDropsByte = ((Double) prevValueList.get(11)).doubleValue();

		 lowLatencyPreviousPackets = ((Double) prevValueList.get(12)).doubleValue();
		 lowLatencyPreviousByte = ((Double) prevValueList.get(13)).doubleValue();
		 lowLatencyPreviousDrops = ((Double) prevValueList.get(14)).doubleValue();
		 lowLatencyPreviousDropsByte = ((Double) prevValueList.get(15)).doubleValue();

		 resourceQueuesPreviousPackets = ((Double) prevValueList.get(16)).doubleValue();
		 resourceQueuesPreviousBytes = ((Double) prevValueList.get(17)).doubleValue();
		 resourceQueuesPreviousDrops = ((Double) prevValueList.get(18)).doubleValue();


             }

     /** Actual Calculation **/
		 double  bestEffInPudPerSecond = -5;
		 double  bestEffInBytePerSecond = -5;
		 double  bestEffDropsPerSecond = -5;
		 double  bestEffDropsBytePerSecond = -5;
		 double  expFastInPudPerSecond = -5;
		 double  expFastInBytesPerSecond = -5;
		 double  expFastDropsPerSecond = -5;
		 double  expFastDropsBytesPerSecond = -5;
		 double  assuredFwdInPudPerSecond = -5;
		 double  assuredFwdInBytesPerSecond = -5;
		 double  assuredFwdDropsPerSecond = -5;
		 double  assuredFwdDropsBytesPerSecond = -5;
		 double  lowLatencyInPudPerSecond = -5;
		 double  lowLatencyInBytesPerSecond = -5;
		 double  lowLatencyDropsPerSecond = -5;
		 double  lowLatencyDropsBytesPerSecond = -5;
		 double  resourceQueuesInPudPerSecond = -5;
		 double  resourceQueuesInBytesPerSecond = -5;
		 double  resourceQueuesDropsPerSecond = -5;


		 		// Unlike CtxNsPQTest, missing history or a missing reading gives -5 here, not -1.
		 		// The values are raw differences, not divided by time; for example 3000 now minus
		 		// 1000 before gives 2000.
		 		bestEffInPudPerSecond = ((timeSinceLastTest < 0)||(bestEffPreviousPackets < 0)||(bestEffDoublePackets < 0))?
                      -5:(bestEffDoublePackets - bestEffPreviousPackets);

				// The same rule holds for each of the remaining results: if timeSinceLastTest, the
				// previous reading or the current reading is below zero, the result is -5.
				bestEffInBytePerSecond =  ((timeSinceLastTest < 0)||(bestEffPreviousByte < 0)||(bestEffDoubleByte < 0))?
                      -5:(bestEffDoubleByte - bestEffPreviousByte);

				bestEffDropsPerSecond =  ((timeSinceLastTest < 0)||(bestEffPreviousDrops < 0)||(bestEffDoubleDrops < 0))?
                      -5:(bestEffDoubleDrops - bestEffPreviousDrops);
				bestEffDropsBytePerSecond =  ((timeSinceLastTest < 0)||(bestEffPreviousDropsByte < 0)||(bestEffDoubleDropsByte < 0))?
                      -5:(bestEffDoubleDropsByte - bestEffPreviousDropsByte);

				// For the expFast differences, 9000 bytes now and 7000 before gives 2000 here,
				// which the scaling step later turns into about 0.0019.
				expFastInPudPerSecond = ((timeSinceLastTest < 0)||(expFastPreviousPackets < 0)||(expFastDoublePackets < 0))?
                      -5:(expFastDoublePackets - expFastPreviousPackets);

				expFastInBytesPerSecond = ((timeSinceLastTest < 0)||(expFastPreviousByte < 0)||(expFastDoubleByte < 0))?
                      -5:(expFastDoubleByte - expFastPreviousByte);

				expFastDropsPerSecond = ((timeSinceLastTest < 0)||(expFastPreviousDrops < 0)||(expFastDoubleDrops < 0))?
                      -5:(expFastDoubleDrops - expFastPreviousDrops);

				expFastDropsBytesPerSecond = ((timeSinceLastTest < 0)||(expFastPreviousDropsByte < 0)||(expFastDoubleDropsByte < 0))?
                      -5:(expFastDoubleDropsByte - expFastPreviousDropsByte);

				assuredFwdInPudPerSecond = ((timeSinceLastTest < 0)||(assuredFwdPreviousPackets < 0)||(assuredFwdDoublePackets < 0))?
                      -5:(assuredFwdDoublePackets - assuredFwdPreviousPackets);

				assuredFwdInBytesPerSecond = ((timeSinceLastTest < 0)||(assuredFwdPreviousByte < 0)||(assuredFwdDoubleByte < 0))?
                      -5:(assuredFwdDoubleByte - assuredFwdPreviousByte);

				// Drop counts are differenced like packet counts and are never scaled.
				assuredFwdDropsPerSecond = ((timeSinceLastTest < 0)||(assuredFwdPreviousDrops < 0)||(assuredFwdDoubleDrops < 0))?
                      -5:(assuredFwdDoubleDrops - assuredFwdPreviousDrops);

				assuredFwdDropsBytesPerSecond = ((timeSinceLastTest < 0)||(assuredFwdPreviousDropsByte < 0)||(assuredFwdDoubleDropsByte < 0))?
                      -5:(assuredFwdDoubleDropsByte - assuredFwdPreviousDropsByte);

				// For lowLatency, a counter that went down, such as 100 after 250, gives -150.
				// That value is passed on and, being negative, is not scaled later.
				lowLatencyInPudPerSecond = ((timeSinceLastTest < 0)||(lowLatencyPreviousPackets < 0)||(lowLatencyDoublePackets < 0))?
                     -5:(lowLatencyDoublePackets - lowLatencyPreviousPackets);

				lowLatencyInBytesPerSecond = ((timeSinceLastTest < 0)||(lowLatencyPreviousByte < 0)||(lowLatencyDoubleByte < 0))?
                     -5:(lowLatencyDoubleByte - lowLatencyPreviousByte);

				lowLatencyDropsPerSecond = ((timeSinceLastTest < 0)||(lowLatencyPreviousDrops < 0)||(lowLatencyDoubleDrops < 0))?
                     -5:(lowLatencyDoubleDrops - lowLatencyPreviousDrops);

				lowLatencyDropsBytesPerSecond = ((timeSinceLastTest < 0)||(lowLatencyPreviousDropsByte < 0)||(lowLatencyDoubleDropsByte < 0))?
                     -5:(lowLatencyDoubleDropsByte - lowLatencyPreviousDropsByte);

				// The resourceQueues group has three counters, so it has no drop-bytes result.
				resourceQueuesInPudPerSecond = ((timeSinceLastTest < 0)||(resourceQueuesPreviousPackets < 0)||(resourceQueuesDoublePackets < 0))?
                      -5:(resourceQueuesDoublePackets - resourceQueuesPreviousPackets);

				resourceQueuesInBytesPerSecond = ((timeSinceLastTest < 0)||(resourceQueuesPreviousBytes < 0)||(resourceQueuesDoubleBytes < 0))?
                      -5:(resourceQueuesDoubleBytes - resourceQueuesPreviousBytes);

				resourceQueuesDropsPerSecond = ((timeSinceLastTest < 0)||(resourceQueuesPreviousDrops < 0)||(resourceQueuesDoubleDrops < 0))?
                      -5:(resourceQueuesDoubleDrops - resourceQueuesPreviousDrops);

			/* Scale these positive values down by 1024*1024 */

			  if(bestEffInBytePerSecond > 0){
			 	// Only positive results are divided, so -5 and 0 stay as they are and a negative
			 	// change stays in raw units. For example, a change of 2097152 becomes 2.0 and one
			 	// of 524288 becomes 0.5. 1024*1024 is the int 1048576, and dividing a double by it
			 	// keeps fractions.
			 	bestEffInBytePerSecond = bestEffInBytePerSecond / (1024*1024);
			 }

			  if(bestEffDropsBytePerSecond > 0){
			 	bestEffDropsBytePerSecond = bestEffDropsBytePerSecond / (1024*1024);
			 }

			 // Each byte-type result is scaled on its own, so one counter's -5 does not affect
			 // another's.
			 if(expFastInBytesPerSecond > 0){
			 	expFastInBytesPerSecond = expFastInBytesPerSecond / (1024*1024);
			 }

			  if(expFastDropsBytesPerSecond > 0){
			 	expFastDropsBytesPerSecond = expFastDropsBytesPerSecond / (1024*1024);
			 }

			  if(assuredFwdInBytesPerSecond > 0){
			 	assuredFwdInBytesPerSecond = assuredFwdInBytesPerSecond / (1024*1024);
			 }

			  if(assuredFwdDropsBytesPerSecond > 0){
			 	assuredFwdDropsBytesPerSecond = assuredFwdDropsBytesPerSecond / (1024*1024);
			 }

			  if(lowLatencyInBytesPerSecond > 0){
			 	lowLatencyInBytesPerSecond = lowLatencyInBytesPerSecond / (1024*1024);
			 }

			  if(lowLatencyDropsBytesPerSecond > 0){
			 	lowLatencyDropsBytesPerSecond = lowLatencyDropsBytesPerSecond / (1024*1024);
			 }

			  // Of the resourceQueues results only the byte one is scaled. Packet and drop results
			  // in every group stay unscaled.
			  if(resourceQueuesInBytesPerSecond > 0){
			 	resourceQueuesInBytesPerSecond = resourceQueuesInBytesPerSecond / (1024*1024);
			 }


			 /** Populate the temporary array */

			 prevValueList = new ArrayList();

			 // Raw readings are stored, not the differences or scaled values, so the next call
			 // subtracts readings of the same kind. A -5 stored for a null reading blocks that
			 // counter's next difference too.
			 prevValueList.add(new Double(bestEffDoublePackets));
			 prevValueList.add(new Double(bestEffDoubleByte));
			 prevValueList.add(new Double(bestEffDoubleDrops));
			 prevValueList.add(new Double(bestEffDoubleDropsByte));

			 prevValueList.add(new Double(expFastDoublePackets));
			 prevValueList.add(new Double(expFastDoubleByte));
			 prevValueList.add(new Double(expFastDoubleDrops));
			 prevValueList.add(new Double(expFastDoubleDropsByte));

			 prevValueList.add(new Double(assuredFwdDoublePackets));
			 prevValueList.add(new Double(assuredFwdDoubleByte));
			 prevValueList.add(new Double(assuredFwdDoubleDrops));
			 prevValueList.add(new Double(assuredFwdDoubleDropsByte));

			 prevValueList.add(new Double(lowLatencyDoublePackets));
			 prevValueList.add(new Double(lowLatencyDoubleByte));
			 prevValueList.add(new Double(lowLatencyDoubleDrops));
			 prevValueList.add(new Double(lowLatencyDoubleDropsByte));

			 prevValueList.add(new Double(resourceQueuesDoublePackets));
			 prevValueList.add(new Double(resourceQueuesDoubleBytes));
			 // The list ends with 19 entries here, so the size check on the next call passes.
			 prevValueList.add(new Double(resourceQueuesDoubleDrops));


             // Insert data to measure array list
                    ArrayList measureList = new ArrayList();

                    // Output order matches the input row: four results each for bestEff, expFast,
                    // assuredFwd and lowLatency, then three for resourceQueues, nineteen in all.
                    measureList.add(new Double(bestEffInPudPerSecond));
                    measureList.add(new Double(bestEffInBytePerSecond));
                    measureList.add(new Double(bestEffDropsPerSecond));
                    measureList.add(new Double(bestEffDropsBytePerSecond));

                    measureList.add(new Double(expFastInPudPerSecond));
                    measureList.add(new Double(expFastInBytesPerSecond));
                    measureList.add(new Double(expFastDropsPerSecond));
                    measureList.add(new Double(expFastDropsBytesPerSecond));

                    measureList.add(new Double(assuredFwdInPudPerSecond));
                    measureList.add(new Double(assuredFwdInBytesPerSecond));
                    measureList.add(new Double(assuredFwdDropsPerSecond));
                    measureList.add(new Double(assuredFwdDropsBytesPerSecond));

                    measureList.add(new Double(lowLatencyInPudPerSecond));
                    measureList.add(new Double(lowLatencyInBytesPerSecond));
                    measureList.add(new Double(lowLatencyDropsPerSecond));
                    measureList.add(new Double(lowLatencyDropsBytesPerSecond));

                    // Positions 16 to 18 carry the resourceQueues results, with only the byte
                    // result at 17 in scaled units.
                    measureList.add(new Double(resourceQueuesInPudPerSecond));
                    measureList.add(new Double(resourceQueuesInBytesPerSecond));
                    measureList.add(new Double(resourceQueuesDropsPerSecond));

                   // This call is made once per successful pass, with no key, unlike the keyed
                   // rows of the config tests.
                   this.addNewMeasure(measureList);

	    } catch (Exception e) {

		    // The error is printed, its stack trace is written through logToErrorFile, and the
		    // trace is printed again. No measures are added on this path.
		    System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
		    String errorText = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity,errorText);
		    e.printStackTrace();
		}

	}
}
