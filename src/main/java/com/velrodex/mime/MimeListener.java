package com.velrodex.mime;

import java.util.List;

/**
 * Receives the parts and fields that VCardReader finds, in order: start, then per part startPart,
 * its fields (startField, setFieldValue with the field's name, setHeaderName/addFieldValue per
 * parameter, setValues, endField) and endPart, then end.
 */
public interface MimeListener {
	void start();

	void end();

	void startPart(String mimetype);

	void endPart();

	void startField();

	void endField();

	void setFieldValue(String value);

	void addRawLine(String rawLine);

	void setHeaderName(String name);

	void addFieldValue(String value);

	void setValues(List<String> values);
}
