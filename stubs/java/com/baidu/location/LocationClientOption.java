// Stand-in for the location SDK's LocationClientOption: one fix per start, no address lookup.
package com.baidu.location;

public class LocationClientOption {

    public void setIsNeedAddress(boolean needAddress) {
    }
}
