/*
 * Detailed-diagnosis callbacks for the level test, one per severity, each sending the stored log
 * lines behind one measure of one source. Every callback reads the table that
 * EgSysLogLevelTest.getDDContents returns, builds a "source#Level" key from correlatedMeasure,
 * passes each stored line through findAndReplace with "~" and fieldSep into addLine, and then
 * calls uploadResults. When there is nothing to send, the callback returns before the upload. An
 * exception while gathering lines is printed, and the upload still runs with whatever lines were
 * added. The Level suffixes must match those written by EgSysLogLevelTest.computeMeasures, for
 * instance "Info" rather than "Informational".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EgSysLogLevelTest_DD extends EgTest_DD
{

    /**
     * Result of the most recent uploadResults call from any of the callbacks; it is only stored,
     * never acted on.
     */
    boolean uploadStatus = false;

    public EgSysLogLevelTest_DD(String arg)
    {
        super(arg);
    }


	/**
	 * Sends the "Alert" detail lines of the source named by correlatedMeasure; the test argument
	 * must be an EgSysLogLevelTest or the cast throws, which is caught and still leads to an
	 * upload.
	 */
	public void alert_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site

	try
        {
          Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
          String key = "";
          int row_data_size = 0;

          // Null comes when dd is off or computeMeasures has not yet built DdMap, and empty means
          // no configured level had lines this run; both end the call without any upload.
          if(result == null || result.size() ==0)
          {
              return;
          }

          // Drops the first character of correlatedMeasure and keeps the rest as the source name;
          // an empty correlatedMeasure makes substring throw, and the catch below absorbs it.
          key = correlatedMeasure.substring(1);

          // For example "xweb" gives "web#Alert", while the one-character "x" leaves an empty
          // source and gives "all#Alert".
          if(key != null && key != "" && key.length()>0)
            key = key + "#"+"Alert";
          else
            key = "all#Alert";

          // The value is the list of raw lines stored for that source and level; it is null when
          // the level was not listed in Provide_Details_For or had no matches.
          ArrayList data = (ArrayList)result.get(key);

          if(data == null || data.size() ==0)
          {
            return;
          }

          row_data_size = data.size( );
          String str_data = "";

          // Lines are queued in the order computeMeasures stored them.
          for( int i = 0;i < row_data_size;i++)
          {
            str_data = (String)data.get( i );
            addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
          }
	  }
	  catch (Exception e)
	  {
		e.printStackTrace();
	  }

	  try
          {
              // Runs even after an exception above, so the upload may carry only the lines added
              // before the failure, or none at all.
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              // Only upload failures are written to the error file; failures while gathering lines
              // are just printed.
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Same flow as alert_dd for the error slot, which computeMeasures fills from a level equal to
	 * "Error" or one accepted by isMatch against "*err*".
	 */
	public void error_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site

	   try
           {
             Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
             int row_data_size = 0;
             String key="";

             if(result == null || result.size() ==0)
             {
                 return;
             }

             key = correlatedMeasure.substring(1);

             // With correlatedMeasure "xdb" the lookup key becomes "db#Error"; such keys exist
             // only for levels listed in Provide_Details_For.
             if(key != null && key != "" && key.length()>0)
               key = key + "#"+"Error";
             else
               key = "all#Error";

             ArrayList data = (ArrayList)result.get(key);

             // A source with no stored error lines returns here, so no upload is made for it.
             if(data == null || data.size() ==0)
             {
               return;
             }

             row_data_size = data.size( );
             String str_data = "";

             for( int i = 0;i < row_data_size;i++)
             {
               // Each stored line goes through findAndReplace with "~" and fieldSep before addLine
               // queues it.
               str_data = (String)data.get( i );
               addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
             }
           }
           catch (Exception e)
           {
             e.printStackTrace();
           }

           try
           {
               // uploadResults receives every argument except dynamicCategoryName and test.
               uploadStatus =
                   uploadResults(frequencyId, dynamicDescName,
                                 relativeIterationId,
                                 eventUtcTime, correlatedMeasure, extra1, extra2,
                                 extra3, extra4); // This should be there in all Dynamic Descriptor methods
               if (!uploadStatus)
               {
                   // a failed upload is not handled further
               }
           }

           catch (Exception e)
           {
               e.printStackTrace();
               logToErrorFile("Error",
                              "Exception while uploading the EgSysLogLevelTest DD contents");
           }
		return;
	}


	/**
	 * Sends the stored "Warning" lines for one source; computeMeasures files a level here when it
	 * equals "Warning" or matches "*warning*" and none of the earlier checks accepted it.
	 */
	public void warning_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site

	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key = "";
            if(result == null || result.size() ==0)
            {
                return;
            }

            // The source name is whatever follows the first character, so "xapp" selects "app".
            key = correlatedMeasure.substring(1);

            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Warning";
            else
              key = "all#Warning";

            // The key must match exactly, including case, because Hashtable lookups use String
            // equality; "Web#Warning" and "web#Warning" are separate entries.
            ArrayList data = (ArrayList)result.get(key);

            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              // Reached even when building the key threw and the exception was caught, but not
              // after the early returns above.
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}

	/**
	 * Sends the lines for the informational slot; computeMeasures stores them under "source#Info"
	 * whether the log said "Informational" or any level accepted by "*info*", so the suffix here
	 * is "Info".
	 */
	public void infomation_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site
		
	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key ="";

            if(result == null || result.size() ==0)
            {
                return;
            }

            key = correlatedMeasure.substring(1);

            // For example correlatedMeasure "xmail" gives "mail#Info", and "x" alone gives
            // "all#Info".
            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Info";
            else
              key = "all#Info";

            ArrayList data = (ArrayList)result.get(key);

            // Missing or empty info lines end the call before the upload.
            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              // A false status is only recorded in uploadStatus; nothing is retried or logged.
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Sends the stored "Emergency" lines; computeMeasures accepts "Emergency" or "*emerg*" only
	 * after the error check has turned the level down.
	 */
	public void emergency_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key ="";

            if(result == null || result.size() ==0)
            {
                return;
            }
            key = correlatedMeasure.substring(1);

            // An empty source after the first character falls back to the "all" source.
            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Emergency";
            else
              key = "all#Emergency";

            ArrayList data = (ArrayList)result.get(key);

            // Nothing stored for this source and level means no upload.
            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              // The same correlatedMeasure that built the lookup key is passed on unchanged to
              // uploadResults.
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Sends the "Critical" lines; a level matching "*criti*" is filed here only when neither the
	 * error nor the emergency check accepted it first.
	 */
	public void critical_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site
	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key = "";

            if(result == null || result.size() ==0)
            {
                return;
            }

            // If correlatedMeasure is null, the call throws a NullPointerException, which is
            // caught, and the upload still runs with no lines.
            key = correlatedMeasure.substring(1);

            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Critical";
            else
              key = "all#Critical";

            ArrayList data = (ArrayList)result.get(key);

            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            // Every stored line is queued, with no limit on how many.
            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Sends the "Debug" lines for the source taken from correlatedMeasure, or for "all" when
	 * nothing follows its first character.
	 */
	public void debug_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site
	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key = "";

            if(result == null || result.size() ==0)
            {
                return;
            }
            key = correlatedMeasure.substring(1);

            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Debug";
            else
              key = "all#Debug";

            // Debug lines exist only when a debug level appeared this run and its lower-cased log
            // text was configured for details.
            ArrayList data = (ArrayList)result.get(key);

            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Sends the "Notice" lines; notice is the eighth of the nine slots in each row reported by
	 * computeMeasures.
	 */
	public void notice_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site

	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key = "";

            if(result == null || result.size() ==0)
            {
                return;
            }

            key = correlatedMeasure.substring(1);

            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Notice";
            else
              key = "all#Notice";

            // A level such as "Notice" is stored only if "notice" was configured, because the
            // configured names are compared with the log text.
            ArrayList data = (ArrayList)result.get(key);

            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


	/**
	 * Sends the lines for the "Other" slot, the last one computeMeasures checks; a level matching
	 * no pattern at all is not stored and has nothing to send here.
	 */
	public void other_dd(String frequencyId, String dynamicDescName, String dynamicCategoryName,
								String relativeIterationId, String eventUtcTime,
								String correlatedMeasure, String extra1, String extra2,
								String extra3, String extra4, EgTest test)
	{
		// Update the ArrayList variable, 'lines' with the content to upload to the agent site

	  try
          {
            Hashtable result = ((EgSysLogLevelTest)test).getDDContents();
            int row_data_size = 0;
            String key = "";

            if(result == null || result.size() ==0)
            {
                return;
            }

            key = correlatedMeasure.substring(1);

            if(key != null && key != "" && key.length()>0)
              key = key + "#"+"Other";
            else
              key = "all#Other";

            // Looks up "source#Other", the suffix computeMeasures writes for levels equal to
            // "Other" or matching "*other*".
            ArrayList data = (ArrayList)result.get(key);

            if(data == null || data.size() ==0)
            {
              return;
            }

            row_data_size = data.size( );
            String str_data = "";

            for( int i = 0;i < row_data_size;i++)
            {
              str_data = (String)data.get( i );
              addLine( findAndReplace(str_data,"~", fieldSep)); //Any change of fieldseperator will be taken care
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }

          try
          {
              // The upload happens once per call, after all lines for this key have been queued.
              uploadStatus =
                  uploadResults(frequencyId, dynamicDescName,
                                relativeIterationId,
                                eventUtcTime,
                                correlatedMeasure, extra1, extra2, extra3, extra4); // This should be there in all Dynamic Descriptor methods
              if (!uploadStatus)
              {
                  // a failed upload is not handled further
              }
          }

          catch (Exception e)
          {
              e.printStackTrace();
              logToErrorFile("Error",
                             "Exception while uploading the EgSysLogLevelTest DD contents");
          }
		return;
	}


}
