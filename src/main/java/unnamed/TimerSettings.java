/*
 * Plain holder of session timing and identity settings. SessionState fills the defaults,
 * LicenseSession overrides some from checkout flags, and the FLAG_ bits combine in optionFlags.
 */
package unnamed;

public class TimerSettings {
    public static final int FLAG_READ = 0x01,
            FLAG_WRITE = 0x02,
            FLAG_EXEC = 0x04;
    public short timeoutSeconds, hostCount, maxUsers, rank;
    public int heartbeat, heartbeatCount;
    public int retryLimit, delay, idleSeconds, receiveTimeout;
    public int optionFlags;
    public String userName, idString;
    public int graceSeconds;
}
