/*
 * Reports per-URL timing and bandwidth measures for the current reportingName from urlsHash,
 * keeping only URLs with enough hits and not matched by an exclude pattern. The constructor reads
 * the exclude list and hit threshold once. computeMeasures then runs collectMetrics, filters each
 * URL, stores its url, application, service and service type in ddHash for CtxNsIsWebUrlTest_DD,
 * and passes a 4- or 11-value row to addNewMeasure. Bandwidth figures are blanked to -5 unless
 * netScalerVersionHash holds true for this reportingName, and freeTest resets ddHash each cycle.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxNsIsWebUrlTest extends CtxNsIsWebTestBase {

	public Hashtable ddHash = new Hashtable();//used for dynamic dims of this test 
	/**
	 * Lowercased, trimmed patterns from Exclude_patterns; stays empty when the parameter is
	 * absent.
	 */
	private ArrayList excludeList = new ArrayList();
	/**
	 * Default threshold, also restored when the parameter fails to parse.
	 */
	private long minHits = 30;

	public CtxNsIsWebUrlTest(String[] params){
		super(params);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest=true;


		// get exclude patterns 
		String exPattern = getValueForParam("Exclude_patterns");
		if(exPattern!=null){
			excludeList= new ArrayList();
			// For example "Img/ , none,.css" yields ["img/", ".css"], since "none" in any letter
			// case is dropped.
			StringTokenizer st = new StringTokenizer(exPattern,",");
			while(st.hasMoreTokens()){
				String pattern = st.nextToken().trim().toLowerCase();
				if(pattern!=null&&!pattern.equalsIgnoreCase("none")){
					excludeList.add(pattern);
				}
			}			
		}

		// get min hits for url 
		String minHitsP = getValueForParam("Min_hits_for_url");
		if(minHitsP!=null){
			try{
				// " 50 " parses to 50; "abc" falls back to 30.
				minHits = Long.parseLong(minHitsP.trim());
			}catch(Exception e){
				minHits = 30;
			}
		}
	}  

	//overridden method of EgTest class
	public void freeTest(){
		ddHash = new Hashtable();//used for dynamic dims
	}   
	// method to compute the current measures 
	public void computeMeasures(Hashtable TestDataHash) {	
		try {
			collectMetrics();

			Hashtable resultHash = null;
			if(urlsHash!=null&&urlsHash.containsKey(reportingName)) resultHash = (Hashtable)urlsHash.get(reportingName);
			if(resultHash==null||resultHash.size()==0) return;

			boolean isNetScalerVersionGreated102 = false;
			if(netScalerVersionHash.containsKey(reportingName)){
				isNetScalerVersionGreated102 = ((Boolean)netScalerVersionHash.get(reportingName)).booleanValue();	
			}			

			Enumeration keys = resultHash.keys(); 
			while(keys.hasMoreElements()) {
				String url = (String)keys.nextElement();
				ArrayList values = (ArrayList)resultHash.get(url);

				// Entries with fewer than 14 values are skipped; index 0 is unused, 5-7 are read
				// as String only after filtering, and the rest as Double or null.
				if(values!=null&&values.size()>=14){

					Double hitCount   		=(Double)values.get(1);
					Double hdrDwnldTime 	=(Double)values.get(2);
					Double cntntDwnldTime 	=(Double)values.get(3);
					Double prdTM 			=(Double)values.get(4);

					Double dataBW     =(Double)values.get(8);
					Double rspIPBW      =(Double)values.get(9);

					Double reqHdrBW     =(Double)values.get(10);
					Double reqDataBW    =(Double)values.get(11);
					Double reqIPBW      =(Double)values.get(12);

					Double ttlTime     =(Double)values.get(13);

					//missing values become -5
					double hits     = hitCount!=null?hitCount.doubleValue():-5;
					double hdrDTime  = hdrDwnldTime!=null?hdrDwnldTime.doubleValue():-5;
					double cntnDTime= cntntDwnldTime!=null?cntntDwnldTime.doubleValue():-5;
					double pktRetx   = prdTM!=null?prdTM.doubleValue():-5;

					double rspDataBwValue  = dataBW!=null?dataBW.doubleValue():-5;
					double rspIPBwValue    = rspIPBW!=null?rspIPBW.doubleValue():-5;

					double reqHdrBwValue   = reqHdrBW!=null?reqHdrBW.doubleValue():-5;
					double reqDataBwValue  = reqDataBW!=null?reqDataBW.doubleValue():-5;
					double reqIPBwValue    = reqIPBW!=null?reqIPBW.doubleValue():-5;

					double ttlDwnldTime = ttlTime!=null?ttlTime.doubleValue():-5;

					// A missing hit count is -5, so it is dropped whenever minHits is above -5;
					// with the default 30, a URL with 29 hits is skipped.
					if(hits<minHits) continue;

					// apply filters 
					boolean isExclude = false;
					// The first pattern for which isMatch returns true excludes the URL; filtered
					// URLs get neither a ddHash entry nor a measure row.
					for(int i=0,size=excludeList.size();i<size;i++){
						isExclude = isMatch(url,(String)excludeList.get(i));
						if(isExclude) break;
					}
					if(isExclude) continue;

					String application = (String)values.get(5);
					String service     = (String)values.get(6);
					String serviceType = (String)values.get(7);//Service Type value

					ArrayList dimensionValues = new ArrayList();
					dimensionValues.add(url);
					dimensionValues.add(application);
					dimensionValues.add(service);
					dimensionValues.add(serviceType);
					ddHash.put(url,dimensionValues);

					double rspHTTPTotal=0;
					double firstByteRatio = -5;
					// convert bw values to KB 
					if (pktRetx>0.0) pktRetx = getParseDoubleValue((pktRetx/1024),2);

					// -1 readings count as zero, and ttlDwnldTime follows the same rule.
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

					if (ttlDwnldTime==-1){
						ttlDwnldTime=0;
					}
					
					
					// Here the ratio compares index 8 against the sum of indexes 8 and 9, both
					// unscaled; 300 and 700 give 300/1000*100 = 30.
					if (rspDataBwValue>0){
						rspHTTPTotal=rspDataBwValue;
					}
					if (rspIPBwValue>0){
						rspHTTPTotal+=rspIPBwValue;
					}
		

					if (rspDataBwValue>0){					
						firstByteRatio = (rspDataBwValue/rspHTTPTotal)*(double)100;
					}

					// convert bw values to KB
					if (reqDataBwValue>0) reqDataBwValue = getParseDoubleValue((reqDataBwValue/1024),2);
					if (reqIPBwValue>0) reqIPBwValue = getParseDoubleValue((reqIPBwValue/1024),2);
					if (ttlDwnldTime>0) ttlDwnldTime = getParseDoubleValue((ttlDwnldTime/1024),2);
					
					// older NetScaler versions give only the first 4 measures					
					if(!isNetScalerVersionGreated102){
						rspDataBwValue = -5;
						rspIPBwValue   = -5;
						reqHdrBwValue  = -5;
						reqDataBwValue = -5;
						reqIPBwValue   = -5;
						ttlDwnldTime   = -5;
					}

					ArrayList measureValues = new ArrayList();
					measureValues.add(new Double(hits));
					measureValues.add(new Double(hdrDTime));
					measureValues.add(new Double(cntnDTime));
					measureValues.add(new Double(pktRetx));
					// Row order is positional: hits, header time, content time, the index-4 value,
					// then the seven bandwidth values only when measureCount exceeds 4.
					if(measureCount>4){
						measureValues.add(new Double(rspDataBwValue));
						measureValues.add(new Double(rspIPBwValue));
						measureValues.add(new Double(firstByteRatio));
						measureValues.add(new Double(reqHdrBwValue));
						measureValues.add(new Double(reqDataBwValue));
						measureValues.add(new Double(reqIPBwValue));
						measureValues.add(new Double(ttlDwnldTime));
					}
					addNewMeasure(url,measureValues);
				}	
			}
		} catch(Exception io) {
			// An exception here abandons the remaining URLs for this run, while rows already added
			// stay.
			System.out.println("[CtxNsIsWebUrlTest] Exception occured while calling the computeMeasures method " + io);
			logToErrorFile("ERROR", "CtxNsIsWebUrlTest", EgInstallInfo.getStackTraceAsString(io));
			io.printStackTrace();
		}
	}
}
