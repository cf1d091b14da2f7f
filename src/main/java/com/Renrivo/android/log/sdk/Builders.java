package com.Renrivo.android.log.sdk;

import android.support.annotation.NonNull;

public class Builders {
    /**
     * This builder can be used to generate measure-logentries. At first, you need to create an instance of this builder passing the required parameters.
     */
    public static class MeasureBuilder extends BaseBuilder<MeasureBuilder.MeasureBuilderData> {
        /**
         * @param name The name represents the variable in which the measured time should be stored. Note that you should always use the same variable name to get comparable data. An example name of an measurement would be 'Server Connection Speed'.
         * @param time The time is a long type value representing milliseconds. You could use the system time before and after an activity and subtract both values from each other. Afterwards you could log the result.
         */
        public MeasureBuilder(@NonNull String name, long time) {
            super(MeasureBuilder.MeasureBuilderData.class);
            setName(name);
            setTime(time);
        }

        /**
         * @param name     The name represents the variable in which the measured time should be stored. Note that you should always use the same variable name to get comparable data. An example name of an measurement would be 'Server Connection Speed'.
         * @param time     The time is a long type value representing milliseconds. You could use the system time before and after an activity and subtract both values from each other. Afterwards you could log the result.
         * @param logLevel The used log level. If you don't know which log level you should use INFORMATION would be fine.
         */
        public MeasureBuilder(@NonNull String name, long time, @NonNull LogLevel logLevel) {
            super(MeasureBuilder.MeasureBuilderData.class, logLevel);
            setName(name);
            setTime(time);
        }

        /**
         * @param name The name represents the variable in which the measured time should be stored. Note that you should always use the same variable name to get comparable data. An example name of an measurement would be 'Server Connection Speed'.
         */
        public void setName(@NonNull String name) {
            data.name = name;
        }

        /**
         * @param time The time is a long type value representing milliseconds. You could use the system time before and after an activity and subtract both values from each other. Afterwards you could log the result.
         */
        public void setTime(long time) {
            data.time = time;
        }

        /**
         * Gson serializes these private fields by name, and those names end up in the logged
         * contents. The class needs a no-argument constructor so that BaseBuilder can create it.
         */
        protected static class MeasureBuilderData {
            private String name;
            private long time;
        }
    }

    /**
     * Builder for hit entries; the count defaults to 1 when it is not passed in.
     */
    public static class HitBuilder extends BaseBuilder<HitBuilder.HitBuilderData> {

        public HitBuilder(@NonNull String name) {
            super(HitBuilderData.class);
            setName(name);
            // One call to this constructor counts as a single hit.
            setCount(1);
        }

        public HitBuilder(@NonNull String name, @NonNull LogLevel level) {
            super(HitBuilderData.class, level);
            setName(name);
            setCount(1);
        }

        public HitBuilder(@NonNull String name, int count) {
            super(HitBuilderData.class);
            setName(name);
            setCount(count);
        }

        public HitBuilder(@NonNull String name, int count, @NonNull LogLevel level) {
            super(HitBuilderData.class, level);
            setName(name);
            setCount(count);
        }

        public void setName(@NonNull String name) {
            data.name = name;
        }

        /**
         * Package-private accessors let the SDK read hit values without exposing them publicly.
         */
        String getName() {
            return data.name;
        }

        public void setCount(int count) {
            data.count = count;
        }

        int getCount() {
            return data.count;
        }

        protected static class HitBuilderData {
            private String name;
            private int count;
        }
    }

    /**
     * Builder for event entries, holding an action and a value.
     */
    public static class EventBuilder extends BaseBuilder<EventBuilder.EventBuilderData> {

        public EventBuilder(@NonNull String action, @NonNull String value) {
            super(EventBuilderData.class);
            setAction(action);
            setValue(value);
        }

        public EventBuilder(@NonNull String action, @NonNull String value, @NonNull LogLevel level) {
            super(EventBuilderData.class, level);
            setAction(action);
            setValue(value);
        }

        public void setAction(@NonNull String action) {
            data.action = action;
        }

        public void setValue(@NonNull String value) {
            data.value = value;
        }

        protected static class EventBuilderData {
            private String action;
            private String value;
        }
    }

    /**
     * Builder for screen entries, holding only a name.
     */
    public static class ScreenBuilder extends BaseBuilder<ScreenBuilder.ScreenBuilderData> {

        public ScreenBuilder(@NonNull String name) {
            super(ScreenBuilderData.class);
            setName(name);
        }

        public ScreenBuilder(@NonNull String name, @NonNull LogLevel level) {
            super(ScreenBuilderData.class, level);
            setName(name);
        }

        public void setName(@NonNull String name) {
            data.name = name;
        }

        protected static class ScreenBuilderData {
            private String name;
        }
    }

    /**
     * Builder for social entries; the action is "default" when none is given.
     */
    public static class SocialBuilder extends BaseBuilder<SocialBuilder.SocialBuilderData> {

        public SocialBuilder(@NonNull String name) {
            super(SocialBuilderData.class);
            setName(name);
            // The literal "default" is stored as the action value, so entries without an explicit
            // action group under that name.
            setAction("default");
        }

        public SocialBuilder(@NonNull String name, @NonNull LogLevel level) {
            super(SocialBuilderData.class, level);
            setName(name);
            setAction("default");
        }

        public SocialBuilder(@NonNull String name, @NonNull String action) {
            super(SocialBuilderData.class);
            setName(name);
            setAction(action);
        }

        public SocialBuilder(@NonNull String name, @NonNull String action, @NonNull LogLevel level) {
            super(SocialBuilderData.class, level);
            setName(name);
            setAction(action);
        }

        public void setName(@NonNull String name) {
            data.name = name;
        }

        public void setAction(@NonNull String action) {
            data.action = action;
        }

        protected static class SocialBuilderData {
            private String name;
            private String action;
        }
    }
}
