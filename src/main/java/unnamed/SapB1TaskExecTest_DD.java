/*
 * Turns the per-category task rows from SapB1TaskExecTest into detailed-diagnosis lines.
 * successTasks_dd and failedTasks_dd strip a leading "+" from the info name. They fetch that
 * category's list from ddSuccessTbl or ddFailedTbl, pass each prebuilt row to addLine, and then
 * call uploadResults. When the list is missing or empty they return without uploading. An
 * exception while collecting rows is printed, and the upload still runs. The tables start empty,
 * so rows appear only after the test object has run debugComputeMeasures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SapB1TaskExecTest_DD
	extends EgTest_DD {

  boolean uploadStatus = false;
  Hashtable ddHashtable = null;

  String className = this.getClass().getName();

  public SapB1TaskExecTest_DD(String t_shortName) {
    super(t_shortName);
    System.out.println("Called : " + className);
  }

  public void successTasks_dd(String header, String tag,
                                String source, String equip, String username,
                                String reporter,
                                String infoName, String infoVal, String units,
                                String sampleTaken,
                                EgTest egTestObj) {
    try {

      // A null or differently typed egTestObj throws here or at the table lookup. The catch prints
      // the error, and the upload is still attempted.
      SapB1TaskExecTest appTrxneTestObj = (SapB1TaskExecTest)egTestObj;
      ArrayList  measureList = null;

      String measureName = infoName;

      // For example, "+Health Check" becomes the key "Health Check".
      if (infoName.startsWith("+"))
        measureName = infoName.substring(1, infoName.length());


      // The category name must match a ddSuccessTbl key exactly. For "All" there is no list, so
      // nothing is added.
      measureList = (ArrayList)appTrxneTestObj.ddSuccessTbl.get(measureName);


      if ( (measureList == null) || (measureList.size() < 1) )
        {
				System.out.println("deep debug dd : No DD for successTasks_dd for info "+measureName);
				return;
      } else {

				for (int m=0; m<measureList.size(); m++)
				{
					// Each row already has fieldSep between name, description, version, category
					// and GUID, so it is added unchanged.
					this.addLine((String)measureList.get(m));
				}
				System.out.println("Added "+measureList.size()+" successTasks_dd rows for info "+measureName);
      }
       
		}catch (Exception exp)
		{
			System.out.println("Exception in " + className +".Success_Tasks_dd():" + exp.toString());
			exp.printStackTrace();
    }

    try {
      // The source argument is not passed on; the other nine strings go to uploadResults in the
      // order received.
      uploadStatus = uploadResults(header, tag, equip, username,
                                   reporter, infoName, infoVal, units,
                                   sampleTaken);
      if (uploadStatus) {
			}
		else {
			// A false status is only printed; the lines stay added and nothing is retried.
			System.out.println("dd uploadresults() returning error status");
		}
    }
    catch (Exception e) {
      logToErrorFile("Error",  "Exception while uploading " + className);
      e.printStackTrace();
    }
	}


  public void failedTasks_dd(String header, String tag,
                                String source, String equip, String username,
                                String reporter,
                                String infoName, String infoVal, String units,
                                String sampleTaken,
                                EgTest egTestObj) {
    try {
      SapB1TaskExecTest appTrxneTestObj = (SapB1TaskExecTest)egTestObj;
      ArrayList  measureListf = null;
      String measureNamef = infoName;

     if (infoName.startsWith("+"))
        measureNamef = infoName.substring(1, infoName.length());

      // Only category names are keys in this table, so "All" finds no list and returns. "Unknown"
      // finds a list only if such a code appeared in the last run.
      measureListf = (ArrayList)appTrxneTestObj.ddFailedTbl.get(measureNamef);

      if ( (measureListf == null) || (measureListf.size() < 1) )
        {
				System.out.println("deep debug dd : No DD for failedTasks_dd for info "+measureNamef);
				return;
      } else {

				for (int m=0; m<measureListf.size(); m++)
				{
					this.addLine((String)measureListf.get(m));
				}
				// The count printed is the number of failure rows added for this category in this
				// call.
				System.out.println("Added "+measureListf.size()+" failedTasks_dd rows for info "+measureNamef);
      }

    }
    catch (Exception exp) {
      System.out.println("Exception in " + className +".Failed_Tasks_dd():" + exp.toString());
      exp.printStackTrace();
    }

    try {
      // The upload uses the same nine arguments as the success path, again without source.
      uploadStatus = uploadResults(header, tag, equip, username,
                                   reporter, infoName, infoVal, units,
                                   sampleTaken);
      if (uploadStatus) {
      }
    }
    catch (Exception e) {
      logToErrorFile("Error",  "Exception while uploading " + className);
      e.printStackTrace();
    }
  }
}
