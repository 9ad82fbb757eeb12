package notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.cynovio.android.push.notification.util.NotificationUtils;

/**
 * PendingIntent를 생성하는 Factory 클래스
 */
public class PendingIntentFactory {

    /**
     * @param context 컨텍스트
     * @param intent  설정할 {@link Intent}
     * @return {@code Activity}를 실행가능한 {@link PendingIntent}
     */
    public static PendingIntent getActivityPendingIntent(Context context, Intent intent) {
        // A new request code on each call keeps separate PendingIntents from being merged, so
        // FLAG_UPDATE_CURRENT only replaces an intent with the same code.
        return PendingIntent.getActivity(context, createNotificationId(), intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * @param context 컨텍스트
     * @param intent  설정할 {@link Intent}
     * @return {@code BroadcastReceiver}를 실행가능한 {@link PendingIntent}
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, Intent intent) {
        return getBroadcastPendingIntentWithFlags(context, intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * @param context 컨텍스트
     * @param intent  설정할 {@link Intent}
     * @return {@code Service}를 실행가능한 {@link PendingIntent}
     */
    public static PendingIntent getServicePendingIntent(Context context, Intent intent) {
        return PendingIntent.getService(context, createNotificationId(), intent, withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * @param context 컨텍스트
     * @param intent  설정할 {@link Intent}
     * @param flags   PendingIntent Flag 값들
     * @return {@code BroadcastReceiver}를 실행가능한 {@link PendingIntent}
     */
    public static PendingIntent getBroadcastPendingIntentWithFlags(Context context, Intent intent, int flags) {
        // The flags are used exactly as given; FLAG_IMMUTABLE is not added here, so callers
        // needing it must include it.
        return PendingIntent.getBroadcast(context, createNotificationId(), intent, flags);
    }

    /**
     * 링크를 여는 {@code ACTION_VIEW} {@link Intent}를 생성한다.
     *
     * @param url url 정보
     * @return 생성된 {@link Intent}
     */
    public static Intent createViewIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate the text, so a malformed url still produces an intent.
        intent.setData(Uri.parse(url));
        return intent;
    }

    /**
     * 앱의 Launcher Intent를 생성한다.
     *
     * @param context 컨텍스트
     * @return 생성된 Launcher {@link Intent}, PackageManager가 없으면 {@code null}
     */
    public static Intent getLaunchIntent(Context context) {
        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return null;
        }
        // This can still return null when the package has no launcher activity.
        return manager.getLaunchIntentForPackage(context.getPackageName());
    }

    // Android 12(API 31) 이상에서는 FLAG_IMMUTABLE을 추가한다.
    private static int withImmutableFlag(int flag) {
        // For example, on API 31 FLAG_UPDATE_CURRENT becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE,
        // while on API 30 it stays unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? flag | PendingIntent.FLAG_IMMUTABLE : flag;
    }

    private static int createNotificationId() {
        return NotificationUtils.createNewId();
    }
}
