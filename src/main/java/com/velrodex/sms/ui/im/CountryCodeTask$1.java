package com.velrodex.sms.ui.im;

class CountryCodeTask$1 implements Runnable {
    final CountryCodeTask owner;
    final String text;

    CountryCodeTask$1(CountryCodeTask task, String number) {
        owner = task;
        text = number;
    }

    @Override
    public void run() {
        // The number is known to start with the dial code, so the first match removed is the
        // prefix.
        owner.activity.telEdit
                .setText(text.replaceFirst(owner.country.getDialCode(), ""));
    }
}
