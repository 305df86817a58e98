/*
 * Prints the install directory reported by the base com.eg.EgInstallInfo class.
 */
package unnamed;

public class EgInstallInfo extends com.eg.EgInstallInfo{

  public static void main(String argv[]) {
		new com.eg.EgInstallInfo();
		System.out.println(com.eg.EgInstallInfo.getInstallDir());
  }

}
