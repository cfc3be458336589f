/*
 * A shared setting for how serial numbers are edited, read from configuration when first requested
 * and written back whenever it is saved.
 */
package com.garveren.view.outline;

import com.garveren.tvmaster.bll.ConfigureXMLBLL;

public class CurrentSerialNumberEditWay {
	public enum EditWay {
		AUTO, MANUAL
	};
	
	public EditWay mEditWay;
	private static CurrentSerialNumberEditWay mCurrentSerialNumberEditWay;

	private CurrentSerialNumberEditWay(){
		mEditWay = EditWay.MANUAL;
		ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
		String editWayString = configureXMLBLL.getString("serialnumber_editway");
		// Only the exact text MANUAL selects manual; any other stored string gives AUTO.
		if (editWayString.equals(EditWay.MANUAL.name())) {
			mEditWay = EditWay.MANUAL;
		} else {
			mEditWay = EditWay.AUTO;
		}
	}

	public static CurrentSerialNumberEditWay getInstance() {
		if(mCurrentSerialNumberEditWay == null) {
			synchronized (CurrentSerialNumberEditWay.class) {
				if(mCurrentSerialNumberEditWay == null) {
					mCurrentSerialNumberEditWay = new CurrentSerialNumberEditWay();
				}
			}
		}
		return mCurrentSerialNumberEditWay;
	}
	
	public void saveSerialNumberEditWay(EditWay editWay) {
		// Stores the enum name, which is the form the constructor compares against.
		mEditWay = editWay;
		ConfigureXMLBLL configureXMLBLL = new ConfigureXMLBLL();
		configureXMLBLL.setString("serialnumber_editway", mEditWay.name());
	}
}
