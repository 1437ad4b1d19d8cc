/*
 * Holds the four strings that EncryDataUtils serializes before AES encryption: the RSA-encrypted
 * payload, a flag, the action name and a timestamp. The fields start with capital letters, while
 * the getters and setters follow bean naming. EncryDataUtils builds it through the all-argument
 * constructor.
 */
package com.ixvatra.guangyin.utils.network;

public class JSONEntry {
    private String Data;
    private String Flag;
    private String ActionName;
    private String TimeStamp;

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getFlag() {
        return Flag;
    }

    public void setFlag(String flag) {
        Flag = flag;
    }

    public String getActionName() {
        return ActionName;
    }

    public void setActionName(String actionName) {
        ActionName = actionName;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public JSONEntry(String data, String flag, String actionName, String timeStamp) {
        super();
        Data = data;
        Flag = flag;
        ActionName = actionName;
        TimeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "JSONEntry [Data=" + Data + ", Flag=" + Flag + ", ActionName=" + ActionName + ", TimeStamp=" + TimeStamp
                + "]";
    }
}
