/*
 * Uploads the rows behind the StrmProcessEventTest measures. Each *_dd method casts the given
 * EgTest to StrmProcessEventTest, reads one of its public lists or maxBootTimeDevice, adds each
 * row with addLine and then calls uploadResults. The data exists only between that test's
 * computeMeasures and its freeTest. A null or empty source returns early, with nothing added or
 * uploaded.
 */
package unnamed;

import java.util.Vector;

public class StrmProcessEventTest_DD  extends EgTest_DD
{
  /**
   * Result of the latest uploadResults call; each method overwrites it.
   */
  boolean uploadStatus = false ;

  // Constructor
  public StrmProcessEventTest_DD(String paths)
  {
    super(paths); // file path passed

  }

  /**
   * Sends every booted-device row, the same rows as devicesBooted_dd, whose field 4 holds the boot
   * time averaged by the test.
   */
  public void avgBootTimeDev_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {
    // The cast throws ClassCastException if test is any other type; the same holds in every method
    // below.
    Vector dbbootLen = ( (StrmProcessEventTest)test).devices_Booted;

    if (dbbootLen == null || dbbootLen.size()==0 )
      return;

    int sizeofList = dbbootLen.size();
    for (int i = 0; i < sizeofList; i++)
    {

      addLine( (String) dbbootLen.get(i) );

    }
    // targetHost is not passed to uploadResults here or in the other methods.
    uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName, info,
                                 msmtHost, msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }


  /**
   * Sends the rows that getHighest found above the configured maximum boot time.
   */
  public void deviceSlowBootUp_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {

    Vector slowBootUp = ( (StrmProcessEventTest)test).devicesSlowBootUp;

    if (slowBootUp == null || slowBootUp.size() == 0)
    {
      return;
    }

    int sizeofList = slowBootUp.size();
    for (int i = 0; i < sizeofList; i++)
    {

      addLine( (String) slowBootUp.get(i) );

    }
    uploadStatus = uploadResults(methodName, measureName, reportingName,portNo,siteName, info,
                                 msmtHost, msmtTime, state );
    if (!uploadStatus){
				return;
			}

  }

  /**
   * Sends powered-down rows, which carry only dateTime and device name.
   */
  public void poweredDownDevices_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {

    Vector pwrDwnDev = ((StrmProcessEventTest)test).poweredDownDev;

    if (pwrDwnDev== null || pwrDwnDev.size() == 0)
    {
      return;
    }
    int sizeofList = pwrDwnDev.size();
    for (int i = 0; i < sizeofList; i++)
    {
      addLine( (String) pwrDwnDev.get(i) );
    }
    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info,
                                 msmtHost,msmtTime, state ) ;
    if (!uploadStatus ){
				return;
			}

  }


  /**
   * Sends login-initiated rows, which carry only dateTime and device name.
   */
  public void devicesInLoginInitiated_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {
    Vector devicesInLoginInit = ((StrmProcessEventTest)test).devicesIn_LoginInitiated;
    if (devicesInLoginInit== null || devicesInLoginInit.size() == 0)
    {
      return;
    }
    int sizeofList = devicesInLoginInit.size();
    for (int i = 0; i < sizeofList; i++)
    {
      addLine( (String) devicesInLoginInit.get(i ) );
    }

    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info,
                                 msmtHost,msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }


  /**
   * Sends service-granted rows, which carry the host in field 5 and the port in field 6.
   */
  public void devicesInServiceGranted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {

    Vector devicesInServGrant = ((StrmProcessEventTest)test).devicesIn_ServiceGranted;

    if (devicesInServGrant== null || devicesInServGrant.size() == 0)
    {
      return;
    }
    int sizeofList = devicesInServGrant.size();

    for (int i = 0; i < sizeofList; i++)
    {
      addLine(  (String) devicesInServGrant.get(i) );
    }

    uploadStatus = uploadResults(methodName,measureName,reportingName, portNo,siteName, info,
                                 msmtHost,msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }

  /**
   * Sends moved-for-IO rows, which carry the host in field 2 and the port in field 3.
   */
  public void deviceMovedforIO_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {

    Vector devMovedIO = ( (StrmProcessEventTest)test).devicesMovedforIO;

    if (devMovedIO== null || devMovedIO.size() == 0)
    {
      return;
    }

    int sizeofList = devMovedIO.size();
    for (int i = 0; i < sizeofList; i++)
    {
      addLine( (String) devMovedIO.get(i) );
    }

    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info,
                                 msmtHost,msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }


  /**
   * Sends a single row: the full boot row with the highest boot time. An empty string is treated
   * like null.
   */
  public void maxBootTimeDevices_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {
    String devMaxBootUp = ( (StrmProcessEventTest)test).maxBootTimeDevice;

    if (devMaxBootUp== null || devMaxBootUp.equals("") )
    {
      return;
    }

    addLine( devMaxBootUp );

    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info,
                                 msmtHost,msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }

 /**
  * Sends the same devices_Booted rows as avgBootTimeDev_dd.
  */
 public void devicesBooted_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
    String info,String msmtHost,String msmtTime,String state, EgTest test)
  {
    Vector devBooted = ( (StrmProcessEventTest)test).devices_Booted;

    if (devBooted== null || devBooted.size()==0)
    {
      return;
    }

    int sizeofList = devBooted.size();
    for (int i = 0; i < sizeofList; i++)
    {
      addLine( (String) devBooted.get(i) );
    }
    uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName, info,
                                 msmtHost,msmtTime, state );
    if (!uploadStatus ){
				return;
			}

  }


}//end of class
