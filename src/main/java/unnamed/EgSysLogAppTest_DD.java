package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis callback for EgSysLogAppTest: sends the log lines behind one source's message
 * count.
 */
public class EgSysLogAppTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;

    public EgSysLogAppTest_DD(String arg)
    {
        super(arg);
    }


    /**
     * Callback Method
     * The calls will be made to this method based on the client defined
     * DD definitions for this test.
     */
    public void No_of_messages_dd(String frequencyId, String dynamicDescName,
                                  String dynamicCategoryName,
                                  String relativeIterationId, String eventUtcTime,
                                  String correlatedMeasure,
                                  String extra1, String extra2,
                                  String extra3, String extra4, EgTest test)
    {

        // Update the ArrayList variable, 'lines'
        // with the content to upload to the agent site

        try
        {
          Hashtable result = ((EgSysLogAppTest) test).getDDContents();

          if (result == null || result.size() == 0)
          {
              return;
          }
          // make sure we have the entry
          ArrayList perfList = (ArrayList)result.get(correlatedMeasure.substring(1, correlatedMeasure.length()));
          if( perfList == null || perfList.size() == 0 )
          {
            return;
          }
          // Element 1 is cast to a list of lines; a map entry with only the count throws here and
          // is caught below.
          ArrayList logLines = (ArrayList)perfList.get(1);
          if( logLines == null || logLines.size() == 0 )
          {
              return;
          }
          int size = logLines.size( );
          String str = "";
          for( int i = 0; i <size; i++ )
          {
            str = (String)logLines.get( i );
            // "~" in the stored line is turned into the current field separator before upload.
            addLine( findAndReplace( str, "~", fieldSep ) );
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }

            try
            {
                uploadStatus = uploadResults(frequencyId, dynamicDescName,
                                             relativeIterationId, eventUtcTime,
                                             correlatedMeasure,
                                             extra1, extra2, extra3,
                                             extra4); // This should be there in all Dynamic Descriptor methods
                if( !uploadStatus )
                {
                    // a failed upload is not handled further
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                logToErrorFile("Error","Exception while uploading the EgSysLogAppTest DD contents");
            }
    }

}
