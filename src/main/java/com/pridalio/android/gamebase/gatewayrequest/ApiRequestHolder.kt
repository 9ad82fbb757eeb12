/*
 * Declares only an empty class with no members or constructor parameters.
 */
package com.pridalio.android.gamebase.gatewayrequest

class ApiRequestHolder
