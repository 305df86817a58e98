/*
 * Lists the states a component can be in; SnapShotTaker acts only on MANAGED_OFFLOAD.
 */
package com.eg.apm;

public enum Status {

	NONE, NEW_COMPONENT, NEW_ENTITY, MANAGED_ALREADY, MANAGED_OFFLOAD, MANAGED_NON_OFFLOAD, HEART_BEATING, NO_HEART_BEATING
}
