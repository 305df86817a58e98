// SKELETON
package netapp.manage;

public class NaAPIFailedException {
}
