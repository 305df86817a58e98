/*
 * Turns per-node protocol throughput into one measure per node and protocol. It reads three
 * parallel lists from the totalHash entry for reportingName: protocol names, raw values and node
 * ids. Each node owns an equal-sized block of the first two lists. Raw values are converted so
 * that an "M" suffix keeps its number, and rows are named with the cluster name from cluNameHash
 * or one derived from the node ids.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiNodeProStTest extends IsiNodeStBase
{
	/**
	 * Limits the missing-data log message to once per instance.
	 */
	boolean isFirst = true;
	
	public IsiNodeProStTest( String concInfos[] )
	{
		super( concInfos );
		setMeasureCount( 1 );
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures( Hashtable infos )
	{
           try {
		collectMetrics();
		Hashtable tempHash = (Hashtable)totalHash.get(reportingName);
		Hashtable tempHash1 = (Hashtable)cluNameHash.get(reportingName);
		// A missing entry in totalHash throws an exception, which is logged by the catch below; a
		// missing or empty cluster name falls back to the node list.
		ArrayList tempArrayList = (ArrayList)tempHash.get("ProtocolList");
		ArrayList tempArrayList1 = (ArrayList)tempHash.get("ProtocolValue");
		ArrayList nodeList = (ArrayList)tempHash.get("NodeList");
		ArrayList cluNameList = tempHash1 == null ? null : (ArrayList)tempHash1.get("ClusterName");
		String cluName = "";
		if(cluNameList != null && cluNameList.size() > 0) cluName = (String)cluNameList.get(0);	
		else {
                   if(nodeList != null) {
	              // Uses the second node id: the text before its last '-' becomes the cluster
	              // name, so "c1-3" gives "c1". A list with one entry throws here, and the catch
	              // then skips the whole call.
	              String nodeId = (String)nodeList.get(1);
	              if(nodeId.lastIndexOf("-") > -1) 
	                   cluName = nodeId.substring(0,nodeId.lastIndexOf("-"));
		      else cluName = "Isilon";
                    }
	            else cluName = "Isilon";
	       }
		if(tempArrayList == null || nodeList == null || tempArrayList1 == null) {
		       if(isFirst) {
                          logToErrorFile("Info","IsiNodeProStTest : Error occured while getting measures from the targethost ",targetHost);
     		          isFirst = false;
		       }
		       return;
		}
		// Integer division sizes each node's block: 12 protocol entries over 3 nodes gives 4, so
		// node j covers indexes 4j to 4j+3. Any remainder entries are never reported; an empty
		// node list throws and is caught.
		int increment = tempArrayList.size()/nodeList.size();
		for(int j=0;j<nodeList.size();j++){
			// This is set once per node, so a row with a null value repeats the previous row's
			// number in that node.
			double totalFlowCount = -5.0;
			String infoName = "";
			String nodeId = (String)nodeList.get(j);
			String infoId = "";
			// A node id of "All", in any case, is labelled "All Nodes" with no cluster prefix.
			if(nodeId.equalsIgnoreCase("All")) infoId = "All Nodes";
			else infoId = cluName+"-"+nodeId;
			int iInt = 0;
			int jInt = increment;
			if(j > 0) {
			    iInt = j*increment;
			    jInt = increment+ iInt;
			}
		        for(int i=iInt;i<jInt;i++){
	                    String statList = (String)tempArrayList.get(i);
                            String DataFlow = (String)tempArrayList1.get(i);
			    if(DataFlow != null) totalFlowCount = getDataFlow(DataFlow);
                            infoName = infoId +"/" + statList;
	                    ArrayList infoList = new ArrayList();
	                    infoList.add(new Double(totalFlowCount));
                            System.out.println(entity+" IsiNodeProStTest : InfoName ==> "+infoName+" MeasureList ==> "+infoList);
	                    addNewMeasure(infoName,infoList);	
		        }
	          }
	 }catch(Exception ee) {
                    logToErrorFile("Error","IsiNodeProStTest : Error occured while getting measures from the targethost ",targetHost);
		    ee.printStackTrace();
	}
     }

      /**
       * Suffixes are tested in the order k, G, B, M anywhere in the string, and the last character
       * is dropped before parsing. Examples: "2048K" gives 2.0, "3G" gives 3072.0, "1048576B"
       * gives 1.0, "7M" gives 7.0, and a bare "1048576" gives 1.0. Any negative parse result
       * becomes -5.0.
       */
      private double getDataFlow(String DataFlow) {
	         double flow = -5.0;
               if(DataFlow != null) {
                   if(DataFlow.indexOf("k") > -1 || DataFlow.indexOf("K") > -1) {
                      double tempVal = getDouble(DataFlow.substring(0,DataFlow.trim().length()-1));
                      if(tempVal >= 0.0) flow = tempVal/1024;
                      else flow = -5.0;
                   }
                   else if(DataFlow.indexOf("G") > -1 || DataFlow.indexOf("g") > -1) {
	                 double tempVal = getDouble(DataFlow.substring(0,DataFlow.trim().length()-1));
	                 if(tempVal >= 0.0) flow = tempVal * 1024;
	                 else flow = -5.0;
                   }
                   else if(DataFlow.indexOf("B") > -1 || DataFlow.indexOf("b") > -1) {
                         double tempVal  = getDouble(DataFlow.substring(0,DataFlow.trim().length()-1));
                         if(tempVal >= 0.0) flow = tempVal/1048576;
                         else flow = -5.0;
                   }
                   else if(DataFlow.indexOf("M") > -1 || DataFlow.indexOf("m") > -1) {
                            flow = getDouble(DataFlow.substring(0,DataFlow.trim().length()-1));
                            if(flow < 0.0) flow = -5.0;
		   }
                   else {
                         double tempVal = getDouble(DataFlow);
                         if(tempVal >= 0.0) flow = tempVal/1048576;
                         else flow = -5.0;
                   }
            }
		return flow;
    }

    /**
     * Cuts the text at its first '*' and maps a lone "e" to -5. Unparseable text is logged and
     * gives -5.0.
     */
    private double getDouble(String Val) {
         double Value = -5.0;
         try {
              if(Val.indexOf("*") > -1) Val = Val.substring(0,Val.indexOf("*"));
	      else if(Val.equalsIgnoreCase("e")) Val = "-5";
	      if(Val != null) Value = Double.parseDouble(Val);
         }catch(Exception ee) {
	      logToErrorFile("Exception :","Exception occured in getDouble() for",targetHost);
	      Value = -5.0;
         }
         return Value;
   }
	
	public static void main( String concInfos[] )
	{
		new IsiNodeProStTest(concInfos).computeMeasures( new Hashtable() );
	}

}
