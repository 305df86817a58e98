// SKELETON
package org.odata4j.consumer.behaviors;

public class WindowsAuthenticationBehavior {
}
