package com.velrodex.sms.rcsp;

import android.os.Bundle;

import com.velrodex.nextsms.views.hcautz;

/**
 * All request fields live in the Bundle under the keys below, so the whole request can travel as
 * one Bundle.
 */
public class MmsRequest {
    private final Bundle bundle;

    private long requestId;

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * The type of the request.
     */
    public static final String KEY_TYPE =  hcautz.getInstance().a1("AE5F06F75705008C");

    /**
     * Key holding the request data.
     */
    private static final String KEY_DATA =  hcautz.getInstance().a1("8DE583B1B138F4B94D83FC738C927334");

    /**
     * The APN host chosen to make the request.
     */
    private static final String KEY_HOST =  hcautz.getInstance().a1("CB37146C534811C5");

    /**
     * The proxy chosen to make the request.
     */
    private static final String KEY_PROXY_ADDRESS =  hcautz.getInstance().a1("49FF55A8D0174BC4E194CF74DA2C8E62");
    private static final String KEY_PROXY_PORT =  hcautz.getInstance().a1("746F6093E4BFBAEF78D840995A893785");

    /**
     * The location (URL) of the request.
     */
    public static final String KEY_URI =  hcautz.getInstance().a1("1886C8A5F5EFF81F");

    /**
     * The type is always stored. The URI is stored only by the two-argument constructor.
     */
    private MmsRequest(final int type) {
        bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
    }

    /**
     * Creates a new MMS request of the given type.
     * @param contentLocation The location (URL) of the request.
     */
    public MmsRequest(final int type, final String contentLocation) {
        this(type);
        bundle.putString(KEY_URI, contentLocation);
    }

    /**
     * Creates a new MMS request from the given bundle.
     */
    public MmsRequest(final Bundle bundle) {
        // The Bundle is kept without copying, so changes made through either reference are shared.
        this.bundle = bundle;
    }

    protected void setProxy(String host, String proxyAddress, int proxyPort) {
        bundle.putString(KEY_HOST, host);
        bundle.putString(KEY_PROXY_ADDRESS, proxyAddress);
        bundle.putInt(KEY_PROXY_PORT, proxyPort);
    }

    /**
     * Overwrites any earlier host and proxy values with those from apnSettings.
     */
    protected void copyFrom(ApnSettings apnSettings) {
        setProxy(apnSettings.getHost(), apnSettings.getProxyAddress(), apnSettings.getProxyPort());
    }

    protected int getType() {
        return bundle.getInt(KEY_TYPE);
    }

    protected String getUri() {
        return bundle.getString(KEY_URI);
    }

    /**
     * This class never writes KEY_DATA, so this is null unless a supplied Bundle already held it.
     */
    protected byte[] getData() {
        return bundle.getByteArray(KEY_DATA);
    }

    protected String getHost() {
        return bundle.getString(KEY_HOST);
    }
    protected String getProxyAddress() {
        return bundle.getString(KEY_PROXY_ADDRESS);
    }
    /**
     * Bundle.getInt returns 0 when no port was stored.
     */
    protected int getProxyPort() {
        return bundle.getInt(KEY_PROXY_PORT);
    }
    
}
