package com.cynovio.android.push.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.cynovio.android.util.ObjectUtil;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h2>알림 표시 옵션을 지정하는 클래스</h2>
 */
public class CynoVioNotificationOptions {
    /**
     * Marks a field that was never set; the minimum int is used because 0 and -1 can be real
     * values.
     */
    public static final int NOT_CONFIGURED = Integer.MIN_VALUE;

    /**
     * 알림의 중요도.
     *
     * @see android.app.NotificationManager#IMPORTANCE_NONE
     * @see android.app.NotificationManager#IMPORTANCE_MIN
     * @see android.app.NotificationManager#IMPORTANCE_LOW
     * @see android.app.NotificationManager#IMPORTANCE_DEFAULT
     * @see android.app.NotificationManager#IMPORTANCE_HIGH
     */
    private final int priority;

    /**
     * 상태 표시줄(status bar)에 표시되는 소형 알림 아이콘.<br>
     */
    private final int smallIcon;

    /**
     * 알림 아이콘의 배경색.<br>
     * 알림이 만들어질 때(notify)에 적용된다.<br>
     *
     * @see <a href="https://issuetracker.google.com/issues/63014105">알림 아이콘 색상 6.0 이슈</a>
     */
    private final int color;

    /**
     * LED color, on time and off time are set together through Builder.setLights; each is
     * NOT_CONFIGURED until then.
     */
    private final int lightColor;

    private final int lightOnMs;

    private final int lightOffMs;

    /**
     * 알림 소리 설정.<br>
     * SDK 26이상부터는 채널 설정에 의해 본 값은 효과가 없다.<br>
     * 알림과 함께 재생될 소리의 uri.
     *
     * @see <a href="https://developer.android.com/about/versions/oreo/android-8.0-changes#nic">Android 8.0 behavior changes</a>
     */
    private final Uri sound;

    /**
     * 알림 진동 패턴 배열. 배열의 첫번째 값은 진동을 시작하기 전의 대기 시간(ms)이다. 0은 즉시 진동을 시작한다. 그 다음의 n번째 값은 자연수로, n이 홀수면 대기 시간, 짝수면 진동 시간(ms)을 의미한다.<br>
     * 해당 옵션은 API 26 미만에서만 사용된다.<br>
     * {@link #vibrationEnabled}과는 별개이다.<br>
     */
    private final long[] vibratePattern;

    /**
     * 알림 진동 설정. 기본값은 true.
     */
    private final boolean vibrationEnabled;

    /**
     * Foreground 상태시 알림 표시 설정. 기본값은 false.
     */
    private final boolean foregroundEnabled;

    /**
     * Icon Badge 설정. SDK 26이상 Launcher가 Badge를 지원하는 경우에만 사용된다.<br>
     * 기본값은 true 이나, SDK 26이상부터는 {@link NotificationChannel#setShowBadge(boolean)}에 의해 본 설정은 무의미하다.<br>
     *
     * @see <a href="https://developer.android.com/training/notify-user/badges?hl=ko#user">Enable or disable badging for a channel</a>
     */
    private final boolean badgeEnabled;

    /**
     * Missing keys fall back to the same defaults as Builder except priority, which becomes
     * NOT_CONFIGURED here but 1 in Builder.
     */
    public CynoVioNotificationOptions(JSONObject json) throws JSONException {
        priority = json.optInt("priority", NOT_CONFIGURED);
        smallIcon = json.optInt("smallIcon", NOT_CONFIGURED);

        color = json.optInt("color", NOT_CONFIGURED);
        lightColor = json.optInt("lightColor", NOT_CONFIGURED);
        lightOnMs = json.optInt("lightOnMs", NOT_CONFIGURED);
        lightOffMs = json.optInt("lightOffMs", NOT_CONFIGURED);

        // Boolean defaults match Builder: vibration on, foreground off, badge on.
        vibrationEnabled = json.optBoolean("vibrationEnabled", true);
        foregroundEnabled = json.optBoolean("foregroundEnabled", false);
        badgeEnabled = json.optBoolean("badgeEnabled", true);

        long[] pattern = null;
        JSONArray pattenJsonArray = json.optJSONArray("vibratePattern");
        if (pattenJsonArray != null) {
            int length = pattenJsonArray.length();
            pattern = new long[length];
            for (int i = 0; i < length; i += 1) {
                // getLong throws JSONException if an element is not numeric, so one bad element
                // fails the whole parse.
                pattern[i] = pattenJsonArray.getLong(i);
            }
        }

        vibratePattern = pattern;

        // A missing "sound" key leaves sound null, matching toJSONObject, which leaves the key out
        // when sound is null.
        String soundString = json.optString("sound", null);
        sound = soundString != null ? Uri.parse(soundString) : null;
    }

