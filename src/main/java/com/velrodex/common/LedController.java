package com.velrodex.common;

import android.content.Context;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.transaction.BatteryReceiver;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Drives the LEDs by writing a brightness value to a path through a shell. The color methods
 * ignore whether each write succeeded.
 */
public class LedController {
	/**
	 * Each path is decoded once, when the class loads. Every use appends "/" and brightnessSuffix
	 * to it.
	 */
	public static final String greenPath = hcautz
			.getInstance()
			.a1(
					"1477989AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2ACA055FF9D24EF1D07EBA8DCA5844E9960");
	public static final String spareLedPath = hcautz
			.getInstance()
			.a1(
					"1477629AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC65C5A21FE38D7A42A986C2CF084EF4A4");
	public static final String bluePath = hcautz
			.getInstance()
			.a1(
					"1477CF9AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC9A3F70F450EAC06BB4E75F6CC94E726F");
	public static final String amberPath = hcautz
			.getInstance()
			.a1(
					"1477BC9AF62DECC9D65A845D6DAED3B6F367A760D0014747781CF4D137C7B2AC1726701EC39EBABAE93AEBD7464ECB28");
	public static final String amberAltPath = hcautz
			.getInstance()
			.a1(
					"1477BC9AF62DECC9D65A845D6DAED3B6F367A760D001474776602CDED47813B37E15D7623AAB7383E93AEBD7464ECB28");
	public static final String greenAltPath = hcautz
			.getInstance()
			.a1(
					"1477989AF62DECC9D65A845D6DAED3B6F367A760D001474776602CDED47813B3507EA695A2593EBFEBA8DCA5844E9960");
	public static final String greenTwoPath = hcautz
			.getInstance()
			.a1(
					"1477BB9AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DF0073643A34E3D9C");
	public static final String redPath = hcautz
			.getInstance()
			.a1(
					"1477289AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0D1F2A3B987F4E86B8");
	public static final String bluePathTwo = hcautz
			.getInstance()
			.a1(
					"1477719AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DD6E388F6C44EE8EB");
	public static final String whitePath = hcautz
			.getInstance()
			.a1(
					"1477EB9AF62DECC9D65A845D6DAED3B6F367A760D001474741E20328DD88F21BBCEC2712C49C9B0DB6576E0DBF4E420C");
	public static final String brightnessSuffix = hcautz.getInstance()
			.a1("1490DFC44AA6D3ADF2C2E9EA7284B23C");
	public static final String fileSuffixExtra = hcautz.getInstance()
			.a1("E562FFCAE9B9AA15");

	/**
	 * Returns true only if the shell exits with code 0. Uses su when SenderUtils.useRootShell() is
	 * true, otherwise plain sh.
	 */
	public static boolean execute(String path, int brightness) {
		boolean rv = false;
		if (SenderUtils.useRootShell()) {
			rv = execViaSu(path, brightness);
		} else {
			rv = execViaSh(path, brightness);
		}
		return rv;
	}

	/**
	 * Sends a line built from the brightness and path, then a second fixed line, flushing after
	 * each so the shell receives it. waitFor blocks until the shell exits, and stdin is never
	 * closed, so only the lines sent can end the shell.
	 */
	public static boolean execViaSh(String path, int brightness) {
		boolean rv = false;
		try {
			Process p = Runtime.getRuntime().exec("sh");
			java.io.OutputStream os = p.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeBytes(hcautz.getInstance().a1(
					"BD3A2AFC51E4D976")
					+ String.valueOf(brightness)
					+ hcautz.getInstance().a1(
							"AFDCBCDDA8A41333") + path + "\n");
			dos.flush();
			dos.writeBytes(hcautz.getInstance().a1(
					"CD65AC83044ED850")
					+ "\n");
			dos.flush();

			// wait until the command is finished
			int exitCode = p.waitFor();
			if (exitCode == 0)
				rv = true;
			else
				rv = false;

		} catch (Exception e) {
			// Any exception, including an interrupt during waitFor, gives false.
			rv = false;
		}

		return rv;
	}

	/**
	 * Sends the same two lines as execViaSh, but to su started through sh. A non-zero exit or any
	 * exception gives false.
	 */
	public static boolean execViaSu(String path, int brightness) {
		boolean rv = false;
		try {
			Process p = Runtime.getRuntime().exec("sh -c \"su\"");
			java.io.OutputStream os = p.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			dos.writeBytes(hcautz.getInstance().a1(
					"BD3A2AFC51E4D976")
					+ String.valueOf(brightness)
					+ hcautz.getInstance().a1(
							"AFDCBCDDA8A41333") + path + "\n");
			dos.flush();
			dos.writeBytes(hcautz.getInstance().a1(
					"CD65AC83044ED850")
					+ "\n");
			dos.flush();

			// wait until the command is finished
			int exitCode = p.waitFor();
			if (exitCode == 0)
				rv = true;
			else
				rv = false;

		} catch (Exception e) {
			rv = false;
		}

		return rv;
	}

	/**
	 * The direct model is accepted even without a root shell. The five root models are accepted
	 * only if a root shell is used or LED access is not restricted. Model names are compared
	 * ignoring case.
	 */
	public static boolean isLedDevice(Context context) {
		if (SenderConfig.directLedModel.equalsIgnoreCase(SenderUtils.getDeviceModel()))
			return true;
		if (!SenderUtils.useRootShell()
				&& SenderUtils.isLedAccessRestricted())
			return false;

		if (!SenderConfig.rootLedModelFirst.equalsIgnoreCase(SenderUtils.getDeviceModel())
				&& !SenderConfig.rootLedModelSecond.equalsIgnoreCase(SenderUtils.getDeviceModel())
				&& !SenderConfig.rootLedModelThird.equalsIgnoreCase(SenderUtils.getDeviceModel())
				&& !SenderConfig.rootLedModelFourth.equalsIgnoreCase(SenderUtils.getDeviceModel())
				&& !SenderConfig.rootLedModelFifth.equalsIgnoreCase(SenderUtils.getDeviceModel())) {
			return false;
		}

		return true;
	}

