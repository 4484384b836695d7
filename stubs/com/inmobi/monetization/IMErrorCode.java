// Stand-in for the InMobi error codes (ad SDK, not rebuilt).
package com.inmobi.monetization;

public enum IMErrorCode {
	NO_FILL
}
