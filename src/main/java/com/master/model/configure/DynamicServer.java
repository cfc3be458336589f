/*
 * Abstract set of endpoint getters, so callers can switch server configuration by choosing a
 * subclass such as ReserveServer or VSFServer.
 */
package com.master.model.configure;

public abstract class DynamicServer {
	abstract public String getLoginUrl();
	abstract public String getEPGFromCNTVServerUrl();
	abstract public String getFeekbackUrl();
	abstract public String getNetCheckUrl();
	abstract public String getLasyPlayUrl();
	abstract public String getEPGFromServerUrl();
	abstract public String getDefaultUrlOfChannelXml();
}
