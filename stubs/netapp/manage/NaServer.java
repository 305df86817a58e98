// SKELETON
package netapp.manage;

public class NaServer {
}
