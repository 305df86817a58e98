package unnamed;

/**
 * Builds the base-2 digits of a decimal integer string.
 */
public class Number2Binary {
  String strbinary = "";
  public Number2Binary() {
  }
  /**
   * Digits are prepended while the quotient is not 1 or -1, and the final quotient leads, so 6 gives
   * "110" and 0 gives "0".
   */
  public String convert(String s) {
    int input = Integer.parseInt(s);
    int quotient, remainder;
    quotient = input;
    int cnt = 0;
    boolean done = false;
    String output = "";
    if (input == 0) done=true;
    while (!done) {
      if (quotient == 1 || quotient == -1) {
	done = true; break;
      } else {
        remainder = Math.abs(quotient % 2);
        output = new Integer(remainder).toString() + output;
        quotient /= 2;
      }
    }
    return (quotient+output);
  }
}
