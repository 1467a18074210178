package base;

/**
 * The server's clock: nowDate in seconds since 1970.
 */
public class ServerDate {
    private long nowDate;

    public long getNowDate() {
        return nowDate;
    }
}
