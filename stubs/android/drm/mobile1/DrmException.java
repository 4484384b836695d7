// Stand-in for android.drm.mobile1.DrmException, which API 35 no longer has.
package android.drm.mobile1;

public class DrmException extends Exception {
	public DrmException(String message) {
		super(message);
	}
}
