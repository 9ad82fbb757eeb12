// Stand-in for androidx.credentials' CredentialManager (an AAR that no registry here serves). Its
// one provider is the device's Google account: a sign-in-with-Google request gets that account's
// ID token for the client asked for.
package androidx.credentials

import android.content.Context
import android.os.CancellationSignal
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.util.concurrent.Executor

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    fun clearCredentialStateAsync(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, androidx.credentials.exceptions.ClearCredentialException>
    )

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = DeviceCredentialManager(context.applicationContext)
    }
}

private class DeviceCredentialManager(private val context: Context) : CredentialManager {
    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        // Unlike the library, which considers every option in the request, this stub uses only the
        // first sign-in-with-Google option and ignores the rest.
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
            ?: throw GetCredentialException(
                "android.credentials.GetCredentialException.TYPE_NO_CREDENTIAL", "No credential available"
            )
        val credential = GoogleIdTokenCredential.forDeviceAccount(this.context, option.serverClientId, option.nonce)
        return GetCredentialResponse(CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, credential.toBundle()))
    }

    override fun clearCredentialStateAsync(
        request: ClearCredentialStateRequest,
        cancellationSignal: CancellationSignal?,
        executor: Executor,
        callback: CredentialManagerCallback<Void?, androidx.credentials.exceptions.ClearCredentialException>
    ) {
        // The request and cancellation signal are ignored and no state is cleared; the callback
        // simply reports success.
        executor.execute { callback.onResult(null) }
    }
}
