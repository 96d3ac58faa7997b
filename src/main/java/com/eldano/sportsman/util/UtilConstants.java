/*
 * Declares an empty final class with no fields or methods.
 */
package com.eldano.sportsman.util;

public final class UtilConstants {
}
