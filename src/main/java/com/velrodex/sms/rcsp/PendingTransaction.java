package com.velrodex.sms.rcsp;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.common.AppLogger;
import com.velrodex.sms.util.StringUtils2;

/**
 * One MMS transaction of ST, built from an MmsRequest. It runs on its own thread once the MMS
 * connection is up and tells its observers (ST, MmsRetryManager) its end state.
 */
public abstract class PendingTransaction extends ObservableSubject implements Runnable {
    protected final Context context;
    private final int serviceId;
    private final MmsRequest request;
    private final ConnectionState connectionState = new ConnectionState();
    private ApnSettings apn;

    protected PendingTransaction(Context context, int serviceId, MmsRequest request) {
        this.context = context;
        this.serviceId = serviceId;
        this.request = request;
    }

    /**
     * Builds the transaction for the request's type: 0 notification, 1 download, 2 send, 3 read
     * report. Any other type gives null.
     */
    static PendingTransaction create(Context context, int serviceId, MmsRequest request) {
        switch (request.getType()) {
            case 0:
                return new UriTransaction(context, serviceId, request);
            case 1:
                return new RetrieveTransaction(context, serviceId, request);
            case 2:
                return new MmsTransaction(context, serviceId, request);
            case 3:
                return new NotifyTransaction(context, serviceId, request);
            default:
                AppLogger.logError("", "Unknown transaction type: " + request.getType());
                return null;
        }
    }

    public abstract int getType();

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public int getServiceId() {
        return serviceId;
    }

    public MmsRequest getRequest() {
        return request;
    }

    public void attach(Observer observer) {
        addObserver(observer);
    }

    public void detach(Observer observer) {
        removeObserver(observer);
    }

    /**
     * Same type and same message URI: the request is already running or queued.
     */
    boolean isEquivalent(PendingTransaction other) {
        return getType() == other.getType()
                && TextUtils.equals(request.getUri(), other.getRequest().getUri());
    }

    /**
     * Starts the transaction on its own thread with the APN that the connection came up with.
     */
    void process(ApnSettings apn) {
        this.apn = apn;
        new Thread(this, getClass().getSimpleName()).start();
    }

    /**
     * Ends the transaction in the given state and tells the observers.
     */
    protected void finish(int state) {
        if (state == ConnectionState.FAILED && connectionState.getContentUri() == null
                && request.getUri() != null) {
            connectionState.setContentUri(android.net.Uri.parse(request.getUri()));
        }
        connectionState.setState(state);
        notifyObservers();
    }

    /**
     * The MMSC is the request's host, else the APN's.
     */
    protected String getMmscUrl() {
        if (!StringUtils2.isEmpty(request.getHost()) || apn == null) {
            return request.getHost();
        }
        return apn.getMmscUrl();
    }

    private boolean usesRequestProxy() {
        return !StringUtils2.isEmpty(request.getHost()) || apn == null;
    }

    private String getProxyAddress() {
        return usesRequestProxy() ? request.getProxyAddress() : apn.getProxyAddress();
    }

    private int getProxyPort() {
        return usesRequestProxy() ? request.getProxyPort() : apn.getProxyPort();
    }

    /**
     * Posts the PDU to the MMSC and returns the response body.
     */
    protected byte[] sendPdu(long token, byte[] pdu) {
        return sendPdu(token, pdu, getMmscUrl());
    }

    protected byte[] sendPdu(long token, byte[] pdu, String url) {
        return MmsHttpClient.executeRequest(context, token, url, pdu, 1,
                !StringUtils2.isEmpty(getProxyAddress()), getProxyAddress(), getProxyPort());
    }

    /**
     * Fetches the message at the content location.
     */
    protected byte[] getPdu(String url) {
        return MmsHttpClient.executeRequest(context, -1L, url, null, 2,
                !StringUtils2.isEmpty(getProxyAddress()), getProxyAddress(), getProxyPort());
    }
}
