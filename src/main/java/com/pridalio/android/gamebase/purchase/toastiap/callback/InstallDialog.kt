/*
 * Shows a dialog that blocks purchases until the user installs or updates the payment store app.
 * promptInstallOrUpdate checks whether the store package is present and picks the update or
 * install wording to match. Both paths share showInstallDialog. The positive button opens a
 * download guide page through a view intent. The listener is called only when that launch throws
 * or the user taps cancel, so a successful launch reports nothing back.
 */
package com.pridalio.android.gamebase.purchase.toastiap.callback

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.pridalio.android.gamebase.util3.getPackageInfoCompat

internal object InstallDialog {
    /**
     * 원스토어 서비스가 설치되어 있는지 확인한다.
     *
     * @param context Context
     * @return 설치되어 있으면 true
     */
    private fun isOneStoreInstalled(context: Context): Boolean {
        // With no package manager the store counts as absent, so the install wording is shown.
        val packageManager =
            context.applicationContext.packageManager ?: return false

        return try {
            // Presence depends only on whether this lookup throws; the returned info is not used.
            packageManager.getPackageInfoCompat("com.skt.skaf.OA00018282", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 원스토어 서비스 설치 및 업데이트 등을 안내하는 다이얼로그를 화면에 표시한다.
     *
     * @param activity Activity
     * @param listener 다이얼로그 취소 또는 오류 발생 시 결과를 전달받는 리스너
     **/
    internal fun promptInstallOrUpdate(
        activity: Activity,
        listener: ResultCallback,
    ) = if (isOneStoreInstalled(activity)) {
        showInstallDialog(
            activity,
            "원스토어 서비스 업데이트 후 구매가 가능합니다.\n원스토어 서비스를 업데이트하시겠습니까?",
            "업데이트",
            listener,
        )
    } else {
        showInstallDialog(
            activity,
            "원스토어 서비스 설치 후 구매가 가능합니다.\n원스토어 서비스를 설치하시겠습니까?",
            "설치",
            listener,
        )
    }

    private fun showInstallDialog(
        activity: Activity,
        message: String,
        positiveMessage: String,
        installFinishedListener: ResultCallback,
    ) {
        // The dialog cannot be dismissed by back press or an outside tap, so it ends only through
        // one of its two buttons.
        AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(
                positiveMessage,
            ) { _, _ ->
                try {
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://m.onestore.co.kr/mobilepoc/etc/downloadGuide.omp"),
                    )
                    // A failed launch, such as no app handling the intent, becomes an error result
                    // with code -1 through fromThrowable.
                    activity.startActivity(browserIntent)
                } catch (e: Exception) {
                    installFinishedListener.onResult(
                        PurchaseResult.fromThrowable(
                            e,
                        ),
                    )
                }
            }
            .setNegativeButton("취소") { _, _ ->
                installFinishedListener.onResult(PurchaseResult.canceled)
            }
            .setCancelable(false)
            .show()
    }
}