    /**
     * 기본값과 동일한 옵션을 담은 객체를 생성한다.<br>
     *
     * @return 생성된 CynoVioNotificationOptions 객체.
     */
    public static CynoVioNotificationOptions newDefaultOptions() {
        // priority is 1 here and every other int is NOT_CONFIGURED.
        return new Builder().build();
    }

    /**
     * 해당 옵션을 기반으로 {@link Builder} 를 생성한다.<br>
     *
     * @return 해당 옵션을 기반으로 생성된 Builder.
     */
    public Builder buildUpon() {
        // Copies every field, so build() on the result gives an object equal to this one. The
        // vibration array is shared, not copied.
        return new Builder()
                .setPriority(getPriority())
                .setColor(getColor())
                .setSmallIcon(getSmallIcon())
                .setSound(getSound())
                .setLights(getLightColor(), getLightOnMs(), getLightOffMs())
                .setVibratePattern(getVibratePattern())
                .enableVibration(isVibrationEnabled())
                .enableBadge(isBadgeEnabled())
                .enableForeground(isForegroundEnabled());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CynoVioNotificationOptions)) {
            return false;
        }

        CynoVioNotificationOptions that = (CynoVioNotificationOptions) o;

        if (priority != that.priority) {
            return false;
        }

        if (smallIcon != that.smallIcon) {
            return false;
        }

        if (color != that.color) {
            return false;
        }

        if (lightColor != that.lightColor) {
            return false;
        }

        if (lightOnMs != that.lightOnMs) {
            return false;
        }

        if (lightOffMs != that.lightOffMs) {
            return false;
        }

        if (!ObjectUtil.equals(sound, that.sound)) {
            return false;
        }

        // Compares array contents; two null patterns count as equal.
        if (vibratePattern != null ? !Arrays.equals(vibratePattern, that.vibratePattern) : that.vibratePattern != null) {
            return false;
        }

        if (vibrationEnabled != that.vibrationEnabled) {
            return false;
        }

        if (foregroundEnabled != that.foregroundEnabled) {
            return false;
        }

        return badgeEnabled == that.badgeEnabled;
    }

    public int getColor() {
        return color;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getLightOffMs() {
        return lightOffMs;
    }

    public int getLightOnMs() {
        return lightOnMs;
    }

    public int getPriority() {
        return priority;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public Uri getSound() {
        return sound;
    }

    /**
     * Returns the internal array, so changes made by the caller also change this object.
     */
    public long[] getVibratePattern() {
        return vibratePattern;
    }

    /**
     * Built from the same fields as equals, so equal options always hash alike.
     */
    @Override
    public int hashCode() {
        int result = priority;
        result = 31 * result + smallIcon;
        result = 31 * result + color;
        result = 31 * result + lightColor;
        result = 31 * result + lightOnMs;
        result = 31 * result + lightOffMs;
        result = 31 * result + (sound != null ? sound.hashCode() : 0);
        // The pattern term is added without the usual multiply by 31. Changing this changes every
        // stored hash value.
        result = result + (vibratePattern != null ? Arrays.hashCode(vibratePattern) : 0);
        result = 31 * result + (vibrationEnabled ? 1 : 0);
        result = 31 * result + (foregroundEnabled ? 1 : 0);
        result = 31 * result + (badgeEnabled ? 1 : 0);
        // The final multiply applies to every hash and has to stay for hashes to stay the same.
        result = 31 * result;
        return result;
    }

    public boolean isBadgeEnabled() {
        return badgeEnabled;
    }

    public boolean isForegroundEnabled() {
        return foregroundEnabled;
    }

    public boolean isVibrationEnabled() {
        return vibrationEnabled;
    }

    /**
     * Writes NOT_CONFIGURED ints as they are, so the JSON constructor reads them back as the same
     * values.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject()
                .put("priority", priority)
                .put("smallIcon", smallIcon)
                .put("color", color)
                .put("lightColor", lightColor)
                .put("lightOnMs", lightOnMs)
                .put("lightOffMs", lightOffMs)
                .put("vibrationEnabled", vibrationEnabled)
                .put("foregroundEnabled", foregroundEnabled)
                .put("badgeEnabled", badgeEnabled);

        if (vibratePattern != null) {
            // Arrays.toString gives text like "[0, 250, 250]", which JSONArray parses back as
            // numbers.
            json.putOpt("vibratePattern", new JSONArray(Arrays.toString(vibratePattern)));
        }

        if (sound != null) {
            json.putOpt("sound", sound.toString());
        }

        return json;
    }

    @Override
    public String toString() {
        return "ToastNotificationOptions{" +
                "priority=" + priority +
                ", smallIcon=" + smallIcon +
                ", color=" + color +
                ", lightColor=" + lightColor +
                ", lightOnMs=" + lightOnMs +
                ", lightOffMs=" + lightOffMs +
                ", sound=" + sound +
                ", vibratePattern=" + Arrays.toString(vibratePattern) +
                ", vibrationEnabled=" + vibrationEnabled +
                ", foregroundEnabled=" + foregroundEnabled +
                ", badgeEnabled=" + badgeEnabled +
                '}';
    }

    /**
     * Copies the builder's array reference, so changing the builder's array later also changes
     * built options.
     */
    public CynoVioNotificationOptions(Builder builder) {
        priority = builder.priority;
        smallIcon = builder.smallIcon;
        color = builder.color;
        lightColor = builder.lightColor;
        lightOnMs = builder.lightOnMs;
        lightOffMs = builder.lightOffMs;
        sound = builder.sound;
        vibratePattern = builder.vibratePattern;
        vibrationEnabled = builder.vibrationEnabled;
        foregroundEnabled = builder.foregroundEnabled;
        badgeEnabled = builder.badgeEnabled;
    }

    /**
     * 옵션 Builder 클래스.<br>
     */
    public static class Builder {
        /**
         * Default priority 1, unlike the JSON constructor, which uses NOT_CONFIGURED for a missing
         * priority.
         */
        private int priority = 1;
        private int smallIcon = NOT_CONFIGURED;
        private int color = NOT_CONFIGURED;
        private int lightColor = NOT_CONFIGURED;
        private int lightOnMs = NOT_CONFIGURED;
        private int lightOffMs = NOT_CONFIGURED;
        private Uri sound;
        private long[] vibratePattern;
        private boolean vibrationEnabled = true;
        private boolean foregroundEnabled = false;
        private boolean badgeEnabled = true;

        public Builder() {
        }

        /**
         * CynoVioNotificationOptions 객체를 생성한다.<br>
         *
         * @return 생성된 {@link CynoVioNotificationOptions}.
         */
        public CynoVioNotificationOptions build() {
            return new CynoVioNotificationOptions(this);
        }

        /**
         * Badge 사용여부를 변경한다.<br>
         * SDK 26이상 Launcher가 Badge를 지원하는 경우에만 사용된다.<br>
         * 기본값은 true 이나, SDK 26이상부터는 {@link NotificationChannel#setShowBadge(boolean)}에 의해 본 설정은 무의미하다.<br>
         *
         * @param badgeEnabled true면 Badge를 사용.
         * @return 현재 Builder.
         * @see <a href="https://developer.android.com/training/notify-user/badges?hl=ko#user">Enable or disable badging for a channel</a>
         */
        public Builder enableBadge(boolean badgeEnabled) {
            this.badgeEnabled = badgeEnabled;
            return this;
        }

        /**
         * Foreground에 있을 때 알림표시 여부를 변경한다.<br>
         * 기본값 false.<br>
         *
         * @param foregroundEnabled true면 사용한다.
         * @return 현재 Builder.
         */
        public Builder enableForeground(boolean foregroundEnabled) {
            this.foregroundEnabled = foregroundEnabled;
            return this;
        }

        /**
         * 진동 설정 여부를 변경한다.<br>
         * 기본값 true.<br>
         *
         * @param vibrationEnabled true면 사용한다.
         * @return 현재 Builder.
         */
        public Builder enableVibration(boolean vibrationEnabled) {
            this.vibrationEnabled = vibrationEnabled;
            return this;
        }

        /**
         * 알림 아이콘의 배경색을 변경한다.<br>
         * 알림이 만들어질 때(notify)에 적용된다.<br>
         *
         * @param color 설정할 아이콘의 배경색.
         * @return 현재 Builder.
         * @see <a href="https://issuetracker.google.com/issues/63014105">알림
         * 아이콘 색상 6.0 이슈</a>
         */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * 알림 표시 시 LEDS 제어를 설정한다.<br>
         * 해당 옵션은 API 26 미만에서만 사용된다.<br>
         * API 26이상에서는 {@link NotificationChannel#setLightColor(int)} {@link NotificationChannel#enableLights(boolean)} 의해 설정된다.<br>
         * <p>모든 값은 ms 단위</p>
         *
         * @param lightColor LEDS colors
         * @param lightOnMs  LEDS가 켜지는 시간.
         * @param lightOffMs LEDS가 꺼지는 시간.
         * @return 현재 Builder.
         */
        public Builder setLights(int lightColor, int lightOnMs, int lightOffMs) {
            this.lightColor = lightColor;
            this.lightOnMs = lightOnMs;
            this.lightOffMs = lightOffMs;
            return this;
        }

        /**
         * 해당 알림의 중요도를 설정한다.
         *
         * @param priority 알림의 중요도.
         * @return 현재 Builder.
         * @see android.app.NotificationManager#IMPORTANCE_NONE
         * @see android.app.NotificationManager#IMPORTANCE_MIN
         * @see android.app.NotificationManager#IMPORTANCE_LOW
         * @see android.app.NotificationManager#IMPORTANCE_DEFAULT
         * @see android.app.NotificationManager#IMPORTANCE_HIGH
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * 상태 표시줄(status bar)에 표시되는 소형 알림 아이콘을 설정한다.<br>
         *
         * @param smallIcon {@link R.drawable}에 추가된 아이콘.
         * @return 현재 Builder.
         * @see <a href="https://material.io/resources/icons/?style=baseline">알림
         * 아이콘 소스</a>
         */
        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        /**
         * 알림 소리 설정.<br>
         * SDK 26이상부터는 채널 설정에 의해 본 값은 효과가 없다.<br>
         * 알림과 함께 재생될 소리의 uri.
         *
         * @param sound 알림과 함께 재생될 소리의 uri.
         * @return 현재 Builder.
         * @see <a href="https://developer.android.com/about/versions/oreo/android-8.0-changes#nic">Android 8.0 behavior changes</a>
         */
        public Builder setSound(Uri sound) {
            this.sound = sound;
            return this;
        }

        /**
         * 특정 리소스를 사운드 대상으로 설정.<br>
         *
         * @param context       Context
         * @param soundResource {@link R.raw}에 추가된 소리에 대한 id.
         * @return 현재 Builder.
         */
        public Builder setSound(Context context, int soundResource) {
            return setSound(new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(context.getPackageName())
                    .appendPath(String.valueOf(soundResource)).build());
        }

        /**
         * 알림 진동 패턴 배열을 설정한다.<br>
         * 배열의 첫번째 값은 진동을 시작하기 전의 대기 시간(ms)이다. 0은 즉시 진동을 시작한다.<br>
         * 그 다음의 n번째 값은 자연수로, n이 홀수면 대기 시간, 짝수면 진동 시간(ms)을 의미한다.<br>
         * 해당 옵션은 API 26 미만에서만 사용된다.<br>
         * {@link #enableVibration}과는 별개이다.<br>
         *
         * @param pattern 진동 패턴 배열.
         * @return 현재 Builder.
         */
        public Builder setVibratePattern(long[] pattern) {
            this.vibratePattern = pattern;
            return this;
        }
    }
}
