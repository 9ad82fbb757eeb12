// Stand-in for androidx.credentials' exceptions (an AAR that no registry here serves).
package androidx.credentials.exceptions

open class GetCredentialException(val type: String, val errorMessage: CharSequence? = null) :
    Exception(errorMessage?.toString())

open class ClearCredentialException(val type: String, val errorMessage: CharSequence? = null) :
    Exception(errorMessage?.toString())
