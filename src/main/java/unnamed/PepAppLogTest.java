package unnamed;

/**
 * Reuses AlertLogTest unchanged and only passes the arguments through.
 */
public class PepAppLogTest extends AlertLogTest
{
    public PepAppLogTest( String args[] )
    {
		super( args );
    } // constructor ends

}  // class ends
