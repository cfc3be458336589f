/*
 * Callback that is handed an Epg or a Lookback object.
 */
package com.master.controller;

import com.master.model.program.Epg;
import com.master.model.program.Lookback;

public interface DataCalllback {

    public void onEpg(Epg epg);
    
    public void onLookback(Lookback lookback);
}
