package unnamed;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the session ID from a login reply: the text of the "response" property inside a status
 * Object.
 */
class HpP2kSessHandler extends DefaultHandler
{
    boolean loggedIn = false;
    boolean readingStatus = false;
    boolean readingResponse = false;
    Hashtable currTbl;
    String sessionID = "";
        
    // defualt constructor
    public HpP2kSessHandler()
    {
        super();
        // no initializations.
    }    
    
    // when a start element is encountered this
    // function is called.
    public void startElement(String nsUrl ,String localName,
                             String rawName,Attributes attrs)
    throws SAXException
    {
      // check to see if we are still waiting for the session ID to show up.
      if (loggedIn==false)
      {
        // Status tracking only runs until the first session ID is captured.
        if ( rawName.equalsIgnoreCase( "OBJECT" ) )
        {
          String bType = attrs.getValue( "basetype" );
          if ( bType != null && bType.equalsIgnoreCase( "status" ) )
          {
            readingStatus = true;
          }
        }
        
        // readingStatus stays set once seen, so a response property anywhere after a status Object
        // is accepted.
        if ( readingStatus == true )
        {
          if ( rawName.equalsIgnoreCase( "PROPERTY" ) )
          {
            String prop = attrs.getValue( "name" );
            if ( prop != null && prop.equalsIgnoreCase( "response" ) )
            {
              readingResponse = true;
            }            
          }
        }
      }      
    }

    // the text of the "response" property is taken as the session ID,
    // guarded by the readingResponse flag
    public void characters(char[] ch, int start, int length)
    throws SAXException
    {
      // Only the first text block after the response property start is kept; loggedIn blocks later
      // overwrites.
      if (loggedIn == false)
      {
        if (readingResponse == true )
        {
          // Taken as is, without trimming.
          sessionID = new String( ch, start, length );
          System.out.println("[DEBUG] session ID received");
          loggedIn = true;
          readingResponse = false;    
          System.out.println( "Login detection and handling complete" );
        }
      }
    }
    
    /**
     * Empty until a login reply has been parsed.
     */
    public String getSessionID()
    {
      System.out.println("Returning session ID");
      return sessionID;
    }
}
