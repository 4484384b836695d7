// Stand-in for android.os.IHardwareService, which API 35 no longer has: there is no such service, so no light is set.
package android.os;

public interface IHardwareService {
	void setAttentionLight(boolean on) throws RemoteException;

	abstract class Stub {
		public static IHardwareService asInterface(IBinder binder) {
			return null;
		}
	}
}
