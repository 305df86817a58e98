/*
 * Uploads detail rows for six stream-failure counts kept by an MTMCalSumryTest run. Each public
 * *_dd method casts the passed test to MTMCalSumryTest, reads its hshmap and looks up the list
 * stored under one fixed key. If both the map and the list are non-empty, it hands the list to
 * upload. upload queues every non-empty string with addLine, then calls uploadResults once with
 * the caller's identifying fields and records the outcome in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

public class MTMCalSumryTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call made by any method here; an early
	 * return leaves it unchanged.
	 */
	boolean uploadStatus = false;

	// constructor
	public MTMCalSumryTest_DD(String egTestName) {
		super(egTestName );
	}

	public void MedFldStrmCt_dd( String hashKey, 
			String dtItem, String txnId, String epoch, String host, 
			String srvrType, String app, String app_ver, String location, 
			String ip, EgTest eg )
    {

		// The cast is outside any try block, so a test object of another type makes this method
		// throw ClassCastException to its caller.
		HashMap hshmap =  ( (MTMCalSumryTest) eg).hshmap;

		// A missing or empty map means no lines are added and no upload is attempted; the same
		// holds for a missing or empty list under the key below.
		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

			ArrayList trans =(ArrayList) hshmap.get("TotalMediaFailedStreamCount");

			if ( trans == null || trans.size() == 0 )
			return;
			else {

				upload( trans, hashKey, 	dtItem, 
						  epoch, host, srvrType, app, app_ver, location, 
						   ip ); 


			}
		}

	}


	public void ClSupFldStrmCt_dd( String hashKey, 
			String dtItem, String txnId, String epoch, String host, 
			String srvrType, String app, String app_ver, String location, 
			String ip, EgTest eg )
	{

		HashMap hshmap =  ( (MTMCalSumryTest)eg).hshmap;

		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

		ArrayList trans =(ArrayList) hshmap.get("TotalCallSetupFailedStreamCount");

		if ( trans == null || trans.size() == 0 )
		return;
		else {

			upload( trans, hashKey, 	dtItem, 
					  epoch, host, srvrType, app, app_ver, location, 
					   ip ); 


			}
		}

		}

	public void ClDrpdStrmCt_dd( String hashKey, 
			String dtItem, String txnId, String epoch, String host, 
			String srvrType, String app, String app_ver, String location, 
			String ip, EgTest eg )
	{

		HashMap hshmap =  ( (MTMCalSumryTest)eg).hshmap;

		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

		ArrayList trans =(ArrayList) hshmap.get("TotalCallDroppedStreamCount");

		if ( trans == null || trans.size() == 0 )
		return;
		else {

			upload( trans, hashKey, 	dtItem, 
					  epoch, host, srvrType, app, app_ver, location, 
					   ip ); 


			}
		}

		}

	public void MedFldFWStrmCt_dd( String hashKey,
			String dtItem, String txnId, String epoch, String host,
			String srvrType, String app, String app_ver, String location,
			String ip, EgTest eg )
	{

		HashMap hshmap =  ( (MTMCalSumryTest)eg).hshmap;

		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

			ArrayList trans =(ArrayList) hshmap.get("MediaFailedDueToFirewallDPIStreamCount");

			if ( trans == null || trans.size() == 0 )
			return;
			else {

				upload( trans, hashKey, 	dtItem, 
						  epoch, host, srvrType, app, app_ver, location, 
						   ip ); 


			}
		}

	}

	public void FWIPBldStrmCt_dd( String hashKey,
			String dtItem, String txnId, String epoch, String host,
			String srvrType, String app, String app_ver, String location,
			String ip, EgTest eg )
	{

		HashMap hshmap =  ( (MTMCalSumryTest)eg).hshmap;

		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

			ArrayList trans =(ArrayList) hshmap.get("MediaFailedDueToFirewallIPBlockedStreamCount");

			if ( trans == null || trans.size() == 0 )
			return;
			else {

				upload( trans, hashKey, 	dtItem, 
						  epoch, host, srvrType, app, app_ver, location, 
						   ip ); 


			}
		}

	}

	public void MFldOtrStrmCnt_dd( String hashKey,
			String dtItem, String txnId, String epoch, String host,
			String srvrType, String app, String app_ver, String location,
			String ip, EgTest eg )
	{

		HashMap hshmap =  ( (MTMCalSumryTest)eg).hshmap;

		if ( hshmap == null || hshmap.size() == 0 ) {
		return;
		}
		else {

			ArrayList trans =(ArrayList) hshmap.get("MediaFailedDueToOtherStreamCount");

			if ( trans == null || trans.size() == 0 )
			return;
			else {

				upload( trans, hashKey, 	dtItem, 
						  epoch, host, srvrType, app, app_ver, location, 
						   ip ); 


			}
		}

	}



	/**
	 * Shared by all six methods; txnId is not among its parameters, so uploadResults receives
	 * hashKey, dtItem, epoch, host, srvrType, app, app_ver, location and ip only.
	 */
	private void upload(ArrayList c, String hashKey,  
			String dtItem, String epoch, String host, String srvrType, String app, String app_ver, 
			String location, String ip)
	{
		for ( int i = 0; c.size() > i; i++ ) {

		  	// Elements are cast to String here, before the try block, so a non-String entry throws
		  	// ClassCastException to the caller.
		  	String gt = (String) c.get(i);
		  	// Null and zero-length entries are skipped, e.g. a list of "a", "" and null adds one
		  	// line; the upload below still runs even if every entry was skipped.
		  	if ( gt != null && gt.length() > 0 )
		  	{
		  	  addLine( gt);
		  	}
		  
		}
		
		// A failure inside uploadResults is printed and logged, not rethrown, and uploadStatus
		// then keeps its value from the previous upload.
		try
		{
			uploadStatus = uploadResults( hashKey, dtItem, epoch, host, srvrType, app, app_ver, location, 
	        ip);
			if ( uploadStatus )
				 ;
		}
		catch (Exception e)
		{
		  e.printStackTrace();
	      logToErrorFile("Error", "Exception while uploading");
		}
	}

}
