package util.cookie;

/**
 * A cookie that holds keyed items beside its value. Item positions run from 1 to getItemCount().
 */
public interface CookieShare {
    public boolean HasKeys();

    public int getItemCount();

    public String getItemKey(int i);

    public String getItem(int i);

    public int getExpires();

    public String KeyAndValueGroup();
}
