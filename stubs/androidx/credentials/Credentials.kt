// Stand-in for androidx.credentials (an AAR that no registry here serves): the credential types,
// requests and responses that the project's sign-in code reads.
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)

class CustomCredential(type: String, data: Bundle) : Credential(type, data)

abstract class CredentialOption(val type: String, val requestData: Bundle)

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = ArrayList<CredentialOption>()

        fun addCredentialOption(credentialOption: CredentialOption): Builder {
            options.add(credentialOption)
            return this
        }

        /**
         * Builds even with no options, while androidx rejects an empty list.
         */
        fun build(): GetCredentialRequest = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)

class ClearCredentialStateRequest

interface CredentialManagerCallback<R, E : Throwable> {
    fun onResult(result: R)

    fun onError(e: E)
}
