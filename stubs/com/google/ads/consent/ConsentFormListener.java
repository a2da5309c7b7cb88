// Stand-in for the Consent SDK's ConsentFormListener (com.google.ads.consent, obfuscated names as
// called).
package com.google.ads.consent;

/**
 * The SDK gives these methods empty bodies instead.
 */
public abstract class ConsentFormListener
{
    /** onConsentFormClosed */
    public abstract void a(ConsentStatus consentStatus, Boolean inEEA);

    /** onConsentFormError */
    public abstract void b(String errorDescription);

    /** onConsentFormLoaded */
    public abstract void c();

    /** onConsentFormOpened */
    public abstract void d();
}
