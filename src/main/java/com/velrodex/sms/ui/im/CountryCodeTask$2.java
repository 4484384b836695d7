package com.velrodex.sms.ui.im;

/**
 * Puts the number back into the field with plus signs already removed.
 */
class CountryCodeTask$2 implements Runnable {
    final CountryCodeTask owner;
    final String text;

    CountryCodeTask$2(CountryCodeTask task, String number) {
        owner = task;
        text = number;
    }

    @Override
    public void run() {
        owner.activity.telEdit.setText(text);
    }
}
