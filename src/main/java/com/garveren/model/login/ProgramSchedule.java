/*
 * Holds an XML timestamp string and an update URL, both starting empty.
 */
package com.garveren.model.login;

public class ProgramSchedule {
    public String _xmlTimeStamp;
    public String _xmlUpdateUrl;
    public ProgramSchedule() {
        _xmlTimeStamp = "";
        _xmlUpdateUrl = "";
    }

}
