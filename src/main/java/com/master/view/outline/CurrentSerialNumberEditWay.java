/*
 * Holds the serial-number edit mode, read once from configuration on the first getInstance call.
 * Only the exact string "MANUAL" selects MANUAL; any other stored value gives AUTO. Saving updates
 * both the field and the stored configuration.
 */
package com.master.view.outline;

import com.master.tvmaster.bll.ConfigureXMLBLL;

public class CurrentSerialNumberEditWay {
	private static CurrentSerialNumberEditWay mCurrentSerialNumberEditWay;
	public EditWay mEditWay;

	public static enum EditWay {
		AUTO, MANUAL
	}

	private CurrentSerialNumberEditWay() {
		ConfigureXMLBLL bll = new ConfigureXMLBLL();
		// The comparison is case-sensitive, e.g. "manual" gives AUTO.
		if (bll.getString("serialnumber_editway").equals(
				EditWay.MANUAL.name())) {
			mEditWay = EditWay.MANUAL;
		} else {
			mEditWay = EditWay.AUTO;
		}
	}

	public static CurrentSerialNumberEditWay getInstance() {
		if (mCurrentSerialNumberEditWay == null) {
			synchronized (CurrentSerialNumberEditWay.class) {
				if (mCurrentSerialNumberEditWay == null) {
					mCurrentSerialNumberEditWay = new CurrentSerialNumberEditWay();
				}
			}
		}
		return mCurrentSerialNumberEditWay;
	}

	public void saveSerialNumberEditWay(EditWay editWay) {
		mEditWay = editWay;
		ConfigureXMLBLL bll = new ConfigureXMLBLL();
		// Writes the enum's name(), which is the exact form the constructor compares against when
		// it reads the value back.
		bll.setString("serialnumber_editway",
				mEditWay.name());
	}
}
