/*
 * Declares class R with no members, so it holds no resource IDs.
 */
package com.eldano.sportsman;

public final class R {
}
