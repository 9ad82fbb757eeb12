/*
 * Declares an empty interface that TermsCallback extends.
 */
package com.pridalio.android.gamebase.termscallback

interface TermsCallbackBase
