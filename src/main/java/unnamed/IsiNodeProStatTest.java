/*
 * Reports five values per protocol. It reads the totalHash entry for reportingName, whose keys are
 * protocol names and whose values are lists of five Doubles. Each protocol is named after the
 * cluster name from cluNameHash with a "-" and the protocol, and its last four values are scaled
 * before adding.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsiNodeProStatTest extends IsiNodeProStrPoolBase
{
	boolean isFirst = true;

	public IsiNodeProStatTest( String concInfos[] )
	{
		super( concInfos );
		setMeasureCount( 5 );
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures( Hashtable infos )
	{
		collectMetrics();
                String infoId = "";
		// A missing cluster table or an empty name list gives the default name "Isilon".
		Hashtable tempHash = (Hashtable)totalHash.get(reportingName);
		Hashtable tempHash1 = (Hashtable)cluNameHash.get(reportingName);
                ArrayList cluNameList = tempHash1 == null ? null : (ArrayList)tempHash1.get("ClusterName");
		if(cluNameList != null && cluNameList.size() > 0) infoId = (String)cluNameList.get(0);
	        else infoId = "Isilon";
		try {
		// A missing or empty table is logged once per instance and adds no measures.
		if(tempHash == null || tempHash.size() == 0){
		       if(isFirst) {
                                  logToErrorFile("Info :","IsiNodeProStatTest No protocol operation currently available for ",targetHost);
		                  isFirst = false;
		       }
                       return;
                }
		Enumeration eCount = tempHash.keys();
		while(eCount.hasMoreElements()){
			
			   String protocolName = (String)eCount.nextElement();
			   ArrayList operList = (ArrayList)tempHash.get(protocolName);
			   if(operList != null && operList.size() > 0){
			       // Each list needs at least five Doubles; a shorter or mistyped list throws, and
			       // the catch then skips every protocol not yet reported in this call.
			       double dPer = ((Double)operList.get(0)).doubleValue();
			       double dInRate = ((Double)operList.get(1)).doubleValue();
			       double dOutRate = ((Double)operList.get(2)).doubleValue();
			       double dIpsRate = ((Double)operList.get(3)).doubleValue();
			       double dOpsRate = ((Double)operList.get(4)).doubleValue();
			       String infoName = infoId +"-"+ protocolName;
			       // Only positive values are scaled, so zero and -5 placeholders pass through.
			       // The second and third values are divided by 1024 (2048 becomes 2.0), the
			       // fourth and fifth by 1000.
			       if(dInRate > 0.0) dInRate = dInRate/1024;
			       if(dOutRate > 0.0) dOutRate = dOutRate/1024;
			       if(dIpsRate > 0.0) dIpsRate = dIpsRate/1000;
				if(dOpsRate > 0.0) dOpsRate = dOpsRate/1000;
	 	                ArrayList infoList = new ArrayList();
	                       infoList.add(new Double(dPer));
			       infoList.add(new Double(dInRate));
			       infoList.add(new Double(dOutRate));
			       infoList.add(new Double(dIpsRate));
			       infoList.add(new Double(dOpsRate));
                               System.out.println(entity+" Info :"+infoName+" MeasureList :"+infoList);		
	                       addNewMeasure(infoName,infoList);		
			    }
			}
		}catch(Exception ee){
			logToErrorFile("Exception :","IsiNodeProStatTest Exception occured in computeMeasure() for "+ targetHost,ee.toString());
		  }


		
	}

	public static void main( String concInfos[] )
	{
		new IsiNodeProStatTest(concInfos).computeMeasures( new Hashtable() );
	}

}
