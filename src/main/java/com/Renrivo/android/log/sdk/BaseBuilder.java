/*
 * Captures the shared metadata of one log entry together with a payload of type T, and carries
 * both across Android Parcels. Each public constructor stamps the current time and reads the
 * session UID from TobitLogger. When the logger configuration is available, it also reads the
 * person and location IDs. It then creates an empty payload through the payload class's
 * no-argument constructor, which subclasses fill through their setters. The constructors that take
 * a LogLevel also record the calling file, method and line. writeToParcel and the Parcel
 * constructor must use the same field order, and getContents serialises the payload with the
 * shared Gson instance.
 */
package com.Renrivo.android.log.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.Renrivo.android.log.sdk.exceptions.NotInitializedException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * handles builder data. not to be called directly
 *
 * @param <T> type of the data held by the builder
 */
public class BaseBuilder<T> implements Parcelable {

    /**
     * Only the constructors taking a tappId set this; otherwise it stays null, which the Parcel
     * form carries as -1.
     */
    private Integer tappId;
    /**
     * Numeric LogLevel value; getLevel maps it back to the enum.
     */
    private int level;
    /**
     * Payload created by the constructors; it stays null when no class is given or instantiation
     * fails, and subclass setters write into it directly.
     */
    protected T data;
    /**
     * Epoch milliseconds taken from System.currentTimeMillis at construction.
     */
    private Long logTime;
    private Long duration;
    private String locationid;
    private String personId;
    private String sessionUid;
    /**
     * fileName, section and lineNumber are set only by the LogLevel constructors, for levels whose
     * value is at least WARNING's; otherwise they stay null.
     */
    private String fileName;
    private String section;
    private Integer lineNumber;

