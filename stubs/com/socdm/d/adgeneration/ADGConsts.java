// Stand-in for an ad service (ADG): not the real SDK, only the members this app calls.
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT, NEED_CONNECTION
    }
}
