/*
 * Holds the logger's settings: identity strings, flush and network options, and bitmasks that
 * decide which levels are sent or printed. Each level maps to one bit, so callers combine levels
 * with |, and the allow methods test a LogLevel against the stored masks. An optional
 * IConfiguration listener, passed through the package-private constructor, is told when the
 * sending level, flush mode or flush time changes. Other setters change state without notifying
 * it. The setters for counts, network type and flush time ignore non-positive or null values and
 * keep the previous setting.
 */
package com.Renrivo.android.log.sdk;

public class Configuration {

    /**
     * FLUSH_MODE_AUTO is 0x01 | 0x02 = 0x03, so both modes are set.
     */
    public static int FLUSH_MODE_TIME = 0x01;
    public static int FLUSH_MODE_COUNT = 0x02;
    public static int FLUSH_MODE_AUTO = FLUSH_MODE_TIME | FLUSH_MODE_COUNT;

    /**
     * Sending bits run from 0x01 (REQUEST) to 0x10 (CRITICAL); DISABLE is 0x20, outside
     * SENDING_LEVEL_ALL (0x1F), so a mask of just DISABLE fails every allowSending check.
     */
    public static int SENDING_LEVEL_REQUEST = 0x01;
    public static int SENDING_LEVEL_INFORMATION = SENDING_LEVEL_REQUEST << 1;
    public static int SENDING_LEVEL_WARNING = SENDING_LEVEL_INFORMATION << 1;
    public static int SENDING_LEVEL_ERROR = SENDING_LEVEL_WARNING << 1;
    public static int SENDING_LEVEL_CRITICAL = SENDING_LEVEL_ERROR << 1;
    public static int SENDING_LEVEL_DISABLE = SENDING_LEVEL_CRITICAL << 1;
    public static int SENDING_LEVEL_ALL = SENDING_LEVEL_REQUEST | SENDING_LEVEL_INFORMATION | SENDING_LEVEL_WARNING | SENDING_LEVEL_ERROR | SENDING_LEVEL_CRITICAL;

    /**
     * Console print bits occupy the low nibble (0x01 to 0x08, ALL = 0x0F) and send print bits the
     * high nibble (0x10 to 0x80, ALL = 0xF0), so PRINT_LEVEL_ALL is 0xFF.
     */
    public static int PRINT_LEVEL_CONSOLE_INFORMATION = 0x01;
    public static int PRINT_LEVEL_CONSOLE_WARNING = PRINT_LEVEL_CONSOLE_INFORMATION << 1;
    public static int PRINT_LEVEL_CONSOLE_ERROR = PRINT_LEVEL_CONSOLE_WARNING << 1;
    public static int PRINT_LEVEL_CONSOLE_CRITICAL = PRINT_LEVEL_CONSOLE_ERROR << 1;
    public static int PRINT_LEVEL_CONSOLE_ALL = PRINT_LEVEL_CONSOLE_INFORMATION | PRINT_LEVEL_CONSOLE_WARNING | PRINT_LEVEL_CONSOLE_ERROR | PRINT_LEVEL_CONSOLE_CRITICAL;

    public static int PRINT_LEVEL_SEND_INFORMATION = 0x10;
    public static int PRINT_LEVEL_SEND_WARNING = PRINT_LEVEL_SEND_INFORMATION << 1;
    public static int PRINT_LEVEL_SEND_ERROR = PRINT_LEVEL_SEND_WARNING << 1;
    public static int PRINT_LEVEL_SEND_CRITICAL = PRINT_LEVEL_SEND_ERROR << 1;
    public static int PRINT_LEVEL_SEND_ALL = PRINT_LEVEL_SEND_INFORMATION | PRINT_LEVEL_SEND_WARNING | PRINT_LEVEL_SEND_ERROR | PRINT_LEVEL_SEND_CRITICAL;

    public static int PRINT_LEVEL_ALL = PRINT_LEVEL_CONSOLE_ALL | PRINT_LEVEL_SEND_ALL;

    private String identifier;
    private String personId;
    private String locationId;

    /**
     * Defaults apply until a setter replaces them: the AUTO flush mode and every sending and print
     * bit.
     */
    private int flushCount = 100;
    private FLUSH_TIME flushTime = FLUSH_TIME.DEFAULT;
    private int maxEntries = 200;
    private NETWORK_TYPE networkType = NETWORK_TYPE.ALWAYS;
    private int flushMode = FLUSH_MODE_AUTO;
    private int sendingLevel = SENDING_LEVEL_ALL;
    private int printLevel = PRINT_LEVEL_ALL;
    private boolean useGZIP = true;
    private boolean debugMode = false;
    private boolean testServer = false;

    /**
     * Without a listener, setters never notify anyone.
     */
    Configuration() { }

    Configuration(IConfiguration iConfiguration) {
        this.iConfiguration = iConfiguration;
    }

    private IConfiguration iConfiguration;

    interface IConfiguration {
        void onConfigurationChanged(Configuration configuration);
    }

