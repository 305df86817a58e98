/*
 * Uploads detail lines for each group-management measure of SecGrpMgntTest, with one handler per
 * measure. Every handler casts the passed test and has parseData copy the list stored in that
 * test's ddHash under a fixed key into the upload buffer, putting fieldSep in place of "~*~". It
 * then calls uploadResults. Each key must match, character for character, a key that
 * SecGrpMgntTest writes, or parseData adds no lines.
 */
package unnamed;

import java.util.ArrayList;

public class SecGrpMgntTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent upload by any handler of this object; each call
     * overwrites it.
     */
    boolean uploadStatus = false;

    public SecGrpMgntTest_DD(String testName) {
        super(testName);
    }

    /**
     * Returns without adding anything when the test is null, or when it has no list or an empty
     * list under key; each element is cast to String.
     */
    private void parseData(SecGrpMgntTest secTest, String key) {
        if (secTest == null) {
            return;
        }

        ArrayList globalList = (ArrayList) secTest.ddHash.get(key);

        if (globalList == null || globalList.size() == 0) {
            return;
        }

        int gListSize = globalList.size();
        for (int i = 0; i < gListSize; i++) {
            String gLine = (String) globalList.get(i);
            // Stored lines use "~*~" between fields; this switches them to the configured fieldSep
            // before they are buffered.
            gLine = findAndReplace(gLine, "~*~", fieldSep);
            addLine(gLine);
        }
    }

    public void globalGrpCreated_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        // The cast sits outside the try, so a test of another class throws to the caller; a null
        // test only skips parseData, and the upload still runs.
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4727.
        parseData(secTest, "GlobalGroupCreation");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            // The outcome stays in uploadStatus; the handler ends here either way.
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }


    public void memberAdded_dd(String methodName, String measureName, String targetHost,
                            String reportingName, String portNo, String siteName,
                            String info, String msmtHost, String msmtTime,
                            String state, EgTest test) {
      SecGrpMgntTest secTest = (SecGrpMgntTest) test;

      // Key that SecGrpMgntTest fills from the list for event 4728; the rest of this handler
      // follows globalGrpCreated_dd.
      parseData(secTest, "MemberAdded");

      try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                   msmtHost, msmtTime, state);
          if (!uploadStatus) {
              return;
          }
      }
      catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
      }
    }

     public void memberRemoved_dd(String methodName, String measureName, String targetHost,
                            String reportingName, String portNo, String siteName,
                            String info, String msmtHost, String msmtTime,
                            String state, EgTest test) {
      SecGrpMgntTest secTest = (SecGrpMgntTest) test;

      // Key that SecGrpMgntTest fills from the list for event 4729.
      parseData(secTest, "MemberRemoved");

      try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                   msmtHost, msmtTime, state);
          if (!uploadStatus) {
              return;
          }
      }
      catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
      }
    }

    public void globalGrpDeleted_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4730.
        parseData(secTest, "GlobalGrpDeleted");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void localGrpCreated_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4731.
        parseData(secTest, "LocalGrpCreated");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

    public void memberAddedToLocalGrp_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4732.
        parseData(secTest, "MemberAddedToLocalGrp");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
     }

     public void memberRemovedLocalGrp_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4733.
        parseData(secTest, "MemberRemovedLocalGrp");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
     }

     public void localGrpDeleted_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // The key is spelled LocalGroupDeleted, exactly as SecGrpMgntTest writes it for event
        // 4734, although the method name uses Grp.
        parseData(secTest, "LocalGroupDeleted");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
     }

     public void localGroupChanged_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4735.
        parseData(secTest, "LocalGroupChanged");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
      }

      public void globalGrpChanged_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4737.
        parseData(secTest, "GlobalGrpChanged");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
      }

      public void univGroupCreated_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4754.
        parseData(secTest, "UnivGroupCreated");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
      }

      public void univGrpChanged_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // The key is spelled UnivGroupChanged, exactly as SecGrpMgntTest writes it for event 4755,
        // although the method name uses Grp.
        parseData(secTest, "UnivGroupChanged");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
      }

      public void memberAddedUnivGroup_dd(String methodName, String measureName, String targetHost,
                            String reportingName, String portNo, String siteName,
                            String info, String msmtHost, String msmtTime,
                            String state, EgTest test) {
      SecGrpMgntTest secTest = (SecGrpMgntTest) test;

      // Key that SecGrpMgntTest fills from the list for event 4756.
      parseData(secTest, "MemberAddedUnivGroup");

      try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                   msmtHost, msmtTime, state);
          if (!uploadStatus) {
              return;
          }
      }
      catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
      }
    }

     public void memberRemovedUnivGroup_dd(String methodName, String measureName, String targetHost,
                            String reportingName, String portNo, String siteName,
                            String info, String msmtHost, String msmtTime,
                            String state, EgTest test) {
      SecGrpMgntTest secTest = (SecGrpMgntTest) test;

      // Key that SecGrpMgntTest fills from the list for event 4757.
      parseData(secTest, "MemberRemovedUnivGroup");

      try {
          uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                   msmtHost, msmtTime, state);
          if (!uploadStatus) {
              return;
          }
      }
      catch (Exception e) {
          logToErrorFile("Error", "Exception while uploading");
      }
    }

    public void univGroupDeleted_dd(String methodName, String measureName, String targetHost,
                          String reportingName, String portNo, String siteName,
                          String info, String msmtHost, String msmtTime,
                          String state, EgTest test) {
        SecGrpMgntTest secTest = (SecGrpMgntTest) test;

        // Key that SecGrpMgntTest fills from the list for event 4758.
        parseData(secTest, "UnivGroupDeleted");

        try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info,
                                     msmtHost, msmtTime, state);
            if (!uploadStatus) {
                return;
            }
        }
        catch (Exception e) {
            logToErrorFile("Error", "Exception while uploading");
        }
    }

}
