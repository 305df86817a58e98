/*
 * Rounds a double to a decimal string, then passes it through EgDbInfo.formatValue, keeping the
 * plain string when that returns null or blank.
 */
package unnamed;

public class EgConfigUtil{

  public static String round( double d, int decPlaces )
  {
    // Zero or negative places round half away from zero to an int: 2.5 gives "3".
    if( decPlaces <= 0 ) {
      return "" + (int)(d + ((d > 0.0 )?0.5 :-.5));
    }

    String s = "";

    if( d < 0.0 ) {
      s += "-";
      d = -d;
    }

    double dPos = d + .5*Math.pow( 10, -decPlaces );

    if( dPos >= 1.0 ) {
      long l = (long)dPos;
      s += l;
      dPos -= l;
    } else {
      s += "0";
    }

    if( dPos >= 0.0 ) {
      // Adding 1.0 keeps leading zeros. For 3.14159 at 2 places, dPos is 0.14659, 114.659
      // truncates to 114, and the result is "3.14".
      String str = (long)(((dPos + 1.0)*Math.pow( 10.0, decPlaces )))+"";
      s += "."+str.substring( 1 );
    }
    String str = EgDbInfo.formatValue(s);
    if(str==null || str.trim().length() == 0)
      str = s;

    return str;
  }
  
  public static void main (String []args)
  {
    System.out.println("Hello World!");
  }

}