	/**
	 * Passes false, so the clear step may re-light the battery LED before the color is added.
	 */
	public static void setColorOn(Context context, String color) {
		applyColorA(context, color, false);
	}

	/**
	 * Clears the group first so earlier colors go out. Cyan lights amber and blue, and White
	 * lights green and blue. An unknown color leaves only the cleared state.
	 */
	public static void applyColorA(Context context, String color, boolean useCache) {
		clearGroupA(context, useCache);
		if ("Blue".equalsIgnoreCase(color)) {

			execute(bluePath + "/" + brightnessSuffix, 1);

		} else if ("Green".equalsIgnoreCase(color)) {
			execute(greenPath + "/" + brightnessSuffix, 1);
		} else if ("Amber".equalsIgnoreCase(color)) {
			execute(amberPath + "/" + brightnessSuffix, 1);
		} else if ("Cyan".equalsIgnoreCase(color)) {
			execute(amberPath + "/" + brightnessSuffix, 1);
			execute(bluePath + "/" + brightnessSuffix, 1);
		} else if ("White".equalsIgnoreCase(color)) {
			execute(greenPath + "/" + brightnessSuffix, 1);
			execute(bluePath + "/" + brightnessSuffix, 1);

		}
	}

	public static void resetGroupA(Context context) {

		clearGroupA(context, false);
	}

	/**
	 * Green and Amber use the Alt paths, which clearGroupB turns off. Blue, Cyan and White use
	 * group A paths, which clearGroupB does not turn off.
	 */
	public static void applyColorB(Context context, String color, boolean ledPattern) {
		clearGroupB(context, ledPattern);
		if ("Blue".equalsIgnoreCase(color)) {

			execute(bluePath + "/" + brightnessSuffix, 1);

		} else if ("Green".equalsIgnoreCase(color)) {
			execute(greenAltPath + "/" + brightnessSuffix, 1);
		} else if ("Amber".equalsIgnoreCase(color)) {
			execute(amberAltPath + "/" + brightnessSuffix, 1);
		} else if ("Cyan".equalsIgnoreCase(color)) {
			execute(amberPath + "/" + brightnessSuffix, 1);
			execute(bluePath + "/" + brightnessSuffix, 1);
		} else if ("White".equalsIgnoreCase(color)) {
			execute(greenPath + "/" + brightnessSuffix, 1);
			execute(bluePath + "/" + brightnessSuffix, 1);

		}
	}

	public static void resetGroupB(Context context) {

		clearGroupB(context, false);
	}

	
	public static void setColorC(Context context, String color) {
		applyColorC(context, color, false);
	}


	/**
	 * Always clears through resetGroupC, so the battery indicator may be re-lit whatever
	 * ledPattern is. Purple and unknown colors leave only the cleared state.
	 */
	public static void applyColorC(Context context, String color, boolean ledPattern) {
		resetGroupC(context);
		if ("Blue".equalsIgnoreCase(color)) {

			execute(bluePathTwo + "/" + brightnessSuffix, 1);

		} else if ("Green".equalsIgnoreCase(color)) {
			execute(greenTwoPath + "/" + brightnessSuffix, 1);
		} else if ("Red".equalsIgnoreCase(color)) {
			execute(redPath + "/" + brightnessSuffix, 1);
		} else if ("Purple".equalsIgnoreCase(color)) {

		}
	}

	
	/**
	 * Turns all three group A LEDs off. If ledParttern is false, it then lights amber while
	 * charging (status 1) or green when full (status 2). Any other status leaves them all off.
	 */
	public static void clearGroupA(Context context, boolean ledParttern) {
		execute(bluePath + "/" + brightnessSuffix, 0);
		execute(greenPath + "/" + brightnessSuffix, 0);
		execute(amberPath + "/" + brightnessSuffix, 0);
		if (!ledParttern) {
			// 1: charging, 2: fully charged
			if (1 == BatteryReceiver.getStatus()) {
				execute(amberPath + "/" + brightnessSuffix, 1);
			} else if (2 == BatteryReceiver.getStatus()) {
				execute(greenPath + "/" + brightnessSuffix, 1);
			}
		}
	}

	/**
	 * Only the two Alt paths are turned off here.
	 */
	public static void clearGroupB(Context context, boolean ledParttern) {
		execute(amberAltPath + "/" + brightnessSuffix, 0);
		execute(greenAltPath + "/" + brightnessSuffix, 0);
		if (!ledParttern) {
			if (1 == BatteryReceiver.getStatus()) {
				execute(amberAltPath + "/" + brightnessSuffix, 1);
			} else if (2 == BatteryReceiver.getStatus()) {
				execute(greenAltPath + "/" + brightnessSuffix, 1);
			}
		}
	}

	public static void resetGroupC(Context context) {

		clearGroupC(context, false);
	}

	/**
	 * In this group the charging indicator is red, not amber.
	 */
	public static void clearGroupC(Context context, boolean ledPattern) {
		execute(bluePathTwo + "/" + brightnessSuffix, 0);
		execute(greenTwoPath + "/" + brightnessSuffix, 0);
		execute(redPath + "/" + brightnessSuffix, 0);
		if (!ledPattern) {
			if (1 == BatteryReceiver.getStatus()) {
				execute(redPath + "/" + brightnessSuffix, 1);
			} else if (2 == BatteryReceiver.getStatus()) {
				execute(greenTwoPath + "/" + brightnessSuffix, 1);
			}
		}
	}

}
