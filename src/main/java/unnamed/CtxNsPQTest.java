/*
 * Computes five per-call differences from a five-counter row that the inherited pqHash holds under
 * this.reportingName, read after collectMetrics() is called. The raw readings of each call are
 * kept in prevValueList and subtracted on the next call, so results depend on calls being made in
 * sequence on the same instance. A short or missing row clears that history, so the first good row
 * afterward yields no differences. The five results go to addNewMeasure as one unkeyed row of
 * Doubles, and exceptions are printed, logged to the error file and traced.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsPQTest extends CtxNsTestBase {


		/**
		 * Holds five Doubles in row order: the raw readings from the last successful call. It is
		 * empty until the first good row.
		 */
		private  ArrayList prevValueList = new ArrayList();

	public CtxNsPQTest(String[] testInputArguments) {
            super( testInputArguments );
            this.setMeasureCount(measureCount);

            // Setting  flags for new common dynamic info hashtable populated test design
            isNewDynamicInfoTest = true;

        }

    /**
     * A cast failure while reading the row leaves prevValueList as it was, so the next call still
     * compares against the older readings.
     */
    public void computeMeasures(Hashtable testInputs){

	  
    	try {
    		
    		this.collectMetrics();

            ArrayList rowData = null;
            if((pqHash != null) && pqHash.containsKey(this.reportingName)){
            	rowData  = (ArrayList) pqHash.get(this.reportingName);
            }

            /* Validate rowData */
    		if((rowData == null) || (rowData.size() < 5)){
    				System.out.println("[" + entity + "] " +
    					"pqHash is NULL or length is Zero. So return!");
    				// Dropping the history here means the next valid call has nothing to compare
    				// against and reports -1 for all five results.
    				prevValueList = new ArrayList();
    				return ;
    		}

            // Positions 0 to 4 must be Longs. A null one becomes -5 below, which marks it as
            // unusable in the differences.
            Long numPPackets= (Long) rowData.get(0);
            Long numBPackets= (Long) rowData.get(1);
            Long numPByte   = (Long) rowData.get(2);
            Long numBByte   = (Long) rowData.get(3);
            Long numQueues  = (Long) rowData.get(4);
            
            /* Converr rowData into primitive double */
             double numPPacketsDouble = (numPPackets != null) ?
	                        numPPackets.doubleValue() : -5;
             double numBPacketsDouble = (numBPackets != null) ?
	                        numBPackets.doubleValue() : -5;
             double numPByteDouble = (numPByte != null) ?
	                        numPByte.doubleValue() : -5;
             double numBByteDouble = (numBByte != null) ?
	                        numBByte.doubleValue() : -5;
             double pqCountDouble = (numQueues != null) ?
                            numQueues.doubleValue() : -5;

         /** Retrieve PreviousValues */
            double numPreviousPPackets = -1;
            double numPreviousBPackets = -1;
            double numPreviousPByte    = -1;
            double numPreviousBByte    = -1;
            double pqPreviousCount     = -1;

            // A first call, or one after a reset, leaves all previous values at -1, and each
            // difference below is then -1.
            if((prevValueList != null) && (prevValueList.size() >= 5)){
                numPreviousPPackets = ((Double) prevValueList.get(0)).doubleValue();
                numPreviousBPackets = ((Double) prevValueList.get(1)).doubleValue();
                numPreviousPByte    = ((Double) prevValueList.get(2)).doubleValue();
                numPreviousBByte    = ((Double) prevValueList.get(3)).doubleValue();
                pqPreviousCount     = ((Double) prevValueList.get(4)).doubleValue();
            }


            /** Set defult values */
               double inPPacketsPerSecond = -5;
               double inBPacketsPerSecond = -5;
               double inPByteRate         = -5;
               double inBByteRate         = -5;
               double pqCountPerSecond    = -5;

          /** Compute actual measures */
            /** Compute difference from the previous values */
             inPPacketsPerSecond = ((timeSinceLastTest < 0) ||
             							(numPreviousPPackets < 0) || (numPPacketsDouble < 0)) ?
                        -1 : (numPPacketsDouble - numPreviousPPackets);

             inBPacketsPerSecond = ((timeSinceLastTest < 0) ||
             							(numPreviousBPackets < 0) || (numBPacketsDouble < 0)) ?
                        -1 : (numBPacketsDouble - numPreviousBPackets);

             inPByteRate = ((timeSinceLastTest < 0) ||
             							(numPreviousPByte < 0) || (numPByteDouble < 0)) ?
                       -1 : (numPByteDouble - numPreviousPByte);

             inBByteRate = ((timeSinceLastTest < 0) ||
             							(numPreviousBByte < 0) || (numBByteDouble < 0)) ?
                        -1 : (numBByteDouble - numPreviousBByte);

             pqCountPerSecond = ((timeSinceLastTest < 0) ||
             							(pqPreviousCount < 0) || (pqCountDouble < 0)) ?
                        -1 : (pqCountDouble - pqPreviousCount);

      /*  Store existing values to previous array */

         prevValueList = new ArrayList();
         // The raw readings are stored, including -5 for a null one, so a missing reading now also
         // blocks that counter's difference on the next call.
         prevValueList.add(new Double(numPPacketsDouble)); ;
         prevValueList.add(new Double(numBPacketsDouble)); ;
         prevValueList.add(new Double(numPByteDouble));  ;
         prevValueList.add(new Double(numBByteDouble));  ;
         prevValueList.add(new Double(pqCountDouble));

             // Insert data to measure array list
                    ArrayList measureList = new ArrayList();
                    measureList.add(new Double(inPPacketsPerSecond));
                    measureList.add(new Double(inBPacketsPerSecond));
                    measureList.add(new Double(inPByteRate));
                    measureList.add(new Double(inBByteRate));
                    measureList.add(new Double(pqCountPerSecond));

                    // The row is printed to standard output on every successful call.
                    System.out.println("[" + entity + "] measureList " + measureList);
                    this.addNewMeasure(measureList);

	    } catch (Exception e) {

		    System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + e);
		    String errorText = EgInstallInfo.getStackTraceAsString(e);
		    logToErrorFile("ERROR", entity,errorText);
		    e.printStackTrace();
		}

	}
}
