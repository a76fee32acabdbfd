/*
 * Carries a single setting: the maximum number of applications allowed.
 */
package admin;

public class ApplicationSettingsContent
{
    public long MaxApplicationNumber;
}
