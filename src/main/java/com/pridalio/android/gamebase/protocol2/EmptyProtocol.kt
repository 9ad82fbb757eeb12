/*
 * Declares a class with no members, supertypes or constructor parameters.
 */
package com.pridalio.android.gamebase.protocol2

class EmptyProtocol
