/*
 * Turns the per-service figures gathered by collectMetrics into one measure row per service for
 * the current reportingName, and records each service's dimension values for the companion
 * dimension class. computeMeasures reads the service table from serversHash and turns missing
 * numbers into -5 and -1 bandwidth readings into 0. It derives a header percentage, blanks the
 * bandwidth figures unless netScalerVersionHash holds true for this reportingName, and passes each
 * row to addNewMeasure keyed by the service name. ddHash is shared state: it is filled here, read
 * by CtxNsIsWebSrvTest_DD under the same key, and replaced by an empty table in freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsWebSrvTest extends CtxNsIsWebTestBase {

	/**
	 * Maps a service name to its [service, service type, address] list; a repeated name overwrites
	 * the earlier entry.
	 */
	public Hashtable ddHash = new Hashtable();//used for dynamic dims of this test 

	public CtxNsIsWebSrvTest(String[] params){
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;
	}  

	//overridden method of EgTest class
	public void freeTest(){
		// Dropping the previous run's entries means the dimension class only finds services seen
		// in the next computeMeasures call.
		ddHash = new Hashtable();//used for dynamic dims
	} 

	// method to compute the current measures 
	public void computeMeasures(Hashtable TestDataHash) {	
		try {
			collectMetrics();

			Hashtable resultHash = null;
			// A reportingName absent from serversHash, or mapped to an empty table, ends the run
			// with no measures and no dimension entries.
			if(serversHash!=null&&serversHash.containsKey(reportingName)) resultHash = (Hashtable)serversHash.get(reportingName);
			if(resultHash==null||resultHash.size()==0) return;


			// Defaults to false when this reportingName has no version entry, which later forces
			// all six bandwidth measures to -5.
			boolean isNetScalerVersionGreated102 = false;
			if(netScalerVersionHash.containsKey(reportingName)){
				isNetScalerVersionGreated102 = ((Boolean)netScalerVersionHash.get(reportingName)).booleanValue();
			}

			Enumeration keys = resultHash.keys(); 
			while(keys.hasMoreElements()) {
				String service = (String)keys.nextElement();
				ArrayList values = (ArrayList)resultHash.get(service);

				//Service Response Time, Server Connection Establishment Time, Server Time to First Byte, 
				//Download Time, BW of: Response Header, Response Content, Request Header, Request Content
				
				if(values!=null&&values.size()>=13){

					// Lists shorter than 13 are skipped silently; index 0 is not read, indexes 1-4
					// and 7-12 must hold Double or null and 5-6 String, otherwise the
					// ClassCastException is caught below and stops the loop.
					Double srvcRespTime =(Double)values.get(1);
					Double srvrEstTime  =(Double)values.get(2);
					Double srvrTTFB     =(Double)values.get(3);
					Double dwnldTime    =(Double)values.get(4);

					Double rspHdrBW     =(Double)values.get(7);
					Double rspDataBW    =(Double)values.get(8);
					Double rspIPBW      =(Double)values.get(9);

					Double reqHdrBW     =(Double)values.get(10);
					Double reqDataBW    =(Double)values.get(11);
					Double reqIPBW      =(Double)values.get(12);

					String svcType   =(String)values.get(5);
					String address   =(String)values.get(6);

					ArrayList dimensionValues = new ArrayList();
					dimensionValues.add(service);
					dimensionValues.add(svcType);
					dimensionValues.add(address);
					ddHash.put(service,dimensionValues);

					//missing values become -5
					double serviceTime  = srvcRespTime!=null?srvcRespTime.doubleValue():-5;
					double serverEstTime= srvrEstTime!=null?srvrEstTime.doubleValue():-5;
					double serverTTFB   = srvrTTFB!=null?srvrTTFB.doubleValue():-5;
					double downldTime   = dwnldTime!=null?dwnldTime.doubleValue():-5;

					double rspHdrBwValue   = rspHdrBW!=null?rspHdrBW.doubleValue():-5;
					double rspDataBwValue  = rspDataBW!=null?rspDataBW.doubleValue():-5;
					double rspIPBwValue    = rspIPBW!=null?rspIPBW.doubleValue():-5;

					double reqHdrBwValue   = reqHdrBW!=null?reqHdrBW.doubleValue():-5;
					double reqDataBwValue  = reqDataBW!=null?reqDataBW.doubleValue():-5;
					double reqIPBwValue    = reqIPBW!=null?reqIPBW.doubleValue():-5;

					// convert bw values to KB 
					if (downldTime>0.0)  downldTime   = getParseDoubleValue((downldTime/1024),2);
					// Both timing values are divided by 1000 only when positive, so -5 for missing
					// and 0 stay unchanged.
					if(serverEstTime>0.0) serverEstTime/=1000;
					if(serverTTFB>0.0) serverTTFB/=1000;

					// A reading of exactly -1 counts as zero traffic, while -5 keeps marking a
					// missing value.
					if (rspHdrBwValue==-1){
						rspHdrBwValue=0;
					}

					if (rspDataBwValue==-1){
						rspDataBwValue=0;
					}
					
					if (rspIPBwValue==-1){
						rspIPBwValue=0;
					}

					if (reqHdrBwValue==-1){
						reqHdrBwValue=0;
					}

					if (reqDataBwValue==-1){
						reqDataBwValue=0;
					}

					if (reqIPBwValue==-1){
						reqIPBwValue=0;
					}
					

					double rspHTTPTotal=0;
					double firstByteRatio = -5;

					// The total adds only positive header and content values; header 200 and
					// content 800 give 1000.
					if (rspHdrBwValue>0){
						rspHTTPTotal=rspHdrBwValue;
					}
					if (rspDataBwValue>0){
						rspHTTPTotal+=rspDataBwValue;
					}


					// A positive header value also guarantees a non-zero total; with 200 and 800
					// the ratio is 200/1000*100 = 20, and it stays -5 when the header is 0 or
					// missing.
					if (rspHdrBwValue>0){					
						firstByteRatio = (rspHdrBwValue/rspHTTPTotal)*(double)100;
					}

					// convert bw values to KB
					if (reqHdrBwValue>0) reqHdrBwValue = getParseDoubleValue((reqHdrBwValue/1024),2);				
					if (reqDataBwValue>0) reqDataBwValue = getParseDoubleValue((reqDataBwValue/1024),2);
					if (reqIPBwValue>0) reqIPBwValue = getParseDoubleValue((reqIPBwValue/1024),2);
					
					// older NetScaler versions give only the first 4 measures					
					if(!isNetScalerVersionGreated102){
						rspHdrBwValue  = -5;
						rspDataBwValue = -5;
						rspIPBwValue   = -5;
						reqHdrBwValue  = -5;
						reqDataBwValue = -5;
						reqIPBwValue   = -5;
					}

					ArrayList measureValues = new ArrayList();
					measureValues.add(new Double(serviceTime));
					measureValues.add(new Double(downldTime));
					measureValues.add(new Double(serverEstTime));
					measureValues.add(new Double(serverTTFB));
					// The row is positional: four values always, and the seven bandwidth entries
					// only when measureCount is above 4, giving 4 or 11 values.
					if(measureCount>4){
						measureValues.add(new Double(rspHdrBwValue));
						measureValues.add(new Double(rspDataBwValue));
						measureValues.add(new Double(firstByteRatio));
						measureValues.add(new Double(rspIPBwValue));
						measureValues.add(new Double(reqHdrBwValue));
						measureValues.add(new Double(reqDataBwValue));
						measureValues.add(new Double(reqIPBwValue));
					}
					addNewMeasure(service,measureValues);
				}	
			}
		} catch(Exception io) {
			// Any failure is logged and swallowed, so services not yet reached in this run get no
			// row, while rows already added stay.
			System.out.println("[CtxNsIsWebSrvTest] Exception occured while calling the computeMeasures method " + io);
			logToErrorFile("ERROR", "CtxNsIsWebSrvTest", EgInstallInfo.getStackTraceAsString(io));
			io.printStackTrace();
		}
	}
}
