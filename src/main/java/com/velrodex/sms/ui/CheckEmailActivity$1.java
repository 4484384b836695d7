package com.velrodex.sms.ui;
