/*
 * Adds detailed-diagnosis lines for the license measures and uploads them. Each handler casts
 * egTest to XMLicenseTest, takes the descriptor from info after a leading "+", looks up that
 * descriptor's detail line in ddLicenseHash, adds the line and then uploads the results. The two
 * handlers run the same steps for different measures.
 */
package unnamed;

import java.util.Hashtable;

public class XMLicenseTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent uploadResults call.
	 */
	boolean uploadStatus = false;

	public XMLicenseTest_DD( String testName ) {
		super( testName );
	}

	/**
	 * Adds the stored detailed diagnosis line for the descriptor and uploads the results.
	 */
	public void gracePeriod_dd( String deviceKey, String testKey, String categoryName, String subcatName, String eventName, String message, String info, String advice, String tuning, String recommendations, EgTest egTest ) {

		try {
			String pIdName = "";
			Hashtable ddLicenseHash = ( (XMLicenseTest) egTest ).ddLicenseHash;

			// Returning inside the try also skips the upload below.
			if ( ddLicenseHash == null || ddLicenseHash.size() == 0 ) {
				return;
			}

			// For info "+Local license!Product X" the key is "Local license!Product X"; without a
			// leading "+", the key stays empty.
			if ( info.startsWith( "+" ) ) {
				pIdName = info.substring( 1 );
			}

			String dynInfoLine = (String) ddLicenseHash.get( pIdName );

			if ( dynInfoLine != null && dynInfoLine.length() > 0 ) {
				addLine( dynInfoLine );
			}
		} catch( Exception e ) {
			String exceptionTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error", exceptionTrace );
		}

		try {
			// The upload runs even when the lookup above threw an exception.
			uploadStatus = this.uploadResults( deviceKey, testKey, subcatName, eventName, message, info, advice, tuning, recommendations );
		} catch( Exception e ) {
			logToErrorFile( "Error", "Exception while uploading XMLicenseTest" );
		}
	}

	/**
	 * Runs the same lookup-then-upload steps as gracePeriod_dd for the total-license measure.
	 */
	public void totLicense_dd( String deviceKey, String testKey, String categoryName, String subcatName, String eventName, String message, String info, String advice, String tuning, String recommendations, EgTest egTest ) {

		try {
			String pIdName = "";
			Hashtable ddLicenseHash = ( (XMLicenseTest) egTest ).ddLicenseHash;

			if ( ddLicenseHash == null || ddLicenseHash.size() == 0 ) {
				return;
			}

			if ( info.startsWith( "+" ) ) {
				pIdName = info.substring( 1 );
			}

			String dynInfoLine = (String) ddLicenseHash.get( pIdName );

			if ( dynInfoLine != null && dynInfoLine.length() > 0 ) {
				addLine( dynInfoLine );
			}
		} catch( Exception e ) {
			String exceptionTrace = EgInstallInfo.getStackTraceAsString( e );
			logToErrorFile( "Error", exceptionTrace );
		}

		try {
			uploadStatus = this.uploadResults( deviceKey, testKey, subcatName, eventName, message, info, advice, tuning, recommendations );
		} catch( Exception e ) {
			logToErrorFile( "Error", "Exception while uploading XMLicenseTest" );
		}
	}
}
