// SKELETON
package netegrity.siteminder.javaagent;

public class ResourceContextDef {
}
