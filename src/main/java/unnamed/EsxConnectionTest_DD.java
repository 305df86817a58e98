package unnamed;

/**
 * Uploads the connection test's failure reason as detail data.
 */
public class EsxConnectionTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public EsxConnectionTest_DD(String server){
		super(server);
	}


	


	/**
	 * The test passed in must be an EsxConnectionTest whose computeMeasures has already run, so
	 * the message reflects the last attempt.
	 */
	public void Availability_dd(String dbUrl, String tableName, String timeStampParam, String serviceName,
			String ddMeasureName ,String key,String nodeId,String maType,String legacyNeId,
			String requestedId
			,EgTest test

	){
		try{
			EsxConnectionTest EsxCon_Test = (EsxConnectionTest)test;
			String validationError = EsxCon_Test.validationErrorMessage;
			// Nothing is added after a successful connection, since the message is then empty.
			if(validationError!=null && validationError.length()>0){
				addLine(validationError);
			}
				
			uploadStatus =  uploadResults(dbUrl,tableName,serviceName,ddMeasureName,key,
					nodeId,maType,legacyNeId,requestedId);
			if(uploadStatus!=true) return ;
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading Information_count For VCEventsTest_DD");
		}

		

	}


	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}


}