    /**
     * Each constant carries a number that getFlushTime returns.
     */
    public enum FLUSH_TIME {
        FAST(5),
        DEFAULT(10),
        SLOW(60);

        private int value;

        FLUSH_TIME(int value) {
            this.value = value;
        }

        int getValue() {
            return value;
        }
    }

    public enum NETWORK_TYPE {
        ALWAYS,
        WLAN
    }

    public void setTestServer(boolean enable) {
        testServer = enable;
    }

    /**
     * Zero or negative counts are ignored and keep the previous value; setMaxEntries behaves the
     * same way.
     */
    public void setFlushCount(int flushCount) {
        if (flushCount > 0)
            this.flushCount = flushCount;
    }

    public void setMaxEntries(int maxEntries) {
        if (maxEntries > 0)
            this.maxEntries = maxEntries;
    }

    public void setNetworkType(NETWORK_TYPE networkType) {
        if (networkType != null)
            this.networkType = networkType;
    }

    /**
     * The listener is called after the new mask is stored, so it reads the updated value.
     */
    public void setSendingLevel(int sendingLevel) {
        this.sendingLevel = sendingLevel;
        if (iConfiguration != null)
            iConfiguration.onConfigurationChanged(this);
    }

    public void setPrintLevel(int printLevel) {
        this.printLevel = printLevel;
    }

    public void setUseGZIP(boolean useGZIP) {
        this.useGZIP = useGZIP;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setFlushMode(int flushMode) {
        this.flushMode = flushMode;
        if (iConfiguration != null)
            iConfiguration.onConfigurationChanged(this);
    }

    /**
     * A null flush time neither changes the value nor notifies the listener.
     */
    public void setFlushTime(FLUSH_TIME flushTime) {
        if (flushTime != null) {
            this.flushTime = flushTime;
            if (iConfiguration != null)
                iConfiguration.onConfigurationChanged(this);
        }
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId){
        this.locationId = locationId;
    }

    int getFlushMode() {
        return flushMode;
    }

    int getFlushTime() {
        return flushTime.getValue();
    }

    boolean isTestServer() {
        return testServer;
    }

    int getFlushCount() {
        return flushCount;
    }

    int getMaxEntries() {
        return maxEntries;
    }

    NETWORK_TYPE getNetworkType() {
        return networkType;
    }

    int getSendingLevel() {
        return sendingLevel;
    }

    boolean useGZIP() {
        return useGZIP;
    }

    /**
     * Console printing requires debugMode; with it off, every level is refused whatever printLevel
     * holds.
     */
    boolean allowPrintConsole(LogLevel level) {
        if (!debugMode)
            return false;

        // Unless every console level is allowed, the level's console bit must be set in
        // printLevel, so combinations such as WARNING|ERROR print both levels.
        if (printLevel != PRINT_LEVEL_ALL && printLevel != PRINT_LEVEL_CONSOLE_ALL){
            // For example, printLevel 0x06 (console WARNING and ERROR) gives 0x06 & 0x02 = 0x02
            // for WARNING, which is allowed, and 0x06 & 0x01 = 0 for INFORMATION, which is
            // refused; REQUEST has no case and reaches the false below.
            switch (level) {
                case INFORMATION:
                    return (printLevel & PRINT_LEVEL_CONSOLE_INFORMATION) != 0;
                case WARNING:
                    return (printLevel & PRINT_LEVEL_CONSOLE_WARNING) != 0;
                case ERROR:
                    return (printLevel & PRINT_LEVEL_CONSOLE_ERROR) != 0;
                case CRITICAL:
                    return (printLevel & PRINT_LEVEL_CONSOLE_CRITICAL) != 0;
            }
            return false;
        }
        // Either "all" mask allows every level, REQUEST included.
        return true;
    }

    /**
     * The level is ignored and only debugMode decides, so printLevel's send bits have no effect
     * here.
     */
    boolean allowPrintSend(LogLevel level) {
        return debugMode;
    }

    boolean allowSending(LogLevel level) {
        int sendLevel = getSendLevelFromLogLevel(level);
        // With the default mask 0x1F and WARNING (0x04), 0x1F & 0x04 = 0x04, so it is allowed; a
        // mask of 0x20 gives 0 and refuses.
        return (sendingLevel & sendLevel) == sendLevel;
    }

    /**
     * Any level without a case falls back to the INFORMATION bit.
     */
    private int getSendLevelFromLogLevel(LogLevel level) {
        switch (level) {
            case INFORMATION:
                return Configuration.SENDING_LEVEL_INFORMATION;
            case WARNING:
                return Configuration.SENDING_LEVEL_WARNING;
            case ERROR:
                return Configuration.SENDING_LEVEL_ERROR;
            case CRITICAL:
                return Configuration.SENDING_LEVEL_CRITICAL;
            case REQUEST:
                return Configuration.SENDING_LEVEL_REQUEST;
            default:
                break;
        }
        return Configuration.SENDING_LEVEL_INFORMATION;
    }
}
