package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SampleUtil {

	/**
	 * Utility function for formatting Calendar time to dd-MM-yy HH:mm:ss
	 */
    public static String getDate( Calendar cal ) {
        
        if ( cal == null )
            return "";
		
        // A new formatter per call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yy HH:mm:ss");
        return formatter.format(cal.getTime()).toString();        
    }
    
    /**
     * Utility function for reading int values from console
     * @param msg description for the int value to be read
     * @param defval default value to return if no value is given
     * @return the value read, or defval
     * @throws Exception
     */
	public static int getIntInput(String msg, int defval) throws Exception
	{
		String valstr = getStrInput(msg);
		
		// Empty input or end of stream returns the default; anything non-numeric throws
		// NumberFormatException.
		if ( valstr == null || valstr.length() == 0 )
			return defval;
		
		return Integer.parseInt(valstr);
	}
	
    /**
     * Utility function for reading long values from console
     * @param msg description for the long value to be read
     * @param defval default value to return if no value is given
     * @return the value read, or defval
     * @throws Exception
     */
	public static long getLongInput(String msg, long defval) throws Exception
	{
		String valstr = getStrInput(msg);

		if ( valstr == null || valstr.length() == 0 )
			return defval;

		return Long.parseLong(valstr);
	}

	/**
     * Utility function for reading String values from console
	 * @param msg description for the string value to be read
	 * @return the line read
	 * @throws Exception
	 */
	public static String getStrInput(String msg) throws Exception {

		System.out.print(msg);
		// A new reader per call may buffer input beyond this line, which a later call will not
		// see.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		return br.readLine();
	}
}
