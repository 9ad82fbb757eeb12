/*
 * Declares an empty public class with no members or behavior.
 */
package com.pridalio.android.gamebase.holder

class Stub {
}
