/*
 * Receives program guide (Epg) and lookback results as they become available.
 */
package com.garveren.controller;

import com.garveren.model.program.Epg;
import com.garveren.model.program.Lookback;

public interface DataCalllback {
		public void onEpg(Epg epg);
		public void onLookback(Lookback lookback);	
}
