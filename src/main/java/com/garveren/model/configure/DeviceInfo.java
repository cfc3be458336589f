/*
 * Plain holder of device details as strings that all start empty rather than null, so toString
 * prints no "null" unless a caller assigns one.
 */
package com.garveren.model.configure;

public class DeviceInfo {
    public String _ip = "";
    public String _city = "";
    public String _area = "";
    public String _networktype = "";
    public String _boxtype = "";

    @Override
    public String toString() {
        return "ip:" + _ip + "   city:" + _city + "   area:" + _area +
                "  newwork:" + _networktype + "   boxtype:" + _boxtype;
    }
}
