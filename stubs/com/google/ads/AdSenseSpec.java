// Stand-in for the Google AdSense request settings (ad SDK, not rebuilt): it takes the settings and keeps none.
package com.google.ads;

public class AdSenseSpec {

	public enum AdType {
		TEXT_IMAGE
	}

	public AdSenseSpec(String clientId) {
	}

	public AdSenseSpec A(String value) {
		return this;
	}

	public AdSenseSpec B(String value) {
		return this;
	}

	public AdSenseSpec p(String value) {
		return this;
	}

	public AdSenseSpec q(String value) {
		return this;
	}

	public AdSenseSpec r(String value) {
		return this;
	}

	public AdSenseSpec s(String value) {
		return this;
	}

	public AdSenseSpec v(String value) {
		return this;
	}

	public AdSenseSpec y(String value) {
		return this;
	}

	public AdSenseSpec a(AdType type) {
		return this;
	}

	public AdSenseSpec b(boolean value) {
		return this;
	}

	public AdSenseSpec e(boolean value) {
		return this;
	}
}
