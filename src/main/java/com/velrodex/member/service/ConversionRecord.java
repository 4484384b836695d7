package com.velrodex.member.service;

import com.velrodex.common.annotation.KeepName;

/**
 * The conversion record part of an order reply (Gson); nothing reads its fields.
 */
@KeepName
public class ConversionRecord {
}
