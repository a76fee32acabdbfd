/*
 * Counts concurrent uses against a fixed limit and turns excess requests away with a message
 * written to the servlet response.
 */
package unnamed;

import javax.servlet.ServletResponse;

public class RequestLimiter {
	public	int		used;
	public	int		limit;
	public String		message;

public				RequestLimiter	(int usedI, int limitI, String messageI) {
	used = usedI;
	limit = limitI;
	message = messageI;
}

// a negative count means no limit is enforced
public synchronized boolean	acquireOrReject	(ServletResponse resp) {
	if (used < 0) return true;
	// At the limit the count is not raised, so a rejected request must not call release.
	if (used >= limit) {
		try {
			resp.getOutputStream().print(StringUtil.replace(LicenseChecker.formatMessage(LicenseChecker.concurrencyLimitMessage), "%", message));
			}
		catch (Exception e) {
			}
		return false;
		}
	used++;
	return true;
}

public synchronized void	release	() {
	if (used < 0) return;
	used--;
}

public	int					getUsed	() { return used; }

}
