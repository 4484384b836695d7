/*
 * Empty Serializable type; CheckEmailTask holds one in a field that starts null.
 */
package com.velrodex.sms.ui;

import java.io.Serializable;

class SerializableState implements Serializable {
}
