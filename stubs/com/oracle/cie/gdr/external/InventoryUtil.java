/*
 * Stand-in for the outside installer library class com.oracle.cie.gdr.external.InventoryUtil.
 * oracle.opatch.ops.Support only probes whether this class can be loaded (symbol support);
 * nothing calls into it, so it is empty.
 */
package com.oracle.cie.gdr.external;

public class InventoryUtil
{
}
