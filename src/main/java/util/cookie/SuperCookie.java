/*
 * Extends the servlet Cookie with its own value field and an ItemMap of sub-items, so one cookie
 * can carry several key/value pairs. setItem and setItemAt set value to an empty string, while
 * setValue replaces the items with an empty map. KeyAndValueGroup joins the items for the
 * Set-Cookie header.
 */
package util.cookie;

import javax.servlet.http.Cookie;
import unnamed.ItemMap;

public class SuperCookie extends Cookie implements CookieShare {
    public String value;

    public void setAge(int age) {
        super.setMaxAge(age);
    }

    public int getAge() {
        return super.getMaxAge();
    }

    public void setValue(String value) {
        // Only this class's value field changes; super.setValue is not called, and any existing
        // items are discarded.
        this.value = value;
        items = new ItemMap();
    }

    public String getValue() {
        return value;
    }

    public ItemMap items = new ItemMap();

    public void setItem(String key, String value) {
        try {
            items.put(key, value);
            this.value = "";
        }
        catch (Exception e) {
        }
    }

    public void setItemAt(int index, String value) {
        try {
            items.setAt(index, value);
            this.value = "";
        }
        catch (Exception e) {
        }
    }

    public SuperCookie(String Key, String Value) {
        super(Key, Value);
        this.value = Value;
    }

    public String getItemAt(int i) {
        try {
            return (String) items.getByIndex(i);
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getItem(String key) {
        try {
            // A missing key returns null; only an exception gives an empty string.
            return (String) items.getByKey(key);
        }
        catch (Exception e) {
            return "";
        }
    }

    public String getKeyAt(int i) {
        return (String) items.getKeyAt(i);
    }

    public String getItemKey(int i) {
        return getKeyAt(i);
    }

    public String getItem(int i) {
        return getItemAt(i);
    }

    public int getExpires() {
        return getAge();
    }

    public boolean HasKeys() {
        if (items == null || items.size() == 0) {
            return false;
        }

        return true;
    }

    public int getItemCount() {
        return items.size();
    }

    public String KeyAndValueGroup() {
        String itemValue = null;
        String seprater = "";
        // Both a null map and an empty one return null. Items a=1 and B=2 give a=1&B=2, and
        // getItem finds each key case-insensitively.
        if (items == null) {
            return itemValue;
        }

        for (int idx = 1; idx <= items.size(); idx++) {
            String key = (String) items.getKeyAt(idx);
            itemValue = new StringBuffer().append(itemValue == null ? "" : itemValue).append(seprater).append(key).append("=")
                    .append(getItem(key)).toString();
            seprater = "&";
        }

        return itemValue;
    }
}
