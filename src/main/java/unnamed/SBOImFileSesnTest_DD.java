/*
 * Uploads the detail rows that SBOImFileSesnTest collected. Each public method casts the given
 * test, picks one of its three lists and returns early when it is null or empty. Otherwise it
 * passes the list to upload, which adds the rows with addLine and calls uploadResults.
 */
package unnamed;

import java.util.ArrayList;

public class SBOImFileSesnTest_DD extends EgTest_DD{
	boolean uploadStatus = false;

	public SBOImFileSesnTest_DD(String serviceName){
		super(serviceName);
	}

	public void filetransfers_dd(String userName, String folder,String filename, String fileType,
			String pwd, String outPutDir, String strXlsHdr, String strXlsRow, String searchString, String newXlsName, EgTest test )
	{
		SBOImFileSesnTest probe;
		// The cast throws ClassCastException when test is not an SBOImFileSesnTest.
		probe = ( SBOImFileSesnTest )test;
		ArrayList filetransferdd = probe.filetrandd;
		if( filetransferdd == null || filetransferdd.size() == 0 ){
			return;
		}
		upload(filetransferdd, userName, folder, fileType, pwd, outPutDir, strXlsHdr, strXlsRow, searchString, newXlsName);
	}

	public void CnfOrgUsrCnt_dd(String userName, String folder,String filename, String fileType,
			String pwd, String outPutDir, String strXlsHdr, String strXlsRow, String searchString, String newXlsName, EgTest test )
	{
		SBOImFileSesnTest probe;
		probe = ( SBOImFileSesnTest )test;
		ArrayList orgnizedCnferenddlist = probe.orgnizedCnferenddlist;
		if( orgnizedCnferenddlist == null || orgnizedCnferenddlist.size() == 0 ){
			return;
		}
		upload(orgnizedCnferenddlist, userName, folder, fileType, pwd, outPutDir, strXlsHdr, strXlsRow, searchString, newXlsName);
	}

	public void Currentcals_dd(String userName, String folder,String filename, String fileType,
		String pwd, String outPutDir, String strXlsHdr, String strXlsRow, String searchString, String newXlsName, EgTest test ){
		SBOImFileSesnTest probe;
		probe = ( SBOImFileSesnTest )test;
		ArrayList currentcalsdd = probe.currentcalsddlist;
		if( currentcalsdd == null || currentcalsdd.size() == 0 ){
			return;
		}
		upload(currentcalsdd, userName, folder, fileType, pwd, outPutDir, strXlsHdr, strXlsRow, searchString, newXlsName);
	}
	
	/**
	 * Shared by all three detail methods, so row filtering and error handling are the same for
	 * each list.
	 */
	private void upload(ArrayList ddList, String userName, String folder, String fileType,
			String pwd, String outPutDir, String strXlsHdr, String strXlsRow, String searchString, String newXlsName){
	for( int i=0; ddList.size() > i; i++ ){
		String s = ( String )ddList.get( i );
		// Null and empty rows are skipped, so only non-empty lines are added.
		if(s != null && s.length() > 0){
			addLine(s);
		}
	}
	try {
		// The result is kept in uploadStatus. An exception is printed and logged instead of being
		// thrown to the caller.
		uploadStatus = uploadResults( userName, folder, fileType, pwd, outPutDir, strXlsHdr, strXlsRow, searchString, newXlsName );
		if( uploadStatus )
		{
		}
	} catch (Exception e) {
		e.printStackTrace();
		logToErrorFile("Error", "Exception while uploading");
	}
	}
}
