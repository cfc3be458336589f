/*
 * Declares a Panel that also shows a network receive rate, passed in as a string.
 */
package com.garveren.view.outline;

public abstract class LoadingPanel extends Panel
{
    /**
     * 更新网速
     * 
     * @param rates
     */
    public abstract void updateNetRevRates(String rates);
}
