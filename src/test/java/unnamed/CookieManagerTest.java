package unnamed;

import static org.junit.Assert.assertEquals;

import javax.servlet.http.Cookie;

import org.junit.Test;

import util.cookie.SuperCookie;

/**
 * Cookies as the server reads them from the Cookie header and writes them back as Set-Cookie:
 * plain values and cookies with keys.
 */
public class CookieManagerTest {
	@Test
	public void parsesAndWritesCookiesWithKeys() {
		Cookie[] got = CookieManager.parseCookies("user=Ann; prefs=color=red&size=2");
		assertEquals(2, got.length);
		assertEquals("Ann", got[0].getValue());
		SuperCookie prefs = (SuperCookie) got[1];
		assertEquals("red", prefs.getItem("color"));
		assertEquals(2, prefs.getItemCount());

		NameValueTable headers = new NameValueTable();
		CookieManager manager = new CookieManager(headers);
		prefs.setPath("/shop");
		manager.addCookie(prefs);
		manager.addCookie(new SuperCookie("last visit", "1.5"));
		object.buildin.cookie basket = new object.buildin.cookie("basket", "");
		basket.setItem("item", "tea cup");
		manager.addCookie(basket);
		manager.sendCookies();
		String[] set = headers.getValues("Set-Cookie");
		assertEquals("prefs=color=red&size=2; path=/shop", set[0]);
		assertEquals("last+visit=1%2E5", set[1]);
		assertEquals("basket=item=tea+cup", set[2]);
		assertEquals("no-cache=\"set-cookie,set-cookie2\"", headers.getValues("Cache-Control")[0]);
	}
}
