/*
 * Final SmsRuntimeException subtype with only the implicit no-argument constructor, so it carries
 * no message.
 */
package com.velrodex.sms;

public final class SmsStateException extends SmsRuntimeException {}