    /**
     * Always uses the INFORMATION level and never records the calling location, unlike the other
     * constructors.
     */
    public BaseBuilder(Class<T> c) {
        this.level = LogLevel.INFORMATION.getValue();
        this.sessionUid = TobitLogger.getSessionUID();
        this.logTime = System.currentTimeMillis();
        try {
            // If the logger is not initialised, getConfiguration throws, the stack trace is
            // printed and personId stays null; construction still succeeds.
            this.personId = TobitLogger.getConfiguration().getPersonId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        try {
            this.locationid = TobitLogger.getConfiguration().getLocationId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }

        // A null class leaves data null; the class needs an accessible no-argument constructor,
        // otherwise the exception is printed and data also stays null.
        if (c != null) {
            try {
                this.data = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public BaseBuilder(Class<T> c, LogLevel level) {
        this.level = level.getValue();
        this.sessionUid = TobitLogger.getSessionUID();
        try {
            this.personId = TobitLogger.getConfiguration().getPersonId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        try {
            this.locationid = TobitLogger.getConfiguration().getLocationId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        // Only levels at or above WARNING's numeric value pay for a full stack trace to capture
        // the call site.
        if (this.level >= LogLevel.WARNING.getValue()) {
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            // Index 4 is taken as the creator's frame, which assumes a fixed depth of calls
            // between the caller and this constructor; wrapping construction in one more method or
            // constructor changes which frame is recorded.
            StackTraceElement creator = stack[4];
            fileName = creator.getFileName();
            section = creator.getMethodName();
            lineNumber = creator.getLineNumber();
        }
        this.logTime = System.currentTimeMillis();

        if (c != null) {
            try {
                this.data = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the level constructor, plus a duration stored exactly as given, null included.
     */
    public BaseBuilder(Class<T> c, LogLevel level, Long duration) {
        this.level = level.getValue();
        this.sessionUid = TobitLogger.getSessionUID();
        try {
            this.personId = TobitLogger.getConfiguration().getPersonId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        try {
            this.locationid = TobitLogger.getConfiguration().getLocationId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        this.duration = duration;
        if (this.level >= LogLevel.WARNING.getValue()) {
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            StackTraceElement creator = stack[4];
            fileName = creator.getFileName();
            section = creator.getMethodName();
            lineNumber = creator.getLineNumber();
        }
        this.logTime = System.currentTimeMillis();

        if (c != null) {
            try {
                this.data = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the level constructor, plus a tappId stored as given.
     */
    public BaseBuilder(Class<T> c, LogLevel level, Integer tappId) {
        this.level = level.getValue();
        this.sessionUid = TobitLogger.getSessionUID();
        try {
            this.personId = TobitLogger.getConfiguration().getPersonId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        try {
            this.locationid = TobitLogger.getConfiguration().getLocationId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        this.tappId = tappId;
        if (this.level >= LogLevel.WARNING.getValue()) {
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            StackTraceElement creator = stack[4];
            fileName = creator.getFileName();
            section = creator.getMethodName();
            lineNumber = creator.getLineNumber();
        }
        this.logTime = System.currentTimeMillis();

        if (c != null) {
            try {
                this.data = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Combines the duration and tappId variants; both values are stored before the call site is
     * captured.
     */
    public BaseBuilder(Class<T> c, LogLevel level, Long duration, Integer tappId) {
        this.level = level.getValue();
        this.sessionUid = TobitLogger.getSessionUID();
        try {
            this.personId = TobitLogger.getConfiguration().getPersonId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        try {
            this.locationid = TobitLogger.getConfiguration().getLocationId();
        } catch (NotInitializedException e) {
            e.printStackTrace();
        }
        this.duration = duration;
        this.tappId = tappId;

        if (this.level >= LogLevel.WARNING.getValue()) {
            StackTraceElement stack[] = Thread.currentThread().getStackTrace();
            StackTraceElement creator = stack[4];
            fileName = creator.getFileName();
            section = creator.getMethodName();
            lineNumber = creator.getLineNumber();
        }
        this.logTime = System.currentTimeMillis();

        if (c != null) {
            try {
                this.data = c.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misassigns every later field.
     */
    protected BaseBuilder(Parcel in) {
        level = in.readInt();
        sessionUid = in.readString();
        personId = in.readString();
        locationid = in.readString();
        logTime = in.readLong();
        duration = in.readLong();
        section = in.readString();
        tappId = in.readInt();
        // The payload arrives as the JSON string that writeToParcel produced.
        String json = in.readString();
        fileName = in.readString();
        lineNumber = in.readInt();

        // -1 is the marker writeToParcel uses for a null Long or Integer, so a real value of -1
        // also comes back as null.
        if (logTime == -1) {
            logTime = null;
        }

        if (duration == -1) {
            duration = null;
        }

        if (lineNumber == -1) {
            lineNumber = null;
        }

        if (tappId == -1) {
            tappId = null;
        }

        Type type = new TypeToken<T>() {
        }.getType();
        data = Utils.getGson().fromJson(json, type);
    }

    /**
     * Always rebuilds a plain BaseBuilder from a Parcel, never a subclass.
     */
    public static final Creator<BaseBuilder> CREATOR = new Creator<BaseBuilder>() {
        @Override
        public BaseBuilder createFromParcel(Parcel in) {
            return new BaseBuilder(in);
        }

        @Override
        public BaseBuilder[] newArray(int size) {
            return new BaseBuilder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nullable Long and Integer fields are written as -1 so the reader can restore null; level
        // is a primitive and is written as is.
        dest.writeInt(level);
        dest.writeString(sessionUid);
        dest.writeString(personId);
        dest.writeString(locationid);
        dest.writeLong(logTime != null ? logTime : -1);
        dest.writeLong(duration != null ? duration : -1);
        dest.writeString(section);
        dest.writeInt(tappId != null ? tappId : -1);
        // The payload is flattened to JSON instead of being written field by field.
        dest.writeString(Utils.getGson().toJson(data));
        dest.writeString(fileName);
        dest.writeInt(lineNumber != null ? lineNumber : -1);
    }

    //region framework access

    LogLevel getLevel() {
        // Linear search over the enum values for a matching numeric value; an unknown value falls
        // back to INFORMATION.
        for (int i = 0; i < LogLevel.values().length; i++) {
            if (level == LogLevel.values()[i].getValue())
                return LogLevel.values()[i];
        }

        return LogLevel.INFORMATION;
    }

    String getContents() {
        // Gson turns a null payload into the text "null".
        return Utils.getGson().toJson(data);
    }

    //endregion
}
