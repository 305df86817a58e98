package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EsxChassisMonTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public EsxChassisMonTest_DD(String server){
		super(server);
	}



	/**
	 * Adds the chassis health state for one node to the detail upload; the test passed in must be
	 * an EsxChassisMonTest.
	 */
	public void Status_dd(String dbUrl, String tableName, String timeStampParam, String serviceName,
			String ddMeasureName ,String key,String nodeId,String maType,String legacyNeId,
			String requestedId
			,EgTest test
	){
		try{
			EsxChassisMonTest agTest = (EsxChassisMonTest)test;
			Hashtable ddData = agTest.ddData;
			String ddKey = nodeId;
			// ddData is keyed without a leading "+", so "+node1" is looked up as "node1".
			if(nodeId.startsWith("+")){
				ddKey = nodeId.substring(1);
			}
			if((ddData!=null) && (ddData.containsKey(ddKey))){
				ArrayList ddRows = (ArrayList)ddData.get(ddKey);
				// Each row needs at least two entries; index 1 holds the health state.
				if((ddRows!=null) && (ddRows.size()>=2)){
					String healthState = (String)ddRows.get(1);
					// A "-" health state counts as no value and adds no line, but results are
					// still uploaded.
					if((healthState!=null) && (!"-".equalsIgnoreCase(healthState))){
						addLine(healthState);
					}
				}
			}
				
			uploadStatus = uploadResults(dbUrl,tableName,serviceName,ddMeasureName,key,
					nodeId,maType,legacyNeId,requestedId);
			if(uploadStatus!=true) return ;
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error", "Exception while uploading For EsxChassisMonTest_DD");
		}

	}


	


}
