/*
 * Reports one set of cache statistics per cache row, taking the current values as they stand with
 * no comparison to earlier samples. computeMeasures reads the list stored under the reporting
 * name's CacheDetails key, parses fifteen columns of each row and passes them to addNewMeasure
 * under the row's cache ID.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EndecaCacheTest extends EndecaTestBase
{
        public EndecaCacheTest(String[] args)
        {
                super(args);
                setMeasureCount(measureCount);
                isNewDynamicInfoTest = true; 
        }

        @Override
        public void computeMeasures(Hashtable prevSnapHash)
        {
           collectMetrics();
           try
	       {
	           ArrayList cacheDetailsList =(ArrayList) parsedXMLHash.get(reportingName + ":CacheDetails");
	           
	           // With no rows, nothing is reported for this call.
	           if(cacheDetailsList == null || cacheDetailsList.size() == 0) return;
	           int noOfRows = cacheDetailsList.size();
	           
   			   for(int row = 0;row < noOfRows; row++)                     
			   {
  				   ArrayList rowVals = (ArrayList)cacheDetailsList.get(row);
  				   
  				   // Rows with fewer than sixteen columns are skipped, because column 0 is the ID
  				   // and columns 1 to 15 are read by fixed index.
  				   if(rowVals == null || rowVals.size() < 16) continue;
  				   
				   String cacheID = (String)rowVals.get(0);
				   
				   double sizeVal      =  parseValue((String)rowVals.get(1));
				   double usedElemVal  =  parseValue((String)rowVals.get(2));
				   double usedKBVal    =  parseValue((String)rowVals.get(3));
				   double hitRatioVal  =  parseValue((String)rowVals.get(4));
				   
				   double qHitsVal     =  parseValue((String)rowVals.get(5));
				   double qMissesVal   =  parseValue((String)rowVals.get(6));
				   double hitsVal      =  parseValue((String)rowVals.get(7));
				   double missesVal    =  parseValue((String)rowVals.get(8));    

				   // Columns 9, 10, 11 and 14 go through convertToSeconds; the other columns are
				   // reported as parsed.
				   double addsVal   =  convertToSeconds(parseValue((String)rowVals.get(9)));
				   double updatesVal   =  convertToSeconds(parseValue((String)rowVals.get(10)));
				   double liveEvictionsVal     =  convertToSeconds(parseValue((String)rowVals.get(11)));
				   double withdrawalsVal   =  parseValue((String)rowVals.get(12));    
				   
				   double netAppVal      =  parseValue((String)rowVals.get(13));
				   double evictionSkipsVal      =  convertToSeconds(parseValue((String)rowVals.get(14)));
				   double elementReusesVal      =  parseValue((String)rowVals.get(15));
			       
				   // The fifteen values keep column order, so column n lands at position n - 1 in
				   // the data set.
				   ArrayList dataSet = new ArrayList();
				   
				   dataSet.add(new Double(sizeVal));
				   dataSet.add(new Double(usedElemVal));
				   dataSet.add(new Double(usedKBVal));
				   dataSet.add(new Double(hitRatioVal));
				   dataSet.add(new Double(qHitsVal));
				   dataSet.add(new Double(qMissesVal));
				   dataSet.add(new Double(hitsVal));
				   dataSet.add(new Double(missesVal));
				   dataSet.add(new Double(addsVal));
				   dataSet.add(new Double(updatesVal));
				   dataSet.add(new Double(liveEvictionsVal));
				   dataSet.add(new Double(withdrawalsVal));
				   dataSet.add(new Double(netAppVal));
				   dataSet.add(new Double(evictionSkipsVal));	   		    
				   dataSet.add(new Double(elementReusesVal));

				   // The cache ID from column 0 is the descriptor for this row's measures.
				   addNewMeasure(cacheID, dataSet);  
			   }  
		   }
		   catch(Exception e)
		   {
			   // Any failure, such as a column that is not a String, stops the remaining rows and
			   // is logged with its stack trace.
			   String error = EgInstallInfo.getStackTraceAsString(e);
			   logToErrorFile("ERROR",entity,error); 
		   }
        }     
}
