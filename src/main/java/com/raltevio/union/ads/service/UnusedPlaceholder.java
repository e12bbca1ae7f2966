/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.raltevio.union.ads.service;

class UnusedPlaceholder {
}
