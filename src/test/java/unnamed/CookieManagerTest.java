package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	/** Every buffered cookie is written when Cache-Control is already set; expiry is in GMT. */
	@Test
	public void writesEachCookieWithItsExpiryInGmt() {
		NameValueTable headers = new NameValueTable();
		headers.add("Cache-Control", "no-cache=\"set-cookie\"");
		CookieManager manager = new CookieManager(headers);
		SuperCookie expiring = new SuperCookie("a", "1");
		expiring.setMaxAge(36526);
		manager.addCookie(expiring);
		manager.addCookie(new SuperCookie("b", "2"));
		manager.sendCookies();
		String[] set = headers.getValues("Set-Cookie");
		assertTrue(set[0], set[0].startsWith("a=1; expires=") && set[0].endsWith("-Jan-2000 00:00:00 GMT"));
		assertEquals("b=2", set[1]);
	}
}
