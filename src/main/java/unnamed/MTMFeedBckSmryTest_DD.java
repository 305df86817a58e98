/*
 * Uploads the detailed-diagnosis lines collected by MTMFeedBckSmryTest. Each of the six public
 * methods takes one list from the test's hshmap by key and passes it to upload. upload adds each
 * non-empty string with addLine and then calls uploadResults with the host, profile and sample
 * details. A method returns without uploading when the map is null or empty, or its own list is
 * missing or empty. This happens when the last computeMeasures never stored lists or found no
 * matching lines. MTMFeedBckSmryTest.computeMeasures must run first so that hshmap holds the
 * current cycle's lists.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no data of its own apart from uploadStatus; every list comes from the test object passed
 * to each method.
 */
public class MTMFeedBckSmryTest_DD extends EgTest_DD {

	/**
	 * Overwritten by each uploadResults call, so it reflects only the most recent upload. It keeps
	 * its previous value when uploadResults throws.
	 */
	boolean uploadStatus = false;

	/**
	 * The test name is passed straight to the superclass.
	 */
	public MTMFeedBckSmryTest_DD(String testName) {
		super(testName);
	}

// First Feedback rating Poor Count
	public void FFbkRgPrCt_dd(String hostName,                                                                                     	
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// The cast requires test to be an MTMFeedBckSmryTest; any other type throws
		// ClassCastException, which is not caught here.
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		// The map is null if computeMeasures never got as far as creating it, and empty when the
		// script output was not two lists.
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		// Elements are the trimmed text after the "ddFirstFeedbackRatingPoorCount#" prefix, one
		// per script line, in output order.
		ArrayList FirstRatingPoor = (ArrayList) hshmap.get("FFdbkRgPrCt");
		// An empty list means no uploadResults call is made for this metric in this cycle.
		if(FirstRatingPoor == null || FirstRatingPoor.size() ==0) return;
			// Passes every parameter except customerName and test to upload.
			upload(FirstRatingPoor,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
// Second Feedback rating Poor Count
	public void SFbkRgPrCt_dd(String hostName,                                                                                     
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// Same lookup as the first-rating method, but on the list filled from
		// "ddSecondFeedbackRatingPoorCount#" lines.
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		ArrayList SecondRatingPoor = (ArrayList) hshmap.get("SFdbkRgPrCt");
		// A missing or empty list skips the upload entirely, so uploadStatus keeps the result of
		// an earlier upload.
		if(SecondRatingPoor == null || SecondRatingPoor.size() ==0) return;
			upload(SecondRatingPoor,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
// First Feedback Token Audio Issue Count
	public void FFbkTnAdCt_dd(String hostName,                                                                                     
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// Reads the same shared map; this method needs the list stored under "FFdbkTnAdCt".
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		ArrayList TokenAudioIssue = (ArrayList) hshmap.get("FFdbkTnAdCt");
		// Returns early when no "ddFirstFeedbackTokenAudioIssueCount#" lines were seen in the last
		// run.
		if(TokenAudioIssue == null || TokenAudioIssue.size() ==0) return;
			upload(TokenAudioIssue,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
	// Second Feedback Token Audio Issue Count
	public void SFbkTnAdCt_dd(String hostName,                                                                                     
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// The cast and the empty-map check work the same way as in the other five methods.
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		ArrayList SecondTokenAudioIssue = (ArrayList) hshmap.get("SFdbkTnAdCt");
		// The list holds the "ddSecondFeedbackTokenAudioIssueCount#" values; it is uploaded only
		// when it has at least one entry.
		if(SecondTokenAudioIssue == null || SecondTokenAudioIssue.size() ==0) return;
			upload(SecondTokenAudioIssue,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
// First Feedback Token video Issue Count
	public void FFbkTnVdCt_dd(String hostName,                                                                                     
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// Depends on computeMeasures having stored the "FFdbkTnVdCt" list during the current
		// cycle.
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		ArrayList TokenVideoIssue = (ArrayList) hshmap.get("FFdbkTnVdCt");
		// Skips uploading when no first-feedback video lines were parsed.
		if(TokenVideoIssue == null || TokenVideoIssue.size() ==0) return;
			upload(TokenVideoIssue,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
// Second Feedback Token video Issue Count
	public void SFbkTnVdCt_dd(String hostName,                                                                                     
    		String profileName,                                                                                     
    		String customerName,                                                                                     
    		String dpndntId,                                                                                     
    		String instance,                                                                                     
    		String instanceType,                                                                                     
    		String eG_ForceUpload,                                                                                     
    		String isCheckForHeartBeat,                                                                                     
    		String lastSampleTime,                                                                                     
    		String wid,                                                                                     
    		EgTest test                                                                                     
			) 
	{
		// Same guards again, applied to the second-feedback video list.
		HashMap hshmap = ((MTMFeedBckSmryTest)test).hshmap;
		if(hshmap == null || hshmap.size() == 0){
			return;
		}
		ArrayList SecondTokenVideoIssue = (ArrayList) hshmap.get("SFdbkTnVdCt");
		// The key must match the one used in the test's hshmap.put, or this method never uploads.
		if(SecondTokenVideoIssue == null || SecondTokenVideoIssue.size() ==0) return;
			upload(SecondTokenVideoIssue,hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
	}
	
	/**
	 * The TokenVideoIssue parameter receives whichever of the six lists the caller passes, not
	 * only the video one.
	 */
	private void upload(ArrayList TokenVideoIssue,String hostName,String profileName,String dpndntId,String instance,String instanceType,String eG_ForceUpload,String isCheckForHeartBeat,String lastSampleTime,String wid )
	{
		// Adds lines in list order. Null or empty strings are skipped, so a list holding only
		// empty strings still reaches uploadResults with no lines added.
		for(int i=0; TokenVideoIssue.size() > i; i++){
			String val = (String) TokenVideoIssue.get(i);
			if(val != null && val.length() > 0)
				addLine(val);
		}
		try {
			// Runs once per list, after the add loop has finished.
			uploadStatus = uploadResults(hostName,profileName,dpndntId,instance,instanceType,eG_ForceUpload,isCheckForHeartBeat,lastSampleTime,wid);
			if(uploadStatus) return;
		} catch (Exception e) {
			// The exception is printed and logged but not rethrown, so the calling method returns
			// normally.
			e.printStackTrace(); logToErrorFile("Error", "Exception while uploading");
		}
	}
}
