/*
 * Stand-in for the License Verification Library's strict policy (see LicenseChecker): the policy
 * that allows access only on a licensed answer from the server, which never comes here.
 */
package com.google.android.vending.licensing;

public class StrictPolicy implements Policy {
}
