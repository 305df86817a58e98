/*
 * Converts a string to an int: a single character yields its char code, and a longer string is
 * read as a base-16 number.
 */
package unnamed;

public class Character2Ascii {
    int iascii=0;

    public Character2Ascii() {
    }
    public int convert(String character ){
          char []c=character.toCharArray();

          if(c.length==1){
             iascii=(int)c[0];
        }else{
            // multi-character input is read as base-16 digits
            double tempDouble=0.0;
            int counter=0;
            double sumVal=0.0;
            double parseVal=0.0;
            for(int i=c.length-1;i>=0;i--){
               int multiplier=(int)Math.pow(16,counter);
               // Each character goes through Double.parseDouble, so it must be a decimal digit;
               // for example "41" gives 4*16 + 1 = 65.
               tempDouble=Double.parseDouble(c[i]+"");
               sumVal=sumVal+(tempDouble*multiplier);
               counter++;
            }
            iascii=(int)sumVal;

         }
 
     return iascii;
    }

}
