package com.pridalio.android.logncrash.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crash report screen needs after an uncaught crash: the crash, the screen's texts and
 * the logger's settings at the time, so that the screen can send the report even in a new process.
 */
public class BrokenInfo implements Parcelable {
    /**
     * Written with writeSerializable, so the throwable and everything it references must be
     * serializable, or writing the parcel fails.
     */
    private final Throwable throwable;
    private final int iconResId;
    private final int titleResId;
    private final int messageResId;
    private final Bundle loggerSetting;
    private final Bundle loggerExtraSetting;
    /**
     * The boxed flags go through writeValue, so null survives the round trip. A caller unboxing a
     * null flag gets a NullPointerException.
     */
    private final Boolean reportFlag;
    private final Boolean sendFlag;
    /**
     * Stored as ordinal plus one so that 0 can mean none; for example, the first SendPolicy is
     * stored as 1.
     */
    private final int numericSetting;
    private final Boolean extraFlag;

    BrokenInfo(Throwable throwable, int iconResId, int titleResId, int messageResId, Bundle loggerSetting,
               Bundle loggerExtraSetting, Boolean reportFlag, Boolean sendFlag, int numericSetting, Boolean extraFlag) {
        this.throwable = throwable;
        this.iconResId = iconResId;
        this.titleResId = titleResId;
        this.messageResId = messageResId;
        this.loggerSetting = loggerSetting;
        this.loggerExtraSetting = loggerExtraSetting;
        this.reportFlag = reportFlag;
        this.sendFlag = sendFlag;
        this.numericSetting = numericSetting;
        this.extraFlag = extraFlag;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getMessageResId() {
        return messageResId;
    }

    /** The collector's settings (address, port, app key, source, type, version). */
    public Bundle getLoggerSetting() {
        return loggerSetting;
    }

    /** The user's settings (user ID, host, custom fields). */
    public Bundle getLoggerExtraSetting() {
        return loggerExtraSetting;
    }

    /** Whether crashes are reported. */
    public Boolean getReportFlag() {
        return reportFlag;
    }

    /** Whether the host name is sent. */
    public Boolean getSendFlag() {
        return sendFlag;
    }

    /** The send policy, as its ordinal plus one (0 for none). */
    public int getNumericSetting() {
        return numericSetting;
    }

    /** Whether duplicate logs are dropped. */
    public Boolean getExtraFlag() {
        return extraFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match CREATOR's read order exactly. Adding, removing or reordering a
     * field means changing both places.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeSerializable(throwable);
        out.writeInt(iconResId);
        out.writeInt(titleResId);
        out.writeInt(messageResId);
        out.writeBundle(loggerSetting);
        out.writeBundle(loggerExtraSetting);
        out.writeValue(reportFlag);
        out.writeValue(sendFlag);
        out.writeInt(numericSetting);
        out.writeValue(extraFlag);
    }

    public static final Creator<BrokenInfo> CREATOR = new Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel in) {
            // This class's loader is used for the bundles and boxed values so their contents can
            // be unmarshalled in the crash report screen's process.
            ClassLoader loader = BrokenInfo.class.getClassLoader();
            return new BrokenInfo((Throwable) in.readSerializable(), in.readInt(), in.readInt(), in.readInt(),
                    in.readBundle(loader), in.readBundle(loader), (Boolean) in.readValue(loader),
                    (Boolean) in.readValue(loader), in.readInt(), (Boolean) in.readValue(loader));
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
}
