/*
 * Stand-in for the License Verification Library's policy interface (see LicenseChecker): only the
 * reason that the stand-in checker gives.
 */
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x0231;
}
