/*
 * Describes a network change with integer codes that the predicates interpret: netWorkType 1 is
 * wifi, 0 is mobile and -1 is no network. state 0 is connected, 2 is disconnected and -1 is an
 * error. preNetWorkType holds the type before the change.
 */
package app.network;

import app.handler.MessageTarget;

public class NetWorkEvent implements MessageTarget {

    public int preNetWorkType;
    public int netWorkType;
    public int state;
    public int order;

    public NetWorkEvent() {
    }

    public boolean isConnected() {
        // Needs both state 0 and type 0 or 1; state 0 with type -1 is not connected.
        return state == 0 && (netWorkType == 1 || netWorkType == 0);
    }

    public boolean isToMobile() {
        // True only on a change into type 0: 1 to 0 qualifies, while 0 to 0 does not.
        return preNetWorkType != 0 && netWorkType == 0;
    }

    public boolean isToWifi() {
        return preNetWorkType != 1 && netWorkType == 1;
    }

    public boolean isToDisconnect() {
        // Disconnect and error both need type -1 and differ only in state.
        return state == 2 && netWorkType == -1;
    }

    public boolean isToError() {
        return state == -1 && netWorkType == -1;
    }

    public boolean isWifi() {
        return netWorkType == 1;
    }

    @Override
    public String toString() {
        return "NetWorkEvent{" +
                "preNetWorkType=" + preNetWorkType +
                ", netWorkType=" + netWorkType +
                ", state=" + state +
                ", order=" + order +
                ", isToMobile=" + isToMobile() +
                ", isToWifi=" + isToWifi() +
                ", isToError=" + isToError() +
                ", isToDisConnect=" + isToDisconnect() +
                "}";
    }
}
