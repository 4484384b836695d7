package com.velrodex.sms.transaction;

/**
 * Upload states. Each change reaches listeners as an old and new value through
 * StateChangeListener.
 */
public enum MmsUploadState {

	/**
	 * No pending actions.
	 */
	IDLE,

	/**
	 * Canceled.
	 */
	CANCELED,

	/**
	 * initial status.
	 */
	INIT,

	/**
	 *  uploading.
	 */
	UPLOADING,

	/**
	 *upload success.
	 */
	UPLOAD_COMPLETE,

	/**
	 *upload fail.
	 */
	UPLOAD_FAILURE,

	/**
	 *  account is not login or auth failed .
	 */
	AUTH_FAILED,

	/**
	 * service expired.
	 */
	SERVICE_EXPIRED,

	/**
	 *Other error.
	 */
	GENERAL_ERROR,
	/**
	 *time out.
	 */
	TIMEOUT,
	/**
	 *account is not actived.
	 */
	ACCOUNT_NOTACTIVED

}
