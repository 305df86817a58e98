// SKELETON
package netapp.manage;

public class NaElement {
}
