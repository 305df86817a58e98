/*
 * Adds the connection test's validation error, when there is one, as a detail line for the
 * Availability measure and then uploads the measurement.
 */
package unnamed;

public class EsxConnectionTest_DD extends EgTest_DD{

	boolean uploadStatus = false;

	public EsxConnectionTest_DD(String server){
		super(server);
	}


	


	public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo ,String siteName,String info,String msmtHost,String msmtTime,
			String state
			,EgTest test

	){
		try{
			EsxConnectionTest EsxCon_Test = (EsxConnectionTest)test;
			String validationError = EsxCon_Test.validationErrorMessage;
			// An empty message, which freeTest and computeMeasures set before each run, adds no
			// detail line.
			if(validationError!=null && validationError.length()>0){
				addLine(validationError);
			}
				
			uploadStatus =  uploadResults(methodName,measureName,reportingName,portNo,siteName,
					info,msmtHost,msmtTime,state);
			if(uploadStatus!=true) return ;
		}catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading Information_count For VCEventsTest_DD");
		}

		

	}


	/**
	 * Only prints a greeting; it does not run the upload.
	 */
	public static void main(String[] args)
	{
		System.out.println("Hello World!");
	}


}
