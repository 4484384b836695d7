// Stand-in for the AdWhirl ad network share (ad SDK, not rebuilt).
package com.adwhirl.obj;

public class Ration {
}
