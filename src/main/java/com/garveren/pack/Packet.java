/*
 * Contract for message handlers that read from or write to a Bundle.
 */
package com.garveren.pack;

import android.os.Bundle;

public interface Packet
{	
	boolean unPack(Bundle bde);
	boolean pack(Bundle bde);
}
