/*
 * Receives a data response as an integer command plus its Message.
 */
package com.master.controller;

import android.os.Message;

public interface DataResponding {

    public void onResponding(int cmd, Message event);
}
