// SKELETON
package netegrity.siteminder.javaagent;

public class RealmDef {
}
