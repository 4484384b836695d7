package com.velrodex.sms.transaction;

public abstract class TripleCounter {
    protected int first;
    protected int second;
    protected int third;

    public TripleCounter(int first, int second, int third) {
        super();
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
