/*
 * Public class in the constants package that declares no members.
 */
package com.raltevio.union.ads.utils.constants;

public class ReservedConstants {
}
